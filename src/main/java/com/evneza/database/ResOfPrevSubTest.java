package com.evneza.database;

/**
 * One stored result of a test. The DAO looks it up by testid, and the insert writes every field,
 * id included.
 */
public class ResOfPrevSubTest {

    private int id;
    private int testid;
    private int gotmarks;
    private int attempted;
    private int wrong;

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
     * id has no setter. Only the five-argument constructor sets it, so an object built with the
     * no-argument constructor carries id 0.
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
