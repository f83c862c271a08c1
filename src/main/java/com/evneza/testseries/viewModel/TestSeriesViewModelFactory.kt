/*
 * Builds either test series view model from one shared repository, chosen by the requested class.
 * Any other class throws IllegalArgumentException.
 */
package com.evneza.testseries.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.evneza.testseries.data.AllTestSeriesRepository

class TestSeriesViewModelFactory(private val repository: AllTestSeriesRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for ViewModel itself also matches here first, because isAssignableFrom accepts
        // supertypes.
        return if (modelClass.isAssignableFrom(TestSeriesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            TestSeriesViewModel(repository) as T
        } else if (modelClass.isAssignableFrom(RanksViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            RanksViewModel(repository) as T

        }else{
            throw IllegalArgumentException("Unknown ViewModel class")

        }
    }
}
