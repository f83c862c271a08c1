/*
 * Shows one scrollable list screen whose content depends on an integer code in the launch intent:
 * all articles, all MCQs with filter chips, the chapters of a subject, or the MCQs or articles of
 * one chapter. onCreate maps the code to a view-model observer and to a mode value in
 * WHAT_ARE_YOU. Each observer feeds a generate method that builds a RecyclerView adapter, or falls
 * back to an empty state. The same mode value later decides what a card click opens, which empty
 * message appears and whether the refresh menu item shows. Chip clicks switch the MCQ list between
 * filters by changing the mode and observing a filtered paged list, and a bottom banner ad loads
 * only when the app is not ad-free and a network is available.
 */
package com.evneza.listsforall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.about_setting.AboutActivity;
import com.evneza.about_setting.new_settings.NewSettingsActivity;
import com.evneza.activity.MyApplication;
import com.evneza.adapters.AllMCQSAdapter;
import com.evneza.adapters.FavoriteAdapter;
import com.evneza.adapters.SelectYearForFilterAdapter;
import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.Articles;
import com.evneza.database.Chapters;
import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.mcqs.ViewPagerActivity;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.models.ChipsSelectModel;
import com.evneza.network.GetDataService;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.PerformRequests;
import com.evneza.network.RequestsAsyncKt;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.viewmodel.AllArticlesViewModel;
import com.evneza.viewmodel.AllChapForSubVM;
import com.evneza.viewmodel.AllMCQsVM;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Acts as the click listener for both list adapters and for the filter chip adapter, so every item
 * click comes back to onCardViewClick or onChipClicked.
 */
public class ListActivity extends AppCompatActivity implements FavoriteAdapter.ItemClickListener, AllMCQSAdapter.ItemClickListener,
        SelectYearForFilterAdapter.SingleChipClickListener {

    /**
     * Launch code read from the "whereareufrom" extra. It stays 0 when the extra is absent, which
     * falls into the default branch of the onCreate switch and closes the screen.
     */
    private int WHERE_ARE_YOU_FROM;
    private FavoriteAdapter adapter;
    private RecyclerView mRecyclerview;
    private AdView mAdView;
    private AllMCQSAdapter allMCQSAdapter;
    /**
     * Boxed so that null can mean no subject is known yet. It is set from the first row of
     * whichever list loads, and is read by the refresh dialog and by showChapters.
     */
    private Integer mSubjectID;
    private int chapterID;
    private String mChapterNamea;
    private String mSubjectName;
    /**
     * These lists hold the rows last handed to an adapter, so a clicked position indexes the same
     * row the card showed.
     */
    private List<Articles> mAllArticlesInChapter;
    private List<MCQS> mAllMCQsInChapter;
    private List<Chapters> allChapterList;
    private SelectYearForFilterAdapter syfa;
    private ShimmerFrameLayout parentShimmerLayout;
    /**
     * Screen mode, set in onCreate and in onChipClicked. Values used here: 1 all articles, 2 all
     * MCQs, 3 and 4 chapters of a subject, 5 MCQs of a chapter, 6 articles of a chapter, and 7, 8,
     * 9, 10, 12 and 13 for the chip filters.
     */
    private int WHAT_ARE_YOU = 0;
    private TextView nothingFoundTextView;
    private ImageView placeholder_iv;
    private List<ChipsSelectModel> list;
    /**
     * Keeps the tap-target prompt to one showing per activity instance, even if the options menu
     * is built again.
     */
    private boolean tapTargetShown = false;
    /**
     * Makes the server article-count check run once per activity instance rather than on every
     * emission of the all-articles LiveData.
     */
    private boolean isArticleCountChecked = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_list);

        logBoth("On Create");

        parentShimmerLayout = findViewById(R.id.parentShimmerLayout);
        // The shimmer keeps running until a generate method or an empty-state method hides its
        // layout.
        parentShimmerLayout.startShimmer();

        mRecyclerview = findViewById(R.id.mock_recycler_view);
        placeholder_iv = findViewById(R.id.placeholder_iv);
        nothingFoundTextView = findViewById(R.id.nothingFoundTextView);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        final Intent intent = getIntent();

        if (intent.hasExtra("whereareufrom")) {
            WHERE_ARE_YOU_FROM = intent.getIntExtra("whereareufrom", 0);
        }

        // Each branch starts an observer and sets WHAT_ARE_YOU. The mode must be set here because
        // onCreateOptionsMenu and onCardViewClick read it later. Example: 555555 loads the
        // chapters of the subject named in the "Subject" extra and sets mode 4, so the refresh
        // item shows and a chapter click reopens this activity with 666666.
        switch (WHERE_ARE_YOU_FROM) {
            case 666666:
                String realChapterNameb = intent.getStringExtra("realChapterName");
                // The chapter id defaults to 0 when the extra is missing. It is also kept in the
                // field, where the refresh menu handler logs it.
                chapterID = intent.getIntExtra("realChapterID", 0);
                initAllMCQSfromChapterViewModel(chapterID);
                if (realChapterNameb != null) {
                    toolbar.setTitle(MiscFunctions.capitalize(realChapterNameb) + " MCQs");
                }
                Timber.e("ChapterID: %s", chapterID);
                WHAT_ARE_YOU = 5;
                break;
            case 888888:
                mChapterNamea = intent.getStringExtra("realChapterName");
                int chapterIDa = intent.getIntExtra("realChapterID", 0);
                initAllArticlesfromChapterViewModel(chapterIDa);
                // The name is kept in mChapterNamea because the server callback in
                // getArticlesForChapter uses it in its toast.
                toolbar.setTitle(MiscFunctions.capitalize(mChapterNamea) + " Articles");
                WHAT_ARE_YOU = 6;
                break;
            case 777777: //ALL Chapters for a SubID
                mSubjectName = intent.getStringExtra("Subject");
                initAllChaptersInSubjectViewModel(mSubjectName);
                toolbar.setTitle(mSubjectName + " Chapters List");
                WHAT_ARE_YOU = 3;
                break;
            case 555555: //ALL Chapters for a SubID
                mSubjectName = intent.getStringExtra("Subject");
                initAllChaptersInSubjectViewModel(mSubjectName);
                toolbar.setTitle(mSubjectName + " Chapters List");
                WHAT_ARE_YOU = 4;
                break;
            case 444444: //ALL Articles
                initAllArticlesViewModel();
                toolbar.setTitle("Article List");
                WHAT_ARE_YOU = 1;
                break;
            case 333333: //ALL MCQs
                initAllMcqsViewModel();
                toolbar.setTitle("MCQ Questions List");
                WHAT_ARE_YOU = 2;
                // Only the all-MCQs mode calls initChips, so the chip row is made visible only in
                // this mode.
                initChips();
                break;

            default:
                // An unknown or missing launch code finishes the screen through the back-press
                // path.
                onBackPressed();
                break;
        }

        logBoth("What Are You " + WHAT_ARE_YOU);

        // Installed after the switch so the action bar shows the title chosen there.
        setSupportActionBar(toolbar);
        //Display back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The initialization callback is empty, and the ad load below does not wait for it.
        MobileAds.initialize(this, initializationStatus -> {

        });

        mAdView = findViewById(R.id.nativeBottomadView);

        // For ad-free users the banner is removed from the layout and a toast is shown; no ad is
        // requested.
        if (!MyApplication.isAdFree()) {
            initAds();
        } else {
            mAdView.setVisibility(View.GONE);
            Toast.makeText(this, R.string.no_ads_text_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without a network connection the banner is hidden rather than left as an empty box.
     */
    private void initAds() {
        if (NetworkFunctionsKt.isInternetAvailable(this)) {
            startNativeExpressAdview();
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one banner ad. Its visibility follows the result: GONE on any load error and
     * VISIBLE once an ad arrives.
     */
    private void startNativeExpressAdview() {
        final AdRequest.Builder builder = new AdRequest.Builder();

        logBoth("startNativeExpressAdview");

        final AdRequest adRequest = builder.build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                logBoth("Add Failed to load with error code " + loadAdError);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                logBoth("onAdLoaded");
                mAdView.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Builds seven chips whose order matters. onChipClicked maps positions 0 to 6 to modes and
     * filter types by index, so reordering them here changes which filter each chip runs.
     */
    private void initChips() {


        logBoth("initChips");
        list = new ArrayList<>();

        RecyclerView chipsRV = findViewById(R.id.chips_rv);
        chipsRV.setVisibility(View.VISIBLE);
        chipsRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        int defaultColor = ContextCompat.getColor(this, R.color.chips_default_color);

        // Every chip starts with the default colour, and onChipClicked repaints them on each
        // click.
        list.add(new ChipsSelectModel("All", defaultColor, -1));
        list.add(new ChipsSelectModel("Unanswered", defaultColor, -1));
        list.add(new ChipsSelectModel("Wrong", defaultColor, -1));
        list.add(new ChipsSelectModel("Correct", defaultColor, -1));
        list.add(new ChipsSelectModel("Don't Know", defaultColor, -1));
        list.add(new ChipsSelectModel("Somewhat Know", defaultColor, -1));
        list.add(new ChipsSelectModel("Know", defaultColor, -1));


        // Uses a new adapter over a fresh list, so calling initChips again replaces both the chips
        // and their listener wiring.
        syfa = new SelectYearForFilterAdapter(list);
        syfa.setOnItemClickListener(this);
        chipsRV.setAdapter(syfa);
    }


    /**
     * Observes the articles of one chapter through an AllMCQsVM built for that chapter id. A null
     * emission shows the empty state. Any list, even an empty one, goes to
     * generateArticlesinChaptersList, which may fall back to the server.
     */
    private void initAllArticlesfromChapterViewModel(final int chapterID) {

        logBoth("initAllArticlesfromChapterViewModel Chapter ID: " + chapterID);

        final AllMCQsVM.Factory factory = new AllMCQsVM.Factory(
                getApplication(), chapterID);
        // ViewModelProvider keeps one AllMCQsVM per activity, so the factory and its chapter id
        // matter only when the instance is first created.
        final AllMCQsVM articleListViewModel = new ViewModelProvider(this, factory).get(AllMCQsVM.class);

        articleListViewModel.getObservableArticleByChapter().observe(this, listEntitiy -> {
            // update live data

            if (listEntitiy != null) {
                logBoth("ProductEntitiy is not null");
                generateArticlesinChaptersList(listEntitiy, chapterID);
            } else {
                logBoth("ProductEntitiy is Null");
                nothingFound();
            }

        });
    }

    /**
     * Follows the same pattern for the MCQs of one chapter. The list goes to
     * generateMCQSinChaptersList, which also records the subject id for the refresh action.
     */
    private void initAllMCQSfromChapterViewModel(final int chapterID) {


        logBoth("initAllMCQSfromChapterViewModel");

        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(
                getApplication(), chapterID);
        AllMCQsVM articleListViewModel = new ViewModelProvider(this, factory).get(AllMCQsVM.class);

        articleListViewModel.getObservableMCQByChapter().observe(this, listEntitiy -> {
            // update live data

            if (listEntitiy != null) {
                generateMCQSinChaptersList(listEntitiy);
            } else {
                nothingFound();
            }

        });
    }

    /**
     * Observes every local article. Each emission rebuilds the list, and the first non-empty one
     * also asks the server whether more articles exist.
     */
    private void initAllArticlesViewModel() {

        logBoth("initAllArticlesViewModel");

        AllArticlesViewModel articleListViewModel = new ViewModelProvider(this).get(AllArticlesViewModel.class);

        articleListViewModel.getAllArticles().observe(this, articleEntities -> {
            // update live data


            if (articleEntities != null) {
                // Runs before the list is built, so the server check starts on the first non-empty
                // emission.
                verifyAndDownloadArticlesInBackground(articleEntities.size());
                logBoth("The size of all articles is: " + articleEntities.size());
                generateArticlesList(articleEntities);
            } else {
                logBoth("All Articles List Came Null ");
                nothingFound();
            }

        });
    }

    /**
     * Sends the local count as a string. An empty local table never triggers a check. The flag is
     * set only after the request call is made.
     */
    private void verifyAndDownloadArticlesInBackground(int size) {

        if (!isArticleCountChecked && size > 0) {
            logBoth("Article Count Here is: " + size);

            RequestsAsyncKt.checkArticlesCountOnServerAndDownload(String.valueOf(size));
            isArticleCountChecked = true;
        }
    }
    /**
     * Shows the shimmer, then observes the paged list of all MCQs. Every non-empty emission gets a
     * new AllMCQSAdapter, which hides the shimmer, the empty text and the placeholder.
     */
    private void initAllMcqsViewModel() {

        Timber.e("LIST ACTIVITY: initAllMcqsViewModel");

        logBoth("initAllMcqsViewModel");

        parentShimmerLayout.setVisibility(View.VISIBLE);

        AllMCQsVM.Factory factory;
        factory = new AllMCQsVM.Factory(
                getApplication(), 9999);

        // In the all-MCQs mode this call runs first, from onCreate. It therefore creates the
        // AllMCQsVM instance that the chip filters later reuse.
        AllMCQsVM subjectListViewModel = new ViewModelProvider(this, factory).get(AllMCQsVM.class);
        final Observer<PagedList<MCQS>> observer = mcqsList -> {
            if (mcqsList != null) {
                logBoth("Paged List MCQs with size: " + mcqsList.size());
            }

            mRecyclerview = findViewById(R.id.mock_recycler_view);

            if (mcqsList != null && mcqsList.size() > 0) {
                final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                mRecyclerview.setLayoutManager(layoutManager);

                allMCQSAdapter = new AllMCQSAdapter();
                allMCQSAdapter.setOnClickListener(this);

                allMCQSAdapter.submitList(mcqsList);
                mRecyclerview.setVisibility(View.VISIBLE);
                placeholder_iv.setVisibility(View.GONE);

                mRecyclerview.setAdapter(allMCQSAdapter);
                allMCQSAdapter.notifyDataSetChanged();

                parentShimmerLayout.setVisibility(View.GONE);

                nothingFoundTextView.setVisibility(View.GONE);
            } else {
                nothingFound();
            }

        };

        subjectListViewModel.getPagedMCQs().observe(this, observer);
    }

    /**
     * Stores the subject name for the refresh dialog and the chapter intents, then observes that
     * subject's chapters.
     */
    private void initAllChaptersInSubjectViewModel(final String mSubjectName) {
        logBoth("initAllChaptersInSubjectViewModel");
        this.mSubjectName = mSubjectName;
        final AllChapForSubVM.Factory factory = new AllChapForSubVM.Factory(
                getApplication(), mSubjectName);
        AllChapForSubVM allChaptersForSubjectViewModel = new ViewModelProvider(this, factory).get(AllChapForSubVM.class);

        allChaptersForSubjectViewModel.getObservableChapters().observe(this, chaptersEntities -> {
            // update live data

            if (chaptersEntities != null) {
                generateChaptersList(chaptersEntities);
            } else {
                nothingFound();
            }

        });
    }

    /**
     * Hides the shimmer and the list, then picks an empty state by mode. Modes 7, 8 and 9 show a
     * text message, and every other mode loads a picture into the placeholder view. The text
     * branches leave placeholder_iv alone, and the picture branch leaves the text view alone.
     */
    private void nothingFound() {

        logBoth("nothingFound");
        parentShimmerLayout.setVisibility(View.GONE);
        mRecyclerview.setVisibility(View.GONE);

        if (WHAT_ARE_YOU == 9) {
            nothingFoundTextView.setText("No Correct MCQs found till now. Once you mark some MCQs Correct, they'll be shown here.");
            nothingFoundTextView.setVisibility(View.VISIBLE);
        } else if (WHAT_ARE_YOU == 7) {
            nothingFoundTextView.setText("Nothing to show here, you have answered all Unanswered MCQs");
            nothingFoundTextView.setVisibility(View.VISIBLE);
        } else if (WHAT_ARE_YOU == 8) {
            nothingFoundTextView.setText("No Wrong MCQs found till now. Once you mark some MCQs Wrong, they'll be shown here.");
            nothingFoundTextView.setVisibility(View.VISIBLE);
        } else {

            // Picasso shows the placeholder drawable while loading and scales the picture to fit
            // inside the view without cropping.
            Picasso.get()
                    .load(R.drawable.underdevelopment500x500)
                    .placeholder(R.drawable.placeholder_final_new)
                    .fit()
                    .centerInside().into(placeholder_iv);

            placeholder_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the inverse of the empty states: it hides the message, placeholder and shimmer and
     * shows the list, so a new filter starts from a clean screen.
     */
    private void resetViews() {
        nothingFoundTextView.setVisibility(View.GONE);
        mRecyclerview.setVisibility(View.VISIBLE);
        placeholder_iv.setVisibility(View.GONE);
        parentShimmerLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the list for click handling before checking its size. A non-empty list takes the
     * subject id from the first article, parsed as an int, and shows the articles. An empty one
     * asks the server when online and shows the empty state otherwise. Example: chapter 12 with no
     * local rows and a connection calls getArticlesForChapter(12).
     */
    private void generateArticlesinChaptersList(List<Articles> allArticlesInChapter, int chapterID) {

        logBoth("generateArticlesinChaptersList");
        this.mAllArticlesInChapter = allArticlesInChapter;
        if (allArticlesInChapter.size() > 0) {

            logBoth("allArticlesInChapter.size > 0");

            mSubjectID = Integer.parseInt(allArticlesInChapter.get(0).getSubject());
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerview.setLayoutManager(layoutManager);
            // FavoriteAdapter receives the article list in its second argument and null in the
            // slots that the other generate methods use for MCQs and chapters.
            final FavoriteAdapter adapter = new FavoriteAdapter(null,
                    allArticlesInChapter, null, this);
            mRecyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            parentShimmerLayout.setVisibility(View.GONE);
        } else {
            logBoth("allArticlesInChapter.size = 0");
            if (NetworkFunctionsKt.isInternetAvailable(this)) {
                logBoth("Checking if articles are present on the server.");
                getArticlesForChapter(chapterID);
            } else {
                nothingFound();
            }
        }
    }

    /**
     * Fetches the chapter's articles from the server with Retrofit. Non-200 responses are only
     * logged. A network failure is logged, reported to Crashlytics and shown as the empty state.
     */
    private void getArticlesForChapter(int chapterID) {
        Toast.makeText(this, "Checking Server for Articles.", Toast.LENGTH_SHORT).show();

        final GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<JsonObject> call = service.getArticlesOfThisChapter(String.valueOf(chapterID));


        logBoth("getArticlesForChapter");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    AppDatabase mDb;
                    mDb = AppDatabase.getInstance(getApplicationContext());
                    final JsonObject jsonResponse = response.body();

                    if (jsonResponse != null) {
                        // The "data" member is turned back into JSON text and parsed by Gson into
                        // Articles objects. The TypeToken keeps the generic list type, which a
                        // plain class literal would lose.
                        final String jdata = jsonResponse.get("data").toString();

                        Type listType = new TypeToken<List<Articles>>() {
                        }.getType();
                        List<Articles> articlesEntities = new Gson().fromJson(jdata, listType);

                        // An empty server list is a normal outcome: it shows a toast and the empty
                        // state and writes nothing.
                        if (articlesEntities.size() == 0) {
                            Toast.makeText(ListActivity.this, "No Articles Found Yet..", Toast.LENGTH_LONG).show();
                            logBoth("getArticlesForChapter.size = 0");
                            nothingFound();
                        } else {

                            // The database write runs on the disk-IO executor, off the main
                            // thread. The toast below appears before the write finishes. The
                            // chapter has no local rows here, so they are inserted.
                            AppExecutors.getInstance().diskIO().execute(() -> mDb.articlesDao().bulkInsert(articlesEntities));
                            Toast.makeText(ListActivity.this, "Articles Updated of " + MiscFunctions.capitalize(mChapterNamea) + ".", Toast.LENGTH_LONG).show();

                        }
                    }


                } else {
                    Timber.e("getArticlesForChapter Response was not 200");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logBoth(t.getMessage());
                FirebaseCrashlytics.getInstance().recordException(t);
                nothingFound();
            }
        });

    }

    /**
     * Shows all articles. Unlike the chapter variant, it keeps no list and records no subject id.
     */
    private void generateArticlesList(List<Articles> allArticlesInChapter) {

        logBoth("generateArticlesList");
        mRecyclerview = findViewById(R.id.mock_recycler_view);

        if (allArticlesInChapter.size() > 0) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerview.setLayoutManager(layoutManager);
            final FavoriteAdapter adapter = new FavoriteAdapter(null,
                    allArticlesInChapter, null, this);
            mRecyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            parentShimmerLayout.setVisibility(View.GONE);
        } else {
            logBoth("generateArticlesList size is 0. So, nothing found.");
            nothingFound();
        }

    }

    /**
     * Keeps the MCQ list in mAllMCQsInChapter so that showListOfMCQsInChapter can read the clicked
     * row. The first row's subject, parsed as an int, becomes mSubjectID.
     */
    private void generateMCQSinChaptersList(final List<MCQS> allChapterList) {

        logBoth("generateMCQSinChaptersList");
        mAllMCQsInChapter = allChapterList;

        if (allChapterList.size() > 0) {
            mSubjectID = Integer.parseInt(allChapterList.get(0).getSubject());
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerview.setLayoutManager(layoutManager);
            final FavoriteAdapter adapter = new FavoriteAdapter(allChapterList,
                    null, null, this);
            mRecyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            parentShimmerLayout.setVisibility(View.GONE);
        } else {
            nothingFound();
        }
    }

    /**
     * Keeps the chapters for showChapters and takes mSubjectID from getSubName of the first
     * chapter, which is what the refresh action needs. An empty list leaves mSubjectID unchanged.
     */
    private void generateChaptersList(final List<Chapters> chaptersEntities) {
        logBoth("generateChaptersList");
        allChapterList = chaptersEntities;

        if (chaptersEntities.size() > 0) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerview.setLayoutManager(layoutManager);
            mSubjectID = chaptersEntities.get(0).getSubName();
            final FavoriteAdapter adapter = new FavoriteAdapter(null, null,
                    chaptersEntities, this);
            mRecyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            parentShimmerLayout.setVisibility(View.GONE);
        } else {
            nothingFound();
        }


    }

    /**
     * Binds a filtered paged MCQ list; a null list is only logged. A non-empty list briefly shows
     * the shimmer and attaches a new adapter, then resetViews hides the shimmer, text and
     * placeholder. An empty list shows the tagged picture for modes 10, 12 and 13 and calls
     * nothingFound otherwise, so modes 7, 8 and 9 get their text messages.
     */
    private void generateMCQsList(PagedList<MCQS> mcqs) {

        if (mcqs != null) {

            logBoth("generateMCQsList with size " + mcqs.size());

            if (mcqs.size() > 0) {

                parentShimmerLayout.setVisibility(View.VISIBLE);

                final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                mRecyclerview.setLayoutManager(layoutManager);

                allMCQSAdapter = new AllMCQSAdapter();
                allMCQSAdapter.setOnClickListener(this);

                allMCQSAdapter.submitList(mcqs);
                mRecyclerview.setAdapter(allMCQSAdapter);
                allMCQSAdapter.notifyDataSetChanged();

                resetViews();
            } else {
                // Tag filters (Know, Somewhat Know, Don't Know) show the tagged placeholder
                if (WHAT_ARE_YOU == 13 || WHAT_ARE_YOU == 12 || WHAT_ARE_YOU == 10) {
                    nothingTaggedFound();
                } else {
                    nothingFound();
                }
            }
        } else {
            logBoth("FavMCQs came NULLLLLLL");
        }
    }

    /**
     * Single logging helper that prefixes every message with the class file name and logs at info
     * level.
     */
    private void logBoth(String Stringtolog) {
        Timber.i("ListActivity.java - " + Stringtolog);
    }

    /**
     * The refresh item is hidden in every mode except 4. In mode 4 the prompt is posted to a
     * Handler, so it runs after this menu creation call has returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_mysqlandroidsync, menu);

        if (WHAT_ARE_YOU != 4) {
            menu.findItem(R.id.refresh).setVisible(false);
        } else {
            new Handler().post(ListActivity.this::showMaterialTapTarget);
        }

        return true;
    }

    /**
     * Shows a hint pointing at the refresh item. It appears only while the count stored in
     * MyPreferences is at most 5 and the prompt has not yet been shown in this instance, and each
     * showing adds one to the stored count. Example: a stored count of 5 shows the prompt and
     * saves 6, after which it no longer appears.
     */
    private void showMaterialTapTarget() {

        final MyPreferences myPreferences = MyPreferences.getInstance(this);
        int tabTargetShownCount = myPreferences.getInt("tabTargetShownListActivity");

        if (!tapTargetShown && tabTargetShownCount <= 5) {
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(findViewById(R.id.refresh))
                    .setPrimaryText("Check Updates")
                    .setIcon(R.drawable.ic_refresh)
                    .setSecondaryText("Updates the MCQs of " + mSubjectName)
                    .setPromptStateChangeListener((prompt, state) -> {
                        // For the two state values checked here the prompt is finished; any other
                        // state leaves it as it is.
                        if (state == 3) {
                            prompt.finish();
                        } else if (state == 8) {
                            prompt.finish();
                        }
                    })
                    .show();

            // The branch runs only while the flag is false, so this always sets it to true.
            tapTargetShown = !tapTargetShown;
            tabTargetShownCount += 1;
            myPreferences.setInt("tabTargetShownListActivity", tabTargetShownCount);
        }
    }

    /**
     * Handles the toolbar items. Each known item returns true, and any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            logBoth("Settings Menu Item");

            showSettings();
            return true;
        } else if (id == R.id.refresh) {

            // The log shows chapterID, but the update itself uses mSubjectID.
            logBoth("Refresh in ListActivity get MCQs of SubjectID: " + chapterID);

            updateMCQsOfSubjectID();

            return true;
        } else if (id == android.R.id.home) {
            logBoth("Home Menu Item");
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        } else if (id == R.id.sendfeedback) {
            logBoth("Send Feedback Menu Item");

            final Intent intent = new Intent(ListActivity.this, AboutActivity.class);
            intent.putExtra("whereareufrom", 42223555);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation before starting the subject-wide update; the dialog text warns that
     * MCQ tags will be deleted. Declining does nothing.
     */
    private void updateMCQsOfSubjectID() {

        new AlertDialog.Builder(this)
                .setTitle("Update MCQs?")
                .setMessage("Do you wish to check for any changes in the MCQs of " + mSubjectName + "? We recommend that you update the MCQs once a month.\n" +
                        "Before continuing, Please make sure you are connected to a good internet connection.\n" +
                        "1. You will get all corrections which got missed out due to some error like network or server.\n" +
                        "2. If somehow you missed daily updates, and those MCQs are not showing in your app, they will be updated too.\n" +
                        "3. Your Tags for MCQs like Know, Don't know will be DELETED.\n" +
                        "Continue?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {


                    // mSubjectID stays null while the chapter list is empty.
                    if (mSubjectID != null) {
                        Toast.makeText(this, "Updating...", Toast.LENGTH_LONG).show();
                        new PerformRequests().UpdateMCQsOfSubjectID(getApplication(), mSubjectID);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }


    /**
     * Opens settings and finishes this screen, so going back from settings does not return here.
     */
    private void showSettings() {
        Timber.i("On Show Setting");
        Intent i = new Intent(getApplicationContext(), NewSettingsActivity.class);
        i.putExtra("whereareufrom", 12654);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();

    }

    /**
     * The slide transition is applied after super, which handles the back press first.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logBoth("Back Pressed");
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    /**
     * Destroys the banner ad, clears the chip and MCQ adapter listeners, empties the chip list and
     * detaches the recycler view's adapter. It then requests finalization and garbage collection
     * before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        logBoth("On Destroy");
        if (mAdView != null) {
            mAdView.destroy();
            mAdView.removeAllViews();
            mAdView = null;
        }

        if (syfa != null) {
            syfa.setOnItemClickListener(null);
            syfa = null;
        }

        if (adapter != null) {
            adapter = new FavoriteAdapter(null, null, null, null);
            adapter = null;
        }

        if (allMCQSAdapter != null) {
            allMCQSAdapter.setOnClickListener(null);
            allMCQSAdapter = null;
        }


        if (list != null) {
            list.clear();
            list = null;
        }

        // mRecyclerview is assigned in onCreate before the switch, so it is set even when the
        // default branch closed the screen.
        if (mRecyclerview.getAdapter() != null) {
            mRecyclerview.setAdapter(null);
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        super.onDestroy();
    }

    /**
     * The ad is resumed before super.onResume and paused before super.onPause, so the banner runs
     * only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {

        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Routes a card click by mode. Modes 1 and 2 open ViewPagerActivity with codes 222222 and
     * 111111. Modes 3 and 4 reopen this activity for a chapter, and modes 5 and 6 open the pager
     * for the clicked chapter row. The chip modes pass a filter code, and a mode with no branch,
     * such as 0 or 11, ignores the click. Example: mode 9, the Correct chip, sends 123790.
     */
    @Override
    public void onCardViewClick(int position, int dataSetSize) {
        logBoth("onCardViewClick: " + position);
        logBoth("What are You: " + WHAT_ARE_YOU);

        if (WHAT_ARE_YOU == 1) {
            ShowAllMCQsOrArticles(position, dataSetSize, 222222);
        } else if (WHAT_ARE_YOU == 2) {
            ShowAllMCQsOrArticles(position, dataSetSize, 111111);
        } else if (WHAT_ARE_YOU == 4) {
            showChapters(position, dataSetSize, 666666);
        } else if (WHAT_ARE_YOU == 3) {
            showChapters(position, dataSetSize, 888888);
        } else if (WHAT_ARE_YOU == 5) {
            showListOfMCQsInChapter(position, dataSetSize);
        } else if (WHAT_ARE_YOU == 6) {
            showListOfArticlesInChapter(position, dataSetSize);
        } else if (WHAT_ARE_YOU == 7) {
            ShowFilteredMCQs(position, dataSetSize, 123789);
        } else if (WHAT_ARE_YOU == 8) {
            ShowFilteredMCQs(position, dataSetSize, 123791);
        } else if (WHAT_ARE_YOU == 9) {
            ShowFilteredMCQs(position, dataSetSize, 123790);
        } else if (WHAT_ARE_YOU == 10) {
            ShowFilteredMCQs(position, dataSetSize, 123893);
        } else if (WHAT_ARE_YOU == 12) {
            ShowFilteredMCQs(position, dataSetSize, 123891);
        } else if (WHAT_ARE_YOU == 13) {
            ShowFilteredMCQs(position, dataSetSize, 123890);
        }
    }

    /**
     * The pager opens at the clicked position, and the value from getChapterName of that article,
     * parsed as an int, is sent as realChapterID. This screen finishes, so going back from the
     * pager does not return here.
     */
    private void showListOfArticlesInChapter(int position, int size) {
        logBoth("showListOfArticlesInChapter");
        Intent i = new Intent(ListActivity.this, ViewPagerActivity.class);
        i.putExtra("whereareufrom", 222222);
        i.putExtra("display", position);
        int articleID = Integer.parseInt(mAllArticlesInChapter.get(position).getChapterName());
        i.putExtra("realChapterID", articleID);
        i.putExtra("favorite", false);
        i.putExtra("PagesCount", size);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Works like the article case, but reads the clicked row of mAllMCQsInChapter and sends
     * 111111.
     */
    private void showListOfMCQsInChapter(int pos, int size) {
        logBoth("showListOfMCQsInChapter");
        Intent i = new Intent(ListActivity.this, ViewPagerActivity.class);
        i.putExtra("whereareufrom", 111111);
        i.putExtra("display", pos);
        int mcqID = Integer.parseInt(mAllMCQsInChapter.get(pos).getChapterName());
        i.putExtra("realChapterID", mcqID);
        i.putExtra("favorite", false);
        i.putExtra("PagesCount", size);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Reopens this activity for one chapter with the given code. 666666, sent from mode 4, lists
     * its MCQs; 888888, sent from mode 3, lists its articles. The chapter id comes from getUserId
     * and the name from getChapAme of the clicked row. Unlike the pager launches, this screen
     * stays on the back stack.
     */
    private void showChapters(int position, int size, int KeyChapterclickedShowmcqslist) {
        logBoth("showChapters");

        Intent i = new Intent(ListActivity.this, ListActivity.class);
        i.putExtra("whereareufrom", KeyChapterclickedShowmcqslist);
        i.putExtra("subid", mSubjectName);
        i.putExtra("realSubjectID", mSubjectID);
        i.putExtra("realChapterID", allChapterList.get(position).getUserId());
        i.putExtra("realChapterName", allChapterList.get(position).getChapAme());
        i.putExtra("favorite", false);
        i.putExtra("PagesCount", size);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Opens the pager with the given code, starting at the clicked position, and finishes this
     * screen.
     */
    private void ShowAllMCQsOrArticles(int position, int size, int typeOfMainActOrFavAct) {

        logBoth("ShowAllMCQsOrArticles");
        Intent i = new Intent(ListActivity.this, ViewPagerActivity.class);
        i.putExtra("whereareufrom", typeOfMainActOrFavAct);
        i.putExtra("favorite", false);
        i.putExtra("PagesCount", size);
        i.putExtra("display", position);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();

    }

    /**
     * Makes the same launch as ShowAllMCQsOrArticles, used for the filter codes of the chip modes.
     */
    private void ShowFilteredMCQs(int position, int size, int typeOfMainActOrFavAct) {
        logBoth("ShowFilteredMCQs");
        Intent i = new Intent(ListActivity.this, ViewPagerActivity.class);
        i.putExtra("whereareufrom", typeOfMainActOrFavAct);
        i.putExtra("favorite", false);
        i.putExtra("PagesCount", size);
        i.putExtra("display", position);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();

    }

    /**
     * Gets the AllMCQsVM, tells it the filter type and observes its paged filtered list. The types
     * come from onChipClicked: 0, 1 and 2 for Unanswered, Wrong and Correct, and 23, 22 and 21 for
     * Don't Know, Somewhat Know and Know.
     */
    private void initFilteredMCQSViewModel(int typeOfMCQ) {

        logBoth("initFilteredMCQSViewModel");

        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(
                getApplication(), typeOfMCQ);
        AllMCQsVM articleListViewModel = new ViewModelProvider(this, factory).get(AllMCQsVM.class);
        logBoth("Getting Data MCQs  Filter " + typeOfMCQ);
        // The view model is cached per activity, so after the first creation the factory argument
        // is not used. filterModel is what carries the new type to the reused instance.
        articleListViewModel.filterModel(typeOfMCQ);
        logBoth("Setting FIlter: " + typeOfMCQ);

        articleListViewModel.getPagedModelLiveData().observe(this, filteredMCQs -> {
            // update live data

            if (filteredMCQs != null) {
                logBoth("initFilteredMCQs Size " + filteredMCQs.size());
                generateMCQsList(filteredMCQs);
            } else {
                logBoth("initFilteredMCQs NULL " + typeOfMCQ);

                // A null list for types 0, 1 or 2 runs nothingFound and then nothingTaggedFound,
                // so the tagged picture is the last one requested for placeholder_iv. Types 21 to
                // 23 show only the tagged picture, and any other type changes nothing on screen.
                switch (typeOfMCQ) {
                    case 0:
                    case 1:
                    case 2:
                        nothingFound();
                        nothingTaggedFound();
                        break;
                    case 21:
                    case 22:
                    case 23:
                        nothingTaggedFound();
                        break;
                }
            }

        });
    }

    /**
     * Works like the picture branch of nothingFound but loads a different illustration, used when
     * a tag filter or a null filtered list has no results.
     */
    private void nothingTaggedFound() {
        logBoth("nothingTaggedFound");
        parentShimmerLayout.setVisibility(View.GONE);
        mRecyclerview.setVisibility(View.GONE);

        Picasso.get()
                .load(R.drawable.introduction_screen_5)
                .placeholder(R.drawable.placeholder_final_new)
                .fit()
                .centerInside()
                .into(placeholder_iv);

        placeholder_iv.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the mode and starts the matching list for the clicked chip, then repaints every chip
     * and highlights the clicked one. Example: position 2, Wrong, sets mode 8 and filter type 1,
     * and a card click then sends 123791. The position is also stored as a Crashlytics custom key.
     */
    @Override
    public void onChipClicked(View v, int position) {


        logBoth("onChipClicked at position: " + position);
        FirebaseCrashlytics.getInstance().setCustomKey("ListActivityChipClicked", position);
        // Clears any empty state left by the previous chip before the new list arrives.
        resetViews();
        if (position >= 0) {
            if (position == 0) {
                WHAT_ARE_YOU = 2;
                initAllMcqsViewModel();
            } else if (position == 1) {
                WHAT_ARE_YOU = 7;
                initFilteredMCQSViewModel(0);
            } else if (position == 2) {
                WHAT_ARE_YOU = 8;
                initFilteredMCQSViewModel(1);
            } else if (position == 3) {
                WHAT_ARE_YOU = 9;
                initFilteredMCQSViewModel(2);
            } else if (position == 4) {
                WHAT_ARE_YOU = 10;
                initFilteredMCQSViewModel(23);
            } else if (position == 5) {
                WHAT_ARE_YOU = 12;
                initFilteredMCQSViewModel(22);
            } else if (position == 6) {
                WHAT_ARE_YOU = 13;
                initFilteredMCQSViewModel(21);
            }


            int defaultColor = ContextCompat.getColor(this, R.color.chips_default_color);

            // A position beyond the list size logs the chip labels and rebuilds the chips with
            // initChips instead of highlighting one.
            if (position > list.size()) {
                Timber.i("The Position user clicked " + position + " does not exists in real world. Here is a list of all the list items:");

                for (int i = 0, size = list.size(); i < size; i++) {
                    Timber.i(list.get(i).getStr());
                }

                Timber.i("Clearing list");
                list.clear();
                Timber.i("InitChips Again");
                initChips();
            } else {
                Timber.i("Size is less than or equal to position.");
                // Every chip is first reset to the default text colour on white, so only one chip
                // stays highlighted.
                for (int i = 0, count = list.size(); i < count; i++) {
                    Timber.i("ListActivity: OnChipClicked childCount is: %s and position is %s", count, position);

                    list.get(i).setTextColor(defaultColor);
                    list.get(i).setBackgroundColor(Color.WHITE);
                }


                list.get(position).setTextColor(Color.BLACK);
                list.get(position).setBackgroundColor(ContextCompat.getColor(this, R.color.accentColor));

                // Redraws all chips with the colours just set on their models.
                syfa.notifyDataSetChanged();
            }
        } else {
            // A negative position skips both the list change and the highlight; resetViews has
            // already run by this point.
            logBoth("Error: Position is -1.");
            Timber.e("Error: Position is -1.");
        }
    }
}
