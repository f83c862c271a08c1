/*
 * Builds SearchDiscussionsViewModel or AllDiscussionsViewModel around the given
 * DiscussionsRepository, and throws IllegalArgumentException for any other class.
 */
package com.evneza.discussions.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.evneza.discussions.data.DiscussionsRepository

/**
 * Factory for ViewModels
 */
class ViewModelFactory(
        private val repository: DiscussionsRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(SearchDiscussionsViewModel::class.java) ->
            SearchDiscussionsViewModel(repository) as T
        modelClass.isAssignableFrom(AllDiscussionsViewModel::class.java) ->
            AllDiscussionsViewModel(repository) as T
        else ->
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
