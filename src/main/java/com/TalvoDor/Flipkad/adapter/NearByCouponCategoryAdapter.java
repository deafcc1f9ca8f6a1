/*
 * Shows one grid cell per category group, taking the image, name and coupon count from the first
 * element of each inner list. Tapping a cell starts CouponActivity with that category's id and
 * name plus every location id joined by commas. Both lists are held as passed to the constructor,
 * and every row reads the same location list.
 */
package com.TalvoDor.Flipkad.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.Global;
import com.TalvoDor.Flipkad.activity.CouponActivity;
import com.TalvoDor.Flipkad.models.near_by_category.Result;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NearByCouponCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Each inner list is one category group, but only element 0 is read in binding and clicking,
     * so an empty inner list throws IndexOutOfBoundsException there.
     */
    private final List<List<Result>> data;
    /**
     * Not tied to a row: the same ids go out with whichever category is tapped.
     */
    private final List<String> location_ids;
    private String[] bgColor;
    private int colorPosition = 0;

    public NearByCouponCategoryAdapter(Context context, List<List<Result>> data,
                                       List<String> location_ids) {
        this.context = context;
        this.data = data;
        this.location_ids = location_ids;
        bgColor = context.getResources().getStringArray(R.array.color_array);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent only for layout params, with attachToRoot false, because
        // RecyclerView attaches the item view itself.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder temp, int position) {
        ItemHolder holder = (ItemHolder) temp;

        // The URL is Global.IMG_URL followed by the image path; fit() scales to the ImageView's
        // size, and the launcher icon shows if loading fails.
        Picasso.with(context).load(Global.IMG_URL + data.get(position).get(0).getImagePath()).fit().centerCrop()
                .error(R.mipmap.ic_launcher)
                .into(holder.ivMenuIcon);

        holder.tvMenuTitle.setText(data.get(position).get(0).getCategoryName());

        String count = data.get(position).get(0).getTotalcoupon();
        holder.tvTotalCoupon.setText(count);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivMenuIcon;
        TextView tvMenuTitle;
        TextView tvTotalCoupon;
        LinearLayout llSize;

        ItemHolder(View itemView) {
            super(itemView);

            llSize = itemView.findViewById(R.id.llSize);
            ivMenuIcon = itemView.findViewById(R.id.ivMenuIcon);
            tvMenuTitle = itemView.findViewById(R.id.tvMenuTitle);
            tvTotalCoupon = itemView.findViewById(R.id.tvTotalCoupon);

            // Only llSize listens, so onClick's view check passes for taps on that layout alone.
            llSize.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == llSize) {
                Intent intent = new Intent(context, CouponActivity.class);

                // Join all location ids into a comma-separated list
                StringBuilder locations = new StringBuilder();
                // Example: ids ["4","9","12"] give "4,9,12"; a comma is added only when another id
                // follows, so there is no trailing comma, and an empty list gives "".
                for (int i = 0; i < location_ids.size(); i++) {
                    locations.append(location_ids.get(i));
                    if (i + 1 < location_ids.size())
                        locations.append(",");
                }

                // getAdapterPosition() is read when the click happens, so the category matches the
                // row's current place in data.
                Log.d("intent_sent", "Sent to CouponActivity with cat :" + data.get(getAdapterPosition()).get(0).getCategoryId());

                intent.putExtra("location_ids", locations.toString());
                intent.putExtra("category_id", data.get(getAdapterPosition()).get(0).getCategoryId());
                intent.putExtra("note_id", "");
                intent.putExtra("cat_name", data.get(getAdapterPosition()).get(0).getCategoryName());
                context.startActivity(intent);
            }
        }
    }
}
