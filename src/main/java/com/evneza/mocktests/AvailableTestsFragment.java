/*
 * Shows the list of available tests, choosing once per view creation between an offline list and a
 * paged online list. onCreateView inflates the layout, keeps the list, warning and spinner views
 * in fields, and shows the spinner. onViewCreated then either shows the warning and installs an
 * offline adapter holding one locally built free test, or creates a paged adapter and lets
 * netAvailable feed it from an activity-scoped AvailableTestsViewModel. Network status updates
 * drive the spinner through callback, and each branch logs a Firebase Analytics event.
 */
package com.evneza.mocktests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.adapters.MockTestsAdapters.AvailableTestsAdapter;
import com.evneza.mcq.R;
import com.evneza.models.AvailableTestsData;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.NetworkState;
import com.evneza.viewmodel.AvailableTestsViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AvailableTestsFragment extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;
    private RecyclerView mRecyclerView;
    private ProgressBar spinner;
    private TextView warning;
    /**
     * Used as the Analytics event name, so for this class every logged event is named
     * "AvailableTestsFragment".
     */
    private final String TAG = AvailableTestsFragment.class.getSimpleName();
    private AvailableTestsAdapter onlineAdapter;
    private void logBoth(String message) {
        Timber.i("AvailableTestsFrag.java - "+ message);
    }

    public AvailableTestsFragment() {}

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields set here are read by onViewCreated and the LiveData observers, so this method
        // must run first; the spinner stays visible until the offline branch or a FAILED or
        // SUCCESS status hides it.
        View rootView = inflater.inflate(R.layout.activity_mocktest, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.availabletestsfrag_rv);
        mRecyclerView = recyclerView;
        TextView txtViewresult = rootView.findViewById(R.id.availabletests_warning);
        warning = txtViewresult;
        ProgressBar progressBar = rootView.findViewById(R.id.availabletests_spinner);
        spinner = progressBar;
        progressBar.setVisibility(View.VISIBLE);
       logBoth("Available Test Fragment Create View");
        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before either branch calls logCustomEvents, which dereferences this
        // field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Connectivity is checked only here, so a connection gained or lost later does not swap
        // the adapter until the view is created again.
        if(!NetworkFunctionsKt.isInternetAvailable(requireActivity())){
            // Show Warning and Add Random Test.
            warning.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            // Add Free Random Test
            addfreerandomtest();
            logCustomEvents(TAG,"No Internet", "onViewCreated");
            logBoth("Available Test No Internet");
        }else{
            logBoth("Available Test Internet");
                    // Created before netAvailable because both observers there write straight into
                    // onlineAdapter.
                    onlineAdapter = new AvailableTestsAdapter(requireActivity());
                    onlineAdapter.notifyDataSetChanged();
                    warning.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    netAvailable();
                    logCustomEvents(TAG,"Internet Available", "onViewCreated");
        }
    }
    private void netAvailable(){
        logBoth("Available Test netAvailable");
        // Scoped to the activity, so the same ViewModel and its paged data survive fragment view
        // re-creation; observers use the view lifecycle so they stop with the view.
        AvailableTestsViewModel itemViewModel =
                new ViewModelProvider(requireActivity()).get(AvailableTestsViewModel.class);
        itemViewModel.getAvailableTests().observe(getViewLifecycleOwner(), availableTestsData -> {
                onlineAdapter.submitList(availableTestsData);
                logCustomEvents(TAG,"AvailableTestShown", "netAvailable");
                logBoth("Available Test getAvailableTests");
        });

        // Attach live Data and show network data
        itemViewModel.getNetworkStateLiveData().observe(getViewLifecycleOwner(), networkState -> {
                    // The adapter receives every state, null included, while only a non-null state
                    // updates the spinner.
                    onlineAdapter.setNetworkState(networkState);
                    if (networkState != null) {
                        callback(networkState.getStatus());
                        logBoth("Available Test getNetworkStateLiveData");
                    }
                });
        mRecyclerView.setAdapter(onlineAdapter);
    }
    // Network State Callback
    private void callback(NetworkState.Status status) {
        // RUNNING shows the spinner, FAILED and SUCCESS both hide it, and any other status leaves
        // it as it is.
        if (status == NetworkState.Status.RUNNING){
            showHideErrorPlaceholder(View.VISIBLE);
        }
        else if (status == NetworkState.Status.FAILED){
            showHideErrorPlaceholder(View.GONE);
        }
        else if (status == NetworkState.Status.SUCCESS){
            showHideErrorPlaceholder(View.GONE);
        }
    }
    // Show the progressbar while loading and hide it afterwards
    private void showHideErrorPlaceholder(int visibility) {
        logBoth("Available Test showHideErrorPlaceholder");
        spinner.setVisibility(visibility);
    }
    // Add Test When no internet found
    private void addfreerandomtest() {
       logBoth("Add Free Random Test Function");
        // Every field is set as a string, and the result is a one-item list given to the offline
        // adapter, bypassing the ViewModel entirely.
        AvailableTestsData randomTest = new AvailableTestsData();
        randomTest.setId("9999");
        randomTest.setTestname("Random 5 Quest");
        randomTest.setTestby("Dental Pockets");
        randomTest.setTestprice("FREE");
        randomTest.setChaptercode("0");
        randomTest.setTestquestions("5");
        randomTest.setTesttime("1");
        randomTest.setRors("1");
        randomTest.setTestimageurl("RANDOM");
        List<AvailableTestsData> availableTestsDataList = new ArrayList<>();
        availableTestsDataList.add(randomTest);
        AvailableTestOfflineAdapter adapter = new AvailableTestOfflineAdapter(getActivity(),availableTestsDataList);
        mRecyclerView.setAdapter(adapter);
        Timber.i("Addfreerandomtemst Function Adapter Set..");
    }
    private void logCustomEvents(String itemId, String itemName, String contentType) {
        Bundle bundle = new Bundle();
        // The item name becomes the bundle key and the content type its value; for example
        // logCustomEvents(TAG, "No Internet", "onViewCreated") logs event "AvailableTestsFragment"
        // with {"No Internet": "onViewCreated"}.
        bundle.putString(itemName, contentType);
        mFirebaseAnalytics.logEvent(itemId, bundle);
    }
}
