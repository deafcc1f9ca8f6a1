/*
 * The options menu decides which fragment fills R.id.container, or starts CouponActivity for the
 * all-coupons list. The first fragment shown is the nearby CategoryFragment, built with no
 * arguments.
 */
package com.TalvoDor.Flipkad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.fragment.CategoryFragment;
import com.TalvoDor.Flipkad.fragment.EditProfileFragment;
import com.TalvoDor.Flipkad.fragment.FavFragment;

/**
 * The main screen after sign-in: hosts the fragments, switched from the options menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the earlier fragment itself; replacing it
        // here again would throw that state away.
        if (savedInstanceState == null) {
            showFragment(new CategoryFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_nearby:
                showFragment(new CategoryFragment());
                return true;
            case R.id.menu_categories:
                Fragment categories = new CategoryFragment();
                Bundle args = new Bundle();
                // The "for" = "all" argument switches CategoryFragment to every category; in the
                // tests this gives a CouponCategoryAdapter whose cells open CouponActivity without
                // location_ids.
                args.putString("for", "all");
                categories.setArguments(args);
                showFragment(categories);
                return true;
            case R.id.menu_all_coupons:
                // No category_id is put, so CouponActivity lists every coupon through
                // AllCouponAdapter.
                Intent intent = new Intent(this, CouponActivity.class);
                intent.putExtra("cat_name", "All coupons");
                startActivity(intent);
                return true;
            case R.id.menu_favourites:
                showFragment(new FavFragment());
                return true;
            case R.id.menu_profile:
                showFragment(new EditProfileFragment());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace without addToBackStack: Back leaves the activity instead of returning to the
        // earlier fragment, and commit() runs the change later on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
