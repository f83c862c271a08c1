/*
 * Hosts the forum question list, in which ForumQuestionsPagedListAdapter shows paged lists
 * supplied by ForumListViewModel. A progress bar, error views and a retry button follow the view
 * model's state. The view model is created only when a connection is available; otherwise a
 * no-network screen shows. In that case MyInternetReceiver, registered in onResume and
 * unregistered in onPause, creates the view model or calls retry on the next connectivity
 * broadcast. Each resume also loads or hides the banner ad, and when the stored forum_allowed
 * value is 0 it starts MyService with a notice that the user may read but not post.
 */
package com.evneza.forum;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.MyApplication;
import com.evneza.adapters.Forum.ForumQuestionsPagedListAdapter;
import com.evneza.feed.data.State;
import com.evneza.forum.viewModel.ForumListViewModel;
import com.evneza.mcq.R;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.service.MyService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ForumFragment extends Fragment {
    private List<ForumQuestAnswers> feedItemList = new ArrayList<>();
    private ForumQuestionsPagedListAdapter onlineAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private ImageView errorImageView;
    private TextView errorTextview;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Button btn;

    private ForumListViewModel viewModel;
    private View rootView;
    private AdView mAdView;
    private IntentFilter intentFilter;
    private MyInternetReceiver receiver;


    private void logBoth(String message) {
        Timber.i(ForumFragment.class.getSimpleName() + ": " + message);
    }

    /**
     * Unlike the adapter's version this has no null check, so it may run only after onCreateView
     * has set mFirebaseAnalytics.
     */
    @SuppressWarnings("SameParameterValue")
    private void logCustomEvents(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent(ForumFragment.class.getSimpleName(), bundle);
    }

    /**
     * Needs rootView and mFirebaseAnalytics, so it runs only after onCreateView has set both. A
     * failed load hides the ad view with INVISIBLE, which keeps its space, and a loaded ad makes
     * it visible.
     */
    private void startNativeExpressAdview() {
        logCustomEvents("startNativeExpressAdview", "Starting Native Express Adview");
        logBoth("startNativeExpressAdview");
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                mAdView.setVisibility(View.INVISIBLE);
                logBoth("onAdFailedToLoad" + adError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                logBoth("onAdLoaded ");
            }
        });
    }

    /**
     * Swaps in the generic error image and hides it.
     */
    private void yesInternetDisplay() {
        errorTextview.setVisibility(View.GONE);
        // Puts back the generic image in place of the no-network one that noInternetDisplay may
        // have set, so a later server error shows the generic image.
        Drawable drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.error500x500grey);
        errorImageView.setImageDrawable(drawable);
        errorImageView.setVisibility(View.GONE);

    }

    /**
     * Used when initViewModel finds no connection; it hides the spinner so that only the
     * no-network image and text remain.
     */
    private void noInternetDisplay() {
        errorImageView.setImageResource(R.drawable.no_network_image);
        errorImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorTextview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay matched.
        requireActivity().unregisterReceiver(receiver);
        logBoth("onPause ");
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // intentFilter and receiver come from onCreateView, which runs before the first onResume.
        requireActivity().registerReceiver(receiver, intentFilter);
        Timber.e("onResume ");
        if (mAdView != null) {
            mAdView.resume();
        }

        // This repeats the branch in onCreateView, so a fresh ad request is made on every resume,
        // including the first one right after onCreateView.
        if (!MyApplication.isAdFree()) {
            startNativeExpressAdview();
            Timber.e("Application not adfree");
        } else {
            mAdView = rootView.findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
            Toast.makeText(requireActivity(), "You are premium member. No ads for you.", Toast.LENGTH_LONG).show();
        }

        SharedPreferences prefs = requireActivity().getSharedPreferences(
                "com.evneza.mcq", Context.MODE_PRIVATE);
        // A missing or empty value skips the check, while a non-numeric value makes parseInt
        // throw.
        String forumAllowed = prefs.getString("forum_allowed", null);
        if (!TextUtils.isEmpty(forumAllowed)) {
            // A value of 0 starts MyService with a title, the ban notice and a fixed code in its
            // extras, and this happens again on every resume while the value stays 0.
            if (Integer.parseInt(forumAllowed) == 0) {
                Intent intent = new Intent(getActivity(), MyService.class);
                Bundle b = new Bundle();
                b.putString("title", "Dental Pockets");
                b.putString("notes", ("You have been banned from the FORUM and hence are allowed to read and not post or reply." + "\n" + "Contact us via feedback option in app to get in touch with us."));
                b.putInt("code", 40001);
                intent.putExtras(b);
                requireActivity().startService(intent);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_fragment, container, false);

        Timber.e("onCreateView ");

        progressBar = rootView.findViewById(R.id.progress_bar_forum);
        errorImageView = rootView.findViewById(R.id.errorImageView);
        errorTextview = rootView.findViewById(R.id.errorTextView);
        // Must be set before startNativeExpressAdview and logCustomEvents below, which use it
        // without a null check.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());

        mRecyclerView = rootView.findViewById(R.id.recycler_view_forum);

        if (!MyApplication.isAdFree()) {
            startNativeExpressAdview();
            Timber.e("Application not adfree");
        } else {
            mAdView = rootView.findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
            Toast.makeText(requireActivity(), "You are premium member. No ads for you.", Toast.LENGTH_LONG).show();
        }

        btn = rootView.findViewById(R.id.btnRetry_forum);
        // Does nothing until initViewModel has created the view model, which needs a connection.
        btn.setOnClickListener(view -> {
            if (viewModel != null) {
                viewModel.retry();
            }
        });

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        onlineAdapter = new ForumQuestionsPagedListAdapter();
        onlineAdapter.notifyDataSetChanged();
        onlineAdapter.setContext(getActivity());
        mRecyclerView.setAdapter(onlineAdapter);

        logCustomEvents("PassedStartAgain", "Start Again Passed");

        // The filter and receiver are built here but registered only in onResume.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new MyInternetReceiver();

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
    }

    /**
     * With a connection it resets the error views, shows the spinner, gets the fragment-scoped
     * view model, calls retry and starts observing. Without one it shows the no-network screen and
     * leaves viewModel null, which the receiver later takes as its cue to call this again.
     */
    @SuppressLint("SetTextI18n")
    private void initViewModel() {
        if (NetworkFunctionsKt.isInternetAvailable(requireActivity())) {
            logBoth("Yest Internet");
            yesInternetDisplay();
            progressBar.setVisibility(View.VISIBLE);

            viewModel = new ViewModelProvider(this).get(ForumListViewModel.class);
            viewModel.retry();
            // The observers are tied to the view lifecycle. A null list counts as a server error
            // and reveals the error image and the retry button, and in either case the spinner is
            // hidden afterwards.
            viewModel.getNewsList().observe(getViewLifecycleOwner(), pagedList -> {
                if (pagedList != null) {

                    logBoth("forumQuestAnswers is not null and size is " + pagedList.size());
                    onlineAdapter.submitList(pagedList);
                } else {
                    Toast.makeText(getActivity(), "Sorry something went wrong at server end.", Toast.LENGTH_SHORT).show();
                    errorImageView.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);
                    logCustomEvents("AsyncHttpNOTOK", "Something Went Wrong on some end.");
                    logBoth("AsyncHttpNOTOK Something Went Wrong on some end. ");
                }
                progressBar.setVisibility(View.GONE);
            });


            viewModel.getState().observe(getViewLifecycleOwner(), state -> {
                // The spinner and the error text show only while the list is empty, so items
                // already on screen are not covered during later loads or errors.
                if (viewModel.listIsEmpty() && state == State.LOADING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                if (viewModel.listIsEmpty() && state == State.ERROR) {
                    errorTextview.setVisibility(View.VISIBLE);
                    errorTextview.setText("Error Occurred. Please Try Again Later!!");
                } else {
                    errorTextview.setVisibility(View.GONE);
                }
            });

        } else {
            noInternetDisplay();
        }
    }

    private void simpleRefresh() {
        // the view model only exists once the list was loaded with a connection
        if (viewModel != null) {
            viewModel.invalidateDataSource();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated here, so the menu must already contain action_refresh, or findItem
        // returns null and this line throws.
        menu.findItem(R.id.action_refresh).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Refresh invalidates the data source only when the view model exists, and the event
            // is still passed on to super.
            simpleRefresh();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        logBoth("onDestroy");

        if (feedItemList != null) {
            if (feedItemList.size() > 0) {
                feedItemList.clear();
            }
            feedItemList = null;
        }

        if (onlineAdapter != null) {
            onlineAdapter = null;
        }

        if (mRecyclerView != null) {
            // Detaches the adapter before the RecyclerView reference is dropped.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }


        // Destroys the ad view so it releases its resources before the reference is cleared.
        if (mAdView != null) {
            mAdView.removeAllViews();
            mAdView.destroy();
            mAdView = null;
        }
        rootView = null;
        logBoth("Destroy Done");
    }

    /**
     * Reacts to CONNECTIVITY_ACTION broadcasts by retrying the load when the view model exists.
     * Otherwise it runs initViewModel, which checks availability again and may still show the
     * no-network screen.
     */
    private class MyInternetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            if (intentAction != null) {
                if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (viewModel != null) {
                        viewModel.retry();
                    } else {
                        initViewModel();
                    }
                }
            }
        }
    }
}
