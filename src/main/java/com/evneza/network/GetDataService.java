/*
 * Declares the app's server endpoints as a Retrofit interface, with each path resolved against the
 * base URL that RetrofitClientInstance supplies. GET methods send their arguments as URL query
 * parameters, @FormUrlEncoded POST methods send them as form fields, and the @Multipart method
 * sends them as one file part. Each method returns an unexecuted Call that the caller runs;
 * GetArticlesAndMCQs, for example, enqueues its calls. The return type sets how the body is
 * decoded: a model class, a raw JsonObject, or an undecoded ResponseBody. Several paths are shared
 * by two methods that differ in parameters, HTTP method or decoded type.
 */
package com.evneza.network;

import com.evneza.models.AnswerKeysWeeklyTestModel;
import com.evneza.models.Articles.ArticlesNetworkModel;
import com.evneza.models.AvailableTestDetailsModel;
import com.evneza.models.DBRowCount.GetRowCount;
import com.evneza.models.Dashboard.DashboardModel;
import com.evneza.models.EnrollToWeeklyTestModel;
import com.evneza.models.FeedbackModel;
import com.evneza.models.HighScore.UpdateHighScore;
import com.evneza.models.Ibqs.IbqsModel;
import com.evneza.models.MCQs.MCQsNetworkModel;
import com.evneza.models.McqStatistics.McqStatistics;
import com.evneza.models.PurchaseTokenVerificationModel;
import com.evneza.models.RegisterUserModel;
import com.evneza.models.SubscribedTestsModel;
import com.evneza.models.UpdateAboutDownloadModel;
import com.evneza.models.WalletModel;
import com.evneza.models.dailyTests.DailyQuizDataModel;
import com.evneza.models.dailyTests.PreviousTestsModel;
import com.evneza.models.premiumTests.PremiumTestsAttemptModel;
import com.evneza.models.premiumTests.PremiumTestsModel;
import com.evneza.models.rapidfire.RapidFireListModel;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface GetDataService {

    /**
     * Takes no parameters and decodes the reply into DashboardModel.
     */
    @GET("index.php")
    Call<DashboardModel> getDashboard();

    /**
     * Used by GetMCQs, which reads a status string and the row list from the decoded body's data.
     */
    @GET("getMcqs.php")
    Call<MCQsNetworkModel> getMCQs();

    /**
     * Used by GetArticles, which reads only the row list and checks no status.
     */
    @GET("getarticles.php")
    Call<ArticlesNetworkModel> getArticles();

    /**
     * A ResponseBody reply is left undecoded, so the caller must read it and close it.
     */
    @GET("getArticlesCountMatch.php")
    Call<ResponseBody> checkArticlesCountAndDownload(
            @Query("c") String a
    );

    /**
     * The counts of new MCQs and articles, as {"data":{"status","mcqCount","artCount"}}. The
     * argument is the caller's tag, as in the updates check ("W" from the worker).
     */
    @GET("getDBRowCount.php")
    Call<GetRowCount> getDBRowCount(
            @Query("a") String a
    );

    /**
     * Both counts go as strings in the query, under mc_ct and ar_ct.
     */
    @GET("getMcqAndArticleCount.php")
    Call<ResponseBody> sendMcqAndArtCount(
            @Query("mc_ct") String mc,
            @Query("ar_ct") String ar
    );

    @GET("getavailabletest.php")
    Call<AvailableTestDetailsModel> getTestDetail(
            @Query("tid") String testid
    );

    @GET("enrollToWeeklyTest.php")
    Call<EnrollToWeeklyTestModel> enrollToWeeklyTest(
            @Query("tid") String testid
    );

    /**
     * Shares updatestats.php with SendStatsToServerNoTID. Here tq and ta are ints that Retrofit
     * writes into the URL as decimal text.
     */
    @GET("updatestats.php")
    Call<UpdateHighScore> SendStatsToServerWithTID(
            @Query("tid") String tid,
            @Query("c_s") String c_s,
            @Query("tq") int tq,
            @Query("ta") int ta
    );

    /**
     * Same path as the method above, but it sends tm, ts and tt instead of c_s and tq, and every
     * value is a string.
     */
    @GET("updatestats.php")
    Call<UpdateHighScore> SendStatsToServerNoTID(
            @Query("tid") String tid,
            @Query("tm") String tm,
            @Query("ts") String ts,
            @Query("tt") String tt,
            @Query("ta") String ta
    );

    /**
     * All four values are sent as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("updatehighscore.php")
    Call<UpdateHighScore> SendHighScoreToServer(
            @Field("score") String score,
            @Field("cAns") String cAns,
            @Field("tAns") String tAns,
            @Field("pClick") String pClick
    );

    @FormUrlEncoded
    @POST("feedback.php")
    Call<FeedbackModel> sendFeedback(
            @Field("feedback") String feedback,
            @Field("type") String type
    );

    /**
     * Decodes into FeedbackModel, the same type that sendFeedback uses.
     */
    @FormUrlEncoded
    @POST("createlog.php")
    Call<FeedbackModel> CreateLog(
            @Field("a") String activity,
            @Field("m") String message
    );

    @FormUrlEncoded
    @POST("discussions.php")
    Call<FeedbackModel> SendDiscussionToServer(
            @Field("d") String discussion,
            @Field("mcq_id") String mcqid
    );

    /**
     * Sends one string code as gotwhat and decodes the reply into UpdateAboutDownloadModel.
     */
    @GET("updateabtdwnld.php")
    Call<UpdateAboutDownloadModel> updateAboutDownload(
            @Query("gotwhat") String gotwhat
    );

    @GET("updatefcmtoken.php")
    Call<ResponseBody> updateFCMToken(
            @Query("token") String token
    );

    @GET("getSubscribedtest.php")
    Call<SubscribedTestsModel> getSubscribedTests();

    @GET("updateUIDForUser.php")
    Call<ResponseBody> uploadUIDToServer(
            @Query("email") String email,
            @Query("uniqueID") String uniqueID,
            @Query("name") String name,
            @Query("device_id") String mDeviceId,
            @Query("oldUniqueId") String oldUniqueId
    );

    /**
     * GET form of subscribe/verify.php, with only the token and sku. The POST method
     * sendSubscriptionToServer sends the full purchase details to the same path.
     */
    @GET("subscribe/verify.php")
    Call<PurchaseTokenVerificationModel> verifyPurchaseToken(
            @Query("purchaseToken") String purchaseToken,
            @Query("sku") String sku
    );

    @GET("getUserPoints.php")
    Call<JsonObject> getUserPoints(
            @Query("a") String a
    );

    /**
     * The reply must be a JSON array, which is decoded into a list of answer-key models.
     */
    @GET("getWeeklyTestAnswerKeys.php")
    Call<List<AnswerKeysWeeklyTestModel>> getWeeklyTestAnswerKeys(
            @Query("testid") String gotwhat
    );

    @GET("getMcqStatistics.php")
    Call<McqStatistics> getMCQStatistics(
            @Query("mid") String mid
    );

    /**
     * All six values, including gotJson, travel in the query string, so each is URL-encoded and
     * lengthens the URL.
     */
    @GET("updateWeeklyTest.php")
    Call<JsonObject> updateWeeklyTestStats(
            @Query("tid") String tid,
            @Query("c_s") String c_s,
            @Query("un") String un,
            @Query("w_s") String w_s,
            @Query("tt") String tt,
            @Query("gotJson") String gotJson
    );

    /**
     * Takes no parameters and returns the reply as an undecoded JsonObject.
     */
    @GET("getCorrectedMcqAndArticle.php")
    Call<JsonObject> getCorrectedMCQsAndArticles();

    @GET("getArticlesChapterWise.php")
    Call<JsonObject> getArticlesOfThisChapter(
            @Query("a") String a
    );

    @GET("getMCQsSubjectWise.php")
    Call<JsonObject> getMCQsOfThisSubject(
            @Query("a") String a
    );

    /**
     * Overloaded with the next method on the same path. This form also posts ans.
     */
    @FormUrlEncoded
    @POST("testSeries/index.php")
    Call<PremiumTestsAttemptModel> getThisTestFromTestSeries(
            @Field("tid") String testId,
            @Field("ts_id") String testSeriesId,
            @Field("ans") String answer
    );

    /**
     * Omits the ans field entirely, so the server sees a request with no answers.
     */
    @FormUrlEncoded
    @POST("testSeries/index.php")
    Call<PremiumTestsAttemptModel> getThisTestFromTestSeries(
            @Field("tid") String testId,
            @Field("ts_id") String testSeriesId
    );

    @FormUrlEncoded
    @POST("premiumTests/index.php")
    Call<PremiumTestsAttemptModel> getThisPremiumTest(
            @Field("tid") String tid
    );

    /**
     * The int fields are posted as decimal text alongside the string fields as and ms.
     */
    @FormUrlEncoded
    @POST("testSeries/saveScore.php")
    Call<ResponseBody> sendResultsOfTestSeriesTest(
            @Field("tid") String tid,
            @Field("ts_id") String ts_id,
            @Field("tq") int tq,
            @Field("un") int un,
            @Field("s") int s,
            @Field("ca") int ca,
            @Field("wa") int wa,
            @Field("a") int a,
            @Field("na") int na,
            @Field("as") String as,
            @Field("ms") String ms
    );

    /**
     * Same fields as the test-series save except ts_id and ms.
     */
    @FormUrlEncoded
    @POST("premiumTests/saveScore.php")
    Call<ResponseBody> sendResultsOfPremiumTest(
            @Field("tid") String tid,
            @Field("tq") int tq,
            @Field("un") int un,
            @Field("s") int s,
            @Field("ca") int ca,
            @Field("wa") int wa,
            @Field("a") int a,
            @Field("na") int na,
            @Field("as") String as
    );

    /**
     * The page number goes as a long query value, for example page=2.
     */
    @GET("premiumTests/index.php")
    Call<PremiumTestsModel> getPremiumTests(
            @Query("page") long pagenumber
    );

    /**
     * Shares rapidfireList.php with sendScoreToServer, which POSTs instead of GETting.
     */
    @GET("rapidfireList.php")
    Call<RapidFireListModel> getRapidFireList();

    @FormUrlEncoded
    @POST("rapidfireList.php")
    Call<ResponseBody> sendScoreToServer(
            @Field("score") String score
    );

    @GET("dailytests/index.php")
    Call<DailyQuizDataModel> getTodaysTestFromServer();

    /**
     * Without a date, this path decodes into PreviousTestsModel. getThisDateTestFromServer GETs
     * the same path with a date and decodes into DailyQuizDataModel.
     */
    @GET("dailytests/previousTests.php")
    Call<PreviousTestsModel> getPreviousTestsFromServer();

    @GET("dailytests/previousTests.php")
    Call<DailyQuizDataModel> getThisDateTestFromServer(@Query("date") String date);

    /**
     * Toppers are decoded with RapidFireListModel, the same type as the rapid-fire list.
     */
    @GET("dailytests/todaysTopper.php")
    Call<RapidFireListModel> getTodaysTestToppersFromServer();

    @FormUrlEncoded
    @POST("dailytests/saveResult.php")
    Call<ResponseBody> sendTodaysTestDataToServer(
            @Field("score") String score,
            @Field("time_taken") String time_taken,
            @Field("answers") String answers
    );

    /**
     * All eight values are posted as form fields, and a null field is left out of the body.
     */
    @FormUrlEncoded
    @POST("registeruser.php")
    Call<RegisterUserModel> RegisterUser(
            @Field("username") String name,
            @Field("email") String email,
            @Field("img_url") String img_url,
            @Field("device_id") String device_id,
            @Field("version") String version,
            @Field("uniqueID") String uniqueID,
            @Field("signedInVia") String signedInVia,
            @Field("couponcode") String couponcode
    );

    /**
     * POST form of subscribe/verify.php, carrying every purchase detail as a separate form field.
     */
    @FormUrlEncoded
    @POST("subscribe/verify.php")
    Call<PurchaseTokenVerificationModel> sendSubscriptionToServer(
            @Field("purchaseToken") String purchaseToken,
            @Field("purchaseTime") String purchaseTime,
            @Field("isAutoRenewing") String isAutoRenewing,
            @Field("orderId") String orderId,
            @Field("originalJson") String originalJson,
            @Field("sku") String sku,
            @Field("signature") String signature,
            @Field("packageName") String packageName
    );

    /**
     * Decodes into ArticlesNetworkModel like getArticles, but it uses its own path and a force
     * query value.
     */
    @GET("getAllArticles.php")
    Call<ArticlesNetworkModel> forceGetArticles(
            @Query("force") String mFORCE
    );

    @FormUrlEncoded
    @POST("devicename.php")
    Call<ResponseBody> SendDeviceNameToServer(
            @Field("dname") String dname,
            @Field("username") String username,
            @Field("vName") String vName
    );

    /**
     * The caller builds the MultipartBody.Part, including its form name and file name.
     */
    @Multipart
    @POST("uploadOfflineFile.php")
    Call<ResponseBody> uploadOfflineFile(
            @Part MultipartBody.Part file
    );

    @GET("getwallet.php")
    Call<WalletModel> getWalletAndCouponCode();

    /**
     * Sends the sid and lid query values and expects a JSON array back.
     */
    @GET("ibqs/index.php")
    Call<List<IbqsModel>> getIBQfromSubject(
            @Query("sid") String sid,
            @Query("lid") String lid
    );
}
