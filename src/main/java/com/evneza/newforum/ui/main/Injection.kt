package com.evneza.newforum.ui.main

import androidx.lifecycle.ViewModelProvider
import com.evneza.network.NewNetworkService
import com.evneza.newforum.ui.main.data.ForumRepository

// Methods for Dependency Injection.
object Injection {
    /**
     * Creates an instance of [ForumRepository] based on the [NewNetworkService] service.
     */
    private fun provideGithubRepository(): ForumRepository {
        return ForumRepository(NewNetworkService.getService())
    }

    /**
     * Provides the [ViewModelProvider.Factory] that is then used to get a reference to
     * [ViewModel] objects.
     */
    fun provideViewModelFactory(): ViewModelProvider.Factory {
        // Every call builds a new repository; ViewModelProvider uses the factory only when no
        // ViewModel of that class exists yet for the owner.
        return ViewModelFactory(provideGithubRepository())
    }
}
