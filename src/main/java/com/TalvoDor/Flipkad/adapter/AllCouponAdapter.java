/*
 * Binds a list of coupon Result records to view_coupon cards, showing each coupon's image, code,
 * name and expiration, and marks its favourite flag on a heart icon. Each ItemHolder is its own
 * click listener. Tapping the heart sends the stored user id and the coupon id through the app's
 * Retrofit API, then sets the heart from the JSON reply. Tapping the card opens OverAllRating for
 * that coupon. Binding and the click handlers share the coupons list and context, so setCoupons
 * swaps the list and redraws every row.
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
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by position during binding and clicks, so it must hold at least getItemCount() entries;
     * setCoupons assigns a new list reference.
     */
    private List<Result> coupons;
    private Context context;

    public AllCouponAdapter(List<Result> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    /**
     * Replaces the whole list and rebinds every row, since notifyDataSetChanged carries no
     * per-item change information.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The URL is Global.IMG_URL followed by the coupon's image path; fit and centerCrop scale
        // it to the view, and the launcher icon shows if loading fails.
        Picasso.with(context).
                load(Global.IMG_URL+coupons.get(position).getCouponImage()).
                fit().
                centerCrop().
                error(R.mipmap.ic_launcher).
                into(itemHolder.ivCoupon);
        itemHolder.tvCouponCode.setText("Code: "+coupons.get(position).getCouponCode());
        itemHolder.tvCouponName.setText("Coupon Name: "+coupons.get(position).getCouponName());
        itemHolder.tvexpiration.setText("Expiration: "+coupons.get(position).getExpiration());
        // view_coupon also has description and discount views, which this list hides; the code
        // view is made visible on every bind.
        itemHolder.tvCouponDescription.setVisibility(View.GONE);
        itemHolder.tvCouponDiscount.setVisibility(View.GONE);
        itemHolder.tvCouponCode.setVisibility(View.VISIBLE);


        // The favourite flag arrives as a string. Exactly "1" selects the heart and any other
        // value clears it. Setting both branches stops a recycled holder from keeping an earlier
        // row's state.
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

        /**
         * findViews must run before the heart listener is attached, because ivHeart is only
         * assigned there.
         */
        ItemHolder(View itemView) {
            super(itemView);
            findViews(itemView);
            ivHeart.setOnClickListener(this);
        }

        private void findViews(View itemView) {
            llCoupon = itemView.findViewById(R.id.llCoupon);
            ivCoupon = itemView.findViewById(R.id.ivCoupon);
            tvCouponCode = itemView.findViewById(R.id.tvCouponCode);
            tvCouponName = itemView.findViewById(R.id.tvCouponName);
            tvexpiration = itemView.findViewById(R.id.tvexpiration);
            tvCouponDescription = itemView.findViewById(R.id.tvCouponDescription);
            tvCouponDiscount = itemView.findViewById(R.id.tvCouponDiscount);
            ivHeart = itemView.findViewById(R.id.ivHeart);
            llCoupon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == ivHeart) {
                // The dialog opens before the request and is dismissed at the start of both
                // callbacks, so no reply leaves it on screen.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.please_wait));
                progressDialog.show();
                // The coupon is looked up with getAdapterPosition at click time, so it follows the
                // holder's current row. A missing stored user id is sent as an empty string.
                Call<ResponseBody> call = App.getInstance().getRestAPI().favourite(AppPreferences.getPrefs().getString("PREF_USER_ID", ""),coupons.get(getAdapterPosition()).getCouponId());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressDialog.dismiss();
                        // Retrofit leaves the body null for non-successful HTTP codes, so such
                        // replies only close the dialog and leave the heart unchanged.
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            String body = response.body().string();
                            JSONObject jsonObject = new JSONObject(body);
                            // "result" is "1" when the coupon is now a favourite
                            boolean added = jsonObject.optString("result").equals("1");
                            // Example: {"result":"1"} selects the heart and toasts the added
                            // message. {"result":"0"}, or a reply without the key, which optString
                            // turns into an empty string, clears it.
                            ivHeart.setSelected(added);
                            Toast.makeText(context, added ? "Added to favourite" : "Removed from favourite", Toast.LENGTH_SHORT).show();

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
            } else if(view == llCoupon) {
                // The coupon id travels under the "coupon_id" extra.
                Intent intent = new Intent(context, OverAllRating.class);
                intent.putExtra("coupon_id", coupons.get(getAdapterPosition()).getCouponId());
                context.startActivity(intent);
            }
        }

    }
}
