/*
 * At start, sets up Firebase, Branch and Amplify's S3 storage, and publishes the instance through
 * defaultContext. getRetrofitInstance and getBaseUrl read string resources through defaultContext,
 * so they need onCreate to have run first. The Retrofit client is static and built on first use,
 * so later changes to the base URL take effect only after onCreate clears it. getApiService wraps
 * that shared client in one APIService per application instance.
 */
package com.galrarix.challenge.network;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.galrarix.challenge.R;
import com.google.firebase.FirebaseApp;

import io.branch.referral.Branch;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds itself for static access and the Retrofit client of the backend, whose
 * address is the one setting R.string.api_base_url.
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate and null before then; the static helpers below dereference it.
     */
    public static BaseApplication defaultContext;
    private static Retrofit retrofit;
    private APIService apiService;

    @Override
    public void onCreate() {
        super.onCreate();
        defaultContext = this;
        // The static field outlives any one application instance, so clearing it here makes the
        // next getRetrofitInstance read the base URL again, for example a new test port in
        // api_base_url.
        retrofit = null;
        FirebaseApp.initializeApp(this);
        Branch.getAutoInstance(this);
        // A failure to configure Amplify is only logged, so the app keeps starting without S3
        // storage.
        try {
            Amplify.addPlugin(new AWSS3StoragePlugin());
            Amplify.configure(getApplicationContext());
        } catch (AmplifyException e) {
            Log.e("MyAmplifyApp", "Could not initialize Amplify", e);
        }
    }

    public static BaseApplication getDefaultContext() {
        return defaultContext;
    }

    /**
     * The backend's base URL, ending in "/": the setting api_base_url, which the system property of
     * the same name overrides (tests run the backend replacement on a free port).
     */
    public static String getBaseUrl() {
        return System.getProperty("api_base_url", defaultContext.getString(R.string.api_base_url));
    }

    public static Retrofit getRetrofitInstance() {
        // Built once with default OkHttpClient settings and Gson conversion, then reused by every
        // caller until onCreate clears it.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers reach the callbacks on the main thread, as Retrofit does on Android
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    public APIService getApiService() {
        if (apiService == null) {
            // Cached per instance, but it is built on the shared static Retrofit, so every service
            // talks to the same base URL.
            apiService = getRetrofitInstance().create(APIService.class);
        }
        return apiService;
    }
}
