/*
 * Shows the dashboard as a list of cards, first drawn from a JSON copy cached in preferences and
 * later replaced by server data. A connectivity receiver, registered in onResume and unregistered
 * in onPause, calls InitViews on each connectivity broadcast. When online, InitViews subscribes to
 * DashboardViewModel and requests fresh data; when offline, it shows a banner and redraws the
 * cached copy. A valid server result gets locally built cards added, is written back to the cache
 * and is bound through generateDataList. A ProgressViewModel status stream drives the spinner and
 * error views, and card clicks open activities chosen by a numeric code.
 */
package com.evneza.mainactivityTabs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.MyApplication;
import com.evneza.activity.RepairInstallation;
import com.evneza.adapters.dashboardAdapters.DashboardRVAdapter;
import com.evneza.dailytests.DailyTestRankActivity;
import com.evneza.database.AppDatabase;
import com.evneza.discussions.DiscussionsActivity;
import com.evneza.listsforall.ListActivity;
import com.evneza.mcq.R;
import com.evneza.mcqs.ViewPagerActivity;
import com.evneza.misc.ImproperInstallationDialog;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.mocktests.MockTestActivity;
import com.evneza.mocktests.mockdetails_activity;
import com.evneza.models.Dashboard.DashboardData;
import com.evneza.models.Dashboard.DashboardModel;
import com.evneza.models.Dashboard.SubscribedTestTopper;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.rapidfire.RapidFireActivity;
import com.evneza.testseries.TestSeriesListActivity;
import com.evneza.viewmodel.DashboardViewModel;
import com.evneza.viewmodel.ProgressViewModel;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import timber.log.Timber;

public class DashboardFragment extends Fragment implements DashboardRVAdapter.ItemClickListener {

    private ProgressBar spinner;
    private TextView ErrorMessage,internetTextView;
    private ImageView ErrorImageView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyPreferences prefs;
    private DashboardViewModel dashboardViewModel;
    private DashboardRVAdapter mDashboardAdpater;
    private final Gson gson = new Gson();
    /**
     * Preference key under which the last validated server model is stored as JSON; it is read in
     * onViewCreated and again whenever InitViews finds no connection.
     */
    private final String KEY_DASHBOARD_DATA = "dashboardData";
    /**
     * Index of the first fully visible row, captured in onSaveInstanceState and onPause and
     * reapplied in onResume and generateDataList; LinearLayoutManager reports -1 when no row is
     * completely visible.
     */
    private long currentVisiblePosition = 0;
    /**
     * Set only in InitViews, so it stays false until the first connectivity broadcast arrives, and
     * refresh does nothing before then.
     */
    private boolean isInternetAvailable;
    private MyInternetReceiver receiver;
    private IntentFilter intentFilter;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Taken from the layout manager at save time and stored as a long under "POS", the same
        // key onViewStateRestored reads back.
        currentVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        outState.putLong("POS", currentVisiblePosition);
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on first creation, so the position keeps its default of 0.
        if (savedInstanceState != null) {
            long pos = savedInstanceState.getLong("POS");
            currentVisiblePosition = pos;
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // This fragment inflates no menu of its own, so the refresh item is only shown when the
        // host's menu already contains it.
        MenuItem refresh = menu.findItem(R.id.refreshh);
        if (refresh != null){
            refresh.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemIn = item.getItemId();
        // The result of super is returned even for the refresh item, so that click is not reported
        // as consumed here.
        if (itemIn == R.id.refreshh) {
            refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        // Both checks are needed: the view model is created only in onViewCreated, and the flag is
        // only set once a broadcast reports a connection. Otherwise the request is silently
        // skipped, and any result arrives through the observer built in
        // initGetDashboardDataViewModel.
        if (dashboardViewModel != null && isInternetAvailable) {
            dashboardViewModel.performRequest();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.tab_fragment_1, container, false);
        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
        // The list has no adapter until cached or server data is bound.
        mRecyclerView.setAdapter(null);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        spinner = rootView.findViewById(R.id.spinner);
        ErrorMessage = rootView.findViewById(R.id.ErrorMessage);
        ErrorImageView = rootView.findViewById(R.id.ErrorImageView);
        internetTextView = rootView.findViewById(R.id.internetTextView);

        // The shared layout also holds a year selector list, which this screen hides.
        RecyclerView selectYearReyclerView = rootView.findViewById(R.id.select_year_rv);
        selectYearReyclerView.setVisibility(View.GONE);

        setHasOptionsMenu(true);

        // The filter and receiver are only built here; registration happens in onResume so that it
        // pairs with unregistering in onPause.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new MyInternetReceiver();

        // Tapping the error text or image retries under the same conditions as the refresh menu
        // item.
        ErrorMessage.setOnClickListener(v -> refresh());
        ErrorImageView.setOnClickListener(v -> refresh());

        return rootView;
    }

    private void initGetDashboardDataViewModel() {
        final Observer<DashboardModel> dashboardDataModelObserver = model -> {

            // A model is accepted only if it is non-null and both its result and valid fields pass
            // the check; anything else opens RepairInstallation with a FAILURE extra.
            if (model != null && MiscFunctions.CheckIfQueryStatusAndResultIsOK(model.getResult()) && MiscFunctions.CheckIfQueryStatusAndResultIsOK(model.getValid())) {
                //everything is fine
                showHideErrorPlaceholder(View.GONE);
                mRecyclerView.setAdapter(null);
                mDashboardAdpater = new DashboardRVAdapter(requireActivity());

                // Only a true value changes the ad-free setting; false or null leave it as it was.
                if (model.getaF() != null && model.getaF()) {
                    Timber.i("Setting AdFree to %s", model.getaF());
                    MyApplication.setAdFree(model.getaF());
                }
                // Local cards are added only when the list is empty or does not already begin with
                // a vt 9999 entry, so a model that was already extended is not extended again.
                // Example: server list [A, B], profile not updated, last MCQ 42 gives [9999,
                // profile(vt 2), A, last MCQ(vt 11), B].
                if (model.getD().isEmpty() || model.getD().get(0).getVt() != 9999) {
                    DashboardData dashboardData = new DashboardData();
                    dashboardData.setVt(9999L);
                    model.getD().add(0, dashboardData);

                    // The profile prompt card goes directly after the 9999 entry, and uses an
                    // empty image and a fixed message.
                    if (!prefs.getBoolean("isProfileUpdated")) {
                        DashboardData dashboardData2 = new DashboardData();
                        dashboardData2.setVt(2L);
                        dashboardData2.setImg("");
                        dashboardData2.setSm("Your profile looks incomplete. Please update your profile.");
                        model.getD().add(1, dashboardData2);
                    }

                    // A stored value above 0 is taken as the id of the last attempted MCQ.
                    if (prefs.getInt("lastMcqAttempted") > 0) {
                        int lastAttemptedMCQ = prefs.getInt("lastMcqAttempted");

                        if (getActivity()!=null) {
                            Callable<String> callable = () -> AppDatabase
                                    .getInstance(getActivity().getApplicationContext())
                                    .mcqsDao()
                                    .getMCQSQuestionbyID(lastAttemptedMCQ);


                            // The database lookup runs on its own single thread, but future.get
                            // blocks the calling thread until the query returns. shutdown after
                            // submit still lets the queued task finish. If the task fails or is
                            // interrupted, the trace is printed and no card is added.
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            Future<String> future = executor.submit(callable);
                            executor.shutdown();
                            try {
                                String question = future.get();
                                SubscribedTestTopper subscribedTestTopper = new SubscribedTestTopper();
                                subscribedTestTopper.setTestID(String.valueOf(lastAttemptedMCQ));
                                // SubscribedTestTopper carries this card's data: testID holds the
                                // MCQ id as a string and uName holds the question text.
                                subscribedTestTopper.setUName(question);
                                DashboardData lastMcqData = new DashboardData();
                                lastMcqData.setStt(subscribedTestTopper);
                                lastMcqData.setVt(11L);
                                // The card is inserted before the current last element. In the
                                // example above, [9999, profile, A, B] has size 4, so the card
                                // goes to index 3.
                                model.getD().add(model.getD().size() - 1, lastMcqData);
                            } catch (ExecutionException | InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The cache is written after the local cards were added, so cached JSON already
                // starts with the 9999 entry and later redraws from the cache include those cards.
                prefs.setString(KEY_DASHBOARD_DATA, gson.toJson(model));
                generateDataList(model);

            } else {
                Intent i = new Intent(requireActivity(), RepairInstallation.class);
                i.putExtra("FAILURE", "yes");
                requireActivity().startActivity(i);
            }
        };

        // The observer is tied to this fragment's view, and any earlier one is removed first.
        dashboardViewModel.getDataFromServer().removeObservers(getViewLifecycleOwner());
        dashboardViewModel.getDataFromServer().observe(getViewLifecycleOwner(), dashboardDataModelObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // prefs must be set here, before onResume registers the receiver, because both the
        // observer and InitViews read it.
        prefs = MyPreferences.getInstance(requireActivity());
        String offlineData = prefs.getString(KEY_DASHBOARD_DATA);

        // Cached data is drawn at once so the screen is not empty while waiting for the network.
        if (!MiscFunctions.isEmpty(offlineData)) {
            generateDataList(gson.fromJson(offlineData, DashboardModel.class));
        }

        // ViewModelProvider(this) scopes both view models to this fragment, so they are kept
        // across a configuration change.
        initProgressViewModel();
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
    }

    private void InitViews() {
        // Runs on each connectivity broadcast. When online, each call re-subscribes the observer,
        // which first removes any earlier one, and then sends a new request.
        isInternetAvailable = NetworkFunctionsKt.isInternetAvailable(requireActivity());
        Timber.i("Internet status is %s",isInternetAvailable);

        if (isInternetAvailable) {
            internetTextView.setVisibility(View.GONE);
            initGetDashboardDataViewModel();
            refresh();
        }else {
            // Marking progress as successful makes the progress observer hide the spinner, since
            // no request will run.
            ProgressViewModel.setStatus(MiscFunctions.PROGRESS_SUCCESSFULL);
            internetTextView.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.accentColor));
            internetTextView.setText(R.string.offline);
            internetTextView.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
            internetTextView.setVisibility(View.VISIBLE);
            // The cache is reread here rather than reused from onViewCreated, so it includes
            // anything saved by an earlier successful response.
            String offlineData = prefs.getString(KEY_DASHBOARD_DATA);

            if (!MiscFunctions.isEmpty(offlineData)) {
                generateDataList(gson.fromJson(offlineData, DashboardModel.class));
            }
        }
    }

    /**
     * A null model is ignored. Each call builds a new adapter instead of updating the old one, and
     * restores the saved scroll position only when it is above 0.
     */
    private void generateDataList(DashboardModel model) {
        if (model == null) {
            return;
        }

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        List<DashboardData> mDashboardItems = model.getD();
        mDashboardAdpater = new DashboardRVAdapter(requireActivity());
        mDashboardAdpater.clear();
        mDashboardAdpater.swapItems(mDashboardItems);
        mDashboardAdpater.setOnClickListener(this);
        mRecyclerView.setAdapter(mDashboardAdpater);

        if (linearLayoutManager != null && currentVisiblePosition > 0) {
            linearLayoutManager.scrollToPosition((int) currentVisiblePosition);
        }
    }

    @Override
    public void onCardViewClick(int i, String data, String tn) {
        // Codes 51 to 58 each open one activity with a slide animation; any other code does
        // nothing.
        if (i == 51) {
            Intent mcq = new Intent(requireActivity(), ListActivity.class);
            mcq.putExtra("whereareufrom", 333333);
            startActivity(mcq);
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (i == 52) {
            Intent testseries = new Intent(requireActivity(), mockdetails_activity.class);
            testseries.putExtra("id", data);
            testseries.putExtra("testname", tn);
            startActivity(testseries);
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (i == 53) {
            Intent discussions = new Intent(requireActivity(), DiscussionsActivity.class);
            discussions.putExtra("McqID", data);
            startActivity(discussions);
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (i == 54) {
            Intent mock = new Intent(requireActivity(), MockTestActivity.class);
            mock.putExtra("whereareufrom", 2225556);
            startActivity(mock);
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        } else if (i == 55) {
            Intent intent = new Intent(requireActivity(), RapidFireActivity.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (i == 56) {
            Intent intent = new Intent(requireActivity(), DailyTestRankActivity.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (i == 57) {

            Intent intent = new Intent(requireActivity(), ViewPagerActivity.class);
            // The position sent to the viewer comes from lastMcqAttemptedPosition, a different
            // preference from the MCQ id used to build the card.
            int last = prefs.getInt("lastMcqAttemptedPosition");
            intent.putExtra("whereareufrom", 111111);
            intent.putExtra("favorite", false);
            intent.putExtra("display", last);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


        } else if (i == 58) {
            Intent FAQIntent = new Intent(requireActivity(), TestSeriesListActivity.class);
            startActivity(FAQIntent);
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The click listener is cleared so the adapter no longer holds a reference to this
        // fragment.
        if (mDashboardAdpater != null) {
            mDashboardAdpater.setOnClickListener(null);
            mDashboardAdpater = null;
        }
    }

    private void initProgressViewModel() {
        ProgressViewModel progressViewModel;
        progressViewModel = new ViewModelProvider(this).get(ProgressViewModel.class);
        // A null status is handled as PROGRESS_UNDEFINED, which shows the offline placeholder.
        progressViewModel.getStatus().observe(getViewLifecycleOwner(), value -> {
            if (value!=null){
                callback(value);
            }else{
                callback(MiscFunctions.PROGRESS_UNDEFINED);
            }

        });
    }

    /**
     * Maps each progress status to the matching view state; a value matching none of the checked
     * constants leaves the views unchanged.
     */
    private void callback(Integer list) {

        if (list.equals(MiscFunctions.PROGRESS_LOADING)) {
            // While loading, the spinner is shown and both error views are hidden.
            showHideErrorPlaceholder(View.VISIBLE);
        } else if (list.equals(MiscFunctions.PROGRESS_FAILED)) {
            networkFailed();
            Timber.e("Network Failed");
        } else if (list.equals(MiscFunctions.PROGRESS_SUCCESSFULL)) {
            showHideErrorPlaceholder(View.GONE);
        } else if (list.equals(MiscFunctions.PROGRESS_UNDEFINED)) {
            showHideErrorPlaceholder1();

        } else if (list.equals(MiscFunctions.PROGRESS_ERROR_INSTALLTION)) {
            // An installation error opens a dialog instead of changing the placeholder views.
            ImproperInstallationDialog dialog = new ImproperInstallationDialog(getActivity());
            dialog.displayMessage();
            Timber.e("Trying to show dialog");
        }
    }

    private void showHideErrorPlaceholder(int status) {
        // The status argument only controls the spinner; the error text and image are always
        // hidden.
        spinner.setVisibility(status);
        ErrorMessage.setVisibility(View.GONE);
        ErrorImageView.setVisibility(View.GONE);

    }

    private void showHideErrorPlaceholder1() {
        spinner.setVisibility(View.GONE);
        ErrorMessage.setVisibility(View.VISIBLE);
        ErrorMessage.setText(R.string.you_are_offline);
        ErrorImageView.setVisibility(View.VISIBLE);

    }

    private void networkFailed() {
        spinner.setVisibility(View.GONE);
        ErrorMessage.setVisibility(View.VISIBLE);
        ErrorMessage.setText(R.string.networkErrorOccurred);
        ErrorImageView.setVisibility(View.GONE);
    }

    /**
     * An inner class so it can call InitViews directly; it reacts only to the connectivity action,
     * and ignores a null action.
     */
    private class MyInternetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                InitViews();
            }
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // The position is saved before leaving, and the receiver is unregistered to balance the
        // registration in onResume.
        currentVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        requireActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume(){
        super.onResume();
        if (linearLayoutManager != null) {
            // Reapplies the position saved in onPause or restored from state before the receiver
            // starts delivering connectivity broadcasts again.
            linearLayoutManager.scrollToPosition((int) currentVisiblePosition);
        }
        requireActivity().registerReceiver(receiver, intentFilter);
    }
}
