/*
 * Holds a load-progress integer in a static LiveData, so code without an instance, such as
 * WalletViewModel's request, can post into it through setStatus while screens observe it through
 * getStatus.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evneza.misc.MiscFunctions;

public class ProgressViewModel extends AndroidViewModel {

    private static MutableLiveData<Integer> progressStatus;


    /**
     * Each construction replaces the shared LiveData, so values posted afterwards reach only
     * observers of the newest one.
     */
    public ProgressViewModel(final Application application) {
        super(application);
        progressStatus = new MutableLiveData<>();

    }

    public MutableLiveData<Integer> getStatus()
    {
        if (progressStatus == null) {
            progressStatus = new MutableLiveData<>();
            progressStatus.postValue(MiscFunctions.PROGRESS_UNDEFINED);
        }
        return progressStatus;
    }

    public static void setStatus(Integer progress)
    {
        if (progressStatus == null) {
            progressStatus = new MutableLiveData<>();
        }
        progressStatus.postValue(progress);
    }

}
