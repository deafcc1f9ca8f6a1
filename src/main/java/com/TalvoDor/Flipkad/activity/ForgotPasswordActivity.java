/*
 * Lets a user ask for a password reset by email. onCreate hides the action bar, installs
 * ExceptionHandler as the default uncaught-exception handler, inflates the layout and wires three
 * clicks. The back icon returns to the previous screen, the sign-in text opens LoginActivity, and
 * the card button checks the typed address before calling forgotPassword. forgotPassword sends the
 * trimmed address through APIs.ForgotPass and shows the message from the JSON reply in a toast.
 */
package com.TalvoDor.Flipkad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalvoDor.Flipkad.ExceptionHandler;
import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.httpconnection.APIs;
import com.TalvoDor.Flipkad.httpconnection.OnResult;
import com.TalvoDor.Flipkad.preference.PreferenceApp;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity{

    CardView card_login;
    EditText edt_email;
    TextView sign_in;
    ImageView iv_back;
    PreferenceApp pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            getSupportActionBar().hide();
            // Installed before setContentView, so uncaught exceptions from here on, including any
            // during layout inflation, go to ExceptionHandler; exceptions caught by the local
            // try/catch blocks are only printed.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ForgotPasswordActivity.this));
            setContentView(R.layout.activity_forgot_password);

            card_login = findViewById(R.id.card_login);
            sign_in = findViewById(R.id.txt_signin);
            edt_email = findViewById(R.id.edt_email);
            iv_back = findViewById(R.id.iv_back);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            pref = new PreferenceApp(ForgotPasswordActivity.this);

            sign_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LoginActivity is started on top without finishing this activity, so pressing
                    // back there returns to this screen.
                    Intent intent = new Intent(ForgotPasswordActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            });


            card_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        String email_address = edt_email.getText().toString().trim();
                        String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                        // Empty input only gets a toast and a format mismatch only marks the field
                        // with an error; only a matching address reaches forgotPassword.
                        if (TextUtils.isEmpty(email_address)) {
                            Toast.makeText(getApplicationContext(),"Please enter details",Toast.LENGTH_LONG).show();
                        }else if(!email_address.matches(emailPattern)){
                            edt_email.setError("Please enter valid email address");
                        }else{
                            Log.d("res_body", "");
                            forgotPassword();
                        }

                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}


    }


    public void forgotPassword(){
        try{

            // The address is read from the field again here rather than passed in, so it reflects
            // the field's text at the moment of the call.
            APIs.ForgotPass(ForgotPasswordActivity.this, new OnResult() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    try {
                        Log.d("body", " " + jsonObject.toString());
                        jsonObject.optBoolean("status");
                        // optString gives an empty string when "message" is absent, so the toast
                        // is then blank instead of throwing.
                        String msg = jsonObject.optString("message");
                        Toast.makeText(ForgotPasswordActivity.this, ""+msg, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, edt_email.getText().toString().trim());
        }catch (Exception e){e.printStackTrace();}

    }


}
