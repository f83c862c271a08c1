/*
 * Runs one quiz session from fetch to result. onCreate binds the views and, if online, calls
 * loadTest, whose Retrofit callback filters the questions and passes them to startTest. startTest
 * resets questions, picks and current and starts the clock. showQuestion then renders
 * questions[current], and each Next tap goes through onNext, which stores the pick and either
 * moves on or calls finishTest. finishTest scores the picks, sets finished so the same button
 * becomes an exit, and calls sendResult only when resultCounts is set. Done, Up and Back all end
 * in backToDailyTests.
 */
package com.evneza.dailytests

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions
import com.evneza.models.dailyTests.DailyQuizDataModel
import com.evneza.models.dailyTests.DailyQuizModel
import com.evneza.models.dailyTests.UserResponsesDailyTests
import com.evneza.network.GetDataService
import com.evneza.network.RetrofitClientInstance
import com.evneza.network.isInternetAvailable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Takes one day's daily test: today's (GET dailytests/index.php) when started without extras, or
 * the test of the date in extra "show_date" (GET dailytests/previousTests.php?date=). Questions
 * come one at a time; at the end the score is shown. Only a first attempt of the day's test is
 * sent (POST dailytests/saveResult.php: score, time_taken in seconds, answers as the JSON of
 * UserResponsesDailyTests; the server files it under the test it last served); repeated attempts
 * are practice. Leaving goes back to
 * DailyTestRankActivity (whose screen was finished when this one opened), asking it to refresh.
 */
class AttemptDailyTestActivity : AppCompatActivity() {

    private lateinit var progressBar: ProgressBar
    private lateinit var messageTV: TextView
    private lateinit var counterTV: TextView
    private lateinit var questionTV: TextView
    private lateinit var optionsGroup: RadioGroup
    private lateinit var nextButton: Button
    /**
     * Order matters: index i is option i + 1, both when showQuestion fills the texts and when
     * onNext turns the checked button into a pick.
     */
    private lateinit var optionButtons: List<RadioButton>

    /**
     * Null means today's test; it picks the endpoint in loadTest, the toolbar subtitle, and which
     * note startTest shows.
     */
    private var showDate: String? = null
    private var questions: List<DailyQuizModel> = emptyList()
    /** The option picked for each question, 1 to 4; 0 while unanswered. */
    private var picks = IntArray(0)
    /**
     * Index into questions of the question on screen, from 0 to questions.size - 1.
     */
    private var current = 0
    /**
     * SystemClock.elapsedRealtime in milliseconds when the first question appeared; it is
     * monotonic, so changes to the wall clock do not move it.
     */
    private var startedAt = 0L
    /** Only a first attempt of the day's test counts and is sent. */
    private var resultCounts = false
    /**
     * Set by finishTest; from then on the Next button leaves the screen instead of recording a
     * pick.
     */
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attempt_daily_test)

        showDate = intent.getStringExtra("show_date")

        val toolbar: Toolbar = findViewById(R.id.dailyTestToolbar)
        toolbar.title = getString(R.string.daily_test_attempt_title)
        toolbar.subtitle = showDate ?: getString(R.string.daily_test_today)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressBar = findViewById(R.id.dailyTestProgress)
        messageTV = findViewById(R.id.dailyTestMessage)
        counterTV = findViewById(R.id.dailyTestCounter)
        questionTV = findViewById(R.id.dailyTestQuestion)
        optionsGroup = findViewById(R.id.dailyTestOptions)
        nextButton = findViewById(R.id.dailyTestNext)
        optionButtons = listOf<RadioButton>(
            findViewById(R.id.dailyTestO1), findViewById(R.id.dailyTestO2),
            findViewById(R.id.dailyTestO3), findViewById(R.id.dailyTestO4)
        )
        // Next is enabled only while an option is checked; clearCheck in showQuestion reports
        // NO_ID, which disables it again.
        optionsGroup.setOnCheckedChangeListener { _, checkedId ->
            nextButton.isEnabled = checkedId != View.NO_ID
        }
        nextButton.setOnClickListener { onNext() }

        // Offline, no request is made and the screen stays on the message until the user leaves.
        if (isInternetAvailable(this)) {
            loadTest()
        } else {
            showMessage(getString(R.string.daily_tests_no_internet))
        }
    }

    private fun loadTest() {
        val service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService::class.java)
        val date = showDate
        val call = if (date == null) service.getTodaysTestFromServer() else service.getThisDateTestFromServer(date)
        call.enqueue(object : Callback<DailyQuizDataModel> {
            override fun onResponse(call: Call<DailyQuizDataModel>, response: Response<DailyQuizDataModel>) {
                // The reply can arrive after the user has left; a finishing screen gets no view
                // updates.
                if (isFinishing) return
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    Timber.e("AttemptDailyTest: response %s", response.code())
                    showMessage(getString(R.string.daily_test_load_failed))
                    return
                }
                // Questions without text are dropped before anything is counted. If 10 are served
                // and one has a null question, 9 are shown, the counter total is 9, and the
                // questions are numbered 1 to 9.
                val data = body.data.orEmpty().filter { it.question != null }
                if (data.isEmpty()) {
                    showMessage(getString(R.string.daily_test_not_found))
                    return
                }
                // Only attempted == true makes this practice; false or a missing value lets the
                // result count.
                resultCounts = body.attempted != true
                startTest(data, body.attempted == true)
            }

            override fun onFailure(call: Call<DailyQuizDataModel>, t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                Timber.e(t)
                if (!isFinishing) showMessage(getString(R.string.daily_test_load_failed))
            }
        })
    }

    private fun startTest(data: List<DailyQuizModel>, alreadyAttempted: Boolean) {
        questions = data
        picks = IntArray(data.size)
        current = 0
        progressBar.visibility = View.GONE
        when {
            // The previous-date case is checked first, so an already attempted test of another
            // date gets the practice note rather than the already-attempted one.
            alreadyAttempted && showDate != null -> showNote(getString(R.string.daily_test_practice_previous))
            alreadyAttempted -> showNote(getString(R.string.daily_test_already_attempted))
            else -> messageTV.visibility = View.GONE
        }
        counterTV.visibility = View.VISIBLE
        questionTV.visibility = View.VISIBLE
        optionsGroup.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        // The clock starts after loading, so network time is not part of time_taken.
        startedAt = SystemClock.elapsedRealtime()
        showQuestion()
    }

    private fun showQuestion() {
        val q = questions[current]
        counterTV.text = getString(R.string.daily_test_question_counter, current + 1, questions.size)
        questionTV.text = MiscFunctions.fromHtml(q.question)
        // options[i] goes to optionButtons[i]; a null option shows as an empty button.
        val options = listOf(q.option1, q.option2, q.option3, q.option4)
        optionsGroup.clearCheck()
        for (i in optionButtons.indices) {
            optionButtons[i].text = MiscFunctions.fromHtml(options[i] ?: "")
        }
        nextButton.isEnabled = false
        // On the last question the button reads Submit; with 5 questions that is current == 4.
        nextButton.text = getString(
            if (current == questions.size - 1) R.string.daily_test_submit else R.string.daily_test_next
        )
    }

    private fun onNext() {
        if (finished) {
            backToDailyTests()
            return
        }
        // indexOfFirst gives -1 when nothing is checked, and the next line ignores that case.
        val picked = optionButtons.indexOfFirst { it.id == optionsGroup.checkedRadioButtonId }
        if (picked < 0) return
        // Stored 1-based to match the answer numbering: the third button gives 3.
        picks[current] = picked + 1
        if (current < questions.size - 1) {
            current++
            showQuestion()
        } else {
            finishTest()
        }
    }

    private fun finishTest() {
        finished = true
        // Integer division truncates: 95,999 ms gives 95 seconds.
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        // Each entry holds the 1-based question number, the pick and the correct answer as
        // one-element lists, and userMarkedWrong, which is true when the two differ.
        val responses = questions.mapIndexed { i, q ->
            UserResponsesDailyTests(i + 1, listOf(picks[i]), listOf(q.answer), picks[i] != q.answer)
        }
        // The score counts entries not marked wrong: 10 questions with 3 wrong give 7.
        val score = responses.count { !it.userMarkedWrong }

        counterTV.visibility = View.GONE
        questionTV.visibility = View.GONE
        optionsGroup.visibility = View.GONE
        messageTV.text = getString(R.string.daily_test_result, score, questions.size, seconds)
        messageTV.visibility = View.VISIBLE
        nextButton.text = getString(R.string.daily_test_done)
        nextButton.isEnabled = true

        if (resultCounts) {
            sendResult(score, seconds, Gson().toJson(responses))
        }
    }

    private fun sendResult(score: Int, seconds: Long, answers: String) {
        // Done stays disabled until resultSent runs with the outcome, saved or not.
        progressBar.visibility = View.VISIBLE
        nextButton.isEnabled = false
        val service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService::class.java)
        service.sendTodaysTestDataToServer(score.toString(), seconds.toString(), answers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // The body is not read; closing it releases the connection.
                    response.body()?.close()
                    if (isFinishing) return
                    if (response.isSuccessful) {
                        resultSent(getString(R.string.daily_test_result_saved))
                    } else {
                        Timber.e("AttemptDailyTest: saveResult answered %s", response.code())
                        resultSent(getString(R.string.daily_test_result_not_saved))
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(t)
                    Timber.e(t)
                    if (!isFinishing) resultSent(getString(R.string.daily_test_result_not_saved))
                }
            })
    }

    private fun resultSent(note: String) {
        progressBar.visibility = View.GONE
        // Appended under the score text so both stay visible.
        messageTV.append("\n\n" + note)
        nextButton.isEnabled = true
    }

    private fun showMessage(text: String) {
        progressBar.visibility = View.GONE
        messageTV.text = text
        messageTV.visibility = View.VISIBLE
    }

    /**
     * Unlike showMessage, this leaves the progress bar as it is; startTest hides it first.
     */
    private fun showNote(text: String) {
        messageTV.text = text
        messageTV.visibility = View.VISIBLE
    }

    /** The hub was finished when this screen opened, so it is started again, refreshing its tabs. */
    private fun backToDailyTests() {
        val intent = Intent(this, DailyTestRankActivity::class.java)
        intent.putExtra("shouldIRefresh", true)
        startActivity(intent)
        // finish removes this screen, so Back from the hub does not return to a completed test.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up takes the same path as Back.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super is not called; backToDailyTests finishes this screen itself.
        backToDailyTests()
    }
}
