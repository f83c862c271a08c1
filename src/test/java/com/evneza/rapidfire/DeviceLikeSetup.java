package com.evneza.rapidfire;

import android.os.Handler;
import android.os.Looper;

import com.evneza.network.RetrofitClientInstance;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import retrofit2.Retrofit;

/**
 * What a device gives the app and the JVM does not: Retrofit callbacks on the main looper (under
 * the JVM they come on OkHttp's threads), and Picasso's context from its PicassoProvider (Robolectric
 * installs no content providers). RetrofitClientInstance is rebuilt for the current stand-in server.
 */
public final class DeviceLikeSetup {
    private DeviceLikeSetup() {
    }

    public static void install() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field field = RetrofitClientInstance.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(null, null);
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit onMain = RetrofitClientInstance.getRetrofitInstance().newBuilder().callbackExecutor(main::post).build();
        field.set(null, onMain);
    }
}
