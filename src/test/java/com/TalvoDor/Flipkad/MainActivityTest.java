/*
 * Checks which screen each item of MainActivity's menu puts into its container, and that the
 * all-coupons item starts CouponActivity instead. A second test switches screens quickly while
 * replies may still be on their way.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.TalvoDor.Flipkad.activity.CouponActivity;
import com.TalvoDor.Flipkad.activity.MainActivity;
import com.TalvoDor.Flipkad.fragment.CategoryFragment;
import com.TalvoDor.Flipkad.fragment.EditProfileFragment;
import com.TalvoDor.Flipkad.fragment.FavFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends WithBackend {

    private static Fragment choose(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        // Idles the main looper so the menu's fragment change has run before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void menuSwitchesTheScreens() {
        // Only the switching is checked here: with the backend down each screen's request fails at
        // once, so no reply reaches a screen after it has been switched away.
        backend.stop();
        signedIn("1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment nearby = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(CategoryFragment.class, nearby.getClass());
        // Null arguments tell the nearby screen apart from the categories one, which carries "for"
        // set to "all".
        assertNull(nearby.getArguments());

        assertEquals("all", choose(activity, R.id.menu_categories).getArguments().getString("for"));
        assertEquals(FavFragment.class, choose(activity, R.id.menu_favourites).getClass());
        assertEquals(EditProfileFragment.class, choose(activity, R.id.menu_profile).getClass());
        assertNull(choose(activity, R.id.menu_nearby).getArguments());

        shadowOf(activity).clickMenuItem(R.id.menu_all_coupons);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("category_id"));
    }

    @Test
    public void repliesThatLandAfterTheScreenWasSwitchedAwayAreDropped() {
        // User 2 has no favourites, so that screen's request ends in BackendServer's 404 while the
        // other screens are being opened.
        signedIn("2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(activity, R.id.menu_favourites);
        choose(activity, R.id.menu_profile);
        choose(activity, R.id.menu_categories);
        // Keeps pumping the main looper for three seconds so replies to the screens already
        // switched away get delivered; the test passes if none of them throws.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
