/*
 * Shows the review summary for one coupon. onCreate sets up the toolbar with an up arrow, loads a
 * font from assets, finds the four circular progress bars, and then getCouponDetail posts a Volley
 * form request through the app-wide queue. The request body carries coupon_id from the launching
 * intent and the stored user id. When the JSON reply arrives, the callback fills in the coupon
 * name, review count and overall average, prints the four category ratings as "x/5.0", and sets
 * each category's bar from the integer part of its rating. Network errors appear only as a toast.
 */
package com.TalvoDor.Flipkad.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.TalvoDor.Flipkad.Application.App;
import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.budiyev.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverAllRating extends AppCompatActivity {

    /**
     * Loaded in onCreate before the request is queued, so it is already set when the response
     * callback applies it to the labels.
     */
    Typeface lato_light;


    /**
     * Found in onCreate before the request is queued; the response callback only sets their
     * progress.
     */
    CircularProgressBar progressBarCustomer,progressBarProduct,progressBarPrice,progressBarRetailer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_all_rating);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        lato_light = Typeface.createFromAsset(getAssets(),
                "fonts/lato_regular.ttf");

        progressBarCustomer=findViewById(R.id.progressBarCustomer);


        progressBarProduct=findViewById(R.id.progressBarProduct);
        progressBarPrice=findViewById(R.id.progressBarPrice);
        progressBarRetailer=findViewById(R.id.progressBarRetailer);


        getCouponDetail(OverAllRating.this);

    }


    /**
     * Every menu item, including the up arrow, acts as back; returning true marks the selection as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }



    /**
     * Only builds and enqueues the POST and returns at once; the listeners run later on the main
     * thread when Volley delivers the reply, and ctx is used only for the error toast.
     */
    public void getCouponDetail(final Context ctx)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop-backend.example/Api/User/review",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.d("response_body", response+"");
                            // A reply that is not a JSON object throws JSONException before any
                            // view is touched, so every field keeps its layout default.
                            JSONObject obj = new JSONObject(response);

                            TextView tvCouponName=findViewById(R.id.tvCouponName);
                            TextView tvNumberofPur=findViewById(R.id.tvNumberofPur);

                            TextView tvRating=findViewById(R.id.tvOverAllRating);

                            TextView tvRatingCustomer=findViewById(R.id.tvRatingCustomer);

                            TextView tvRatingProduct=findViewById(R.id.tvRatingProduct);
                            TextView tvRatingPrice=findViewById(R.id.tvRatingPrice);
                            TextView tvRatingRetailer=findViewById(R.id.tvRatingRetailer);

                            TextView lblOverAllRating=findViewById(R.id.lblOverAllRating);

                            TextView tvLbtCustomer=findViewById(R.id.tvLbtCustomer);
                            TextView tvLbtProduct=findViewById(R.id.tvLbtProduct);
                            TextView tvLbtPrice=findViewById(R.id.tvLbtPrice);
                            TextView tvLbtRetailer=findViewById(R.id.tvLbtRetailer);

                            tvCouponName.setTypeface(lato_light);
                            tvNumberofPur.setTypeface(lato_light);
                            tvRatingCustomer.setTypeface(lato_light);
                            tvRatingProduct.setTypeface(lato_light);
                            tvRatingPrice.setTypeface(lato_light);
                            tvRatingRetailer.setTypeface(lato_light);
                            lblOverAllRating.setTypeface(lato_light);

                            tvLbtCustomer.setTypeface(lato_light);
                            tvLbtProduct.setTypeface(lato_light);
                            tvLbtPrice.setTypeface(lato_light);
                            tvLbtRetailer.setTypeface(lato_light);

                            // optString returns an empty string for a missing key, so absent
                            // fields show as blank text rather than throwing.
                            tvCouponName.setText(obj.optString("coupon_name"));
                            tvNumberofPur.setText(obj.optString("totalreview"));
                            tvRating.setText(obj.optString("total_averagerating"));

                            // The "/5.0" suffix is added even when the rating is missing, which
                            // then shows as "/5.0" alone.
                            tvRatingCustomer.setText(obj.optString("customer_service")+"/5.0");
                            tvRatingProduct.setText(obj.optString("product")+"/5.0");
                            tvRatingPrice.setText(obj.optString("price")+"/5.0");
                            tvRatingRetailer.setText(obj.optString("recommend_retailer")+"/5.0");





                            String customerRating=obj.optString("customer_service");
                            String productRating=obj.optString("product");

                            String priceRating=obj.optString("price");
                            String retailerRating=obj.optString("recommend_retailer");

                            // The integer part of each rating drives its progress bar
                            String[] splitValue;
                            // Example: "3.7" splits on the literal dot into ["3","7"], so the bar
                            // gets 3; "4" splits into ["4"] and gets 4; an empty rating skips
                            // parsing and sets 0.
                            if(!customerRating.equals("")) {
                                splitValue = customerRating.split("\\.");

                                String percentInt = "";

                                // For a rating made only of dots, such as ".", split drops the
                                // trailing empty parts and returns an empty array, so percentInt
                                // stays empty.
                                if (splitValue.length > 0) {
                                    percentInt = splitValue[0];
                                }
                                Log.d("percentInt", "Val: " + percentInt);
                                // An empty or non-numeric first part, as from ".5" or ".", makes
                                // parseInt throw NumberFormatException, which jumps to the catch
                                // below, so this bar and every bar after it in this sequence keep
                                // their previous progress.
                                int intProgress=Integer.parseInt(percentInt);


                                progressBarCustomer.setProgress(intProgress);
                            }
                            else {
                                progressBarCustomer.setProgress(0f);
                            }

                            // Same steps as the customer rating; a parse failure here also leaves
                            // the price and retailer bars unset.
                            if(!productRating.equals("")) {
                                splitValue = productRating.split("\\.");

                                String percentInt = "";

                                if (splitValue.length > 0) {
                                    percentInt = splitValue[0];
                                }
                                Log.d("percentInt", "Val: " + percentInt);
                                int intProgress=Integer.parseInt(percentInt);


                                progressBarProduct.setProgress(intProgress);
                            }
                            else {
                                progressBarProduct.setProgress(0f);
                            }

                            if(!priceRating.equals("")) {
                                splitValue = priceRating.split("\\.");

                                String percentInt = "";

                                if (splitValue.length > 0) {
                                    percentInt = splitValue[0];
                                }
                                Log.d("percentInt", "Val: " + percentInt);
                                int intProgress=Integer.parseInt(percentInt);


                                progressBarPrice.setProgress(intProgress);
                            }
                            else {
                                progressBarPrice.setProgress(0f);
                            }



                            if(!retailerRating.equals("")) {
                                splitValue = retailerRating.split("\\.");

                                String percentInt = "";

                                if (splitValue.length > 0) {
                                    percentInt = splitValue[0];
                                }
                                Log.d("percentInt", "Val: " + percentInt);
                                int intProgress=Integer.parseInt(percentInt);


                                progressBarRetailer.setProgress(intProgress);
                            }
                            else {
                                progressBarRetailer.setProgress(0f);
                            }

                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            // A parse failure ends the callback with only a stack trace; text and
                            // bars already set above keep their new values.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ){
            // Volley calls getParams when it builds the form body after the request is queued, so
            // the intent extra and the preference are read at send time.
            @Override
            protected Map<String,String> getParams()
                    throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("coupon_id",getIntent().getStringExtra("coupon_id"));

                // Falls back to "1" when no PREF_USER_ID value has been stored.
                params.put("user_id", AppPreferences.getPrefs().getString("PREF_USER_ID","1"));


                Log.d("post_params",params.toString());
                return params;
            }
        };

        // The shared application queue sends the request in the background and delivers the reply
        // to the listeners above.
        App.getInstance().addToRequestQueue(stringRequest);

    }
}
