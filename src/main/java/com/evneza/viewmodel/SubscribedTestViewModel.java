/*
 * Exposes all subscribed tests from the app database's DAO as LiveData, queried once when the view
 * model is created and returned unchanged by the getter.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evneza.database.AppDatabase;
import com.evneza.database.SubscribedTests;

import java.util.List;

public class SubscribedTestViewModel extends AndroidViewModel {

    private final LiveData<List<SubscribedTests>> movies;
    public SubscribedTestViewModel(Application application) {
        super(application);

        movies = AppDatabase.getInstance(application.getApplicationContext()).subscribedTestsDao().getAllSubscribedTests();
    }

    public LiveData<List<SubscribedTests>> getAllSubscribedTests() {
        return movies;
    }

}
