/*
 * Gson fills this outer wrapper from a high-score or stats update reply; its one field leads to
 * the nested status and ranking, and stays null when absent.
 */
package com.evneza.models.HighScore;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of updatehighscore.php and updatestats.php: {"data":{"status","data"}}.
 */
@Keep
public class UpdateHighScore {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
