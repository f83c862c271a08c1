/*
 * Describes a subscribed test with the same JSON keys as AvailableTestsData plus subjectcode,
 * filled by Gson into plain String fields. The class is package-private, so only code in
 * com.evneza.models can name it, though Gson can still build it by reflection; @Keep keeps it
 * through shrinking. Unlike AvailableTestsData it offers no DiffUtil callback, so it carries no
 * identity or equality rules of its own.
 */
package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
class SubscribedTestsData {


    /**
     * id is a String like every other field; nothing here checks it for null or uniqueness.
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

    /**
     * Getters hand back the stored reference as is, null when the JSON lacked the key.
     */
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
