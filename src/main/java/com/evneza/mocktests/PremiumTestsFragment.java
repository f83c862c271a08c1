/*
 * Shows premium tests as a paged list fetched through a view model, with a spinner until the first
 * network state arrives and a warning when offline. onCreateView inflates the layout and shows the
 * spinner. onViewCreated wires the RecyclerView and adapter and, only when online, gets the
 * activity-scoped view model and starts observing. The shared observer passes each PagedList to
 * the adapter. onResume calls refresh, which asks for a forced reload and registers the observers
 * again; if the view model was never obtained, refresh does nothing.
 */
package com.evneza.mocktests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.adapters.PremiumTests.PremiumTestsAdapter;
import com.evneza.mcq.R;
import com.evneza.models.premiumTests.PremiumTestsDataModel;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.NetworkState;
import com.evneza.viewmodel.PremiumTestsViewModel;

import timber.log.Timber;

public class PremiumTestsFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private PremiumTestsAdapter onlineAdapter;
    private PremiumTestsViewModel premiumTestsViewModel;
    private TextView warning;
    private ProgressBar spinner;

    /**
     * One observer instance is reused for the normal and the forced list, so every emission from
     * either goes straight to the adapter's submitList.
     */
    private final Observer<PagedList<PremiumTestsDataModel>> observer = movies -> {
        logBoth("Size of premium Tests is: " + movies.size());
        onlineAdapter.submitList(movies);
        // The first slot is checked for null because a PagedList can hold null placeholders for
        // items not yet loaded.
        if (movies.size() > 0) {
            if (movies.get(0) != null) {
                logBoth("Movie Title:" + movies.get(0).getTestName());
            }
        }
        logBoth("getPremiumTests");

        logBoth("getPremiumTests Test getAvailableTests");
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_tests, container, false);
        setHasOptionsMenu(true);
        mRecyclerView = view.findViewById(R.id.premium_tests_recyclerview);
        warning = view.findViewById(R.id.warning);
        spinner = view.findViewById(R.id.progressBar1);

        spinner.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Does nothing when the view model was never created, which happens when onViewCreated found
     * no connection. The forced list is observed with the fragment as owner, while initViewModel
     * uses the view's lifecycle.
     */
    private void refresh() {
        if (premiumTestsViewModel != null) {
            if (NetworkFunctionsKt.isInternetAvailable(requireActivity())) {
                logBoth("refresh");
                premiumTestsViewModel.getPremiumTestsForce().observe(this, observer);
                initViewModel();
            }

        }
    }

    @Override
    public void onResume() {
        refresh();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        onlineAdapter = new PremiumTestsAdapter(requireActivity());
        onlineAdapter.notifyDataSetChanged();
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(onlineAdapter);

        if (!NetworkFunctionsKt.isInternetAvailable(requireActivity())) {
            warning.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
        } else {
            logBoth("Init View Model");
            // Scoped to the activity, so the same instance outlives this fragment's view being
            // recreated and is shared with any other fragment that requests it from the same
            // activity.
            premiumTestsViewModel = new ViewModelProvider(requireActivity()).get(PremiumTestsViewModel.class);
            initViewModel();
        }
    }

    private void initViewModel() {
        premiumTestsViewModel.getPremiumTests().observe(getViewLifecycleOwner(), observer);

        // The spinner is hidden as soon as any non-null state arrives, whatever that state is; the
        // adapter receives every state, null included.
        premiumTestsViewModel.getNetworkStateLiveData().observe(getViewLifecycleOwner(), (NetworkState networkState) -> {
            onlineAdapter.setNetworkState(networkState);
            if (networkState != null) {
                spinner.setVisibility(View.GONE);
            }
        });
    }

    private void logBoth(String logString) {
        final String CLASSTAG = PremiumTestsFragment.class.getSimpleName() + ".java";
        Timber.i(CLASSTAG + " - " + logString);
    }
}
