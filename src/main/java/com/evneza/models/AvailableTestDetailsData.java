/*
 * Carries one test's listing details together with a user's result on it, filled by Gson from JSON
 * whose short keys such as wa, ca, mo and nr are bound to longer field names by @SerializedName.
 * Every value, counts and marks included, stays a String, so callers parse numbers themselves and
 * should expect null for any key absent from the JSON. The getters and setters only read and write
 * fields; nothing here validates or converts.
 */
package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class AvailableTestDetailsData {

    /**
     * The JSON key is userStatus while the field is UserStatus; the annotation is what links them,
     * so renaming the field leaves the wire format unchanged.
     */
    @Expose
    @SerializedName("userStatus")
    private String UserStatus;

    /**
     * The fields from here through NationalRanking take two- or three-letter JSON keys; that
     * mapping lives only in these annotations, so a key change in the JSON needs a matching change
     * here.
     */
    @Expose
    @SerializedName("wa")
    private String WrongAnswered;

    @Expose
    @SerializedName("un")
    private String Unseen;

    @Expose
    @SerializedName("ca")
    private String CorrectAnswered;

    @Expose
    @SerializedName("mo")
    private String MarksObtained;

    @Expose
    @SerializedName("nos")
    private String NumberOfStudents;

    @Expose
    @SerializedName("nr")
    private String NationalRanking;

    /**
     * Both mark fields are kept as the text sent in the JSON; any arithmetic on them happens in
     * callers.
     */
    @Expose
    @SerializedName("inc_marks")
    private String incorrectMarks;

    @Expose
    @SerializedName("cmarks")
    private String correctMarks;

    /**
     * Stored as the raw string under test_startTimestamp; no parsing or time-zone handling happens
     * here.
     */
    @Expose
    @SerializedName("test_startTimestamp")
    private String testStartTime;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * From id onward the keys match those AvailableTestsData reads, so a test entry and its
     * details share the same JSON names for these fields.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("testname")
    private String testname;

    @Expose
    @SerializedName("testby")
    private String testby;

    @Expose
    @SerializedName("testprice")
    private String testprice;

    @Expose
    @SerializedName("testimageurl")
    private String testimageurl;

    @Expose
    @SerializedName("testquestions")
    private String testquestions;

    @Expose
    @SerializedName("testtime")
    private String testtime;

    @Expose
    @SerializedName("subjectcode")
    private String subjectcode;


    @Expose
    @SerializedName("chaptercode")
    private String chaptercode;

    @Expose
    @SerializedName("rors")
    private String rors;

    public String getUserStatus() {
        return UserStatus;
    }

    public void setUserStatus(String userStatus) {
        UserStatus = userStatus;
    }

    public String getWrongAnswered() {
        return WrongAnswered;
    }

    /**
     * Setter parameters from here on are named after the short JSON keys, not after the fields
     * they set.
     */
    public void setWrongAnswered(String wa) {
        WrongAnswered = wa;
    }

    public String getUnseen() {
        return Unseen;
    }

    public void setUnseen(String un) {
        Unseen = un;
    }

    public String getCorrectAnswered() {
        return CorrectAnswered;
    }

    public void setCorrectAnswered(String ca) {
        CorrectAnswered = ca;
    }

    public String getMarksObtained() {
        return MarksObtained;
    }

    public void setMarksObtained(String mo) {
        MarksObtained = mo;
    }

    public String getNumberOfStudents() {
        return NumberOfStudents;
    }

    public void setNumberOfStudents(String nos) {
        NumberOfStudents = nos;
    }

    public String getNationalRanking() {
        return NationalRanking;
    }

    public void setNationalRanking(String nr) {
        NationalRanking = nr;
    }

    public String getIncorrectMarks() {
        return incorrectMarks;
    }

    public void setIncorrectMarks(String inc_marks) {
        this.incorrectMarks = inc_marks;
    }

    public String getCorrectMarks() {
        return correctMarks;
    }

    public void setCorrectMarks(String cmarks) {
        this.correctMarks = cmarks;
    }

    public String getTestStartTime() {
        return testStartTime;
    }

    public void setTestStartTime(String test_startTimestamp) {
        this.testStartTime = test_startTimestamp;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The parameter is named id but is written to status; the id field changes only through setId.
     */
    public void setStatus(String id) {
        this.status = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTestname() {
        return testname;
    }

    public void setTestname(String testname) {
        this.testname = testname;
    }

    public String getTestby() {
        return testby;
    }

    public void setTestby(String testby) {
        this.testby = testby;
    }

    public String getTestprice() {
        return testprice;
    }

    public void setTestprice(String testprice) {
        this.testprice = testprice;
    }

    public String getTestimageurl() {
        return testimageurl;
    }

    public void setTestimageurl(String testimageurl) {
        this.testimageurl = testimageurl;
    }


    public String getTestquestions() {
        return testquestions;
    }

    public void setTestquestions(String testquestions) {
        this.testquestions = testquestions;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getSubjectcode() {
        return subjectcode;
    }

    public void setSubjectcode(String subjectcode) {
        this.subjectcode = subjectcode;
    }

    public String getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(String chaptercode) {
        this.chaptercode = chaptercode;
    }

    public String getRors() {
        return rors;
    }

    public void setRors(String rors) {
        this.rors = rors;
    }
}
