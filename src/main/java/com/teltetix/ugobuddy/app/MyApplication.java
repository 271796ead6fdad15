/*
 * Keeps the running Application as a static singleton, registers a notification channel, and
 * lazily builds three Retrofit clients that share one OkHttpClient and a lenient Gson converter.
 * One uses the fixed BASE_URL; the other two take base URLs from the stored preferences "API_URL"
 * and "API_URL_SEARCH_ACCOUNTS". Each client is cached after its first build, so a preference
 * change later in the process is not seen by an existing client.
 */
package com.teltetix.ugobuddy.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teltetix.ugobuddy.common.Utility;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    public Retrofit mRetrofit;
  /**
   * Static and built once, so it keeps the first stored API_URL for the life of the process.
   */
  public static Retrofit mRetrofitDynamic;
    public static Retrofit mRetrofitSearchAccounts;
    private static MyApplication mInstance;
    /**
     * The trailing "/" is required. Retrofit rejects a base URL without it, and relative paths
     * need it to keep "api/". The system property api.base_url points the app at another server.
     */
    public static final String BASE_URL=System.getProperty("api.base_url", "https://consumer-portal.example/api/");
    /**
     * One shared client gives all three Retrofit instances the same connection pool and the same
     * 50-second connect, write and read timeouts.
     */
    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .build();

    private static WeakReference<Context> context;
    /**
     * Also the ID passed to NotificationChannel in createNotificationChannel, so anything posting
     * to the channel must use this exact string.
     */
    public static final String CHANNEL_ID = "exampleServiceChannel";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before channel creation so getInstance works as soon as onCreate has begun.
        mInstance=this;
        createNotificationChannel();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public Retrofit getRetrofitInstance() {
        // Lenient parsing lets Gson accept slightly malformed JSON, such as unquoted strings,
        // instead of failing the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (mRetrofit == null){
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return mRetrofit;
    }
    public Retrofit getRetrofitInstanceDynamic() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Built only when API_URL is stored and non-empty; otherwise this returns null, so callers
        // must check before calling create.
        if (mRetrofitDynamic == null && !Utility.isNullOrEmpty(Utility.getStringPreference("API_URL"))) {

            mRetrofitDynamic = new Retrofit.Builder()
                    .baseUrl(Utility.getStringPreference("API_URL"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return mRetrofitDynamic;
    }

   public Retrofit getRetrofitInstanceSearchAccounts() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
       // Unlike the dynamic variant, nothing checks the preference here; Retrofit's baseUrl throws
       // if the stored value is null or not a valid HTTP URL.
       if (mRetrofitSearchAccounts == null){
           mRetrofitSearchAccounts = new Retrofit.Builder()
                   .baseUrl(Utility.getStringPreference("API_URL_SEARCH_ACCOUNTS"))
                   .addConverterFactory(GsonConverterFactory.create(gson))
                   .client(okHttpClient)
                   .build();
       }
        return mRetrofitSearchAccounts;
    }
    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0 (API 26); older versions skip this
        // step entirely.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Example Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                // Re-registering an existing channel ID has no effect beyond updating its name, so
                // calling this on every start is harmless.
                manager.createNotificationChannel(serviceChannel);
            }
        }
    }
}
