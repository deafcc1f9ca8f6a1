/*
 * Drives the CategoryFragment inside MainActivity against the test backend. main() signs in user 1
 * and, when given coordinates, stores PREF_LAT, PREF_LNG and PREF_RADIUS before building the
 * activity; tap() clicks a cell and returns the CouponActivity intent it started. The nearby tests
 * are checked against the all-categories view, where the counts cover every location.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.activity.CouponActivity;
import com.TalvoDor.Flipkad.activity.MainActivity;
import com.TalvoDor.Flipkad.adapter.CouponCategoryAdapter;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryFragmentTest extends WithBackend {

    private static MainActivity main(String lat, String lng, String radius) {
        signedIn("1");
        if (lat != null) {
            // commit() finishes the write before setup() creates the fragment that reads these
            // values.
            AppPreferences.getPrefs().edit().putString("PREF_LAT", lat).putString("PREF_LNG", lng)
                    .putString("PREF_RADIUS", radius).commit();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent tap(MainActivity activity, View cell) {
        cell.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Every category cell must open CouponActivity; anything else fails here.
        assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void nearbyShowsACellPerCategoryInReachAndOpensItsCoupons() {
        // New Market, Bhopal: locations 1 and 2 are within 10 km, 3 (Mumbai) and 4 (Toronto) are not.
        MainActivity activity = main("23.2336", "77.4006", "10");
        RecyclerView grid = activity.findViewById(R.id.rvCategories);
        View food = item(grid, 0);
        // Two categories are in reach, and Food counts 1 here against 2 in the all-categories view
        // below, so the nearby count is limited to what is in reach.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Food", text(food, R.id.tvMenuTitle));
        assertEquals("1", text(food, R.id.tvTotalCoupon));
        assertEquals("Fashion", text(item(grid, 1), R.id.tvMenuTitle));

        Intent intent = tap(activity, food);
        assertEquals("1", intent.getStringExtra("category_id"));
        assertEquals("Food", intent.getStringExtra("cat_name"));
        // The in-reach location ids 1 and 2 travel as one comma-joined string for CouponActivity
        // to send on.
        assertEquals("1,2", intent.getStringExtra("location_ids"));
    }

    @Test
    public void nothingInReachShowsNoDeals() {
        // At 0,0 with a 50 km radius nothing is in reach; the reply arrives asynchronously, hence
        // the wait for the message.
        MainActivity activity = main("0.0", "0.0", "50");
        waitFor(() -> text(activity, R.id.tvMsg).equals("Currently there are no Deals/Coupons in your area!"));
    }

    @Test
    public void allCategoriesShowNamesAndTotalsAndOpenTheirCoupons() {
        MainActivity activity = main(null, null, null);
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        // The menu's fragment transaction is committed asynchronously; idling the main looper runs
        // it so the new fragment's grid exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rvCategories);
        // Waits until the all-categories reply has installed its adapter.
        waitFor(() -> grid.getAdapter() instanceof CouponCategoryAdapter);
        View food = item(grid, 0);
        View fashion = item(grid, 1);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Food", text(food, R.id.tvMenuTitle));
        assertEquals("2", text(food, R.id.tvTotalCoupon));
        assertEquals("1", text(fashion, R.id.tvTotalCoupon));

        Intent intent = tap(activity, fashion);
        assertEquals("2", intent.getStringExtra("category_id"));
        assertEquals("Fashion", intent.getStringExtra("cat_name"));
        // All-category cells open coupons without location_ids, so CouponActivity lists that
        // category everywhere.
        assertFalse(intent.hasExtra("location_ids"));
    }

    @Test
    public void sliderShowsAPagePerImageWithItsIndicator() {
        MainActivity activity = main(null, null, null);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The slider is filled asynchronously; with three images the indicator holds one child per
        // page, three in all.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewPagerIndicator) activity.findViewById(R.id.view_pager_indicator)).getChildCount());
    }
}
