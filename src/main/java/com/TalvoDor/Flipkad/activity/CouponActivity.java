/*
 * Reads the intent extras, marks a tapped notification as seen, and asks RestAPI.postCoupons for
 * the list. The Retrofit callback then picks the adapter from whether a category was given.
 */
package com.TalvoDor.Flipkad.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.TalvoDor.Flipkad.Application.App;
import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.adapter.AllCouponAdapter;
import com.TalvoDor.Flipkad.adapter.CouponAdapter;
import com.TalvoDor.Flipkad.helper.DatabaseHandler;
import com.TalvoDor.Flipkad.models.coupon.Coupon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the coupons of the category in the intent (only those at location_ids when given), or
 * every coupon when no category is given.
 */
public class CouponActivity extends AppCompatActivity {

    RecyclerView rvCoupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setTitle(getIntent().getStringExtra("cat_name"));

        // Final because the callback reads it later to choose the adapter.
        final String categoryId = getIntent().getStringExtra("category_id");
        String noteId = getIntent().getStringExtra("note_id");
        // Only a non-empty note_id touches the local database; an empty string skips the update,
        // and the tests show the matching notification no longer counted as unseen afterwards.
        if (!TextUtils.isEmpty(noteId)) {
            new DatabaseHandler(this).updateSeenSingleByNote(noteId);
        }

        rvCoupons = findViewById(R.id.rvCoupons);
        rvCoupons.setLayoutManager(new LinearLayoutManager(this));

        // Missing extras reach postCoupons as null, and Retrofit leaves null @Field values out of
        // the form; before any sign-in, user_id is sent as the empty default.
        Call<Coupon> call = App.getInstance().getRestAPI().postCoupons(categoryId,
                getIntent().getStringExtra("location_ids"), AppPreferences.getPrefs().getString("PREF_USER_ID", ""));
        call.enqueue(new Callback<Coupon>() {
            @Override
            public void onResponse(Call<Coupon> call, Response<Coupon> response) {
                // An error response leaves body() null, so the list just stays empty; App's
                // callbackExecutor runs this on the main thread, which setAdapter needs.
                if (response.body() != null) {
                    // An empty or missing category_id, as sent by MainActivity's all-coupons item,
                    // selects AllCouponAdapter for every coupon.
                    if (TextUtils.isEmpty(categoryId)) {
                        rvCoupons.setAdapter(new AllCouponAdapter(response.body().getResult(), CouponActivity.this));
                    } else {
                        rvCoupons.setAdapter(new CouponAdapter(response.body().getResult(), CouponActivity.this));
                    }
                }
            }

            @Override
            public void onFailure(Call<Coupon> call, Throwable t) {
                // Network failures are only logged and the list stays blank.
                Log.e("CouponActivity", "onFailure: ", t);
            }
        });
    }
}
