/*
 * Requests one test's details from the backend through Retrofit as soon as the ViewModel is
 * constructed. The parsed body is published through the LiveData returned by getTestDetails.
 * Progress goes to ProgressViewModel's static status: loading when the call is queued, successful
 * on an HTTP 200, and failed on any other response or a transport error. getTestDetails creates
 * the LiveData lazily and the callback posts into it, so it needs to be called before the response
 * arrives.
 */
package com.evneza.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evneza.misc.MiscFunctions;
import com.evneza.models.AvailableTestDetailsModel;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvailableTestDetailsViewModel extends ViewModel {

    private AvailableTestDetailsModel result;

    private MutableLiveData<AvailableTestDetailsModel> AvailableTestsDetailsResults;

    /**
     * The constructor is package-private, so only code in this package can create the ViewModel.
     * The request is queued immediately.
     */
    AvailableTestDetailsViewModel(String testid) {

        performRequest(testid);
    }

    private void performRequest(String testid) {


        GetDataService dataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<AvailableTestDetailsModel> dashboardModelCall = dataService.getTestDetail(testid);

        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);



        dashboardModelCall.enqueue(new Callback<AvailableTestDetailsModel>() {
            @Override
            public void onResponse(Call<AvailableTestDetailsModel> call, Response<AvailableTestDetailsModel> response) {


                // isSuccessful accepts any 2xx code, so the extra check narrows success to exactly
                // 200. A 204, for example, reports failed.
                if (response.isSuccessful() && response.code() == 200) { // in 200 OK answer

                        result = response.body();
                        AvailableTestsDetailsResults.postValue(result);
                        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_SUCCESSFULL);

                } else ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);

            }

            @Override
            public void onFailure(Call<AvailableTestDetailsModel> call, Throwable t) {

                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
            }
        });


    }


    public MutableLiveData<AvailableTestDetailsModel> getTestDetails() {
        if (AvailableTestsDetailsResults == null) {
            AvailableTestsDetailsResults = new MutableLiveData<>();

        }
        return AvailableTestsDetailsResults;
    }


}
