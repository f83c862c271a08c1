package com.evneza.database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One stored result of a test. The DAO looks it up by testid. id is generated on insert, and
 * testid is UNIQUE in the table, so saving a test's result again replaces its earlier one.
 */
@Entity(tableName = "resofprevsubtest")
public class ResOfPrevSubTest {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private int testid;
    private int gotmarks;
    private int attempted;
    private int wrong;

    @Ignore
    public ResOfPrevSubTest() {
    }

    public ResOfPrevSubTest(int id, int testid, int gotmarks, int attempted, int wrong) {
        this.id = id;
        this.testid = testid;
        this.gotmarks = gotmarks;
        this.attempted = attempted;
        this.wrong = wrong;
    }

    /**
     * id has no setter. An object built with the no-argument constructor carries id 0, which the
     * insert stores as a new generated id.
     */
    public int getId() {
        return id;
    }


    public int getTestid() {
        return testid;
    }

    public void setTestid(int testid) {
        this.testid = testid;
    }

    public int getGotmarks() {
        return gotmarks;
    }

    public void setGotmarks(int gotmarks) {
        this.gotmarks = gotmarks;
    }

    public int getAttempted() {
        return attempted;
    }

    public void setAttempted(int attempted) {
        this.attempted = attempted;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }
}
