/*
 * Shows the user's subscribed mock tests in a list, refreshes them from the server each time the
 * fragment resumes, and opens a test's detail screen when a card is tapped. The list on screen
 * comes only from the activity-scoped SubscribedTestViewModel observer set up in onViewCreated.
 * The server call in getSubscribedTestsFromServer never touches the adapter; it replaces the
 * stored rows through mDb on the disk executor and reports its progress through the static
 * ProgressViewModel.setStatus. mDb, mRecyclerView and warning are all assigned in onCreateView,
 * which runs before onViewCreated and onResume, so both paths can use them.
 */
package com.evneza.mocktests;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.about_setting.AboutActivity;
import com.evneza.adapters.MockTestsAdapters.SubscribedTestsAdapter;
import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.SubscribedTests;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.SubscribedTestsModel;
import com.evneza.network.GetDataService;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.viewmodel.ProgressViewModel;
import com.evneza.viewmodel.SubscribedTestViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Acts as the adapter's click listener, so each card tap arrives in onCardViewClick with that
 * row's SubscribedTests object.
 */
public class SubscribedTestFragment extends Fragment implements SubscribedTestsAdapter.ItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Database handle that is passed to the adapter and used by the network callback to rewrite
     * the stored subscribed tests.
     */
    private AppDatabase mDb;

    /**
     * Message view shown in place of the list when there is nothing to display.
     */
    private TextView warning;

    /**
     *   Gets the Subscribed Tests from the Server
     */
    private void getSubscribedTestsFromServer(){
        // A new service proxy is built from the shared Retrofit instance on every call.
        GetDataService apiInterface = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<SubscribedTestsModel> call = apiInterface.getSubscribedTests();
        // Marked as loading before enqueue; every branch of both callbacks below then sets either
        // a success or a failure status.
        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);
        call.enqueue(new Callback<SubscribedTestsModel>() {
            @Override
            public void onResponse(Call<SubscribedTestsModel> call, Response<SubscribedTestsModel> response) {
                // isSuccessful accepts any 2xx code, but only exactly 200 passes here; a 204, for
                // example, falls to the else branch and is recorded with its status message.
                if(response.isSuccessful() && response.code() == 200){
                    if (response.body() != null) {
                        // Check if the Result is OK
                        if(MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getResult())){
                            // If it is success then check if valid OK
                            if(MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getValid())){
                                // The server's list becomes the new local copy: one delete task
                                // and then one insert task per row are submitted to the disk
                                // executor, in that order.
                                List<SubscribedTests> data = response.body().getData();
                                //remove all Subscribed test from room database and insert refreshed one
                                AppExecutors.getInstance().diskIO().execute(() -> {
                                    // A failure in the delete is logged and sent to Crashlytics,
                                    // and the inserts are still submitted.
                                    try {
                                        mDb.subscribedTestsDao().deleteAllSubscribedTests();
                                    } catch (Throwable e){
                                        logBoth("SubscribedTestVMort success onResponse error " + e.toString());
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }

                                });
                                // With an empty list the stored rows are still deleted, and the
                                // warning is shown straight from this callback, which Retrofit
                                // delivers on the main thread on Android.
                                if(data.size() > 0){
                                    for (int i = 0; i < data.size(); i++) {
                                        SubscribedTests st = data.get(i);
                                        // st is a fresh local in each iteration, so each lambda
                                        // captures and inserts its own row; a failing insert is
                                        // recorded without stopping the others.
                                        AppExecutors.getInstance().diskIO().execute(() -> {
                                            try {
                                                mDb.subscribedTestsDao().insertSubscribedTests(st);
                                            } catch (Throwable e){
                                                logBoth("SubscribedTestVMort success onResponse error " + e.toString());
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }
                                        });
                                    }
                                } else {
                                    // Hide Recycler View and put the error msg
                                    hideRVnShowWarning();
                                }

                                // Success is reported once the tasks are submitted, not once they
                                // have finished writing.
                                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_SUCCESSFULL);

                            } else {
                                // A response whose valid flag is not OK, like one whose result is
                                // not OK or whose body is null, only sets the failure status and
                                // records nothing.
                                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                            }
                        } else {
                            ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                        }
                    } else {
                        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                    }
                } else {
                    // Non-200 responses are logged and also recorded as an exception carrying the
                    // HTTP message.
                    logBoth("SubscribedTestVMort else onResponse error " + response.message());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(response.message()));
                    ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                }
            }

            @Override
            public void onFailure(Call<SubscribedTestsModel> call, Throwable t) {
                // Reached for transport errors or a response that cannot be turned into
                // SubscribedTestsModel; the throwable is recorded as it is.
                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                FirebaseCrashlytics.getInstance().recordException(t);
                logBoth("SubscribedTestVMort onFailure onResponse error " + t.toString());
            }
        });
    }

    /**
     * Swaps the list for the no-subscribed-tests message; generateAndSetAdapter reverses this when
     * the adapter has rows.
     */
    private void hideRVnShowWarning(){
        mRecyclerView.setVisibility(View.GONE);
        warning.setText(R.string.no_subscribed_test_error_message);
        warning.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // First Hide the view display no subscribed test on start
        hideRVnShowWarning();

        // Scoped to the activity, so the same view model instance and its data outlive this
        // fragment's view and are shared with other fragments of that activity.
        SubscribedTestViewModel viewModel = new ViewModelProvider(requireActivity()).get(SubscribedTestViewModel.class);
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so a recreated view does not get callbacks from an old registration.
        viewModel.getAllSubscribedTests().observe(getViewLifecycleOwner(), subscribedTests -> {

            // A null or empty list leaves the warning shown by onViewCreated in place.
            if (subscribedTests != null && subscribedTests.size() > 0) {
                logBoth("SubscribedTestViewModel not null");
                generateAndSetAdapter(subscribedTests);
            } else {
                logBoth("SubscribedTestViewModel null or size is 0");
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Try to get subscribed test from the server
        if(NetworkFunctionsKt.isInternetAvailable(requireActivity())){
            // Runs on every resume while online, so returning to this screen refreshes the stored
            // tests; offline, only the data already delivered to the observer is shown.
            getSubscribedTestsFromServer();
            logBoth("isItInternet  getSubscribedTestsFromServer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies both the warning text and the recycler view.
        View view=inflater.inflate(R.layout.activity_mocktest,container,false);
        logBoth("Subscribed Test on createview..");
        warning = view.findViewById(R.id.warning);
        mRecyclerView = view.findViewById(R.id.mock_recycler_view);
        // Must be set here, before onResume can start the server call whose callback uses it.
        mDb = AppDatabase.getInstance(requireActivity());
        return view;
    }

    /**
     * Builds a fresh adapter and layout manager for every emission of the observed list instead of
     * updating the existing adapter.
     */
    private void generateAndSetAdapter(List<SubscribedTests> movies) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        SubscribedTestsAdapter adapter = new SubscribedTestsAdapter(movies,requireActivity(),mDb,this);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Visibility follows the adapter's reported count rather than the list passed in.
        if (adapter.getItemCount() == 0) {
            logBoth("generateAndSetAdapter adapter.getItemCount() is 0");
            hideRVnShowWarning();
        } else{
            logBoth("generateAndSetAdapter adapter.getItemCount() is not");
            mRecyclerView.setVisibility(View.VISIBLE);
            warning.setVisibility(View.GONE);
        }
    }

    /**
     * Writes only an info-level Timber line, prefixed with the file name.
     */
    private void logBoth(String message){
        Timber.i("SubscribedTest.java - " + message);
    }

    @Override
    public void onCardViewClick(SubscribedTests subscribedTests) {
        // Every extra except whereareufrom and time is passed as a string: counts and codes go
        // through String.valueOf and the id through Integer.toString.
        Intent intent_test = new Intent(requireActivity(), AboutActivity.class);
        intent_test.putExtra("whereareufrom",408877411);
        intent_test.putExtra("noofq", String.valueOf(subscribedTests.getTestquestions()));
        intent_test.putExtra("testname", subscribedTests.getTestname());
        intent_test.putExtra("subjectcode", String.valueOf(subscribedTests.getSubjectcode()));
        // A chapter code of 0 is sent as the string "0"; any other code is replaced by the chapter
        // name looked up through MiscFunctions.
        if(subscribedTests.getChaptercode() != 0){
            // The lookup can throw ExecutionException or InterruptedException; on either one the
            // method returns and the detail screen is not opened.
            try {
                intent_test.putExtra("chaptercode", MiscFunctions.getChapterNameFromChapterID(requireActivity(),subscribedTests.getChaptercode()).getChapAme());
            } catch (ExecutionException e) {
                e.printStackTrace();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag, which catching InterruptedException clears, so code
                // further up this thread can still see it.
                Thread.currentThread().interrupt();
                return;
            }
        } else {
            intent_test.putExtra("chaptercode", "0");
        }
        // The test time is put with whatever type getTesttime returns, unlike the string extras
        // around it.
        intent_test.putExtra("time", subscribedTests.getTesttime());
        intent_test.putExtra("testid", Integer.toString(subscribedTests.getId()));
        startActivity(intent_test);

        // Changes the transition animation
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
