/*
 * Provides every stored subject as LiveData from the shared repository. The Factory carries an int
 * into the constructor, but the constructor never reads it. So every instance sees the same
 * subject list, whatever that int is. The query starts when the ViewModel is built.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.activity.MyApplication;
import com.evneza.database.Subjects;

import java.util.List;

public class AllSubjectsViewModel extends AndroidViewModel {

    private final LiveData<List<Subjects>> mObservableSubjects;



    public AllSubjectsViewModel(@NonNull Application application,
                                final DataRepository repository,
                                // unused
                                      final int id) {
        super(application);


        mObservableSubjects = repository.getAllSubjects();
    }

    public LiveData<List<Subjects>> getObservableSubjects() {
        return mObservableSubjects;
    }

    /**
     * Factory that passes the selected year and the repository into the ViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final int mYearSelected;

        private final DataRepository mRepository;

        public Factory(@NonNull Application application, int year) {
            mApplication = application;
            mYearSelected = year;
            // This cast needs the Application to be MyApplication.
            mRepository = ((MyApplication) application).getRepository();
        }

        /**
         * create ignores modelClass and always builds an AllSubjectsViewModel. Asking this factory
         * for another ViewModel type therefore fails with ClassCastException where the caller uses
         * the result.
         */
        @Override
        @NonNull
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new AllSubjectsViewModel(mApplication, mRepository, mYearSelected);
        }
    }


}
