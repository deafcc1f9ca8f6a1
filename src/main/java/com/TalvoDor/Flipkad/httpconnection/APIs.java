/*
 * Sends requests to the app's server through the shared Volley queue and hands each reply to an
 * OnResult callback as a JSONObject, or as null on failure. The endpoint helpers build an https or
 * http URL on Global.STRING_SERVER_URL_FOR_GET_METHOD, pack form fields into a map and pass them
 * to callPostAPI; getCountry instead uses the GET path in callAPI. Both transport methods show a
 * progress dialog when given an activity and keep it in one static field, which the listeners
 * later dismiss. Callbacks run when Volley delivers the reply, after the calling method has
 * already returned.
 */
package com.TalvoDor.Flipkad.httpconnection;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.TalvoDor.Flipkad.Application.App;
import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.Utill.Global;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APIs {
    /**
     * Shared by every call: each request made with a non-null activity overwrites it, so a
     * listener dismisses whichever dialog was shown most recently, not necessarily the one its own
     * request opened.
     */
    static ProgressDialog progressDialog = null;

    /**
     * Issues a GET for a JSON object at url; a null activity skips the dialog entirely.
     */
    public static void callAPI(AppCompatActivity activity, final OnResult onresult, String url) {
        try {
            Log.d("TAG", url);
            if (null != activity) {
                // Indeterminate dialog with no title or message; its content is replaced by the
                // custom layout, and its background is made transparent so only that layout shows.
                // setCancelable(true) lets the user close it with back while the request keeps
                // running.
                progressDialog = ProgressDialog.show(activity, null, null, true);
                progressDialog.setContentView(R.layout.custom_progress_dialog);
                progressDialog.setCancelable(true);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (null != progressDialog)
                                progressDialog.dismiss();
                            Log.d("TAG", response.toString());
                            // Receives the parsed body; JsonObjectRequest sends a body that is not
                            // JSON to the error listener instead.
                            onresult.onResult(response);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != progressDialog)
                        progressDialog.dismiss();
                    VolleyLog.d("TAG", "Error: " + error.getMessage());
                    // Every failure, including timeouts and error statuses, reaches the caller as
                    // null, so no server error body is visible on this path.
                    onresult.onResult(null);
                }
            });
            // Each attempt may take up to 50000 ms, and retry rethrows the error, so the first
            // failure is final and goes straight to the error listener.
            jsonObjReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            // Queues the request on the application-wide queue held by App; Volley performs the
            // network call off the main thread.
            App.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            // An exception while building or queuing the request is only printed, and onresult is
            // then never called.
            e.printStackTrace();
        }
    }

    /**
     * Issues a form-encoded POST whose fields come from params2 and expects a JSON text reply.
     * Unlike callAPI, the dialog is not made cancelable, so back does not close it.
     */
    public static void callPostAPI(AppCompatActivity activity, final OnResult onresult, String url,
                                    final HashMap<String, String> params2) {
        try {
            if (null != activity) {
                progressDialog = ProgressDialog.show(activity, null, null, true);
                progressDialog.setContentView(R.layout.custom_progress_dialog);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("TAG", response);
                                try
                                {
                                    // The dialog is dismissed before parsing, so it closes even
                                    // when the body is not JSON.
                                    if (null != progressDialog)
                                    progressDialog.dismiss();
                                    // A body that is not valid JSON lands in the JSONException
                                    // branch, and the caller receives null.
                                    onresult.onResult(new JSONObject(response));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onresult.onResult(null);
                                }
                            }catch (Exception e) {
                                // Other exceptions, including any thrown by the callback itself,
                                // end up here and are only printed.
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("volley", "Error: " + error.getMessage());
                    error.printStackTrace();
                    // When the server answered with an error status and a body, that body is
                    // decoded as a string and parsed as JSON, so a rejected request whose body is
                    // a JSON object reaches onResult as that object rather than null.
                    if (null != error.networkResponse
                            && null != error.networkResponse.data) {
                        VolleyError error1 = new VolleyError(
                                new String(error.networkResponse.data));
                        Log.v("TAG", "Error: " + error1.toString());
                        try {
                            onresult.onResult(new JSONObject(error1.getMessage()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onresult.onResult(null);
                        }
                    } else {
                        // No response at all, such as a timeout or a lost connection, gives null.
                        onresult.onResult(null);
                    }
                    try
                    {
                        // On this path the dialog is dismissed only after the callback has run,
                        // the reverse of the success path.
                        if (null != progressDialog)
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }) {

                @Override
                public String getBodyContentType()
                {
                    // Declares the body as URL-encoded form data; Volley encodes the map returned
                    // by getParams into that body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The map is returned as given; a null key or value makes Volley's form
                    // encoding throw, so helpers must put only non-null fields.
                    return params2;
                }
            };
            // 10000 ms initial timeout, one retry, backoff multiplier 1. The retry's timeout grows
            // by timeout times multiplier, so the first attempt waits 10 s and the retry 20 s
            // before the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000, //time out of 10 second
                    1, //number of retry
                    1));
            // Turns off Volley's cache for this request, so each call goes to the network.
            stringRequest.setShouldCache(false);
            App.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts email, password and udid to shoppersLogin over https; the reply arrives through
     * onresult.
     */
    public static void Login(AppCompatActivity activity, final OnResult onresult, String strUserId,
                             String password, String uuid) {
        try {
            Uri builder = new Uri.Builder()
                    .scheme("https")
                    .authority(Global.STRING_SERVER_URL_FOR_GET_METHOD)
                    .path("Api/User/shoppersLogin").build();
            String url = builder.toString();
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("email", strUserId);
            params2.put("password", password);
            params2.put("udid", uuid);
            callPostAPI(activity, onresult, url, params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same form POST carrying only the email field, but the URL is built with the http scheme
     * rather than https.
     */
    public static void ForgotPass(AppCompatActivity activity, final OnResult onresult, String strUserId) {
        try {
            Uri builder = new Uri.Builder()
                    .scheme("http")
                    .authority(Global.STRING_SERVER_URL_FOR_GET_METHOD)
                    .path("Api/User/forgotpassword").build();
            String url = builder.toString();
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("email", strUserId);
            callPostAPI(activity, onresult, url, params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ChangePass(AppCompatActivity activity, final OnResult onresult, String pass, String cpass) {
        try {
            Uri builder = new Uri.Builder()
                    .scheme("https")
                    .authority(Global.STRING_SERVER_URL_FOR_GET_METHOD)
                    .path("Api/User/changepassword").build();
            String url = builder.toString();
            HashMap<String, String> params2 = new HashMap<String, String>();
            // The user id comes from stored preferences rather than a parameter and falls back to
            // an empty string when none is stored.
            params2.put("id", AppPreferences.getPrefs().getString("PREF_USER_ID", ""));
            params2.put("password", pass);
            params2.put("confirmpass", cpass);
            callPostAPI(activity, onresult, url, params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts all six sign-up fields in one form request over https.
     */
    public static void Register(AppCompatActivity activity, final OnResult onresult, String firstname,
                                String lastName, String email, String mobile, String password, String udid)
    {
        try {
            Uri builder = new Uri.Builder()
                    .scheme("https")
                    .authority(Global.STRING_SERVER_URL_FOR_GET_METHOD)
                    .path("Api/User/shoppersignup").build();
            String url = builder.toString();
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("firstname", firstname);
            params2.put("lastname", lastName);
            params2.put("email", email);
            params2.put("mobile", mobile);
            params2.put("password", password);
            params2.put("udid", udid);
            callPostAPI(activity, onresult, url, params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only helper on the GET path, so an error status yields null rather than a server body.
     */
    public static void getCountry(AppCompatActivity activity, final OnResult onresult) {
        try {
            Uri builder = new Uri.Builder()
                    .scheme("http")
                    .authority(Global.STRING_SERVER_URL_FOR_GET_METHOD)
                    .path("Api/User/countryList").build();
            String url = builder.toString();
            callAPI(activity, onresult, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the chosen country id as country_id; the reply comes back through onresult like every
     * other call.
     */
    public static void getState(AppCompatActivity activity, final OnResult onresult, String cId) {
        try {
            Uri builder = new Uri.Builder()
                    .scheme("http")
                    .authority(Global.STRING_SERVER_URL_FOR_GET_METHOD)
                    .path("Api/User/stateList").build();
            String url = builder.toString();
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("country_id", cId);
            callPostAPI(activity, onresult, url, params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here cId is sent under the state_id key.
     */
    public static void getCity(AppCompatActivity activity, final OnResult onresult, String cId) {
        try {
            Uri builder = new Uri.Builder()
                    .scheme("http")
                    .authority(Global.STRING_SERVER_URL_FOR_GET_METHOD)
                    .path("Api/User/cityList").build();
            String url = builder.toString();
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("state_id", cId);
            callPostAPI(activity, onresult, url, params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
