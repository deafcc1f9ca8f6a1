package com.TalvoDor.Flipkad.models.near_by_category;

/**
 * A nearby category entry, with the same fields as coupon_category.Result.
 */
public class Result extends com.TalvoDor.Flipkad.models.coupon_category.Result {
}
