/*
 * Holds one subscribed test, both as a Room row in subscribedtests and as a plain object for the
 * app's code. Room builds rows through the eleven-argument constructor, which is the only one not
 * marked @Ignore, and maps each private field to a column of the same name through its getter and
 * setter. The key is not generated, so the stored id is whatever the object carries when it is
 * inserted.
 */
package com.evneza.database;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Keep
@Entity(tableName = "subscribedtests")
public class SubscribedTests {

    /**
     * This is a plain primary key without autoGenerate, so two inserts with the same id land on
     * one row, and the DAO's REPLACE insert makes the later one overwrite the earlier.
     */
    @PrimaryKey
    private int id;

    private int testquestions;
    private int subjectcode;
    private int chaptercode;
    private int rors;
    private String testname;
    private String testby;
    /**
     * Price, time and expiry date are kept as text, and nothing here parses or checks their
     * format.
     */
    private String testprice;
    private String testimageurl;
    private String testtime;
    private String expirydate;

    /**
     * Room ignores this constructor. Objects made with it keep id 0 until setId is called, so set
     * the real id before inserting if each test needs its own row.
     */
    @Ignore
    public SubscribedTests(int testquestions, int subjectcode, int chaptercode, int rors, String testname, String testby, String testprice, String testimageurl, String testtime, String expirydate) {
        this.testquestions = testquestions;
        this.subjectcode = subjectcode;
        this.chaptercode = chaptercode;
        this.rors = rors;
        this.testname = testname;
        this.testby = testby;
        this.testprice = testprice;
        this.testimageurl = testimageurl;
        this.testtime = testtime;
        this.expirydate = expirydate;
    }

    public SubscribedTests(int id, int testquestions, int subjectcode, int chaptercode, int rors, String testname, String testby, String testprice, String testimageurl, String testtime, String expirydate) {
        this.id = id;
        this.testquestions = testquestions;
        this.subjectcode = subjectcode;
        this.chaptercode = chaptercode;
        this.rors = rors;
        this.testname = testname;
        this.testby = testby;
        this.testprice = testprice;
        this.testimageurl = testimageurl;
        this.testtime = testtime;
        this.expirydate = expirydate;
    }


    public String getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTestquestions() {
        return testquestions;
    }

    public void setTestquestions(int testquestions) {
        this.testquestions = testquestions;
    }

    public int getSubjectcode() {
        return subjectcode;
    }

    public void setSubjectcode(int subjectcode) {
        this.subjectcode = subjectcode;
    }

    public int getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(int chaptercode) {
        this.chaptercode = chaptercode;
    }

    public int getRors() {
        return rors;
    }

    public void setRors(int rors) {
        this.rors = rors;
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

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }
}
