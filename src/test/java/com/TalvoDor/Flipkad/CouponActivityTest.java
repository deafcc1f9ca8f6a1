/*
 * Opens CouponActivity with chosen extras against the test backend and checks the rendered cards,
 * the favourite heart, notification bookkeeping and the jump to OverAllRating. open() signs in
 * user 1 and puts category_id, note_id and location_ids only when a category is given, so a null
 * category reaches the all-coupons branch with every extra absent. Card texts and positions are
 * read through the base class's text and item helpers.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.TalvoDor.Flipkad.activity.CouponActivity;
import com.TalvoDor.Flipkad.activity.OverAllRating;
import com.TalvoDor.Flipkad.adapter.AllCouponAdapter;
import com.TalvoDor.Flipkad.helper.DatabaseHandler;
import com.TalvoDor.Flipkad.models.Notify;
import com.android.volley.NetworkDispatcher;
import com.budiyev.android.circularprogressbar.CircularProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CouponActivityTest extends WithBackend {

    private static CouponActivity open(String categoryId, String catName, String noteId, String locationIds) {
        signedIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("cat_name", catName);
        if (categoryId != null) {
            // Passing "" for note_id skips the database update, and an empty location_ids is sent
            // as an empty field.
            intent.putExtra("category_id", categoryId).putExtra("note_id", noteId).putExtra("location_ids", locationIds);
        }
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    private static View item(CouponActivity activity, int position) {
        return item((RecyclerView) activity.findViewById(R.id.rvCoupons), position);
    }

    @Test
    public void categoryCouponsAtTheGivenLocationsAndTheNotificationSeen() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // An unseen notification with id 77; opening with note_id 77 must leave no unseen rows.
        Notify notify = new Notify();
        notify.setId("77");
        notify.setSeen_status("N");
        db.addNode(notify);

        // Category 1 at location 3 yields a single coupon, whose labels come from the adapter and
        // whose 50.5 discount is printed as sent, followed by a space.
        CouponActivity activity = open("1", "Food", "77", "3");
        RecyclerView list = activity.findViewById(R.id.rvCoupons);
        View card = item(list, 0);
        assertEquals("Food", activity.getTitle());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Code: CHAI50", text(card, R.id.tvCouponCode));
        assertEquals("Coupon Name: Chai and snacks", text(card, R.id.tvCouponName));
        assertEquals("Description: 50 off chai and snacks", text(card, R.id.tvCouponDescription));
        assertEquals("Discount: 50.5 ", text(card, R.id.tvCouponDiscount));
        assertTrue(card.findViewById(R.id.ivHeart).isSelected());
        assertEquals(0, db.getUnseenCount());
    }

    /**
     * Each Volley RequestQueue starts its own NetworkDispatcher threads, so this count rises
     * whenever a new queue is made.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() {
        // The first card of category 1 shows a "20% " discount, and its heart starts off.
        View card = item(open("1", "Food", "", ""), 0);
        assertEquals("Discount: 20% ", text(card, R.id.tvCouponDiscount));
        View heart = card.findViewById(R.id.ivHeart);
        assertFalse(heart.isSelected());
        heart.performClick();
        toastSays("Added to favourite");
        assertTrue(heart.isSelected());
        // Measured after the first request, so any queue already exists; the second click must
        // reuse it, as App.addToRequestQueue does after its first call.
        long threads = volleyThreads();
        heart.performClick();
        toastSays("Removed from favourite");
        assertFalse(heart.isSelected());
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void withoutCategoryEveryCouponIsListedAndItsHeartFlips() {
        // With no category every coupon is listed, five here, and the second one starts as a
        // favourite.
        CouponActivity activity = open(null, "All coupons", null, null);
        RecyclerView list = activity.findViewById(R.id.rvCoupons);
        View first = item(list, 0);
        assertTrue(list.getAdapter() instanceof AllCouponAdapter);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Code: THALI20", text(first, R.id.tvCouponCode));
        assertEquals("Expiration: 2027-03-31", text(first, R.id.tvexpiration));
        assertTrue(item(list, 1).findViewById(R.id.ivHeart).isSelected());

        View heart = first.findViewById(R.id.ivHeart);
        heart.performClick();
        // Waits on the heart itself rather than on a toast.
        waitFor(heart::isSelected);
        View favourite = item(list, 1).findViewById(R.id.ivHeart);
        favourite.performClick();
        toastSays("Removed from favourite");
        assertFalse(favourite.isSelected());

        // the stand-in answers an unknown user with 404: the heart stays as it was
        signedIn("9");
        heart.performClick();
        // The request's dialog closing marks the request as finished before the heart is checked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(heart.isSelected());
    }

    @Test
    public void tappedCouponShowsItsRatings() {
        CouponActivity list = open("1", "Food", "", "");
        item(list, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(OverAllRating.class.getName(), intent.getComponent().getClassName());

        // Built from the exact intent the tap started, so its extras choose the coupon to rate.
        OverAllRating activity = Robolectric.buildActivity(OverAllRating.class, intent).setup().get();
        // The ratings arrive asynchronously; the coupon name appearing shows they have loaded.
        waitFor(() -> text(activity, R.id.tvCouponName).equals("Thali for two"));
        assertEquals("2", text(activity, R.id.tvNumberofPur));
        assertEquals("4.3", text(activity, R.id.tvOverAllRating));
        assertEquals("4.5/5.0", text(activity, R.id.tvRatingCustomer));
        assertEquals("4.5/5.0", text(activity, R.id.tvRatingProduct));
        assertEquals("3.5/5.0", text(activity, R.id.tvRatingPrice));
        assertEquals("4.5/5.0", text(activity, R.id.tvRatingRetailer));
        // The progress bars keep the whole part of the rating: 4.5 shows 4 and 3.5 shows 3.
        assertEquals(4f, ((CircularProgressBar) activity.findViewById(R.id.progressBarCustomer)).getProgress(), 0f);
        assertEquals(3f, ((CircularProgressBar) activity.findViewById(R.id.progressBarPrice)).getProgress(), 0f);
    }
}
