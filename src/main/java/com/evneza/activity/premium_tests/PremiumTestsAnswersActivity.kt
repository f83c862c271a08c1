/*
 * Shows a finished test's answer sheet as swipeable tabs, built from a question paper, the user's
 * answers and a mark sheet. onCreate reads these from intent extras and from files kept through
 * Utils. When a piece is missing for a test-series test, getTestSeriesTestFromServer downloads all
 * three, saveTestSeriesTestToJson writes them to files, and each successful write adds one to
 * fileWriteCounter. When the counter reaches 3, the observer calls initPagerAdapter, which sorts
 * questions into six lists and gives them, with the tab titles, to SectionsPagerAdapter.
 * isPremiumTest chooses where the paper comes from, the exit dialog's wording and whether the
 * download menu item is shown.
 */
package com.evneza.activity.premium_tests

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2

import com.evneza.activity.premium_tests.ui.main.SectionsPagerAdapter
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ActivityPremiumTestsAnswersBinding
import com.evneza.misc.MiscFunctions
import com.evneza.models.premiumTests.PremiumTestsAnsweredModel
import com.evneza.models.premiumTests.PremiumTestsAttemptDataModel
import com.evneza.models.premiumTests.PremiumTestsAttemptModel
import com.evneza.models.premiumTests.PremiumTestsQuestionPaperModel
import com.evneza.network.GetDataService
import com.evneza.network.RetrofitClientInstance
import com.evneza.testseries.TestSeriesListActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class PremiumTestsAnswersActivity : AppCompatActivity() {
    /**
     * Parsed answer entries, one per question in paper order; createAnswerSheetTabData pairs entry
     * i with question i of questionPaperClass.
     */
    private var answerSheetClass: List<PremiumTestsAnsweredModel>? = null
    /**
     * Null when the intent carried no "answerSheet" extra, which makes onCreate look for the
     * stored answer-sheet file instead.
     */
    private var answerSheet: String? = ""
    /**
     * Set only for a test-series launch whose intent has an "isResults" extra; then confirming
     * exit goes back rather than opening TestSeriesListActivity.
     */
    private var isForResults: Boolean = false
    /**
     * Counts the successful file writes of the current download; the observer in onCreate builds
     * the tabs when it reaches exactly 3.
     */
    val fileWriteCounter = MutableLiveData<Int>()
    /**
     * Null after a test-series lookup finds no stored paper; gson then yields a null
     * questionPaperClass until a download completes.
     */
    private var questionPaper: String? = ""
    private var questionPaperClass: List<PremiumTestsQuestionPaperModel>? = null
    private val utils = Utils()
    private val gson = Gson()
    private var testSeriesID: String? = null
    /**
     * Defaults to true, so a launch without an "isItPremiumTest" extra takes the premium path:
     * paper from utils.getTest and no download menu item.
     */
    private var isPremiumTest: Boolean = true
    /**
     * Set true as a request starts and false only after a successful response's three writes; it
     * stays true after a failed or rejected response. onCreate checks it so that one launch does
     * not queue several requests.
     */
    private var isReDownloadRequestInProgress: Boolean = false
    private lateinit var binding: ActivityPremiumTestsAnswersBinding
    private var sectionsPagerAdapter: SectionsPagerAdapter? = null
    /**
     * A question can sit in several lists, e.g. an answered, wrong, seen question is in wrongTab,
     * answeredTab and seenTab; all six are cleared before each build.
     */
    private var correctTab: ArrayList<PremiumTestsQuestionPaperModel> = java.util.ArrayList()
    private var wrongTab: ArrayList<PremiumTestsQuestionPaperModel> = java.util.ArrayList()
    private var seenTab: ArrayList<PremiumTestsQuestionPaperModel> = java.util.ArrayList()
    private var unseenTab: ArrayList<PremiumTestsQuestionPaperModel> = java.util.ArrayList()
    private var answeredTab: ArrayList<PremiumTestsQuestionPaperModel> = java.util.ArrayList()
    private var unansweredTab: ArrayList<PremiumTestsQuestionPaperModel> = java.util.ArrayList()
    private var testID: String? = ""
    /**
     * Mark sheet from the "markSheet" extra, or merged in from the stored file for test-series
     * tests; a non-empty map adds the "Mark Sheet" tab.
     */
    private var hashMap: HashMap<Int, Int> = hashMapOf()
    /**
     * Tab titles in display order; it is handed to SectionsPagerAdapter, and the mediator labels
     * the tab at position n with array[n].
     */
    private val array: ArrayList<String> = java.util.ArrayList()

    /**
     * The download item opens showRedownloadDialog, which needs a testSeriesID, so it is only
     * shown for test-series tests.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_premium_tests_answers, menu)
        if (isPremiumTest) {
            menu.findItem(R.id.download).isVisible = false
        } else {
            menu.findItem(R.id.download).isVisible = true
        }
        return true
    }

    private fun logWithTimber(msg: String) {
        Timber.i("PremiumTestActivity.kt: $msg")
    }

    @SuppressLint("BinaryOperationInTimber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and blanks the window in the recent-apps preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        binding = ActivityPremiumTestsAnswersBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Starting at 0 means the observer's first delivery sees 0 and does not build; only three
        // successful writes bring it to 3.
        fileWriteCounter.setValue(0)
        logWithTimber("Original Value = " + fileWriteCounter.value.toString() + " ")

        // Test, answer sheet and mark sheet have all been written once the counter reaches 3
        fileWriteCounter.observe(this) { integer ->
            logWithTimber("New Value = $integer ")
            // An exact match: a download with a failed write stops below 3 and no build happens
            // from the observer.
            if (integer == 3) {
                initPagerAdapter()
            }
        }

        val progressBar: ProgressBar = binding.progressBar6
        progressBar.isIndeterminate = true
        progressBar.visibility = View.VISIBLE

        // Each missing piece of launch data ends in onBackPressed, which asks the user whether to
        // leave.
        if (intent != null) {
            if (intent.extras != null) {
                testID = intent.extras!!.getString("testid")
                logWithTimber("testID: $testID")
                answerSheet = intent.extras!!.getString("answerSheet")

                // The test-series ID and the results flag are read only when the extra says this
                // is not a premium test.
                if (intent.hasExtra("isItPremiumTest")) {
                    isPremiumTest = intent.extras!!.getBoolean("isItPremiumTest")
                    if (!isPremiumTest) {
                        testSeriesID = intent.extras!!.getString("testSeriesID")
                        logWithTimber("testSeriesID: $testSeriesID")
                        if (intent.hasExtra("isResults")) isForResults = true
                    }
                }

                // The extra is cast unchecked to HashMap<Int, Int>; when it is absent the map
                // stays empty and the stored mark sheet is used.
                if (intent.getSerializableExtra("markSheet") != null) {
                    hashMap =
                        intent.getSerializableExtra("markSheet") as HashMap<Int, Int>
                    logWithTimber("Got Hashmap from Intent " + hashMap.size)
                    logWithTimber("Hashmap = " + gson.toJson(hashMap))
                }

                val toolbar = findViewById<Toolbar>(R.id.tool_bar)
                setSupportActionBar(toolbar)
                val actionBar = supportActionBar
                actionBar?.title = "Answer Sheet"
                if (actionBar != null) {
                    actionBar.setDisplayShowHomeEnabled(true)
                    actionBar.setDisplayHomeAsUpEnabled(true)
                }

                // Premium tests must already have their paper on the device; for test-series tests
                // a missing stored paper starts a download.
                if (testID != null) {
                    if (isPremiumTest) {
                        logWithTimber("Getting get $testID")
                        val str: String? = utils.getTest(testID!!, this)
                        if (str != null) {
                            logWithTimber("str not null so setting paper")
                            questionPaper = str
                        } else {
                            logWithTimber("str was null so sending user back")
                            onBackPressed()
                        }
                    } else {
                        if (testSeriesID != null) {
                            questionPaper =
                                utils.getTestSeriesTest(testID!!, testSeriesID!!, this)
                            if (questionPaper == null)
                                getTestSeriesTestFromServer(testID!!, testSeriesID!!)
                        } else
                            onBackPressed()
                    }
                    // Gson returns null for null input, so a missing paper leaves
                    // questionPaperClass null rather than failing here.
                    val type = object : TypeToken<List<PremiumTestsQuestionPaperModel?>?>() {}.type
                    questionPaperClass = gson.fromJson(questionPaper, type)
                } else {
                    onBackPressed()
                }
            } else {
                onBackPressed()
            }
        } else {
            onBackPressed()
        }
        val type = object : TypeToken<List<PremiumTestsAnsweredModel?>?>() {}.type

        // The answer sheet came neither from the intent nor, for premium tests, from anywhere
        // else, so the stored test-series copy is tried next.
        if (answerSheet == null) {
            logWithTimber("TestID: $testID TestSEriesID: $testSeriesID")
            answerSheet = utils.getTestSeriesTestAnswerSheet(testID!!, testSeriesID!!, this)
            if (answerSheet == null && !isReDownloadRequestInProgress)
                getTestSeriesTestFromServer(testID!!, testSeriesID!!)
        }

        answerSheetClass = gson.fromJson(answerSheet, type)

        // Only whether the stored mark sheet exists is checked here; its contents are merged into
        // hashMap later, in initPagerAdapter.
        if (hashMap.size == 0) {
            val tempMarkSheet =
                utils.getTestSeriesTestMarkSheet(testID!!, testSeriesID!!, this)
            logWithTimber("marksheet $tempMarkSheet")
            if (tempMarkSheet == null) {
                if (!isReDownloadRequestInProgress) {
                    getTestSeriesTestFromServer(testID!!, testSeriesID!!)
                }
                logWithTimber("marksheet $tempMarkSheet")
            }
            logWithTimber("marksheet $tempMarkSheet")
        }

        // The tabs are built at once only when mark sheet, answers and paper are all present;
        // otherwise a download is started unless one is pending, and the counter observer builds
        // once it finishes.
        if (hashMap.size > 0 && answerSheetClass != null && questionPaperClass != null) {
            initPagerAdapter()
        } else {
            if (!isReDownloadRequestInProgress)
                getTestSeriesTestFromServer(testID!!, testSeriesID!!)
        }
    }

    /**
     * Walks the answer entries in order and files question i under the matching tabs. Example: the
     * entry at i = 1 is not correct, has answer 9999 and is seen, so "Q.2. …" goes into seenTab
     * and unansweredTab but not wrongTab. When questionPaperClass is null every question is null
     * and only a log line is written.
     */
    private fun createAnswerSheetTabData() {
        if (answerSheetClass != null) {
            for ((i, model) in answerSheetClass!!.withIndex()) {
                val qno = i + 1
                val mcq = questionPaperClass?.get(i)
                if (mcq != null) {
                    // Stores the user's answer on the question object itself, so every tab holding
                    // it shows the same answer and numbered text.
                    mcq.ua = model.getmUserAnswered()
                    mcq.q = "Q." + (i + 1) + ". " + mcq.q
                    // A question that is not correct counts as wrong only when it was answered; an
                    // unanswered one appears under Unanswered instead.
                    val isUserCorrect = model.ismIsCorrect()
                    if (isUserCorrect) {
                        correctTab.add(mcq)
                    } else {
                        // 9999 marks a question the user did not answer
                        if (model.getmUserAnswered() != 9999) {
                            Timber.i("ZZZ: " + qno + ":  " + isUserCorrect)
                            wrongTab.add(mcq)
                        }
                    }

                    if (model.ismIsSeen()) {
                        seenTab.add(mcq)
                    } else {
                        unseenTab.add(mcq)
                    }

                    if (model.getmUserAnswered() == 9999) {
                        unansweredTab.add(mcq)
                    } else {
                        answeredTab.add(mcq)
                    }

                } else {
                    logWithTimber("PLF: MCQ is null")
                }
            }
        }
    }

    /**
     * Rebuilds every tab from scratch: it reloads the stored files for test-series tests, refills
     * the six lists, puts "Rank" and "Mark Sheet" first where they apply, then adds one title per
     * non-empty list, and attaches a new adapter and tab mediator.
     */
    private fun initPagerAdapter() {
        // A build after a download (or a redownload) starts from the files just written, and
        // from empty tab lists, so nothing is listed twice.
        if (!isPremiumTest) {
            // A missing file keeps the paper that was parsed earlier rather than clearing it.
            val paper = utils.getTestSeriesTest(testID!!, testSeriesID!!, this)
            if (paper != null) {
                questionPaper = paper
                questionPaperClass = gson.fromJson(
                    paper, object : TypeToken<List<PremiumTestsQuestionPaperModel?>?>() {}.type
                )
            }
            val sheet = utils.getTestSeriesTestAnswerSheet(testID!!, testSeriesID!!, this)
            if (sheet != null) {
                answerSheet = sheet
                answerSheetClass = gson.fromJson(
                    sheet, object : TypeToken<List<PremiumTestsAnsweredModel?>?>() {}.type
                )
            }
        }
        array.clear()
        correctTab.clear()
        wrongTab.clear()
        seenTab.clear()
        unseenTab.clear()
        answeredTab.clear()
        unansweredTab.clear()
        createAnswerSheetTabData()

        // Values from the stored mark sheet overwrite those already in hashMap under the same key,
        // and "Rank" is always the first tab of a test-series test.
        if (!isPremiumTest) {
            val tempMarkSheet =
                utils.getTestSeriesTestMarkSheet(testID!!, testSeriesID!!, this)
            val type = object : TypeToken<Map<Int, Int>>() {}.type
            val gsonHashMap: HashMap<Int, Int> = gson.fromJson(tempMarkSheet, type)
            logWithTimber("marksheet $tempMarkSheet")
            for ((key, value) in gsonHashMap) {
                hashMap[key] = value
            }
            array.add("Rank")
        }

        // Example: a premium test with a mark sheet, 3 correct and 2 wrong answers, all seen and
        // answered, gives ["Mark Sheet", "Correct", "Wrong", "Seen", "Answered"].
        if (hashMap.size > 0) {
            logWithTimber("Hashmap is,  " + hashMap.size)
            array.add("Mark Sheet")
        } else {
            logWithTimber("Hashmap is 0")
        }

        if (correctTab.size > 0) array.add("Correct")
        if (wrongTab.size > 0) array.add("Wrong")
        if (seenTab.size > 0) array.add("Seen")
        if (unseenTab.size > 0) array.add("Unseen")
        if (answeredTab.size > 0) array.add("Answered")
        if (unansweredTab.size > 0) array.add("Unanswered")

        val tabs = gson.toJson(array)
        logWithTimber(tabs)
        sectionsPagerAdapter =
            SectionsPagerAdapter(
                this,
                isPremiumTest,
                testID,
                hashMap,
                correctTab,
                wrongTab,
                seenTab, unseenTab,
                answeredTab, unansweredTab,
                array
            )
        // Each build sets a new adapter on the same ViewPager2 and attaches a new mediator to the
        // same TabLayout.
        val viewPager: ViewPager2 = findViewById(R.id.view_pager2)
        viewPager.adapter = sectionsPagerAdapter
        val tabs1: TabLayout = findViewById(R.id.tabs)
        TabLayoutMediator(tabs1, viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.setText(
                array[position]
            )
        }.attach()

        sectionsPagerAdapter!!.notifyDataSetChanged()
        // The spinner turned on in onCreate is hidden only here, so it keeps spinning until a
        // build completes.
        binding.progressBar6.visibility = View.GONE

    }

    /**
     * Empties the tab lists given to the adapter and drops the parsed data before the adapter is
     * told of the change.
     */
    override fun onDestroy() {
        array.clear()
        hashMap.clear()
        correctTab.clear()
        wrongTab.clear()
        seenTab.clear()
        unseenTab.clear()
        answerSheet = ""
        answeredTab.clear()
        unansweredTab.clear()
        answerSheetClass = null
        questionPaper = null
        questionPaperClass = null
        sectionsPagerAdapter?.notifyDataSetChanged()
        super.onDestroy()
    }

    /**
     * The isFinishing guard avoids opening a dialog on an activity that is closing; both branches
     * leave only after the user picks "Yes".
     */
    override fun onBackPressed() {
        if (!isFinishing) {
            if (!isPremiumTest) {
                logWithTimber("onBackPreseed not Premium Test")
                AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit Answer Sheet?")
                    .setMessage(
                        "Are you sure you want to Exit? You can view the answer sheet again."
                    ).setPositiveButton("Yes") { dialog: DialogInterface, _: Int ->
                        if (isForResults) {
                            dialog.dismiss()
                            // Calling super runs the default back handling and skips this
                            // override's dialog, so the dialog is not shown again.
                            super.onBackPressed()
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
                        } else {
                            // A test-series answer sheet opened without "isResults" exits to the
                            // test-series list and finishes this screen.
                            startActivity(
                                Intent(
                                    this,
                                    TestSeriesListActivity::class.java
                                )
                            )
                            finish()
                        }
                    }.setNegativeButton("No", null).show()
            } else {
                logWithTimber("onBackPressed Premium Test")
                AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit Answer Sheet?")
                    .setMessage(
                        "Are you sure you want to Exit? You won't be able to see this answer sheet again, but you can appear the test again."
                    ).setPositiveButton("Yes") { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        super.onBackPressed()
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
                    }.setNegativeButton("No", null).show()
            }
        }
    }

    /**
     * The toolbar's up arrow goes through the same exit dialog; the download item shows its dialog
     * and then falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else if (item.itemId == R.id.download) {
            showRedownloadDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showRedownloadDialog() {
        // Both IDs name the download request and the directory the files go to; premium launches
        // have no testSeriesID, so for them no dialog opens.
        if (testSeriesID != null && testID != null) {
            if (!isFinishing) {
                AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Redownload test & Answer Sheet?")
                    .setMessage(
                        "Use this option as a last resort if you are facing some problem with viewing the answer sheet. Contact us via feedback if you are facing some trouble."
                    ).setPositiveButton("Redownload") { _: DialogInterface?, _: Int ->
                        getTestSeriesTestFromServer(testID!!, testSeriesID!!)
                    }
                    .setNegativeButton("CLOSE") { dialogInterface: DialogInterface, _: Int -> dialogInterface.cancel() }
                    .show()
            }
        }
    }

    /**
     * Downloads a test-series test's paper, answer sheet and mark sheet. A response is used only
     * with HTTP 200, a body, result and valid both passing
     * MiscFunctions.CheckIfQueryStatusAndResultIsOK, and a first data item with status true and
     * message "200". A failing status shows its message as a toast; an HTTP error or network
     * failure is logged and sent to Crashlytics.
     */
    private fun getTestSeriesTestFromServer(testID: String, testSeriesId: String) {
        isReDownloadRequestInProgress = true
        Timber.i("Calling getTestSeriesTestFromServer")
        val service =
            RetrofitClientInstance.getRetrofitInstance()
                .create(
                    GetDataService::class.java
                )
        val call = service.getThisTestFromTestSeries(testID, testSeriesId, "True")
        call.enqueue(object : Callback<PremiumTestsAttemptModel?> {
            override fun onResponse(
                call: Call<PremiumTestsAttemptModel?>,
                response: Response<PremiumTestsAttemptModel?>
            ) {

                if (response.isSuccessful && response.code() == 200) {
                    if (response.body() != null) {
                        if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body()!!.result)) {
                            if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body()!!.valid)) {
                                // Only the first item of data is read.
                                val data: PremiumTestsAttemptDataModel =
                                    response.body()!!.data[0]

                                if (data.status!! && data.message == "200") {
                                    // The three files are written in the order test, answer sheet,
                                    // mark sheet. Each call returns 1 on success and 0 on failure,
                                    // so the counter reaches 3 only if all three writes succeed.
                                    // Each download counts from 0, so a redownload builds again.
                                    fileWriteCounter.value = 0
                                    // Retrofit on Android delivers this callback on the main
                                    // thread, which lets the LiveData value be set directly.
                                    var w = saveTestSeriesTestToJson(data.test!!, "$testID.json")
                                    Timber.i("Got Value fater write d is $w")
                                    // LiveData setValue notifies active observers at once, so
                                    // after the third successful write initPagerAdapter runs
                                    // inside this call, before the in-progress flag is cleared.
                                    // Example: writes returning 1, 1, 0 take the counter 0 → 1 → 2
                                    // → 2, and nothing is built.
                                    fileWriteCounter.value = fileWriteCounter.value?.plus(w)

                                    w = saveTestSeriesTestToJson(
                                        data.ash!!,
                                        "$testID-answerSheet.json"
                                    )
                                    Timber.i("Got Value fater write e is $w")
                                    fileWriteCounter.value = fileWriteCounter.value?.plus(w)

                                    w = saveTestSeriesTestToJson(
                                        data.ms!!,
                                        "$testID-markSheet.json"
                                    )
                                    Timber.i("Got Value fater write f is $w")
                                    fileWriteCounter.value = fileWriteCounter.value?.plus(w)

                                    isReDownloadRequestInProgress = false
                                } else
                                    Toast.makeText(
                                        this@PremiumTestsAnswersActivity,
                                        data.message,
                                        Toast.LENGTH_LONG
                                    ).show()
                            }
                        }
                    }
                } else {
                    Timber.e(
                        "PremiumTestsAttemptActivity else onResponse error %s",
                        response.message()
                    )
                    FirebaseCrashlytics.getInstance().recordException(Exception(response.message()))
                }
            }

            // The in-progress flag stays true after a failure, so onCreate's checks skip further
            // requests, while the redownload dialog does not check it and can still retry.
            override fun onFailure(call: Call<PremiumTestsAttemptModel?>, t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                Timber.e("PremiumTestsAttemptActivity else onResponse error %s", t.toString())
            }
        })
    }

    /**
     * Writes data to filesDir/TestSeries/<testSeriesID>/<filename>, replacing any earlier file,
     * and returns 1 on success or 0 when the file cannot be opened or written. These are the files
     * the Utils lookups read back.
     */
    private fun saveTestSeriesTestToJson(data: String, filename: String): Int {
        logWithTimber("saving $filename")
        val boughtTestJsonDir: String = "TestSeries/$testSeriesID"
        val directory = File(filesDir, boughtTestJsonDir)
        if (!directory.exists())
            // The mkdirs result is not checked; when the directory cannot be made, opening the
            // file fails and the method returns 0.
            directory.mkdirs()

        val file = File(directory, filename)
        try {
            val fos = FileOutputStream(file)
            // Written as UTF-8 bytes of the server's JSON text, unchanged.
            fos.write(data.toByteArray(charset("UTF-8")))
            fos.close()
            logWithTimber("File Written")
            return 1
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Timber.e(e)
        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
        }
        return 0
    }
}
