package com.evneza.testseries

import androidx.lifecycle.ViewModelProvider
import com.evneza.network.NewNetworkService
import com.evneza.testseries.data.AllTestSeriesRepository
import com.evneza.testseries.viewModel.TestSeriesViewModelFactory

/**
 * Class that handles object creation.
 */
object Injection {

    /**
     * Creates an instance of [AllTestSeriesRepository] backed by the network service.
     */
    private fun provideGithubRepository(): AllTestSeriesRepository {
        // Each call builds a new repository around the service from
        // NewNetworkService.getService().
        return AllTestSeriesRepository(NewNetworkService.getService())
    }

    /**
     * Provides the [ViewModelProvider.Factory] that is then used to get a reference to
     * [ViewModel] objects.
     */
    fun provideViewModelFactory(

    ): ViewModelProvider.Factory {
        // Every factory gets its own repository; nothing is cached between calls.
        return TestSeriesViewModelFactory(provideGithubRepository())
    }
}
