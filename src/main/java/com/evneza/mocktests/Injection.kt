package com.evneza.mocktests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evneza.mocktests.data.MockTestsRepository
import com.evneza.mocktests.ui.AvailableTestsViewModel
import com.evneza.network.NewNetworkService

/**
 * Class that handles object creation.
 */
object Injection {

    /**
     * Creates an instance of [MockTestsRepository] backed by the network service.
     */
    private fun provideMockTestsRepository(): MockTestsRepository {
        // Each call builds a new repository around NewNetworkService.getService().
        return MockTestsRepository(NewNetworkService.getService())
    }

    /**
     * Provides the [ViewModelProvider.Factory] that builds the [AvailableTestsViewModel] of the
     * available-tests tab.
     */
    fun provideViewModelFactory(): ViewModelProvider.Factory {
        val repository = provideMockTestsRepository()
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(AvailableTestsViewModel::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    return AvailableTestsViewModel(repository) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
