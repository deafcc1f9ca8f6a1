package com.TalvoDor.Flipkad.models.coupon_category;

import java.util.List;

/**
 * Body of RestAPI.getCategories: the category list for one country and user.
 */
public class CouponCategory {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
