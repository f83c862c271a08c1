/*
 * Models one entry of the available-tests list as Gson fills it from JSON, and supplies DIFF_CALL
 * so a DiffUtil-based RecyclerView adapter can compute minimal updates when a new list arrives.
 * DiffUtil first pairs old and new rows through areItemsTheSame by id, then calls
 * areContentsTheSame only for paired rows to decide whether a row must be rebound. All values stay
 * Strings with no parsing.
 */
package com.evneza.models;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class AvailableTestsData {


    /**
     * id is the only field areItemsTheSame compares.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("testname")
    private String testname;

    @Expose
    @SerializedName("testby")
    private String testby;

    @Expose
    @SerializedName("testprice")
    private String testprice;

    @Expose
    @SerializedName("testimageurl")
    private String testimageurl;

    @Expose
    @SerializedName("testquestions")
    private String testquestions;

    @Expose
    @SerializedName("testtime")
    private String testtime;


    @Expose
    @SerializedName("chaptercode")
    private String chaptercode;


    @Expose
    @SerializedName("rors")
    private String rors;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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


    public String getTestquestions() {
        return testquestions;
    }

    public void setTestquestions(String testquestions) {
        this.testquestions = testquestions;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }


    public String getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(String chaptercode) {
        this.chaptercode = chaptercode;
    }


    public String getRors() {
        return rors;
    }

    public void setRors(String rors) {
        this.rors = rors;
    }


    /**
     * Keeps no state and only reads fields, so the single static instance can be shared by any
     * number of lists.
     */
    public static final DiffUtil.ItemCallback<AvailableTestsData> DIFF_CALL = new DiffUtil.ItemCallback<AvailableTestsData>() {
        @Override
        public boolean areItemsTheSame(@NonNull AvailableTestsData oldItem, @NonNull AvailableTestsData newItem) {
            // Calls equals on the old item's id, so the old id must be non-null, while a null new
            // id just gives false. Example: old id "12" and new id "12" pair the rows even if
            // every other field changed.
            return oldItem.id.equals(newItem.id);
        }

        // Example: both items have id "12" but testprice "100" versus "120"; areItemsTheSame is
        // true, this returns false, and the row is rebound in place rather than removed and
        // reinserted. Objects.equals counts two nulls as equal, so a key missing on both sides
        // never forces a rebind.
        @Override
        public boolean areContentsTheSame(@NonNull AvailableTestsData oldItem, @NonNull AvailableTestsData newItem) {
            // Contents are judged by every field, so a row whose name, price or other fields
            // differ is rebound.
            return Objects.equals(oldItem.id, newItem.id)
                    && Objects.equals(oldItem.testname, newItem.testname)
                    && Objects.equals(oldItem.testby, newItem.testby)
                    && Objects.equals(oldItem.testprice, newItem.testprice)
                    && Objects.equals(oldItem.testimageurl, newItem.testimageurl)
                    && Objects.equals(oldItem.testquestions, newItem.testquestions)
                    && Objects.equals(oldItem.testtime, newItem.testtime)
                    && Objects.equals(oldItem.chaptercode, newItem.chaptercode)
                    && Objects.equals(oldItem.rors, newItem.rors);
        }
    };

}
