/*
 * Builds the forum ViewModels, handing each the same ForumRepository passed in at construction.
 */
package com.evneza.newforum.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evneza.newforum.ui.main.data.ForumRepository

/**
 * Factory for ViewModels
 */
class ViewModelFactory(private val repository: ForumRepository) : ViewModelProvider.Factory {

    /**
     * Matches the requested class against three known ViewModel types in order; anything else
     * throws IllegalArgumentException, and the final cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(ForumListViewModel::class.java) ->
                ForumListViewModel(repository)
            modelClass.isAssignableFrom(ForumHashtagViewModel::class.java) ->
                ForumHashtagViewModel(repository)
            modelClass.isAssignableFrom(ForumRepliesListViewModel::class.java) ->
                ForumRepliesListViewModel(repository)
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }

}
