/*
 * Loads two MCQ sets for a subscribed test, one through a chapter query and one through a subject
 * query. Both queries use the same two ints. The nested FactoryWithTwoParams takes those ints with
 * the Application, fetches the repository from MyApplication and forwards them all. Both queries
 * start at construction, whether or not both are observed.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.activity.MyApplication;
import com.evneza.database.MCQS;

import java.util.List;

public class AllMCQsVMWithTwoParams extends AndroidViewModel {
    @NonNull
    private final LiveData<List<MCQS>> getSubscribedTestMCQsChapter;
    @NonNull
    private final LiveData<List<MCQS>> getSubscribedTestMCQsSubject;

    /**
     * firstParam is the number of questions and secondParam the chapter ID in one query and the
     * subject ID in the other.
     */
    public AllMCQsVMWithTwoParams(@NonNull Application application,
                                  final DataRepository repository, final int firstParam, int secondParam ) {
        super(application);


        getSubscribedTestMCQsChapter = repository.getSubscribedTestMCQsChapter(firstParam, secondParam);

        // The same secondParam is read here as a subject ID, while the line above reads it as a
        // chapter ID. For example, factory arguments (10, 3) make both queries use limit 10 and ID
        // 3.
        getSubscribedTestMCQsSubject = repository.getSubscribedTestMCQsSubject(firstParam, secondParam);

    }

    public LiveData<List<MCQS>> getSubscribedTestMCQsChapter() {
        return getSubscribedTestMCQsChapter;
    }

    public LiveData<List<MCQS>> getSubscribedTestMCQsSubject() {
        return getSubscribedTestMCQsSubject;
    }

    public static class FactoryWithTwoParams extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final int mchapterID;

        private final int mSecondParam;

        private final DataRepository mRepository;



        public FactoryWithTwoParams(@NonNull Application application, int firstparam, int secondparam ) {
            mApplication = application;
            // mchapterID holds the first argument, which the ViewModel passes to the repository as
            // the limit, not as an ID.
            mchapterID = firstparam;
            mSecondParam = secondparam;

            mRepository = ((MyApplication) application).getRepository();
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new AllMCQsVMWithTwoParams(mApplication, mRepository,  mchapterID, mSecondParam);
        }
    }

}
