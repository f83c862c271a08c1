/*
 * Fetches the answer keys of one test over Retrofit and exposes them as LiveData. Factory passes
 * the test id into the private constructor, which enqueues the request at once. Only a successful
 * response with code 200 posts its body; other responses are merely logged and failures go to
 * Crashlytics, so observers then receive nothing. answerKeyList is created lazily by
 * getDataFromServer, so that getter must run before the response arrives.
 */
package com.evneza.test.ui.answerkeys;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.models.AnswerKeysWeeklyTestModel;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AnswerKeysViewModel extends AndroidViewModel {

    private MutableLiveData<List<AnswerKeysWeeklyTestModel>> answerKeyList;

    /**
     * Private so that instances come only from Factory; the request starts during construction,
     * once per ViewModel.
     */
    private AnswerKeysViewModel(Application application, final String id) {
        super(application);
        performRequest(id);
    }

    private void performRequest(String TestID) {

        GetDataService service =
                RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<List<AnswerKeysWeeklyTestModel>> call = service.getWeeklyTestAnswerKeys
                (TestID);
        call.enqueue(new Callback<List<AnswerKeysWeeklyTestModel>>() {
            @Override
            public void onResponse(Call<List<AnswerKeysWeeklyTestModel>> call,
                                   Response<List<AnswerKeysWeeklyTestModel>> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    // postValue delivers the list to observers on the main thread.
                    answerKeyList.postValue(response.body());
                } else {
                    Timber.i("AnswerKeysWeeklyTestModel performRequest else");
                }
            }

            @Override
            public void onFailure(Call<List<AnswerKeysWeeklyTestModel>> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Creates the LiveData on the first call and returns the same instance afterwards.
     */
    public MutableLiveData<List<AnswerKeysWeeklyTestModel>> getDataFromServer() {
        if (answerKeyList == null) {
            answerKeyList = new MutableLiveData<>();
        }
        return answerKeyList;
    }


    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application mApplication;
        private final String mTestID;

        public Factory(@NonNull Application application, String testID) {
            mApplication = application;
            mTestID = testID;
        }

        /**
         * Ignores modelClass and always builds an AnswerKeysViewModel, so asking for any other
         * class fails with ClassCastException at the caller.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            final T result = (T) new AnswerKeysViewModel(mApplication, mTestID);
            return result;
        }


    }
}
