package com.TalvoDor.Flipkad.models.fav_coupon;

import java.util.List;

/**
 * Body of RestAPI.postFavCoupons: the signed-in user's favourite coupons.
 */
public class FavCoupon {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
