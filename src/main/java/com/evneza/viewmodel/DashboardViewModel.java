/*
 * Fetches the dashboard from the backend at construction, and again whenever performRequest is
 * called. An accepted result is posted to the LiveData returned by getDataFromServer. Without
 * connectivity, the request is skipped and no status is set. A 200 counts only if its body exists
 * and both its result and valid fields pass MiscFunctions' check; otherwise the status is set to
 * installation error. Other outcomes are also mirrored into ProgressViewModel's shared status.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evneza.activity.MyApplication;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.Dashboard.DashboardModel;
import com.evneza.network.GetDataService;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.RetrofitClientInstance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the dashboard from the backend and delivers the result
 * by retrofit call back.
 *
 */
public class DashboardViewModel extends AndroidViewModel {
    private MutableLiveData<DashboardModel> movieList = new MutableLiveData<>();
    private DashboardModel result;

    public DashboardViewModel(final Application application) {
        super(application);
        performRequest();
    }


    public void performRequest() {


        // This returns before the status is touched, so an offline call leaves the previous
        // progress state in place.
        if (!NetworkFunctionsKt.isInternetAvailable(MyApplication.getAppContext())) {
            return;
        }

        GetDataService dataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<DashboardModel> dashboardModelCall = dataService.getDashboard();

        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);



        dashboardModelCall.enqueue(new Callback<DashboardModel>() {
            @Override
            public void onResponse(Call<DashboardModel> call, Response<DashboardModel> response) {


                if (response.isSuccessful() && response.code() == 200) { // in 200 OK answer


                        result = response.body();
                        if (result != null
                                && MiscFunctions.CheckIfQueryStatusAndResultIsOK(result.getResult())
                                && MiscFunctions.CheckIfQueryStatusAndResultIsOK(result.getValid())) {
                            movieList.postValue(result);
                            ProgressViewModel.setStatus(MiscFunctions.PROGRESS_SUCCESSFULL);
                        } else {
                            // A 200 whose body is null, or fails either check, lands here. This is
                            // kept apart from PROGRESS_FAILED, which is used for non-200
                            // responses.
                            ProgressViewModel.setStatus(MiscFunctions.PROGRESS_ERROR_INSTALLTION);
                        }

                } else ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);


            }

            @Override
            public void onFailure(Call<DashboardModel> call, Throwable t) {

                // A transport error sets the undefined status rather than failed, and the
                // exception is recorded to Crashlytics.
                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_UNDEFINED);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });


    }


    public MutableLiveData<DashboardModel> getDataFromServer() {
        if (movieList == null) {
            movieList = new MutableLiveData<>();

        }
        return movieList;
    }

}
