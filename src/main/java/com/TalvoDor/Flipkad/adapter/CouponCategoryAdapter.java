/*
 * Shows coupon categories as menu tiles with an image, a name and a coupon count, and opens
 * CouponActivity for the tile that is tapped. The adapter holds the category list and context.
 * Each ItemHolder reads the list at its current adapter position when clicked and passes the
 * category id and name on as intent extras.
 */
package com.TalvoDor.Flipkad.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.Global;
import com.TalvoDor.Flipkad.activity.CouponActivity;
import com.TalvoDor.Flipkad.models.coupon_category.Result;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CouponCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Result> data;
    private Context context;
    /**
     * Filled once in the constructor from the color_array resource, so the context must be usable
     * there.
     */
    private String[] bgColor;
    private int colorPosition = 0;

    public CouponCategoryAdapter(Context context, List<Result> data) {
        this.context = context;
        this.data = data;
        bgColor = context.getResources().getStringArray(R.array.color_array);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder temp, int position) {
        ItemHolder holder = (ItemHolder) temp;
        // The image URL is Global.IMG_URL plus the category's image path, cropped to fit; on
        // failure the launcher icon shows.
        Picasso.with(context).
                load(Global.IMG_URL+data.get(position).getImagePath()).
                fit().
                centerCrop().
                error(R.mipmap.ic_launcher).
                into(holder.ivMenuIcon);
        holder.tvMenuTitle.setText(data.get(position).getCategoryName());
        // The count stays a String. Passing a number to TextView.setText(int) would look it up as
        // a resource id instead of showing it.
        String count = data.get(position).getTotalcoupon();
        holder.tvTotalCoupon.setText(count);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivMenuIcon;
        TextView tvMenuTitle,tvTotalCoupon;
        FrameLayout flChangeBackgroundColor;
        FrameLayout flSize;
        LinearLayout llSize;

        ItemHolder(View itemView) {
            super(itemView);
            llSize = itemView.findViewById(R.id.llSize);
            ivMenuIcon = itemView.findViewById(R.id.ivMenuIcon);
            tvMenuTitle = itemView.findViewById(R.id.tvMenuTitle);
            tvTotalCoupon = itemView.findViewById(R.id.tvTotalCoupon);
            // Only the llSize layout listens for clicks, so taps elsewhere on the tile are
            // ignored.
            llSize.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == llSize) {
                Log.d("intent_sent","Sent to CouponActivity with cat :"+data.get(getAdapterPosition()).getCategoryId()+", Name : "+data.get(getAdapterPosition()).getCategoryName());
                Intent intent = new Intent(context, CouponActivity.class);
                intent.putExtra("category_id", data.get(getAdapterPosition()).getCategoryId());
                // note_id is always sent empty from this list. category_id and cat_name come from
                // the tapped category.
                intent.putExtra("note_id", "");
                intent.putExtra("cat_name", data.get(getAdapterPosition()).getCategoryName());
                context.startActivity(intent);
            }
        }

    }
}
