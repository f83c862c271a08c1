package com.evneza.models.dailyTests

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of GET dailytests/previousTests.php: {"tests":[Test],"isadfree":bool}. Filled only by Gson;
 * a missing key keeps the default (no tests, not ad-free).
 */
@Keep
class PreviousTestsModel {

    @SerializedName("tests")
    @Expose
    var tests: List<Test> = emptyList()
        private set

    @SerializedName("isadfree")
    @Expose
    var isadfree: Boolean = false
        private set
}
