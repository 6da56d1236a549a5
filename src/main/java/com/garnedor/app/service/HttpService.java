/*
 * Verifies an OTP in the background: onHandleIntent reads the otp, ref and amt extras and hands
 * them to verifyOtp, which builds a Volley POST and adds it to the queue held by MyApplication.
 * When the JSON reply has error set to false, the nested profile is saved through SessionPrefs and
 * MainActivity is started; otherwise the server message, or the parse or network error, is shown
 * as a toast.
 */
package com.garnedor.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnedor.app.activity.MainActivity;
import com.garnedor.app.app.MyApplication;
import com.garnedor.app.helper.SessionPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpService extends IntentService {
    private static String TAG = HttpService.class.getSimpleName();
    Toast toast;

    public HttpService() {
        // The name passed to super names the IntentService worker thread.
        super(HttpService.class.getSimpleName());
    }

    /**
     * Posts otp, ref and the device ANDROID_ID. On success it saves the returned profile and opens
     * MainActivity. The amt parameter is not used.
     */
    private void verifyOtp(final String otp, final String ref, final String amt) {
        // The anonymous subclass supplies the form body through getParams, while the two listeners
        // handle the parsed reply and request failures.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://rewards.example/api/2.0/verify_otp.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing or has
                    // the wrong type, which reaches the catch below and toasts the parse message
                    // instead.
                    boolean error = jObj.getBoolean("error");
                    String message = jObj.getString("message");

                    if (!error) {
                        // If any of the six profile keys is absent, the exception is thrown before
                        // saveSession, so nothing is stored and no activity opens.
                        JSONObject profile = jObj.getJSONObject("profile");
                        String amt = profile.getString("amt");
                        String mobile = profile.getString("mobile");
                        String api_key = profile.getString("apikey");
                        String unit_id = profile.getString("unit_id");
                        String app_id = profile.getString("app_id");
                        String bundleVersion = profile.getString("ver");
                        SessionPrefs sessionPrefs = new SessionPrefs(getApplicationContext());
                        sessionPrefs.saveSession(amt, api_key, mobile, unit_id, app_id, bundleVersion);
                        Intent intent = new Intent(HttpService.this, MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a Service context, not from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        if (toast != null) {
                            toast.cancel();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The device id is read when Volley asks for the body and is sent as did alongside
                // otp and ref.
                String device_id = Settings.System.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                params.put("otp", otp);
                params.put("ref", ref);
                params.put("did", device_id);
                return params;
            }
        };
        try {
            // Wait before queueing the request
            Thread.sleep(2000);
            // The sleep runs on the IntentService worker thread, which handles intents one at a
            // time, so each queued intent waits its own 2000 ms before its request is added.
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra comes back from getStringExtra as null and is passed on unchanged.
            final String otp = intent.getStringExtra("otp");
            String ref = intent.getStringExtra("ref");
            String amt = intent.getStringExtra("amt");
            verifyOtp(otp, ref, amt);
        }

    }
}
