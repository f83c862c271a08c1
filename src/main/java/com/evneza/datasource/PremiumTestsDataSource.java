/*
 * Pages premium tests from the web service into a Paging list, using page numbers as Long keys.
 * loadInitial always asks for page 1 and hands Paging the key 2. Each loadAfter then asks for the
 * page it is given and hands back that key plus one. Progress and failures of every request are
 * posted to networkState for observers. loadBefore is empty, so the list only grows forward.
 */
package com.evneza.datasource;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.evneza.misc.MiscFunctions;
import com.evneza.models.premiumTests.PremiumTestsDataModel;
import com.evneza.models.premiumTests.PremiumTestsModel;
import com.evneza.network.GetDataService;
import com.evneza.network.NetworkState;
import com.evneza.network.RetrofitClientInstance;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PremiumTestsDataSource extends PageKeyedDataSource<Long, PremiumTestsDataModel> {

    /**
     * One Retrofit service is built per data source, from the shared Retrofit instance, and is
     * used by both load methods.
     */
    private final GetDataService tmdbWebService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
    private final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();
    private final MutableLiveData<NetworkState> initialLoading = new MutableLiveData<>();
    /**
     * Holds only the latest request, because each load call replaces it.
     */
    private Call<PremiumTestsModel> call;


    PremiumTestsDataSource(Executor retryExecutor) {

    }

    /**
     * Observers see LOADING, LOADED or FAILED here for the first page and for every later page.
     */
    public MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }


    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Long> params, @NonNull final LoadInitialCallback<Long, PremiumTestsDataModel> callback) {
        // postValue rather than setValue lets these updates be made from Paging's background
        // thread.
        initialLoading.postValue(NetworkState.LOADING);
        networkState.postValue(NetworkState.LOADING);
        //get the first page of premium tests
        call = tmdbWebService.getPremiumTests(1L);
        call.enqueue(new Callback<PremiumTestsModel>() {
            @Override
            public void onResponse(Call<PremiumTestsModel> call, Response<PremiumTestsModel> response) {
                // Both checks must pass, so a 2xx code other than 200, such as 204, goes to the
                // FAILED branch.
                if (response.isSuccessful() && response.code() == 200) {
                    // The body's result flag and valid flag must both pass the MiscFunctions
                    // check, and data must be non-null. Otherwise FAILED is posted with the HTTP
                    // message.
                    if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getResult()) && MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getValid())
                            && response.body().getData() != null) {
                        Timber.e("Premium Test is not null in DataSource");
                        initialLoading.postValue(NetworkState.LOADING);
                        networkState.postValue(NetworkState.LOADED);
                        List<PremiumTestsDataModel> results = response.body().getData();
                        if (!results.isEmpty()) {
                            Timber.e(results.get(0).getTestName());
                        }
                        //send the list and the previous and next page key
                        callback.onResult(results, null, 2L);
                        Timber.e("Callback sent");
                    } else {
                        initialLoading.postValue(new NetworkState(NetworkState.Status.FAILED, response.message()));
                        networkState.postValue(new NetworkState(NetworkState.Status.FAILED, response.message()));
                    }
                } else {
                    initialLoading.postValue(new NetworkState(NetworkState.Status.FAILED, response.message()));
                    networkState.postValue(new NetworkState(NetworkState.Status.FAILED, response.message()));
                }
            }

            @Override
            public void onFailure(Call<PremiumTestsModel> call, Throwable t) {
                String errorMessage = t.getMessage();
                Timber.e("onFailure: %s", errorMessage);
                // A transport failure, such as no connection, updates only networkState.
                networkState.postValue(new NetworkState(NetworkState.Status.FAILED, errorMessage));
            }
        });
    }

    /**
     * Left empty because loadInitial gives Paging a null previous key, so no earlier page is ever
     * asked for.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Long> params, @NonNull LoadCallback<Long, PremiumTestsDataModel> callback) {

    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params, @NonNull final LoadCallback<Long, PremiumTestsDataModel> callback) {
        networkState.postValue(NetworkState.LOADING);
        //get the premium tests page for the key
        call = tmdbWebService.getPremiumTests(params.key);
        call.enqueue(new Callback<PremiumTestsModel>() {
            @Override
            public void onResponse(Call<PremiumTestsModel> call, Response<PremiumTestsModel> response) {

                if (response.isSuccessful() && response.code() == 200) {

                    initialLoading.postValue(NetworkState.LOADING);
                    networkState.postValue(NetworkState.LOADED);
                    //increment the key after this page
                    long nextKey = params.key + 1;

                    // Results go to Paging only when the response has a body.
                    if (response.body() != null) {
                        callback.onResult(response.body().getData(), nextKey);
                    }
                } else {
                    networkState.postValue(new NetworkState(NetworkState.Status.FAILED, response.message()));
                }
            }

            @Override
            public void onFailure(Call<PremiumTestsModel> call, Throwable t) {
                String errorMessage = t.getMessage();
                Timber.e("onFailure: %s", errorMessage);
                networkState.postValue(new NetworkState(NetworkState.Status.FAILED, errorMessage));
            }
        });
    }
}
