/*
 * Checks the favourites screen opened from MainActivity's menu. The first test covers user 1's one
 * card, with its labelled texts and a heart that flips on each click. The second binds a single
 * row to two coupons in turn, the way a recycled row is bound. The third covers user 2, who has no
 * favourites.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.TalvoDor.Flipkad.activity.MainActivity;
import com.TalvoDor.Flipkad.adapter.FavCouponAdapter;
import com.TalvoDor.Flipkad.models.fav_coupon.FavCoupon;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FavFragmentTest extends WithBackend {

    private static MainActivity favourites(String userId) {
        signedIn(userId);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_favourites);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void favouritesAreListedAndTheHeartFlips() {
        RecyclerView list = favourites("1").findViewById(R.id.rvCoupons);
        View card = item(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Code: CHAI50", text(card, R.id.tvCouponCode));
        assertEquals("Coupon Name: Chai and snacks", text(card, R.id.tvCouponName));
        assertEquals("Expiration: 2027-01-15", text(card, R.id.tvExpiration));
        assertEquals("Discount: 50.5 INR", text(card, R.id.tvCouponDiscount));

        View heart = card.findViewById(R.id.ivHeart);
        assertFalse(heart.isSelected());
        // BackendServer's favourite call toggles membership: the coupon is in user 1's set, so
        // this click removes it and the next one adds it back.
        heart.performClick();
        toastSays("Removed from favourite");
        assertFalse(heart.isSelected());
        heart.performClick();
        waitFor(heart::isSelected);
        assertEquals("Added to favourite", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledRowShowsOnlyItsOwnExpirationAndDiscount() {
        // Coupon A carries only a code, while B has an expiration and a percent discount, so
        // binding A after B shows whether B's texts linger on the row.
        FavCoupon coupons = new Gson().fromJson("{\"result\":[{\"coupon_code\":\"A\"},"
                + "{\"coupon_code\":\"B\",\"expiration\":\"2027-01-15\",\"discount\":\"5\",\"discounttype\":\"%\"}]}",
                FavCoupon.class);
        Context context = RuntimeEnvironment.getApplication();
        FavCouponAdapter adapter = new FavCouponAdapter(coupons, context);
        // The FrameLayout is only a parent to inflate against; the one holder is then bound to
        // positions 0, 1 and 0 in turn.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tvExpiration).getVisibility());
        assertEquals("Discount: 5 %", text(row.itemView, R.id.tvCouponDiscount));
        adapter.onBindViewHolder(row, 0);
        assertEquals("", text(row.itemView, R.id.tvCouponDiscount));
    }

    @Test
    public void noFavouritesToastsNoRecords() {
        favourites("2");
        // The expected toast ends in a full stop that BackendServer's 404 message lacks, so its
        // text is the app's own rather than the reply's.
        toastSays("No records found.");
    }
}
