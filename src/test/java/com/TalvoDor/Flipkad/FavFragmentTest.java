package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.TalvoDor.Flipkad.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        heart.performClick();
        waitFor(heart::isSelected);
    }

    @Test
    public void noFavouritesToastsNoRecords() {
        favourites("2");
        waitFor(() -> "No records found.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
