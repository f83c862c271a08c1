/*
 * Gson mapping for one test record holding a score, a command and two creation timestamps, all
 * kept as raw strings. The private setters mean only deserialization fills them, and any absent
 * key stays null.
 */
package com.evneza.models.dailyTests

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class Test {

    @SerializedName("score")
    @Expose
    var score: String? = null
        private set

    @SerializedName("command")
    @Expose
    var command: String? = null
        private set

    /**
     * The JSON key uses snake case, so the SerializedName annotation is what links it to this
     * camel-case property.
     */
    @SerializedName("my_created_at")
    @Expose
    var myCreatedAt: String? = null
        private set

    @SerializedName("d_created_at")
    @Expose
    var dCreatedAt: String? = null
        private set
}
