package com.evneza.models.discussions

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "data" object of AllDiscussions: {"status","data":[AllDiscussionsModelData]}. Fields stay
 * null when their keys are absent.
 */
@Keep
class Data {

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("data")
    @Expose
    var data: List<AllDiscussionsModelData>? = null
}
