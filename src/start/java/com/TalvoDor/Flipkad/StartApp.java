/*
 * Builds LoginActivity through Robolectric's full lifecycle and walks its view tree depth-first,
 * printing the visible text of every TextView subclass it meets.
 */
package com.TalvoDor.Flipkad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TalvoDor.Flipkad.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * The README's start command: starts the backend stand-in, opens the launcher, LoginActivity,
 * under Robolectric (the app's host here) and prints the texts of the screen it opened. Not part
 * of the test suite; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        backend.proxyThisJvm();
        // setup() drives create, start, resume and visible, so the layout is attached and measured
        // before printing.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(View view) {
        // isShown requires the view and all its ancestors to be visible, so hidden views are
        // skipped; EditText and Button are TextViews, so an empty field prints its hint instead.
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        // Children are visited in index order, so the output follows the layout's tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
