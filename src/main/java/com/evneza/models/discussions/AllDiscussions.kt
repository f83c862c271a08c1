/*
 * Gson mapping for a discussions response holding result and valid as strings plus a nested Data
 * object. All fields are publicly writable and null when absent.
 */
package com.evneza.models.discussions

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class AllDiscussions {

    @SerializedName("result")
    @Expose
    var result: String? = null

    @SerializedName("valid")
    @Expose
    var valid: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

}
