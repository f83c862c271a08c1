package com.evneza.models.DBRowCount;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the row-count check: {"data":{"status","mcqCount","artCount"}}; a count above 0 starts
 * the download of new MCQs or articles.
 */
@Keep
public class GetRowCount {

    @Expose
    @SerializedName("data")
    private RowCountData data;

    public RowCountData getData() {
        return data;
    }

    public void setData(RowCountData data) {
        this.data = data;
    }
}
