/*
 * Application subclass that keeps a static handle to itself and lazily builds the two network
 * clients the whole app shares: one Volley RequestQueue and one Retrofit RestAPI.
 * App.getInstance() returns null until onCreate has run, so AppPreferences and every getRestAPI()
 * caller depend on the framework creating this object first.
 */
package com.TalvoDor.Flipkad.Application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.TalvoDor.Flipkad.Utill.Global;
import com.TalvoDor.Flipkad.retrofit.RestAPI;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;
    private RestAPI restAPI;

    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Created on first use only, so every later request joins the same queue and its
        // dispatcher threads instead of starting new ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    public RestAPI getRestAPI() {
        if (restAPI == null) {
            restAPI = new Retrofit.Builder()
                    .baseUrl("http://" + Global.STRING_SERVER_URL_FOR_GET_METHOD + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(RestAPI.class);
        }
        return restAPI;
    }
}
