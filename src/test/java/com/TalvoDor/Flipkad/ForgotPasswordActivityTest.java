/*
 * Covers the password-reset screen reached from the sign-in link. It checks the backend's message
 * for a known and an unknown address, and that an empty or malformed address is refused before any
 * request. It also checks the two ways back and the default crash handler that opening the screen
 * is expected to put in place.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.TalvoDor.Flipkad.activity.ForgotPasswordActivity;
import com.TalvoDor.Flipkad.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordActivityTest extends WithBackend {

    /** Opens the screen the way a user does: the link on the sign-in screen. */
    private ForgotPasswordActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot).performClick();
        // Robolectric records a started intent instead of launching it, so the next activity is
        // built from that intent by hand.
        return Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    private static void submit(ForgotPasswordActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        activity.findViewById(R.id.card_login).performClick();
    }

    @Test
    public void knownAddressToastsTheServersMessageAndUnknownItsRefusal() {
        ForgotPasswordActivity activity = open();
        submit(activity, "asha@example.com");
        // The address in the expected text is echoed from the request by BackendServer's
        // forgotpassword answer.
        toastSays("Password reset instructions have been sent to asha@example.com");
        submit(activity, "nobody@example.com");
        // The unknown address is refused with HTTP 200 and status false, and its message is still
        // expected in a toast.
        toastSays("This email is not registered");
    }

    @Test
    public void emptyOrBadAddressIsRefusedBeforeAnyRequest() {
        ForgotPasswordActivity activity = open();
        submit(activity, "");
        assertEquals("Please enter details", ShadowToast.getTextOfLatestToast());
        submit(activity, "asha@example");
        assertEquals("Please enter valid email address",
                ((EditText) activity.findViewById(R.id.edt_email)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInLinkAndBackArrow() {
        ForgotPasswordActivity activity = open();
        activity.findViewById(R.id.txt_signin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crashHandlerLogsTheActivityAndHandsTheExceptionOn() {
        // The default handler is JVM-wide, so it is saved here and put back in the finally block;
        // otherwise later tests would run with the one the screen installed.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            open();
            RuntimeException crash = new RuntimeException("boom");
            // The fake crash is handed straight to whatever default handler is set now, not
            // thrown, so the test thread keeps running to check what was forwarded and logged.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            ShadowLog.LogItem logged = ShadowLog.getLogsForTag("ExceptionHandler").get(0);
            assertTrue(logged.msg.contains("ForgotPasswordActivity"));
            assertSame(crash, logged.throwable);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
