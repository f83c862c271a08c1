/*
 * Exposes all stored articles to the UI as one LiveData list. The list is taken from the
 * application's shared repository when the ViewModel is built and is kept for the ViewModel's
 * lifetime.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evneza.activity.MyApplication;
import com.evneza.database.Articles;

import java.util.List;

import timber.log.Timber;

public class AllArticlesViewModel extends AndroidViewModel {

    private final LiveData<List<Articles>> movies;

    public AllArticlesViewModel(Application application) {
        super(application);

        // The cast needs the Application to be MyApplication, or construction throws
        // ClassCastException.
        DataRepository intance =   ((MyApplication) application).getRepository();

        Timber.i("AllArticlesViewModel retrieving All Articles from the DataBase");
        movies = intance.getAllArticles();
    }

    public LiveData<List<Articles>> getAllArticles() {
        return movies;
    }

}
