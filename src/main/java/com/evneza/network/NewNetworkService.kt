/*
 * Declares the app's REST API as a Retrofit interface and builds a client for it. Each method maps
 * to one endpoint under the api/v1 base path and returns in one of four styles. Suspend functions
 * yield the parsed body directly, Single and Observable wait until subscribed before sending, and
 * Call waits until the caller executes or enqueues it. getService routes every request through an
 * interceptor that adds a user id header and logs the URL to Crashlytics, and it parses JSON
 * bodies with Gson. Each getService call builds a fresh OkHttpClient and Retrofit instance.
 */
package com.evneza.network

import com.evneza.activity.MyApplication
import com.evneza.articles.data.ArticleData
import com.evneza.discussions.data.AllDiscussionsResponse
import com.evneza.discussions.data.DiscussionFromMcqResponse
import com.evneza.feed.data.FeedsResponse
import com.evneza.feed.data.UserHandles
import com.evneza.mocktests.model.AvailableTestResponse
import com.evneza.network.data.CheckUpdatesResponse
import com.evneza.newforum.ui.main.data.ForumLikeUnlikeData
import com.evneza.newforum.ui.main.data.ForumListData
import com.evneza.newforum.ui.main.data.UserProfileInfo
import com.evneza.testseries.data.AvailableTestSeriesResponse
import com.evneza.testseries.data.RanksResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Keeps Kotlin generic parameters such as List<UserHandles> free of wildcard types in the compiled
 * signatures, so Retrofit can resolve the exact types when converting bodies.
 */
@JvmSuppressWildcards
interface NewNetworkService {

    /**
     * With encoded = true the page value goes into the path as given, without percent-encoding, so
     * callers must pass text already fit for a URL path; a slash in it would add a path segment.
     */
    @GET("test-series/{page}")
    suspend fun getAllAvailableTestSeries(@Path("page", encoded = true) page:String): AvailableTestSeriesResponse

    @GET("tests/available/{page}")
    suspend fun getAllAvailableTests(@Path("page", encoded = true) page:String): AvailableTestResponse

    @GET("mcq/discussions/{page}")
    suspend fun getAllDiscussions(@Path("page",encoded = true) page:String): AllDiscussionsResponse
    
    /**
     * Both path values are inserted unencoded, e.g. mcqId "12" and page "3" request
     * mcq/discussion/12/3.
     */
    @GET("mcq/discussion/{mcqId}/{page}")
    suspend fun getDiscussionsForMCQs(@Path("mcqId",encoded = true) mcqId:String,
                              @Path("page",encoded = true) page:String): DiscussionFromMcqResponse

    @GET("test-series/rank/{testId}/{page}")
    suspend fun getRanksOfTestSeries(@Path("testId",encoded = true) testSeriesId:String,
                                     @Path("page",encoded = true) page:String): RanksResponse

    /**
     * As a suspend function this throws Retrofit's HttpException on a non-2xx status instead of
     * returning a body, so callers must catch it.
     */
    @GET("feeds")
    suspend fun getNewNews(@Query("q") q: String,@Query("page") page:Int,
                           @Query("per_page") perPage:Int): FeedsResponse

    /**
     * The Single emits the parsed list once, or an error on a non-2xx status or a network failure.
     */
    @FormUrlEncoded
    @POST("user/handle")
    fun findUserByHandle(
        @Field("h")h:String
    ): Single<List<UserHandles>>

    @FormUrlEncoded
    @POST("posts/report")
    fun reportForumPostWithID(@Field("pid") postID:String): Call<ForumLikeUnlikeData>
    
    /**
     * Wrapping the body in Response means a non-2xx status still reaches onSuccess; callers must
     * check isSuccessful or the code themselves.
     */
    @FormUrlEncoded
    @POST("feeds/report")
    fun reportFeedWithID(
        @Field("id")id:String
    ):Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("feeds/likeUnlike")
    fun sendFeedLikeUnlike(
        @Field("id")id:String
    ):Single<Response<ResponseBody>>

    @GET("posts")
    suspend fun getPosts(@Query("page") page:Int,
                         @Query("pageSize") pageSize:Int
    ):ForumListData

    /**
     * Returns an unexecuted Call; nothing is sent until the caller runs execute or enqueue.
     */
    @GET("download/hash")
    fun getHash(): Call<ResponseBody>

    @POST("download")
    @Streaming
    fun getDatabase():Call<ResponseBody>

    @GET("posts/hashtags")
    suspend fun getPostsWithHashtags(@Query("page") page:Int,
                         @Query("pageSize") pageSize:Int,
                         @Query("h") hashtag:String):ForumListData

    /**
     * Same posts endpoint as getPosts; adding pid narrows the listing to one post's replies.
     */
    @GET("posts")
    suspend fun getPostsReplies(
        @Query("pid")pid:String,
        @Query("page")page:Int,
        @Query("pageSize")pageSize:Int
    ):ForumListData

    @GET("posts/{postID}")
    fun getSinglePost(
        @Path("postID", encoded = true) parentID:String
    ):Single<ForumListData>


    /**
     * Overload with an optional attachment; Kotlin picks it whenever a third argument is passed,
     * even null.
     */
    @Multipart
    @POST(value = "posts")
    fun sendPostToServer(
            @Part("body") message: RequestBody,
            @Part("rid") rid: RequestBody,
            @Part file: MultipartBody.Part?
    ): Observable<ResponseBody>

    /**
     * Two-part variant for posts that carry no file.
     */
    @Multipart
    @POST(value = "posts")
    fun sendPostToServer(
            @Part("body") message: RequestBody,
            @Part("rid") rid: RequestBody
    ): Observable<ResponseBody>

    @Multipart
    @POST(value = "feeds")
    fun sendFeedPost(
        @Part("title") title: RequestBody,
        @Part("stitle") stitle: RequestBody,
        @Part file: MultipartBody.Part?
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("posts/likeUnlike")
    fun likeUnlikeForum(
        @Field("pid") questionId:String
    ):Call<ForumLikeUnlikeData>

    /**
     * A null file part is left out (Retrofit skips null parts): the photo is optional.
     */
    @Multipart
    @POST(value = "user/profile")
    fun sendProfileInfo(
        @Part("e") email: RequestBody,
        @Part("h") handle: RequestBody,
        @Part("n") name: RequestBody,
        @Part("m") mobile: RequestBody,
        @Part("q") quali: RequestBody,
        @Part("g") gender: RequestBody,
        @Part("l") loc: RequestBody,
        @Part("d") dOB: RequestBody,
        @Part file: MultipartBody.Part?
    ): Single<Response<ResponseBody>>

    /**
     * Retrofit omits a form field whose value is null, so msg or type may be absent from the
     * request.
     */
    @FormUrlEncoded
    @POST("user/feedback")
    fun sendFeedback(
        @Field("msg")msg:String?,
        @Field("type")type:String?
    ):Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("user/follow")
    fun followUserWithHandle(
        @Field("h")handle:String
    ):Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("mcq/description")
    fun sendUserAddedDescription(
        @Field("mid")mid:String,
        @Field("desc")desc:String
    ):Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("user/location")
    fun sendIpInfo(
        @Field("s")ipInfo:String
    ):Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("user/check-handle")
    fun checkHandleAvailability(
        @Field("h")handle:String
    ):Single<Response<ResponseBody>>

    /**
     * Both values are appended as URL-encoded query parameters, giving
     * updates?appStarted=...&jora=....
     */
    @GET("updates")
    fun checkUpdates(
        @Query("appStarted") appStarted:String,
        @Query("jora")s:String
    ):Call<CheckUpdatesResponse>

    @GET("article/{articleID}")
    fun getSingleArticle(@Path("articleID", encoded = true) articleID:String): Call<ArticleData>

    @FormUrlEncoded
    @POST("user/info")
    fun getUserDataFromHandle(
        @Field("h")handle: String
    ):Single<UserProfileInfo>
    
    companion object {
        // Adds the user id header to every request and logs the request URL to Crashlytics.
        private val apiKeyInterceptor = Interceptor {
            val dataKey = MyApplication.getUID()
            // Copies the method and body unchanged so only the header differs; header() replaces
            // any earlier value under the same name.
            val newRequest = it.request().newBuilder()
                .header("DentalPocketsSecurityServer", dataKey).method(it.request().method, it.request().body).build()

            val requestBuilderUrl: HttpUrl = newRequest.url
            // Records the full URL, query string included, as a Crashlytics log line attached to
            // later crash reports.
            FirebaseCrashlytics.getInstance().log(requestBuilderUrl.toString())
            val newUrl = newRequest.url.newBuilder()
                .build()
            it.proceed(newRequest.newBuilder().url(newUrl).build())

        }

        // Nothing is cached between calls, so every call creates a new client and Retrofit
        // instance. The two-minute timeouts apply separately to connecting, to each write and to
        // each read.
        fun getService(): NewNetworkService {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(apiKeyInterceptor)
                .build()
            // When the evneza.server system property is set, its value X becomes the base URL
            // X/api/v1/, with the trailing slash Retrofit requires; otherwise the built-in address
            // is used. The RxJava2 adapter lets methods return Single and Observable.
            retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("evneza.server")?.let { "$it/api/v1/" } ?: "https://api.service.example/api/v1/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build()

            return retrofit.create(NewNetworkService::class.java)
        }

        // Holds the instance from the latest getService call; reading it before the first call
        // throws UninitializedPropertyAccessException.
        private lateinit var retrofit: Retrofit
    }
}
