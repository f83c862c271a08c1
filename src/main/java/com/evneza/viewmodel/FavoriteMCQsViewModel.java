/*
 * Exposes the list from the MCQ DAO's getAllFAVMCQs as LiveData. It reads the database singleton
 * directly rather than the shared repository, and the query is set up once per ViewModel instance.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evneza.database.AppDatabase;
import com.evneza.database.MCQS;

import java.util.List;

public class FavoriteMCQsViewModel extends AndroidViewModel {

    private final LiveData<List<MCQS>> movies;

    public FavoriteMCQsViewModel(Application application) {
        super(application);

        movies = AppDatabase.getInstance(this.getApplication()).mcqsDao().getAllFAVMCQs();
    }

    public LiveData<List<MCQS>> getFavMCQs() {
        return movies;
    }
}
