/*
 * Sign-up screen. A stored login skips straight to MainActivity. Otherwise the form is shown, and
 * verify starts HttpService with the typed OTP and referral code as the extras otp and ref; the
 * screen itself sends no request and waits for no answer.
 */
package com.garnedor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.garnedor.app.R;
import com.garnedor.app.helper.SessionPrefs;
import com.garnedor.app.service.HttpService;

public class SignupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This check comes before setContentView, so a signed-in user never sees the form; the
        // return keeps the layout from being set on an activity that is finishing.
        if (new SessionPrefs(getApplicationContext()).isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_signup);
    }

    /**
     * Both fields are trimmed, but nothing is checked: empty fields go to the service as empty
     * strings.
     */
    public void verify(final View view) {
        String otp = ((EditText) findViewById(R.id.otp)).getText().toString().trim();
        String ref = ((EditText) findViewById(R.id.ref)).getText().toString().trim();
        Intent intent = new Intent(this, HttpService.class);
        intent.putExtra("otp", otp);
        intent.putExtra("ref", ref);
        startService(intent);
    }
}
