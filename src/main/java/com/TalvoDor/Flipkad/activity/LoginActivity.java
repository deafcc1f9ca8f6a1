/*
 * Sign-in screen: checks that both fields are filled, sends them with the device's ANDROID_ID
 * through APIs.Login, and on a true status stores the returned user's id and country in the
 * default preferences before opening MainActivity. Other screens read PREF_USER_ID from those
 * preferences to identify the user in their API calls, so this store is what the rest of the app
 * treats as being signed in.
 */
package com.TalvoDor.Flipkad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.httpconnection.APIs;
import com.TalvoDor.Flipkad.httpconnection.OnResult;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    CardView card_login;
    EditText edt_email, edt_password;
    TextView txt_forgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while building the screen is printed and not rethrown.
        try {
            getSupportActionBar().hide();
            setContentView(R.layout.activity_login);

            card_login = findViewById(R.id.card_login);
            edt_email = findViewById(R.id.edt_email);
            edt_password = findViewById(R.id.edt_password);
            txt_forgot = findViewById(R.id.txt_forgot);

            txt_forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                }
            });

            card_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are trimmed, so input of only spaces counts as empty and shows
                    // the toast without calling the server.
                    String email = edt_email.getText().toString().trim();
                    String password = edt_password.getText().toString().trim();
                    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                        Toast.makeText(getApplicationContext(), "Please enter details", Toast.LENGTH_LONG).show();
                    } else {
                        Login(email, password);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Login(String email, String password) {
        // Sent as the udid argument of the login request.
        String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        APIs.Login(LoginActivity.this, new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    Log.d("body", " " + jsonObject.toString());
                    // optBoolean yields false when status is missing or cannot be read as a
                    // boolean, so such replies take the failure branch.
                    if (jsonObject.optBoolean("status")) {
                        // getJSONObject throws when result is absent; the catch below only prints
                        // it, and the user stays on this screen.
                        JSONObject user = jsonObject.getJSONObject("result");
                        // apply() writes to disk later but updates the in-memory values at once,
                        // so MainActivity, started next, already sees PREF_USER_ID.
                        AppPreferences.getPrefs().edit()
                                .putString("PREF_USER_ID", user.optString("id"))
                                .putString("PREF_COUNTRY", user.optString("country"))
                                .apply();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        // Shows the server's message; optString gives an empty toast when message
                        // is absent.
                        Toast.makeText(LoginActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, email, password, udid);
    }
}
