/*
 * Exposes the full unpaged MCQ list as LiveData. It reads the database singleton's MCQ DAO
 * directly instead of the shared repository, and the query is created once per ViewModel.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evneza.database.AppDatabase;
import com.evneza.database.MCQS;

import java.util.List;

public class AllMcqsViewModel extends AndroidViewModel {
    private final LiveData<List<MCQS>> movies;

    public AllMcqsViewModel(Application application) {
        super(application);

        movies = AppDatabase.getInstance(this.getApplication()).mcqsDao().getAllMCQsSimple();

    }

    public LiveData<List<MCQS>> getAllMCQs() {
        return movies;
    }

}
