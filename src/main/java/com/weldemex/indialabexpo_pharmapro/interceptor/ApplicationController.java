/*
 * Application subclass that builds process-wide objects in static fields when the app starts: the
 * application context, a fixed thread pool, and a Retrofit instance. Every request on that
 * Retrofit instance passes through Myinterceptor, with 200-second connect and read timeouts, Gson
 * conversion and RxJava2 call adapters. These statics stay null until onCreate runs. A profile
 * name selects which base URL getBaseUrl returns.
 */
package com.weldemex.indialabexpo_pharmapro.interceptor;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.weldemex.indialabexpo_pharmapro.constants.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApplicationController extends MultiDexApplication {
    private static Context context;

    public static Retrofit retrofit;
    /**
     * Myinterceptor sets this after its first redirect to SelectEventActivity, so later auth
     * failures do not launch that screen again.
     */
    public static boolean isShowLoginScreen = false;


    public static String profile = Prod.NAME;
    //Providing Dev and Prod profile as static
    public static class Dev{
        public static final String NAME = "dev";
        public static final String BASE_URL = "http://dev.example:8080/events/api/";

    }
    public static class Prod {
        public static final String NAME = "prod";
        public static final String BASE_URL = "http://api.example:8080/events/api/";

    }

    public static ExecutorService executorService;
    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        // One thread more than the core count; on a 4-core device the pool has 5 threads.
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Myinterceptor(context))
                .connectTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .build();

            // The base URL comes from Constants.BASE_ENDPOINT, not from getBaseUrl.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_ENDPOINT)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

    }


    public static Context getAppContext() {
        return context;
    }

    /**
     * Matches the profile name ignoring case. Any name that is neither "dev" nor "prod" falls back
     * to the dev URL.
     */
    public static String getBaseUrl(){
        String url = "";
        if(Dev.NAME.equalsIgnoreCase(ApplicationController.profile))
            url = ApplicationController.Dev.BASE_URL;
        else if(Prod.NAME.equalsIgnoreCase(ApplicationController.profile))
            url = ApplicationController.Prod.BASE_URL;
        else
            url = ApplicationController.Dev.BASE_URL;
        return url;
    }
}
