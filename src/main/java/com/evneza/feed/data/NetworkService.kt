/*
 * Retrofit API for forum, test-series and rank endpoints, each returning an RxJava Single.
 * getService builds an OkHttp client whose interceptor tags each request with the user id. It then
 * builds a Retrofit instance with the Gson converter and RxJava2 call adapter against BASE_URL and
 * creates the interface from it. Each call to getService builds a new client and Retrofit
 * instance.
 */
package com.evneza.feed.data

import com.evneza.activity.MyApplication
import com.evneza.forum.ForumQuestAnswers

import io.reactivex.Single

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface NetworkService {

    @GET("forum/v1.0.9.php")
    fun getAllForumNew(@Query("q") ss: String?, @Query("lid") lid: Int): Single<List<ForumQuestAnswers?>?>?

    @GET("testSeries/index.php")
    fun getTestSeries(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Single<TestSeriesResults>

    /**
     * tid is passed as a string query parameter alongside the paging values.
     */
    @GET("testSeries/rank.php")
    fun getRank(@Query("page") page: Int, @Query("pageSize") pageSize: Int, @Query("tid") tid: String) : Single<RanksListModel>


    companion object {
        fun getService():NetworkService{

            val httpLoggingInterceptor=HttpLoggingInterceptor()
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)


            val okHttpClientBuilder=OkHttpClient.Builder()
            // Every request through this client passes the interceptor, so each call carries the
            // uid header and query parameter.
            okHttpClientBuilder.addInterceptor(apiKeyInterceptor)
            val client=okHttpClientBuilder.build()

            val retrofitBuilder=Retrofit.Builder()
            retrofitBuilder.baseUrl(BASE_URL)
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
            retrofitBuilder.client(client)


            val retrofit=retrofitBuilder.build()
            // Overwrites the stored instance on each getService call, so it holds only the most
            // recent build.
            this.retrofit = retrofit

            return retrofit.create(NetworkService::class.java)
        }

        private val BASE_URL: String get() = System.getProperty("evneza.server")?.let { "$it/api/home/" } ?: "https://dental-api.example/api/home/"

        private var retrofit:Retrofit?=null

        // Adds the user id as a header and as a "uid" query parameter to every request
        private val apiKeyInterceptor: Interceptor = object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // The uid is fetched per request, so a changed id takes effect on the next call.
                val uid = MyApplication.getUID()
                val original = chain.request()
                val requestBuilder = original.newBuilder()
                    .header("DentalPocketsSecretServer", uid)
                    .method(original.method, original.body)
                val request1 = requestBuilder
                    .build()
                // addQueryParameter appends, so an existing uid in the query would appear twice.
                val newUrl = request1.url.newBuilder()
                    .addQueryParameter("uid", uid)
                    .build()
                val newRequest = request1.newBuilder().url(newUrl).build()
                return chain.proceed(newRequest)
            }
        }
    }


}
