/*
 * Lists three load states: done, loading and error.
 */
package com.evneza.feed.data

enum class State{
    DONE, LOADING, ERROR
}
