/*
 * Fetches the rapid fire list from the server once, when the ViewModel is created, and exposes it
 * as LiveData. The constructor enqueues a Retrofit call. Only an HTTP 200 response whose body
 * passes both the result and valid checks posts the inner data list. Error responses and call
 * failures are recorded to Crashlytics and post nothing. The callback posts to the field that
 * getRapidFireList creates lazily, so that getter must have been called before the response
 * arrives.
 */
package com.evneza.rapidfire.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evneza.misc.MiscFunctions;
import com.evneza.models.rapidfire.Datum;
import com.evneza.models.rapidfire.RapidFireListModel;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RapidFireViewModel extends ViewModel {

    private MutableLiveData<List<Datum>> mRapidFireList;

    public RapidFireViewModel() {
        getRapidFireListFromServer();
    }

    private void getRapidFireListFromServer() {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<RapidFireListModel> call = service.getRapidFireList();
        call.enqueue(new Callback<RapidFireListModel>() {
            @Override
            public void onResponse(Call<RapidFireListModel> call, Response<RapidFireListModel> response) {
                // isSuccessful accepts any 2xx code, but only 200 goes further; a 204, for
                // example, falls to the else branch and is recorded as an exception.
                if(response.isSuccessful() && response.code() == 200) {
                    RapidFireListModel apiResponse;

                    // A 200 with no body, or one that fails either status check, posts nothing and
                    // records nothing.
                    if(response.body() != null) {
                        if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getResult())
                                && MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getValid())) {
                            apiResponse = response.body();
                            List<Datum> cl = apiResponse.getData().getData();
                            // postValue may be called from any thread; observers receive the
                            // latest posted list on the main thread.
                            mRapidFireList.postValue(cl);
                        }
                    }
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<RapidFireListModel> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Created on first call, and the same instance is returned from then on.
     */
    public MutableLiveData<List<Datum>> getRapidFireList(){
        if (mRapidFireList == null){
            mRapidFireList = new MutableLiveData<>();
        }
        return mRapidFireList;
    }
}
