/*
 * Host for the Retrofit base URL in App, and the image folder built on it.
 */
package com.TalvoDor.Flipkad.Utill;

public class Global {
    public static final String STRING_SERVER_URL_FOR_GET_METHOD = "coupons.example";
    public static final String IMG_URL = "http://" + STRING_SERVER_URL_FOR_GET_METHOD + "/uploads/";
}
