package com.evneza.rapidfire.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.activity.MyApplication;
import com.evneza.database.MCQS;
import com.evneza.viewmodel.DataRepository;

/**
 * ViewModel that provides a single MCQ from the repository and keeps the quiz score.
 */
public class QuizViewModel extends AndroidViewModel {

    /**
     * Null until getScore first runs.
     */
    private MutableLiveData<Integer> totalScore;

    /**
     * Private, so instances come only through Factory. The LiveData from getSingleMCQ is not kept
     * here.
     */
    private QuizViewModel(@NonNull Application application, DataRepository mRepository, int mchapterID) {
        super(application);

        getSingleMCQ(mRepository);

    }

    /**
     * A factory class required since we need to pass the chapter ID to QuizViewModel constructor
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        // ID of chapter
        private final int mchapterID;

        private final DataRepository mRepository;

        /**
         * @param application      - For super of AndroidViewModel
         * @param mchapterID - chapter ID
         */
        public Factory(@NonNull Application application, int mchapterID) {
            mApplication = application;
            this.mchapterID = mchapterID;
            // The application must be a MyApplication, or this cast throws. The repository is
            // looked up once per factory.
            mRepository = ((MyApplication) application).getRepository();
        }

        /**
         * Used to return QuizViewModel instance
         *
         * @param modelClass -
         * @return - QuizViewModel instance
         */
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored, so this always builds a QuizViewModel. Asking for any other
            // class fails where the caller uses the result.
            return (T) new QuizViewModel(mApplication, mRepository, mchapterID);
        }
    }

    /**
     * Each call returns whatever LiveData the repository gives for one MCQ.
     */
    public LiveData<MCQS> getSingleMCQ(DataRepository mRepository) {
        return mRepository.getOneMCQ();

    }


    public MutableLiveData<Integer> getScore() {

        // Created on first call. Later calls return the same instance.
        if (totalScore== null) {
            totalScore= new MutableLiveData<>();
        }
        return totalScore;
    }
}
