package com.evneza.models.dailyTests

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One element of DailyQuizDataModel.data: a question of a day's test, in the MCQ shape (id,
 * question, option1..option4, answer 1-4) plus the test's date (yyyy-MM-dd). Filled only by Gson;
 * a missing key leaves its field null (answer 0).
 */
@Keep
class DailyQuizModel {

    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("question")
    @Expose
    var question: String? = null
        private set

    @SerializedName("option1")
    @Expose
    var option1: String? = null
        private set

    @SerializedName("option2")
    @Expose
    var option2: String? = null
        private set

    @SerializedName("option3")
    @Expose
    var option3: String? = null
        private set

    @SerializedName("option4")
    @Expose
    var option4: String? = null
        private set

    /** The correct option, 1 to 4. */
    @SerializedName("answer")
    @Expose
    var answer: Int = 0
        private set

    @SerializedName("date")
    @Expose
    var date: String? = null
        private set
}
