/*
 * Shows the user's favourite coupons from a FavCoupon response in view_fav_coupon cards, with the
 * image, code, name, optional expiration and a formatted discount. The adapter keeps the whole
 * FavCoupon and reads its result list on every bind, count and click, so setCoupons swaps the
 * response and redraws. Tapping the heart sends the user id and coupon id through the Retrofit API
 * and sets the heart from the JSON reply. Tapping the card opens OverAllRating for that coupon.
 */
package com.TalvoDor.Flipkad.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.TalvoDor.Flipkad.models.fav_coupon.FavCoupon;
import com.TalvoDor.Flipkad.models.fav_coupon.Result;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the response wrapper, not a list. getResult() must be non-null whenever the adapter is
     * asked for its count.
     */
    private FavCoupon favCoupon;
    private Context context;

    public FavCouponAdapter(FavCoupon favCoupon, Context context) {
        this.favCoupon = favCoupon;
        this.context = context;
    }

    public void setCoupons(FavCoupon coupons) {
        this.favCoupon = coupons;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder
                (LayoutInflater.from(context).inflate(R.layout.view_fav_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        List<Result> coupons = this.favCoupon.getResult();
        // Unlike the other coupon lists there is no fit or crop, so the loaded image keeps its own
        // size inside the view.
        Picasso.with(context)
                .load(Global.IMG_URL+coupons.get(position).getCouponImage())
                .error(R.mipmap.ic_launcher)
                .into(itemHolder.ivCoupon);
        itemHolder.tvCouponCode.setText("Code: "+coupons.get(position).getCouponCode());
        itemHolder.tvCouponName.setText("Coupon Name: "+coupons.get(position).getCouponName());
        // The expiration row shows only for a non-null value. Both branches set visibility so a
        // recycled row does not keep the last state.
        if(coupons.get(position).getExpiration()!=null){
            itemHolder.tvExpiration.setVisibility(View.VISIBLE);
            itemHolder.tvExpiration.setText("Expiration: "+coupons.get(position).getExpiration());
        }else{
            itemHolder.tvExpiration.setVisibility(View.GONE);
        }
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros. A discount of
        // "12.50" with type "%" shows "Discount: 12.5 %", and "10" shows "Discount: 10 %".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Cleared first, so a row whose discount or discount type is null shows blank rather than
        // a recycled value.
        itemHolder.tvCouponDiscount.setText("");

        if(coupons.get(position)!=null){
            if(coupons.get(position).getDiscount()!=null){
                if(coupons.get(position).getDiscounttype()!=null){
                    itemHolder.tvCouponDiscount.setText("Discount: "+decimalFormat.format(Float.parseFloat((coupons.get(position).getDiscount())))+" "+(coupons.get(position).getDiscounttype()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return favCoupon.getResult().size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivCoupon, ivHeart;
        private TextView tvCouponCode, tvCouponName, tvCouponDiscount, tvCouponDescription, tvExpiration;
        private CardView cvContainer;

        ItemHolder(View itemView) {
            super(itemView);
            findViews(itemView);
            // Both listeners are attached after findViews, because that is where ivHeart and
            // cvContainer are assigned.
            ivHeart.setOnClickListener(this);
            cvContainer.setOnClickListener(this);
        }

        private void findViews(View itemView) {
            ivCoupon = itemView.findViewById(R.id.ivCoupon);
            tvCouponCode = itemView.findViewById(R.id.tvCouponCode);
            tvCouponName = itemView.findViewById(R.id.tvCouponName);
            tvCouponDiscount = itemView.findViewById(R.id.tvCouponDiscount);
            tvCouponDescription = itemView.findViewById(R.id.tvCouponDescription);
            tvExpiration = itemView.findViewById(R.id.tvExpiration);
            ivHeart = itemView.findViewById(R.id.ivHeart);
            cvContainer = itemView.findViewById(R.id.cvContainer);
        }

        @Override
        public void onClick(View view) {
            if(view == ivHeart) {
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.please_wait));
                progressDialog.show();
                // The coupon is read from the current result list at the holder's click-time
                // position. A missing stored user id is sent as an empty string.
                Call<ResponseBody> call = App.getInstance().getRestAPI().favourite(AppPreferences.getPrefs().getString("PREF_USER_ID", ""),favCoupon.getResult().get(getAdapterPosition()).getCouponId());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressDialog.dismiss();
                        // Retrofit gives a null body for non-successful HTTP codes. Such replies
                        // only close the dialog, which was dismissed just above.
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            String body = response.body().string();
                            JSONObject jsonObject = new JSONObject(body);
                            // "result" is "1" when the coupon is now a favourite
                            boolean added = jsonObject.optString("result").equals("1");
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
            } else if(view == cvContainer) {
                // The card opens OverAllRating with the coupon id under the "coupon_id" extra.
                Intent intent = new Intent(context, OverAllRating.class);
                intent.putExtra("coupon_id", favCoupon.getResult().get(getAdapterPosition()).getCouponId());
                context.startActivity(intent);
            }
        }

    }
}
