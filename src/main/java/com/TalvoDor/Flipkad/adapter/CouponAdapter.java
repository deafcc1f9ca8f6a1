/*
 * Binds coupon Result records to view_coupon cards that show each coupon's image, code, name,
 * description and discount, and lets the user toggle a coupon as a favourite. ItemHolder routes
 * clicks. The heart calls addFavourite with the coupon id and that row's heart view, and the card
 * opens OverAllRating for the coupon. addFavourite posts form fields with Volley through the
 * application's request queue and sets the heart from the JSON reply. The coupons list and context
 * are shared between binding, clicks and the network callbacks.
 */
package com.TalvoDor.Flipkad.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalvoDor.Flipkad.Application.App;
import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.Utill.Global;
import com.TalvoDor.Flipkad.activity.OverAllRating;
import com.TalvoDor.Flipkad.models.coupon.Result;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Result> coupons;
    private Context context;

    public CouponAdapter(List<Result> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void setCoupons(List<Result> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder
                (LayoutInflater.from(context).inflate(R.layout.view_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Picasso.with(context).
                load(Global.IMG_URL+coupons.get(position).getCouponImage()).
                fit().
                centerCrop().
                error(R.mipmap.ic_launcher).
                into(itemHolder.ivCoupon);
        itemHolder.tvCouponCode.setText("Code: "+coupons.get(position).getCouponCode());
        itemHolder.tvCouponName.setText("Coupon Name: "+coupons.get(position).getCouponName());
        // This list shows description and discount and hides the expiration view of the shared
        // view_coupon layout.
        itemHolder.tvCouponDescription.setText("Description: "+coupons.get(position).getDescription());
        itemHolder.tvexpiration.setVisibility(View.GONE);
        String s = new String("");
        // The discount price is appended to an empty string and followed by a space. For example,
        // a price of "20" shows as "Discount: 20 ".
        itemHolder.tvCouponDiscount.setText("Discount: "+s.concat(coupons.get(position).getDiscountPrice())+" ");
        // Exactly "1" selects the heart and anything else clears it. Both branches run so a
        // recycled holder drops the previous row's state.
        String isSelected = coupons.get(position).getFavourite();
        Log.d("isSelected",""+isSelected);
        if (isSelected.equals("1")) {
            itemHolder.ivHeart.setSelected(true);
        } else {
            itemHolder.ivHeart.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private CardView llCoupon;
        private ImageView ivCoupon,ivHeart;
        private TextView tvCouponCode, tvCouponName,tvexpiration, tvCouponDescription, tvCouponDiscount;

        ItemHolder(View itemView) {
            super(itemView);
            // findViews assigns ivHeart and attaches the card listener, so it must come before the
            // heart listener is set.
            findViews(itemView);
            ivHeart.setOnClickListener(this);
        }

        private void findViews(View itemView) {
            llCoupon = itemView.findViewById(R.id.llCoupon);
            ivCoupon = itemView.findViewById(R.id.ivCoupon);
            tvCouponCode = itemView.findViewById(R.id.tvCouponCode);
            tvCouponName = itemView.findViewById(R.id.tvCouponName);
            tvCouponDiscount = itemView.findViewById(R.id.tvCouponDiscount);
            tvCouponDescription = itemView.findViewById(R.id.tvCouponDescription);
            ivHeart = itemView.findViewById(R.id.ivHeart);
            tvexpiration = itemView.findViewById(R.id.tvexpiration);
            llCoupon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == ivHeart) {
                // The holder's own ivHeart is passed in so the reply updates the heart of the row
                // that was tapped. The coupon is chosen by its position at click time.
                addFavourite(context,coupons.get(getAdapterPosition()).getCouponId(),ivHeart);
            } else if(view == llCoupon) {
                Intent intent = new Intent(context, OverAllRating.class);
                intent.putExtra("coupon_id", coupons.get(getAdapterPosition()).getCouponId());
                context.startActivity(intent);
            }
        }

    }

    /**
     * Shows a progress dialog, posts coupon_id, user_id and country, and sets ivHeart and shows a
     * toast when the reply arrives. Both the response and error listeners dismiss the dialog.
     * Nothing is sent until the request is added to the application's queue at the end.
     */
    public void addFavourite(final Context ctx,final String coupon_id,final ImageView ivHeart) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.show();

        // The endpoint is written out here, not built from Global, and is logged before the
        // request is made.
        String url = "http://coupons.example/Api/User/favourite";
        Log.d("callUrl",url);

        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            Log.d("response_body",""+response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Example: {"result":"1"} selects the heart with the added toast. Any
                            // other result, including a missing key, clears it with the removed
                            // toast.
                            if(jsonObject.optString("result").equals("1")) {
                                ivHeart.setSelected(true);
                                Toast.makeText(context, "Added to favourite", Toast.LENGTH_SHORT).show();
                            } else {
                                ivHeart.setSelected(false);
                                Toast.makeText(context, "Removed from favourite", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("coupon_id", coupon_id);
                params.put("user_id", AppPreferences.getPrefs().getString("PREF_USER_ID", "1"));
                params.put("country", AppPreferences.getPrefs().getString("PREF_COUNTRY", ""));

                Log.d("post_params",params.toString());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(req);
    }
}
