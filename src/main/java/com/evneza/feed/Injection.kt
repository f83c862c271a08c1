package com.evneza.feed

import android.content.Context

import androidx.lifecycle.ViewModelProvider

import com.evneza.feed.data.NewsRepository
import com.evneza.feed.viewModel.FeedsViewModelFactory
import com.evneza.network.NewNetworkService

/**
 * Class that handles object creation.
 */
object Injection {

    /**
     * Creates an instance of [NewsRepository] based on the [NewNetworkService] service.
     */
    private fun provideGithubRepository(context: Context): NewsRepository {
        // Each call builds a new NewsRepository around NewNetworkService.getService().
        return NewsRepository(NewNetworkService.getService())
    }

    /**
     * Provides the [ViewModelProvider.Factory] that is then used to get a reference to
     * [ViewModel] objects.
     */
    fun provideViewModelFactory(context: Context): ViewModelProvider.Factory {
        // Each call returns a new factory holding its own repository, so ViewModels from separate
        // factories do not share one.
        return FeedsViewModelFactory(provideGithubRepository(context))
    }
}
