/*
 * Reads JSON text files from the activity's internal files directory and returns their whole
 * content as one string, or null on failure. getTest reads a flat "P<testID>.json", while the
 * other four read a question paper, attempt sheet, answer sheet or mark sheet named after testID
 * inside "TestSeries/<testSeriesID>/". Each method opens a buffered reader, appends every line
 * plus "\n" to a StringBuilder and then closes the reader and stream. An IOException on open or
 * close returns null, and errors are logged with Timber and printed. The class holds no fields, so
 * calls share no state and may come in any order.
 */
package com.evneza.activity.premium_tests

import android.app.Activity
import timber.log.Timber
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * Stateless; each method opens and closes its own streams per call.
 */
class Utils {

    //open test ,question Paper
    fun getTest(testID: String, activity: Activity): String? {
        // Unlike the series readers there is no exists() check here; a missing file raises
        // FileNotFoundException, an IOException, so the catch below returns null.
        val file = File(activity.filesDir, "P$testID.json")
        val fileInputStream: FileInputStream
        val bufferedReader: BufferedReader
        try {
            fileInputStream = FileInputStream(file)
            bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
        } catch (e1: IOException) {
            e1.printStackTrace()
            Timber.e(e1)
            return null
        }
        val stringBuilder = StringBuilder()
        var tempString: String? = ""

        // ignore read error
        while (run {
                // The run block reads one line and yields it as the loop condition; readLine
                // returns null at end of file, which ends the loop.
                try {
                    tempString = bufferedReader.readLine()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                tempString
            } != null) {
            // Every line, the last included, gets a trailing newline, so a file "a\r\nb" comes
            // back as "a\nb\n".
            stringBuilder.append(tempString).append("\n")
        }

        try {
            // Closing the reader also closes the stream beneath it, and a second close on a
            // FileInputStream has no effect; if a close does fail, the text already read is
            // dropped and null is returned.
            bufferedReader.close()
            fileInputStream.close()

        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
            return null
        }
        return stringBuilder.toString()
    }

    /**
     * Path example: testID "12" and testSeriesID "5" read files/TestSeries/5/12-attempt.json.
     */
    fun getTestSeriesAttemptString(testID: String, testSeriesID: String, activity: Activity): String? {
        val seriesDirectory = "TestSeries/$testSeriesID"
        val attemptSheet: String = "$testID-attempt.json"

        val file = File("${activity.filesDir}/$seriesDirectory", attemptSheet)
        // A missing file is logged and returns null before any stream is opened; a file that
        // exists but cannot be opened still returns null through the catch below.
        if (!file.exists()) {
            Timber.e("Attempt Sheet File Does not exits")
            return null
        }

        val fileInputStream: FileInputStream
        val bufferedReader: BufferedReader
        try {
            fileInputStream = FileInputStream(file)
            bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
        } catch (e1: IOException) {
            e1.printStackTrace()
            Timber.e(e1)
            return null
        }
        val stringBuilder = StringBuilder()
        var tempString: String? = ""

        // ignore read error
        while (run {
                try {
                    tempString = bufferedReader.readLine()
                } catch (e: IOException) {
                    // Read errors here are sent to Timber as well as printed, while getTest only
                    // prints them.
                    e.printStackTrace()
                    Timber.e(e)
                }
                tempString
            } != null) {
            stringBuilder.append(tempString).append("\n")
        }

        try {
            bufferedReader.close()
            fileInputStream.close()

        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
            return null
        }
        return stringBuilder.toString()
    }

    /**
     * Same steps as the attempt sheet reader for the question paper "<testID>.json" in the series
     * folder; the local attemptSheet holds that file name.
     */
    fun getTestSeriesTest(testID: String, testSeriesID: String, activity: Activity): String? {
        val seriesDirectory = "TestSeries/$testSeriesID"
        val attemptSheet: String = "$testID.json"

        val file = File("${activity.filesDir}/$seriesDirectory", attemptSheet)
        if (!file.exists()) {
            Timber.e("File Does not exits")
            return null
        }

        val fileInputStream: FileInputStream
        val bufferedReader: BufferedReader
        try {
            fileInputStream = FileInputStream(file)
            bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
            return null
        }
        val stringBuilder = StringBuilder()
        var tempString: String? = ""

        // ignore read error
        while (run {
                try {
                    tempString = bufferedReader.readLine()
                } catch (e: IOException) {
                    e.printStackTrace()
                    Timber.e(e)
                }
                tempString
            } != null) {
            stringBuilder.append(tempString).append("\n")
        }

        try {
            bufferedReader.close()
            fileInputStream.close()

        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
            return null
        }
        return stringBuilder.toString()
    }

    /**
     * Reads "<testID>-answerSheet.json" from the series folder; returns null when the file is
     * absent or cannot be opened or closed.
     */
    fun getTestSeriesTestAnswerSheet(testID: String, testSeriesID: String, activity: Activity): String? {
        val seriesDirectory = "TestSeries/$testSeriesID"
        val attemptSheet: String = "$testID-answerSheet.json"

        val file = File("${activity.filesDir}/$seriesDirectory", attemptSheet)
        if (!file.exists()) {
            Timber.e("AnswerSheet Does not exits")
            return null
        }

        val fileInputStream: FileInputStream
        val bufferedReader: BufferedReader
        try {
            fileInputStream = FileInputStream(file)
            bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
            return null
        }
        val stringBuilder = StringBuilder()
        var tempString: String? = ""

        // ignore read error
        while (run {
                try {
                    tempString = bufferedReader.readLine()
                } catch (e: IOException) {
                    e.printStackTrace()
                    Timber.e(e)
                }
                tempString
            } != null) {
            stringBuilder.append(tempString).append("\n")
        }

        try {
            bufferedReader.close()
            fileInputStream.close()

        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
            return null
        }
        return stringBuilder.toString()
    }

    /**
     * Reads "<testID>-markSheet.json" from the series folder, with the same null rules as the
     * other series readers.
     */
    fun getTestSeriesTestMarkSheet(testID: String, testSeriesID: String, activity: Activity): String? {
        val seriesDirectory = "TestSeries/$testSeriesID"
        val attemptSheet: String = "$testID-markSheet.json"

        val file = File("${activity.filesDir}/$seriesDirectory", attemptSheet)
        if (!file.exists()) {
            Timber.e("MarkSheet Does not exits")
            return null
        }

        val fileInputStream: FileInputStream
        val bufferedReader: BufferedReader
        try {
            fileInputStream = FileInputStream(file)
            bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
            return null
        }
        val stringBuilder = StringBuilder()
        var tempString: String? = ""

        // ignore read error
        while (run {
                try {
                    tempString = bufferedReader.readLine()
                } catch (e: IOException) {
                    e.printStackTrace()
                    Timber.e(e)
                }
                tempString
            } != null) {
            stringBuilder.append(tempString).append("\n")
        }

        try {
            bufferedReader.close()
            fileInputStream.close()

        } catch (e: IOException) {
            e.printStackTrace()
            Timber.e(e)
            return null
        }
        return stringBuilder.toString()
    }
}
