/*
 * Edits the profile of signed-in user 1 through MainActivity's menu, against the backend that
 * WithBackend starts. The tests cover the fields and the country, state and city spinners filled
 * from the profile reply, and the checks on the three required fields. They also cover a save
 * whose change is read back from the backend itself.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.TalvoDor.Flipkad.Application.App;
import com.TalvoDor.Flipkad.activity.LoginActivity;
import com.TalvoDor.Flipkad.activity.MainActivity;
import com.TalvoDor.Flipkad.models.profile.Result;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EditProfileFragmentTest extends WithBackend {

    /** Opens the profile from the main screen's menu and waits until the city list is chosen. */
    private static MainActivity profile() {
        signedIn("1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_profile);
        // Runs whatever the menu click left queued on the main looper before the profile's views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The tests read the other fields and spinners straight after this, so the city showing
        // "Pune" stands for the whole profile being in place.
        waitFor(() -> "Pune".equals(selected(activity, R.id.spinner_city)));
        return activity;
    }

    private static Object selected(MainActivity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem();
    }

    private static EditText field(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void profileFillsTheFieldsAndPreselectsCountryStateAndCity() {
        MainActivity activity = profile();
        assertEquals("Asha", field(activity, R.id.edt_first_name).getText().toString());
        assertEquals("Verma", field(activity, R.id.edt_last_name).getText().toString());
        assertEquals("9826012345", field(activity, R.id.edt_mobile).getText().toString());
        assertEquals("462001", field(activity, R.id.edt_zipcode).getText().toString());
        assertEquals("India", selected(activity, R.id.spinner_country));
        assertEquals("Maharashtra", selected(activity, R.id.spinner_state));
    }

    @Test
    public void saveRefusesEachEmptyRequiredField() {
        MainActivity activity = profile();
        int[] required = {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_mobile};
        String[] errors = {"Enter first name", "Enter last name", "Enter mobile"};
        // Each pass empties one required field and saves. It then checks that field's error
        // against the text at the same index in errors. Last, it puts the text back so the next
        // pass has only its own field empty.
        for (int i = 0; i < required.length; i++) {
            String kept = field(activity, required[i]).getText().toString();
            field(activity, required[i]).setText("");
            activity.findViewById(R.id.card_login).performClick();
            assertEquals(errors[i], field(activity, required[i]).getError().toString());
            field(activity, required[i]).setText(kept);
        }
        activity.findViewById(R.id.txt_signin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveToastsTheServersMessageAndTheChangeIsKept() throws Exception {
        MainActivity activity = profile();
        field(activity, R.id.edt_first_name).setText("Asha R");
        ((Spinner) activity.findViewById(R.id.spinner_city)).setSelection(0);
        activity.findViewById(R.id.card_login).performClick();
        // toastSays keeps pumping the main looper until the save's toast shows, since the reply
        // does not come on the test thread.
        toastSays("Profile updated successfully");

        // The profile request is made directly and blocked on, so the stored values come from the
        // backend and not from the screen. City position 0 is expected to be saved as id "3".
        Result saved = App.getInstance().getRestAPI().postProfile("1").execute().body().getResult();
        assertEquals("Asha R", saved.getFirstName());
        assertEquals("3", saved.getCity());
    }
}
