/*
 * Gson mapping for a daily quiz response holding a quiz list and ad-free and attempted flags. The
 * setters are private, so values come only from deserialization, and a missing key leaves its
 * field null.
 */
package com.evneza.models.dailyTests

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class DailyQuizDataModel {

    @SerializedName("data")
    @Expose
    var data: List<DailyQuizModel>? = null
        private set

    @SerializedName("isadfree")
    @Expose
    var isadfree: Boolean? = null
        private set

    @SerializedName("attempted")
    @Expose
    var attempted: Boolean? = null
        private set
}
