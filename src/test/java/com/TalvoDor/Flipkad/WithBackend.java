/*
 * Base of the Robolectric tests that talk to the backend. Each test gets its own BackendServer and
 * fresh proxy settings. The helpers sign a user in, read views and wait on the main looper for
 * what the replies change.
 */
package com.TalvoDor.Flipkad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.TalvoDor.Flipkad.Utill.AppPreferences;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Starts the backend stand-in for each test and points the app's host names at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {

    /**
     * Protected so a test can stop it early, as MainActivityTest does to make every request fail
     * at once.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer();
        // The proxy settings are JVM system properties that outlive stop(). Every test's setup
        // writes all four again with the new ports, which also undoes onlyHttpsReachesTheBackend.
        backend.proxyThisJvm();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores a signed-in user of the seed, in India, the way LoginActivity does. */
    protected static void signedIn(String userId) {
        // commit() writes synchronously, so the user is stored before the next activity is built.
        AppPreferences.getPrefs().edit().putString("PREF_USER_ID", userId).putString("PREF_COUNTRY", "1").commit();
    }

    /** Points plain HTTP at a closed port, so that only HTTPS requests reach the stand-in. */
    protected static void onlyHttpsReachesTheBackend() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes when the try block ends,
        // leaving a port that nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper until the condition holds, while replies come on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s of wall time. Each round runs 20 ms of the looper's clock, then
        // sleeps 20 ms so the other threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the latest toast shows the text. */
    protected static void toastSays(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static View item(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
