/*
 * Fills a three-column category grid and an image slider for one screen, each from its own
 * asynchronous Retrofit call. onViewCreated reads the arguments and finds the views before any
 * request starts, because every callback writes into those views. An empty or missing "for"
 * argument picks the nearby request, and any other value picks the country-wide one. The slider
 * request runs in both cases. Responses are kept in fields, and MyPagerAdapter reads allCoupon on
 * every call, so that field is set before an adapter is created.
 */
package com.TalvoDor.Flipkad.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalvoDor.Flipkad.Application.App;
import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.Utill.Global;
import com.TalvoDor.Flipkad.adapter.CouponCategoryAdapter;
import com.TalvoDor.Flipkad.adapter.NearByCouponCategoryAdapter;
import com.TalvoDor.Flipkad.models.all_coupon.AllCoupon;
import com.TalvoDor.Flipkad.models.all_coupon.SliderImg;
import com.TalvoDor.Flipkad.models.coupon_category.CouponCategory;
import com.TalvoDor.Flipkad.models.near_by_category.NearByCategory;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {

    /**
     * Hold the last response of each request; allCoupon is read later by the pager adapter.
     */
    CouponCategory category;
    NearByCategory nearByCategory;
    RecyclerView rvCategories;
    String all;
    ViewPager viewPager;
    ViewPagerIndicator viewPagerIndicator;
    TextView tvMsg;
    AllCoupon allCoupon;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    /**
     * Every callback is empty; it is only registered on the indicator after the slider loads.
     */
    @NonNull
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Filled from the arguments but only logged; the nearby request takes its coordinates from
     * preferences instead.
     */
    double lat = 0.0;
    double lng = 0.0;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, all stays null, and TextUtils.isEmpty(null) is true, so the nearby
        // request is chosen.
        if (getArguments() != null) {
            lat = getArguments().getDouble("lat", 0.0);
            lng = getArguments().getDouble("lng", 0.0);
            all = getArguments().getString("for", "");
        }

        rvCategories = view.findViewById(R.id.rvCategories);
        viewPager = view.findViewById(R.id.viewPager);
        viewPagerIndicator = view.findViewById(R.id.view_pager_indicator);
        tvMsg = view.findViewById(R.id.tvMsg);

        Log.d("CategoryFrag", "On Fragment Created...");
        rvCategories.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        if(TextUtils.isEmpty(all)) {
            getNearByCategory();
        } else {
            getCategory();
        }
        getImageSlider();
    }

    private void getNearByCategory() {
        // Shown before the call and dismissed in both onResponse and onFailure, so it closes
        // whichever way the call ends.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Log.d("NearBy", lat + "," + lng);
        // Coordinates are stored as strings and parsed here; a missing key parses "0.0" to 0.0,
        // and a non-numeric value makes parseDouble throw NumberFormatException. Radius goes to
        // the API unparsed.
        String lati = AppPreferences.getPrefs().getString("PREF_LAT", "0.0");
        String longi = AppPreferences.getPrefs().getString("PREF_LNG", "0.0");
        String radius = AppPreferences.getPrefs().getString("PREF_RADIUS", "0.0");
        double latitude = Double.parseDouble(lati);
        double longitude = Double.parseDouble(longi);
        Call<NearByCategory> categoryCall = App.getInstance().getRestAPI().postNearByCategories(
                latitude, longitude, radius);
        categoryCall.enqueue(new Callback<NearByCategory>() {
            @Override
            public void onResponse(@NonNull Call<NearByCategory> call, @NonNull Response<NearByCategory> response) {
                progressDialog.dismiss();
                // A non-2xx response shows the message in tvMsg; a successful response with a null
                // body, or one arriving after the fragment left its activity, changes nothing.
                if (response.isSuccessful()) {

                    if (response.body() != null && getActivity() != null) {
                        nearByCategory = response.body();
                        Log.d("res", "Size : " + nearByCategory.getLocation_ids().size());
                        // The adapter needs a Context, which the getActivity() check above
                        // guarantees is present.
                        rvCategories.setAdapter(new NearByCouponCategoryAdapter(getActivity(), nearByCategory.getResult(), nearByCategory.getLocation_ids()));
                    }
                } else {
                    tvMsg.setText("Currently there are no Deals/Coupons in your area!");
                }
            }

            @Override
            public void onFailure(Call<NearByCategory> call, Throwable t) {
                // The grid stays empty and tvMsg is not set, so a network failure shows nothing on
                // screen.
                progressDialog.dismiss();
                Log.e("errorHere", "onFailure: ",t );
            }
        });
    }


    private void getImageSlider() {

        // Fixed coordinate strings, independent of the lat/lng arguments and of the stored
        // preferences.
        String latitude = "23.2163523";
        String longitude = "77.4269037";

        Call<AllCoupon> allCouponCall = App.getInstance().getRestAPI().postAllCoupon(latitude, longitude);
        allCouponCall.enqueue(new Callback<AllCoupon>() {
            @Override
            public void onResponse(Call<AllCoupon> call, Response<AllCoupon> response) {
                // a page reads the activity, which is gone once the screen was switched away
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    allCoupon = response.body();
                    // allCoupon is assigned on the line above because the new adapter's getCount
                    // reads it straight away.
                    viewPager.setAdapter(new MyPagerAdapter());
                    Log.d("viewPagerIssue", "onResponse: " + allCoupon.getMessage());
                    viewPagerIndicator.setupWithViewPager(viewPager);
                    viewPagerIndicator.addOnPageChangeListener(mOnPageChangeListener);


                } else {
                    // Reading the error body can throw IOException; it is only printed, and the
                    // slider is left without an adapter.
                    try {
                        // The error body carries the same JSON structure
                        String responseString = response.errorBody().string();
                        Gson gson = new Gson();
                        allCoupon = gson.fromJson(responseString, AllCoupon.class);


                        viewPager.setAdapter(new MyPagerAdapter());
                        Log.d("viewPagerIssue", "onResponse: " + allCoupon.getMessage());
                        viewPagerIndicator.setupWithViewPager(viewPager);
                        viewPagerIndicator.addOnPageChangeListener(mOnPageChangeListener);


                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<AllCoupon> call, Throwable t) {

            }
        });

    }

    private class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Page count is the slider list size read on every call, e.g. three slider images give
            // pages 0 to 2.
            return allCoupon.getSliderImg().size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses getActivity(), which the response callback checked before this adapter was set.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View pagerLayout = inflater.inflate(R.layout.pager_item,
                    container, false);

            ImageView imageView = pagerLayout.findViewById(R.id.imageView);
            Picasso.with(getActivity()).load(Global.IMG_URL + allCoupon.getSliderImg().get(position).getImagePath()).fit().centerCrop()
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
            // The view is added to the container and also returned as the page key;
            // isViewFromObject compares by equals and destroyItem removes that same view.
            container.addView(pagerLayout);
            return pagerLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the position as text, such as "0" or "1".
            return String.valueOf(position);
        }
    }

    private void getCategory() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Log.d("CategoryFrag", "getCategory()..." + AppPreferences.getPrefs().getString("PREF_COUNTRY", ""));
        Log.d("Country_id", "" + AppPreferences.getPrefs().getString("PREF_COUNTRY", ""));
        // Country defaults to "" and user id to "1" when the preferences are missing those keys.
        Call<CouponCategory> categoryCall = App.getInstance().getRestAPI().getCategories(AppPreferences.getPrefs().getString("PREF_COUNTRY", ""),AppPreferences.getPrefs().getString("PREF_USER_ID", "1"));
        categoryCall.enqueue(new Callback<CouponCategory>() {
            @Override
            public void onResponse(Call<CouponCategory> call, Response<CouponCategory> response) {
                progressDialog.dismiss();
                // There is no isSuccessful() check here, but Retrofit leaves body() null for
                // non-2xx responses, so only successful ones reach the adapter.
                if (response.body() != null && getActivity() != null) {
                    category = response.body();
                    Log.d("CategoryFrag", "Got Categories. Setting Adapter");
                    Log.d("Country_id", "Got Country.Setting Adapter");
                    rvCategories.setAdapter(new CouponCategoryAdapter(getActivity(), category.getResult()));
                }
            }

            @Override
            public void onFailure(Call<CouponCategory> call, Throwable t) {
                // Only dismisses the dialog; the grid stays empty and no message is shown.
                progressDialog.dismiss();
            }
        });
    }
}
