package com.evneza.discussions

import androidx.lifecycle.ViewModelProvider
import com.evneza.discussions.data.DiscussionsRepository
import com.evneza.discussions.ui.ViewModelFactory
import com.evneza.network.NewNetworkService

/**
 * Class that handles object creation.
 */
object Injection {
    /**
     * Creates an instance of [DiscussionsRepository] based on the [NewNetworkService]
     */
    private fun provideGithubRepository(): DiscussionsRepository {
        // Each call builds a new repository around NewNetworkService.getService().
        return DiscussionsRepository(NewNetworkService.getService())
    }

    /**
     * Provides the [ViewModelProvider.Factory] that is then used to get a reference to
     * [ViewModel] objects.
     */
    fun provideViewModelFactory(): ViewModelProvider.Factory {
        // A new factory on every call. ViewModelProvider only uses it when no view model exists
        // yet.
        return ViewModelFactory(provideGithubRepository())
    }
}
