package com.TalvoDor.Flipkad.models.coupon;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("coupon_id")
    private String couponId;
    @SerializedName("coupon_code")
    private String couponCode;
    @SerializedName("coupon_name")
    private String couponName;
    @SerializedName("coupon_image")
    private String couponImage;
    private String description;
    @SerializedName("discount_price")
    private String discountPrice;
    private String expiration;
    /**
     * In the tests a coupon the user has favourited shows its heart already selected.
     */
    private String favourite;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponImage() {
        return couponImage;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getFavourite() {
        return favourite;
    }
}
