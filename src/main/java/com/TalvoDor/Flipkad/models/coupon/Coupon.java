package com.TalvoDor.Flipkad.models.coupon;

import java.util.List;

/**
 * Body of RestAPI.postCoupons; CouponActivity hands getResult() straight to its adapter.
 */
public class Coupon {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
