/*
 * Retrofit declaration of the backend's user endpoints. App.getRestAPI() builds the one
 * implementation, which resolves each path against the base URL set there and decodes bodies with
 * Gson into the models types, or hands back a raw ResponseBody. Nearly every call is a
 * form-encoded POST whose @Field names become the form keys; only getCountry is a GET with no
 * parameters. Each returned Call runs once, through enqueue or execute.
 */
package com.TalvoDor.Flipkad.retrofit;

import com.TalvoDor.Flipkad.models.all_coupon.AllCoupon;
import com.TalvoDor.Flipkad.models.city.City;
import com.TalvoDor.Flipkad.models.country.Country;
import com.TalvoDor.Flipkad.models.coupon.Coupon;
import com.TalvoDor.Flipkad.models.coupon_category.CouponCategory;
import com.TalvoDor.Flipkad.models.fav_coupon.FavCoupon;
import com.TalvoDor.Flipkad.models.near_by_category.NearByCategory;
import com.TalvoDor.Flipkad.models.profile.Profile;
import com.TalvoDor.Flipkad.models.state.State;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RestAPI {

    /**
     * The reply is returned raw, for the caller to read itself.
     */
    @FormUrlEncoded
    @POST("Api/User/favourite")
    Call<ResponseBody> favourite(@Field("user_id") String userId, @Field("coupon_id") String couponId);

    /**
     * lat and lng go as doubles converted with String.valueOf, while postAllCoupon takes them as
     * strings; radius is sent as text.
     */
    @FormUrlEncoded
    @POST("Api/User/nearByCategories")
    Call<NearByCategory> postNearByCategories(@Field("lat") double lat, @Field("lng") double lng,
                                              @Field("radius") String radius);

    @FormUrlEncoded
    @POST("Api/User/allCoupon")
    Call<AllCoupon> postAllCoupon(@Field("lat") String lat, @Field("lng") String lng);

    @FormUrlEncoded
    @POST("Api/User/categories")
    Call<CouponCategory> getCategories(@Field("country") String country, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("Api/User/profile")
    Call<Profile> postProfile(@Field("user_id") String userId);

    @GET("Api/User/countryList")
    Call<Country> getCountry();

    @FormUrlEncoded
    @POST("Api/User/stateList")
    Call<State> postState(@Field("country_id") String countryId);

    @FormUrlEncoded
    @POST("Api/User/cityList")
    Call<City> postCity(@Field("state_id") String stateId);

    /**
     * All eight fields go with every call; Retrofit omits a null one rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("Api/User/updateProfile")
    Call<ResponseBody> postUpdateProfile(@Field("user_id") String userId, @Field("first_name") String firstName,
                                         @Field("last_name") String lastName, @Field("mobile") String mobile,
                                         @Field("country") String country, @Field("state") String state,
                                         @Field("city") String city, @Field("zip_code") String zipCode);

    @FormUrlEncoded
    @POST("Api/User/favouriteCoupons")
    Call<FavCoupon> postFavCoupons(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("Api/User/couponList")
    Call<Coupon> postCoupons(@Field("category_id") String categoryId, @Field("location_ids") String locationIds,
                             @Field("user_id") String userId);
}
