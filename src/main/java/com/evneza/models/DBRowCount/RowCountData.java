/*
 * Holds a status string and two counts, mcqCount and artCount, as Gson reads them under the same
 * JSON key names. The counts stay Strings, so callers convert them and handle null when a key is
 * missing.
 */
package com.evneza.models.DBRowCount;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class RowCountData {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("mcqCount")
    private String mcqCount;

    @Expose
    @SerializedName("artCount")
    private String artCount;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMcqCount() {
        return mcqCount;
    }

    public void setMcqCount(String mcqCount) {
        this.mcqCount = mcqCount;
    }

    public String getArtCount() {
        return artCount;
    }

    public void setArtCount(String artCount) {
        this.artCount = artCount;
    }

}
