/*
 * Holds one question paper entry that Gson reads from JSON keys of one or two letters and that
 * Android can pass between components as a Parcelable. Properties are written to the parcel in the
 * order id, q, c, o, d, i, ua, and the Parcel constructor reads them back in exactly that order.
 * Any new property must be added at the same place in both, or every later field is read from the
 * wrong slot. @Keep stops shrinking tools from renaming or removing the class, which Gson
 * reflection and the CREATOR lookup both rely on.
 */
package com.evneza.models.premiumTests

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class PremiumTestsQuestionPaperModel() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("q")
    @Expose
    var q: String? = null

    /**
     * Starts as an empty list rather than null, so a fresh instance writes an empty list to the
     * parcel.
     */
    @SerializedName("c")
    @Expose
    var c: List<String> = mutableListOf()

    @SerializedName("o")
    @Expose
    var o: List<String> = mutableListOf()

    @SerializedName("d")
    @Expose
    var d: String? = null

    @SerializedName("i")
    @Expose
    var i: String? = null

    @SerializedName("ua")
    @Expose
    var ua: Int? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        q = parcel.readString()
        // createStringArrayList returns null for a list written as null, and the !! then throws,
        // so c and o must be non-null when the object is written.
        c = parcel.createStringArrayList()!!
        o = parcel.createStringArrayList()!!
        d = parcel.readString()
        i = parcel.readString()
        // writeValue and readValue keep a null ua as null, and the safe cast also turns any
        // non-Int value into null instead of throwing.
        ua = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(q)
        parcel.writeStringList(c)
        parcel.writeStringList(o)
        parcel.writeString(d)
        parcel.writeString(i)
        parcel.writeValue(ua)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the static CREATOR field by reflection, which is why the companion object has
     * to use that exact name.
     */
    companion object CREATOR : Parcelable.Creator<PremiumTestsQuestionPaperModel> {
        override fun createFromParcel(parcel: Parcel): PremiumTestsQuestionPaperModel {
            return PremiumTestsQuestionPaperModel(parcel)
        }

        override fun newArray(size: Int): Array<PremiumTestsQuestionPaperModel?> {
            return arrayOfNulls(size)
        }
    }
}
