/*
 * Supplies the chapters of one subject as LiveData, looked up by subject name. The constructor is
 * private, so instances come only through the nested Factory. The Factory fetches the shared
 * repository from MyApplication and passes it, with the name, to the ViewModel. The chapter query
 * is set up once, at construction.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.activity.MyApplication;
import com.evneza.database.Chapters;

import java.util.List;

public class AllChapForSubVM extends AndroidViewModel {

    private final LiveData<List<Chapters>> mObservableChapters;

    private AllChapForSubVM(@NonNull Application application,
                            final DataRepository repository,

                            final String productId) {
        super(application);


        // The repository lowercases the name before querying, so "Physics" and "physics" give the
        // same query. A null name throws NullPointerException during construction.
        mObservableChapters = repository.getChaptersInSubjectBySubjectName(productId);
    }

    public LiveData<List<Chapters>> getObservableChapters() {
        return mObservableChapters;
    }

    /**
     * Factory that passes the subject name and the repository into the ViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        @NonNull
        private final String mSubjectName;

        private final DataRepository mRepository;

        public Factory(@NonNull Application application, @NonNull String subjectName) {
            mApplication = application;
            mSubjectName = subjectName;
            // Fetching the repository here lets create hand it over without another cast, but it
            // needs the Application to be MyApplication.
            mRepository = ((MyApplication) application).getRepository();
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new AllChapForSubVM(mApplication, mRepository, mSubjectName);
        }
    }
}
