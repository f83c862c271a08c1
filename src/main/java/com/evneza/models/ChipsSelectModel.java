package com.evneza.models;

/**
 * One selectable chip of a filter row (years, statuses, question numbers): its label and the text
 * and background colours it is drawn with. Not a server model; the colours change when the chip is
 * selected.
 */
public class ChipsSelectModel {

    private final String str;
    private int textColor;
    private int backgroundColor;

    public ChipsSelectModel(String str, int textColor, int backgroundColor) {
        this.str = str;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public String getStr() {
        return str;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
