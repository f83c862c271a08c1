/*
 * Holds the single Retrofit instance that every PerformRequests method uses, and the OkHttp
 * interceptor that stamps each request with the current UID. The interceptor reads MyApplication's
 * UID on each request, so a UID set after the instance is built still applies; with no UID, the
 * request fails before it is sent.
 */
package com.evneza.network;

import com.evneza.activity.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class RetrofitClientInstance {
    /**
     * Built lazily on the first getRetrofitInstance call and reused after that.
     */
    private static Retrofit retrofit;

    // Adds the user's UID as header and as query parameter to every request
    private static final Interceptor apiKeyInterceptor = (Interceptor.Chain chain) -> {
        String pUID = MyApplication.getUID();
        // A null or empty UID throws IOException before any network access, and OkHttp hands that
        // exception to the caller's onFailure.
        if (pUID == null || pUID.equals(""))
        {
            Timber.e("RETROFIT UID IS NULL");
            throw new IOException("UID IS NULL.");
        }

        Request originalRequest = chain.request();

        Request reqWithHeader = originalRequest.newBuilder()
                .header("DentalPocketsSecretServer", pUID)
                .method(originalRequest.method(), originalRequest.body())
                .build();

        HttpUrl okUrl = reqWithHeader.url();
        FirebaseCrashlytics.getInstance().log(okUrl.toString());
        // addQueryParameter keeps any existing parameters and appends uid, so a request ending in
        // ?a=1 ends in ?a=1&uid=<uid>.
        HttpUrl modifiedUrl = okUrl.newBuilder().addQueryParameter("uid", pUID).build();
        Request request = reqWithHeader.newBuilder()
                .url(modifiedUrl)
                .build();
        FirebaseCrashlytics.getInstance().log(modifiedUrl.toString());
        return chain.proceed(request);
    };

    public static Retrofit getRetrofitInstance() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(2, TimeUnit.MINUTES);
        httpClient.writeTimeout(2, TimeUnit.MINUTES);
        httpClient.readTimeout(2, TimeUnit.MINUTES);

        httpClient.addInterceptor(apiKeyInterceptor);

        OkHttpClient okHttpClient = httpClient.build();

        // Only the first call builds Retrofit, using the client made during that call. If the
        // evneza.server property is set, it replaces the default host and gets /api/home/
        // appended, keeping the trailing slash Retrofit requires of a base URL.
        if (retrofit == null) {
            String server = System.getProperty("evneza.server");
            retrofit = new Retrofit.Builder()
                    .baseUrl(server == null ? "https://dental-api.example/api/home/" : server + "/api/home/").
                            addConverterFactory(GsonConverterFactory.create()).
                            client(okHttpClient).
                            build();
        }
        return retrofit;
    }
}
