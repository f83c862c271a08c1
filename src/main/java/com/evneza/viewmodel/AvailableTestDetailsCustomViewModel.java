package com.evneza.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Carries the test id into AvailableTestDetailsViewModel, since the default provider cannot pass
 * constructor arguments. It sits in this package because that view model's constructor is
 * package-private.
 */
public class AvailableTestDetailsCustomViewModel extends ViewModelProvider.NewInstanceFactory {
    private final String mTestId;

    public AvailableTestDetailsCustomViewModel(String testId) {
        this.mTestId = testId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AvailableTestDetailsViewModel.class)) {
            //noinspection unchecked
            return (T) new AvailableTestDetailsViewModel(mTestId);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
