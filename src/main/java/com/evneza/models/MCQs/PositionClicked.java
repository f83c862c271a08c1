package com.evneza.models.MCQs;

import androidx.annotation.Keep;

@Keep
public class PositionClicked {
    // Short field names are kept as-is since they form the serialized keys
    private int m;

    private int p;

    public int getMcqID() {
        return m;
    }

    public void setMcqID(int m) {
        this.m = m;
    }

    public int getPosition() {
        return p;
    }

    public void setPosition(int position) {
        this.p = position;
    }
}
