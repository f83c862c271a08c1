/*
 * Gson model of the weekly-test card. Every field is a string, including marks and the status
 * code, so callers compare and parse them as text.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Weekly test card ("wt" of DashboardData). marksObtained present = results are shown; otherwise
 * teststatus "0" (enroll), "1" (enrolled, starttime "yyyy-M-dd HH:mm:ss") or "2" (attempted).
 */
@Keep
public class WeeklyTestScore {

    @Expose
    @SerializedName("testname")
    private String testname;

    @Expose
    @SerializedName("testID")
    private String testID;

    /**
     * Its presence, not its value, decides whether results are shown. An absent key leaves it null
     * and sends the card to the teststatus branch.
     */
    @Expose
    @SerializedName("marksObtained")
    private String marksObtained;

    @Expose
    @SerializedName("totalMarks")
    private String totalMarks;

    /**
     * String codes, not ints: compare with "0", "1" and "2" as text.
     */
    @Expose
    @SerializedName("teststatus")
    private String teststatus;

    /**
     * Follows the pattern yyyy-M-dd HH:mm:ss. With M, a parser accepts a one-digit month such as 3
     * as well as 03.
     */
    @Expose
    @SerializedName("starttime")
    private String starttime;

    public String getTestname() {
        return testname;
    }

    public void setTestname(String testname) {
        this.testname = testname;
    }

    public String getTestID() {
        return testID;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    public String getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }

    public String getTeststatus() {
        return teststatus;
    }

    public void setTeststatus(String teststatus) {
        this.teststatus = teststatus;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
}
