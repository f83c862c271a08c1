/*
 * Hands ViewModelProvider a FeedsViewModel built on the repository given to the factory; any other
 * requested class is refused with IllegalArgumentException.
 */
package com.evneza.feed.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.evneza.feed.data.NewsRepository

/**
 * Builds the [FeedsViewModel] around the given repository.
 */
class FeedsViewModelFactory(private val repository: NewsRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of FeedsViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(FeedsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FeedsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
