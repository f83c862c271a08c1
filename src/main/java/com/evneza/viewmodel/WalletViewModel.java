/*
 * Fetches the wallet and coupon code once, while the view model is being constructed, through a
 * Retrofit call and publishes the response body in walletResult. Progress is reported through
 * ProgressViewModel's static setStatus: loading before the call is queued, then successful or
 * failed from the callback. getWalletAndCouponCode creates walletResult lazily, and the response
 * handler posts into that same field.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evneza.misc.MiscFunctions;
import com.evneza.models.WalletModel;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletViewModel extends AndroidViewModel {

    private MutableLiveData<WalletModel> walletResult;
    private WalletModel result;

    public WalletViewModel(final Application application) {
        super(application);
        performRequest(application);


    }

    private void performRequest(final Application application) {

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<WalletModel> call = service.getWalletAndCouponCode();


        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);

        // enqueue runs the call asynchronously, so the constructor returns before any result
        // arrives.
        call.enqueue(new Callback<WalletModel>() {
            @Override
            public void onResponse(Call<WalletModel> call, Response<WalletModel> response) {

                // Only status code exactly 200 counts; for example, a 204 is successful for
                // Retrofit but is still reported as failed here.
                if (response.isSuccessful() && response.code() == 200) {
                    result = response.body();
                    walletResult.postValue(result);
                    ProgressViewModel.setStatus(MiscFunctions.PROGRESS_SUCCESSFULL);

                } else {
                    ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);

                }

            }

            @Override
            public void onFailure(Call<WalletModel> call, Throwable t) {
                // Network or conversion errors land here and are also recorded to Crashlytics.
                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });

    }

    public MutableLiveData<WalletModel> getWalletAndCouponCode() {
        if (walletResult == null) {
            walletResult = new MutableLiveData<>();
        }
        return walletResult;
    }
}
