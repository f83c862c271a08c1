/*
 * Shows the user's favourite MCQs or favourite articles, chosen by the whereareufrom int extra:
 * 111111 gives MCQs, 222222 gives articles, and any other value backs out. The activity observes
 * the matching ViewModel's LiveData and builds a new RecyclerView adapter on each emission, or
 * shows an empty-list message instead. A banner ad loads only when the app is not ad-free and
 * internet is available, and the ad is released in onDestroy. Tapping a card opens
 * ViewPagerActivity with the same origin code and then closes this screen.
 */
package com.evneza.favourites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.about_setting.AboutActivity;
import com.evneza.about_setting.new_settings.NewSettingsActivity;
import com.evneza.activity.MyApplication;
import com.evneza.adapters.FavoriteAdapter;
import com.evneza.database.Articles;
import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.mcqs.ViewPagerActivity;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.viewmodel.FavoriteArticlesViewModel;
import com.evneza.viewmodel.FavoriteMCQsViewModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import timber.log.Timber;

public class Favourites extends AppCompatActivity implements FavoriteAdapter.ItemClickListener {
    /**
     * Keeps the origin code from the intent so onCardViewClick can pass it on to
     * ViewPagerActivity.
     */
    private int WHERE_ARE_YOU_FROM = 0;
    /**
     * Stays null unless initAds ran, which is why onDestroy checks it before releasing it.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        if (!MyApplication.isAdFree() && NetworkFunctionsKt.isInternetAvailable(this)) {
            Timber.i("Internet is available. Showing Ads");
            initAds();
        }
        // A missing extra defaults to 0, which matches neither code and goes to the back branch.
        WHERE_ARE_YOU_FROM = getIntent().getIntExtra("whereareufrom", 0);
        if (WHERE_ARE_YOU_FROM == 111111) {
            toolbar.setTitle("Favorite MCQ List");
            initFavMCQViewModel();
            Timber.i("Favorite MCQ List");
        } else if (WHERE_ARE_YOU_FROM == 222222) {
            toolbar.setTitle("Favorite Article List");
            initFavArticlesViewModel();
            Timber.i("Favorite Article List");

        } else {
            // Backing out here does not stop onCreate, so the toolbar setup below still runs.
            onBackPressed();
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initAds() {
        Timber.i("initAds");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view is made visible only in onAdLoaded, after an ad has actually arrived.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);

            }
        });
    }

    private void initFavArticlesViewModel() {
        final FavoriteArticlesViewModel viewModel = new ViewModelProvider(this).get(FavoriteArticlesViewModel.class);
        // The observer fires on every change to the favourites, so the list is rebuilt each time.
        viewModel.getFavArticles().observe(this, favArticles -> {
            if (favArticles != null) {
                Timber.i("favArticles is not null");
                generateFavArticleList(favArticles);
            }
        });
    }

    private void generateFavArticleList(List<Articles> favArticles) {
        Timber.i("generateFavArticleList");
        RecyclerView recyclerView = findViewById(R.id.favRV);
        if (favArticles.size() > 0) {
            Timber.i("favArticles.size greater than 0");
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The articles go in the adapter's second slot, with null in the others.
            FavoriteAdapter adapter = new FavoriteAdapter(null, favArticles, null, this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Timber.i("favArticles.size is 0");
            // An empty list hides the RecyclerView and shows the "nothing found" text in its
            // place.
            recyclerView.setVisibility(View.GONE);
            nothingFound();
        }
    }

    private void initFavMCQViewModel() {
        final FavoriteMCQsViewModel viewModel = new ViewModelProvider(this).get(FavoriteMCQsViewModel.class);
        // Skips null emissions, so the screen changes only when an actual list arrives.
        viewModel.getFavMCQs().observe(this, favMCQs -> {
            if (favMCQs != null) {
                generateFavMCQsList(favMCQs);
            }
        });
    }

    private void generateFavMCQsList(List<MCQS> favMCQs) {
        RecyclerView recyclerView = findViewById(R.id.favRV);
        Timber.i("generateFavMCQsList");
        if (favMCQs.size() > 0) {
            Timber.i("favMCQs.size greater than 0");
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The MCQs go in the adapter's first slot, with null in the others.
            FavoriteAdapter adapter = new FavoriteAdapter(favMCQs, null, null, this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Timber.i("favMCQs.size is 0");
            recyclerView.setVisibility(View.GONE);
            nothingFound();
        }

    }

    private void nothingFound() {
        Timber.i("nothingFound");
        TextView textView = findViewById(R.id.no_fav_found_textview);
        textView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favourites, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true. Any other item falls through to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            Timber.i("action_settings");
            showSettings();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            Timber.i("home");
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.sendfeedback) {
            Timber.i("sendfeedback");
            Intent i = new Intent(getApplicationContext(), AboutActivity.class);
            // Tags the intent with the whereareufrom extra set to 42223555 before opening
            // AboutActivity.
            i.putExtra("whereareufrom", 42223555);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSettings() {
        Timber.i("On Show Setting");
        Intent i = new Intent(getApplicationContext(), NewSettingsActivity.class);
        i.putExtra("whereareufrom", 12654);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        // finish removes this screen from the back stack, so leaving settings does not return
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        Timber.i("onBackPressed");
        super.onBackPressed();
        // The slide animation replaces the default transition, and it is set after the default
        // back handling.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }


    @Override
    protected void onDestroy() {
        Timber.i("onDestroy");
        // The ad view's children are removed and the ad is destroyed before the superclass
        // teardown, then the field is cleared.
        if (mAdView != null) {
            mAdView.removeAllViews();
            mAdView.destroy();
            mAdView = null;
        }
        super.onDestroy();

    }

    @Override
    public void onCardViewClick(int i, int size) {
        Timber.i("onCardViewClick");
        Intent intent = new Intent(getApplicationContext(), ViewPagerActivity.class);
        intent.putExtra("display", i);
        intent.putExtra("whereareufrom", WHERE_ARE_YOU_FROM);
        intent.putExtra("favorite", true);
        intent.putExtra("PagesCount", size);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }
}
