package com.evneza.models.McqStatistics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The statistics of one MCQ: how often each option was picked ({"answers":{"1":4,"3":1},
 * "total":5}). The keys are the option numbers 1 to 4 that the MCQ pager sends with the high
 * score (PositionClicked); an option nobody picked is absent.
 */
@Keep
public class Data_ {

    @Expose
    @SerializedName("answers")
    private Map<String, Integer> answers;

    @Expose
    @SerializedName("total")
    private int total;

    public Map<String, Integer> getAnswers() {
        return answers;
    }

    public int getTotal() {
        return total;
    }
}
