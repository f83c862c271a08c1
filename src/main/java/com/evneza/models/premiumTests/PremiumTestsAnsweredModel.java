/*
 * Holds one question's state in a premium test (question number, status, chosen answer, correct
 * answer, and flags for correct and seen) and lets it travel between Android components as a
 * Parcelable. The CREATOR rebuilds instances through the protected Parcel constructor, and
 * writeToParcel flattens the six fields in the same sequence that constructor reads them back.
 */
package com.evneza.models.premiumTests;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PremiumTestsAnsweredModel implements Parcelable {

    private int mStatus;
    private String mQuestionNumber;
    private int mUserAnswered;
    private boolean mIsCorrect;
    private boolean mIsSeen;
    private int mCorrectAns;

    /**
     * mIsCorrect is not a parameter, so it stays false until setmIsCorrect is called; note that
     * the question number comes before the status here, unlike the field order.
     */
    public PremiumTestsAnsweredModel(String mQuestionNumber, int mStatus, int mUserAnswered, boolean mIsSeen, int mCorrectAns) {
        this.mQuestionNumber = mQuestionNumber;
        this.mStatus = mStatus;
        this.mUserAnswered = mUserAnswered;
        this.mIsSeen = mIsSeen;
        this.mCorrectAns = mCorrectAns;
    }

    protected PremiumTestsAnsweredModel(Parcel in) {

        // Fields come back one by one in a fixed sequence, so a new field must be added at the
        // same position here and in writeToParcel, or every later value is read from the wrong
        // place.
        mQuestionNumber = in.readString();
        mStatus = in.readInt();
        mUserAnswered = in.readInt();
        mIsCorrect = in.readByte() != 0;
        mIsSeen = in.readByte() != 0;
        mCorrectAns = in.readInt();

    }

    public static final Creator<PremiumTestsAnsweredModel> CREATOR = new Creator<PremiumTestsAnsweredModel>() {
        @Override
        public PremiumTestsAnsweredModel createFromParcel(Parcel in) {
            return new PremiumTestsAnsweredModel(in);
        }

        @Override
        public PremiumTestsAnsweredModel[] newArray(int size) {
            return new PremiumTestsAnsweredModel[size];
        }
    };

    public int getmCorrectAns() {
        return mCorrectAns;
    }

    public void setmCorrectAns(int mCorrectAns) {
        this.mCorrectAns = mCorrectAns;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getmUserAnswered() {
        return mUserAnswered;
    }

    public void setmUserAnswered(int mUserAnswered) {
        this.mUserAnswered = mUserAnswered;
    }

    public String getmQuestionNumber() {
        return mQuestionNumber;
    }

    public void setmQuestionNumber(String mQuestionNumber) {
        this.mQuestionNumber = mQuestionNumber;
    }

    public boolean ismIsCorrect() {
        return mIsCorrect;
    }

    public void setmIsCorrect(boolean mIsCorrect) {
        this.mIsCorrect = mIsCorrect;
    }

    public boolean ismIsSeen() {
        return mIsSeen;
    }

    public void setmIsSeen(boolean mIsSeen) {
        this.mIsSeen = mIsSeen;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Same order as the Parcel constructor reads
        parcel.writeString(mQuestionNumber);
        parcel.writeInt(mStatus);
        parcel.writeInt(mUserAnswered);
        parcel.writeInt(mIsCorrect ? 1 : 0);
        parcel.writeInt(mIsSeen ? 1 : 0);
        parcel.writeInt(mCorrectAns);

    }
}
