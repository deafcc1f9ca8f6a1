package com.TalvoDor.Flipkad.models.fav_coupon;

/**
 * A favourite coupon: every coupon field plus discount and discounttype, both kept as raw strings.
 */
public class Result extends com.TalvoDor.Flipkad.models.coupon.Result {

    private String discount;
    private String discounttype;

    public String getDiscount() {
        return discount;
    }

    public String getDiscounttype() {
        return discounttype;
    }
}
