/*
 * Fetches MCQ statistics for one parameter over Retrofit and exposes the inner data object as
 * LiveData. The private constructor makes the nested factory the only way to build the model; the
 * factory passes the application and parameter through. The constructor starts the request at
 * once, so each ViewModel instance makes exactly one request. The callback posts a value only when
 * both the HTTP code and the body's status string are 200. In every other case, failures included,
 * observers receive no value.
 */
package com.evneza.mcqs.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.models.McqStatistics.Data_;
import com.evneza.models.McqStatistics.McqStatistics;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class McqStatsViewModel extends AndroidViewModel {
    /**
     * Last response body received; it is written and read only inside the callback.
     */
    private McqStatistics result;
    private MutableLiveData<Data_> mcqStatistics;
    private McqStatsViewModel(Application application, String param){
        super(application);
        // Created before the request starts, so a reply that arrives first has a LiveData to
        // post to.
        mcqStatistics = new MutableLiveData<>();
        performRequest(param);
    }

    private void performRequest(String param){
        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // enqueue runs the call asynchronously, so the constructor returns before any reply
        // arrives.
        getDataService.getMCQStatistics(param).enqueue(new Callback<McqStatistics>() {
            @Override
            public void onResponse(Call<McqStatistics> call, Response<McqStatistics> response) {
                if(response.isSuccessful() && response.code()==200){
                    result = response.body();
                    if(result != null && result.getData().getStatus().equals("200")){
                        // postValue, unlike setValue, may be called from any thread; observers
                        // receive the value on the main thread.
                        mcqStatistics.postValue(result.getData().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<McqStatistics> call, Throwable t) {
                // A network failure is reported to Crashlytics and logged, and the LiveData is
                // left untouched.
                FirebaseCrashlytics.getInstance().recordException(t);
                Timber.i(t);
                //nothing has to be done. simply return.
            }
        });

    }

    /**
     * Always the same instance, created with the model.
     */
    public MutableLiveData<Data_> getMcqStatistics(){
        if(mcqStatistics==null){
            mcqStatistics = new MutableLiveData<>();
        }
        return mcqStatistics;
    }

    public static class MyViewModelFactory implements ViewModelProvider.Factory {

        private final Application mApplication;
        private final String mParam;

        public MyViewModelFactory(Application application, String param) {
            mApplication = application;
            mParam = param;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // isAssignableFrom accepts McqStatsViewModel or any supertype of it, and any other
            // requested class gets the exception. For an accepted T, the unchecked cast holds
            // because that type can refer to this instance.
            if (modelClass.isAssignableFrom(McqStatsViewModel.class)) {
                return (T) new McqStatsViewModel(mApplication, mParam);
            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

    }
}
