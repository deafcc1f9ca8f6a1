package com.TalvoDor.Flipkad.models.all_coupon;

import com.google.gson.annotations.SerializedName;

/**
 * One slider entry; Gson maps the JSON key image_path onto imagePath.
 */
public class SliderImg {

    @SerializedName("image_path")
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
