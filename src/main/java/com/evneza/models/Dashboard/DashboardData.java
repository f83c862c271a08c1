/*
 * Root object that Gson builds from one JSON response in a single pass, nesting the other model
 * types. Single objects such as DailyTests, RapidFire and WeeklyTestScore, and lists of
 * MostAttempted, MostCorrect and SocialMedia entries, are each filled from their own key. Any key
 * missing from the JSON leaves its field null, so callers must null-check each section, lists
 * included, before reading it. Only vt is numeric; the other scalars stay as text.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DashboardData {

    /**
     * Boxed Long, so an absent key stays null rather than 0, and unboxing it without a check
     * throws. Gson expects an integral number here, and a fraction or non-numeric text makes the
     * whole parse fail.
     */
    @SerializedName("vt")
    @Expose
    private Long vt;
    @SerializedName("hs")
    @Expose
    private String hs;
    @SerializedName("sm")
    @Expose
    private String sm;
    @SerializedName("wa")
    @Expose
    private String wa;
    /**
     * The explicit null matches the default. A present key yields a list, but an absent key or
     * JSON null leaves null, not an empty list, so iterating the result unchecked can throw.
     */
    @SerializedName("ma")
    @Expose
    private List<MostAttempted> ma = null;
    @SerializedName("mc")
    @Expose
    private List<MostCorrect> mc = null;
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("ts")
    @Expose
    private TestSeriesModel ts;

    @SerializedName("stt")
    @Expose
    private SubscribedTestTopper stt;

    @SerializedName("rpdfr")
    @Expose
    private RapidFire rpdfr;

    @SerializedName("dailytests")
    @Expose
    private DailyTests dailytests;

    @SerializedName("wt")
    @Expose
    private WeeklyTestScore wt;

    @SerializedName("di")
    @Expose
    private RandomDiscussion di;

    @SerializedName("ne")
    @Expose
    private List<SocialMedia> ne;

    public Long getVt() {
        return vt;
    }

    public void setVt(Long vt) {
        this.vt = vt;
    }

    public String getHs() {
        return hs;
    }

    public void setHs(String hs) {
        this.hs = hs;
    }

    public String getSm() {
        return sm;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    public String getWa() {
        return wa;
    }

    public void setWa(String wa) {
        this.wa = wa;
    }

    public List<MostAttempted> getMa() {
        return ma;
    }

    public void setMa(List<MostAttempted> ma) {
        this.ma = ma;
    }

    public List<MostCorrect> getMc() {
        return mc;
    }

    public void setMc(List<MostCorrect> mc) {
        this.mc = mc;
    }

    public TestSeriesModel getTs() {
        return ts;
    }

    public void setTs(TestSeriesModel ts) {
        this.ts = ts;
    }

    public SubscribedTestTopper getStt() {
        return stt;
    }

    public void setStt(SubscribedTestTopper stt) {
        this.stt = stt;
    }

    public RapidFire getRpdfr() {
        return rpdfr;
    }

    public void setRpdfr(RapidFire rpdfr) {
        this.rpdfr = rpdfr;
    }

    public DailyTests getDailytests() {
        return dailytests;
    }

    public void setDailytests(DailyTests dailytests) {
        this.dailytests = dailytests;
    }

    public WeeklyTestScore getWt() {
        return wt;
    }

    public void setWt(WeeklyTestScore wt) {
        this.wt = wt;
    }

    public RandomDiscussion getDi() {
        return di;
    }

    public void setDi(RandomDiscussion di) {
        this.di = di;
    }

    public List<SocialMedia> getNe() {
        return ne;
    }

    public void setNe(List<SocialMedia> ne) {
        this.ne = ne;
    }

}
