/*
 * A write-only holder of five ints with setters and no getters; setMcqID stores into m,
 * setPosition into p, and each other setter into the field of its own name.
 */
package com.evneza.models.premiumTests;

public class PremiumTestsUserResponseModel {

    private int u;
    private int c;
    private int w;
    private int m;
    private int p;

    public void setU(int u) {
        this.u = u;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setMcqID(int m) {
        this.m = m;
    }

    public void setPosition(int position) {
        this.p = position;
    }
}
