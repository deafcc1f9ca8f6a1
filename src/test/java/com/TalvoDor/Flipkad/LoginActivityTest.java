/*
 * Signs in through LoginActivity's form against the backend. A good reply is expected to store the
 * user and country in AppPreferences and open MainActivity. A refusal is expected to toast the
 * server's message and store nothing, and a blank password to be stopped before any request.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.EditText;

import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.activity.LoginActivity;
import com.TalvoDor.Flipkad.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends WithBackend {

    private LoginActivity signIn(String email, String password) {
        // A fixed ANDROID_ID is stored before the activity is built, so that secure setting reads
        // the same in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.card_login).performClick();
        return activity;
    }

    @Test
    public void goodReplyStoresTheUserAndOpensTheMainScreen() throws Exception {
        // With plain HTTP aimed at a closed port, this sign-in can succeed only if its request
        // goes over HTTPS.
        onlyHttpsReachesTheBackend();
        LoginActivity activity = signIn("asha@example.com", "asha123");
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", AppPreferences.getPrefs().getString("PREF_USER_ID", null));
        assertEquals("1", AppPreferences.getPrefs().getString("PREF_COUNTRY", null));
    }

    @Test
    public void refusedReplyToastsTheServersMessage() {
        LoginActivity activity = signIn("asha@example.com", "wrong");
        // BackendServer refuses a wrong password with HTTP 200 and status false, so only the
        // message tells the outcome apart.
        toastSays("Invalid email or password");
        assertFalse(activity.isFinishing());
        assertNull(AppPreferences.getPrefs().getString("PREF_USER_ID", null));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // A password of one space is expected to count as empty.
        signIn("asha@example.com", " ");
        assertEquals("Please enter details", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
