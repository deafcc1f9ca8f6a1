package com.TalvoDor.Flipkad.models.coupon_category;

import com.google.gson.annotations.SerializedName;

/**
 * One category cell: id, name, image path and a coupon count kept as a String.
 * near_by_category.Result reuses it unchanged.
 */
public class Result {

    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("image_path")
    private String imagePath;
    private String totalcoupon;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTotalcoupon() {
        return totalcoupon;
    }
}
