/*
 * Exposes the list from the article DAO's getAllFAVArticles as LiveData. It reaches the database
 * singleton directly instead of going through the repository, and the query is set up once per
 * ViewModel.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evneza.database.AppDatabase;
import com.evneza.database.Articles;

import java.util.List;

public class FavoriteArticlesViewModel extends AndroidViewModel {

        private final LiveData<List<Articles>> movies;

        public FavoriteArticlesViewModel(Application application) {
            super(application);

            movies = AppDatabase.getInstance(this.getApplication()).articlesDao().getAllFAVArticles();
        }

        public LiveData<List<Articles>> getFavArticles() {
            return movies;
        }
    }
