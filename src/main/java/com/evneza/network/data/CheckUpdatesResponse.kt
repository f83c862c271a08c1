/*
 * Carries a reply with two public string counts, a boolean status and three private fields.
 */
package com.evneza.network.data

data class CheckUpdatesResponse(
        val artCount: String,
        private val c: Int,
        private val ip: String,
        val mcqCount: String,
        private val msg: String,
        val status: Boolean
)
