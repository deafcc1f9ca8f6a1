/*
 * Body of RestAPI.postAllCoupon: a message and the slider images, which Gson reads from the JSON
 * key slider_img.
 */
package com.TalvoDor.Flipkad.models.all_coupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllCoupon {

    private String message;
    @SerializedName("slider_img")
    private List<SliderImg> sliderImg;

    public String getMessage() {
        return message;
    }

    public List<SliderImg> getSliderImg() {
        return sliderImg;
    }
}
