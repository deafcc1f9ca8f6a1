/*
 * Shows the signed-in user's favourite coupons in a vertical list. Once the view exists, it
 * requests the favourites for the user id stored in preferences. A successful reply is passed
 * whole to FavCouponAdapter; an error status shows a toast instead.
 */
package com.TalvoDor.Flipkad.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.TalvoDor.Flipkad.Application.App;
import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.adapter.FavCouponAdapter;
import com.TalvoDor.Flipkad.models.fav_coupon.FavCoupon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavFragment extends Fragment {

    RecyclerView rvCoupons;
    /**
     * Holds the latest reply, which the adapter receives as one object.
     */
    FavCoupon favCoupon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Found before the request so the callback can attach the layout manager and adapter to
        // it.
        rvCoupons=view.findViewById(R.id.rvCoupons);

        Call<FavCoupon> call= App.getInstance().getRestAPI().postFavCoupons(AppPreferences.getPrefs().getString("PREF_USER_ID","'"));
        call.enqueue(new Callback<FavCoupon>() {
            @Override
            public void onResponse(Call<FavCoupon> call, Response<FavCoupon> response) {
                // nothing to show once the screen was switched away
                if (getActivity() == null) {
                    return;
                }
                // isSuccessful is true only for HTTP 2xx statuses; any other status shows the
                // no-records toast.
                if (response.isSuccessful())
                {
                    favCoupon=response.body();


                    rvCoupons.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvCoupons.setAdapter(new FavCouponAdapter(favCoupon,getActivity()));

                }else
                {
                    Toast.makeText(getActivity(), "No records found.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<FavCoupon> call, Throwable t) {

            }
        });
    }
}
