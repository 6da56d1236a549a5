/*
 * Runs the payout screen. onCreate shows points and mobile from the info endpoint, starts
 * PayNumberLoader to fetch a number into the pay10 button, and creates an interstitial without
 * loading it. Pay5 redeems a fixed amount through redeem, which returns to MainActivity on a
 * FAILURE or SUCCESS status. chst posts a check whose text reply handleCallStatus turns into a
 * button swap, pay10 dials the fetched number, and fck toasts a server message. The Volley
 * requests deliver on the main thread, while PayNumberLoader uses HttpURLConnection on a
 * background thread.
 */
package com.garnedor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnedor.app.R;
import com.garnedor.app.app.MyApplication;
import com.garnedor.app.helper.SessionPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


public class Pay_Activity extends AppCompatActivity {






    public static String storedKey = "vtfg";


    private static String signupTag = SignupActivity.class.getSimpleName();

    /**
     * Created in onCreate with unitId but loaded only when Pay5 or pay10 runs.
     */
    private InterstitialAd payoutAd;
    private SessionPrefs prefs;
    String unitId;
    String appId;
    String apiKey;

    /**
     * nameView shows points and mobileView shows the mobile number, both filled by the info reply.
     */
    private TextView nameView;
    private TextView mobileView;
    TextView payButton;
    TextView checkButton;


    /**
     * POSTs Amount and key. A FAILURE or SUCCESS status returns to MainActivity and finishes this
     * screen; any other status leaves the user here with only statusMessage shown.
     */
    private void redeem(final String amount, final String email) {
        String url = "https://rewardsapp.example/api/2.0/redeem.php";

        // method 1 = POST
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // Parsing json object response
                    // response will be a json object
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                    // Status is compared exactly, so a value such as failure in lower case matches
                    // neither branch.
                    if (status.equals("FAILURE")) {
                        Toast.makeText(getApplicationContext(), "If you not received pay please try 1-2 hour after don't worry your wallet is safe ", Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), "Your Transaction is" + status, Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();

                        startActivity(new Intent(Pay_Activity.this,MainActivity.class));
                        finish();
                    } else if (status.equals("SUCCESS")) {


                        setContentView(R.layout.xxxx);
                        Toast.makeText(getApplicationContext(), "Your Transaction is" + status, Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Pay_Activity.this,MainActivity.class));
                        finish();

                    }


                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error: Some thing Went wrong " + e.getMessage(),
                            Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            /**
             * POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Amount", amount);
                params.put("key", apiKey);
                return params;
            }


        };
        // Waits up to 60000 ms per attempt with the default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(strReq);


    }




    /**
     * show is called right after loadAd, and the redeem request is queued whatever the ad does.
     */
    public void Pay5(final View view) {


        payoutAd.loadAd(new AdRequest.Builder().build());
        payoutAd.isLoaded();
        payoutAd.show();
        redeem("15", "60");
    }




//-----------------------------------------------------------------------------------------------
public void handleCallStatus(final String response) {


    // Any reply containing the character 1, such as 1 or 10, counts as confirmed: the check button
    // is hidden and the payment button shown. Any other reply is toasted as it is.
    if (response.contains("1")) {

        final Button checkCallButton = findViewById(R.id.checksta);
        final Button paymentButton = findViewById(R.id.xyyz);
        checkCallButton.setVisibility(View.GONE);
        paymentButton.setVisibility(View.VISIBLE);

    } else {

        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();

    }


}

    /**
     * Fetches the pay number as plain text off the main thread and posts it to the pay10 button.
     */
    private class PayNumberLoader extends AsyncTask<String, Void, Void> {

        private final Context context;

        public PayNumberLoader(final Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(final String... arg0) {
            try {

                // Only looked up here; the setText is posted through runOnUiThread because views
                // must be changed on the main thread.
                final Button payNumber = findViewById(R.id.pay10);
                final URL payUrl = new URL("https://www.rewardsapp.example/api/2.0/call_nos.php?");

                final HttpURLConnection payConnection = (HttpURLConnection) payUrl.openConnection();

                payConnection.setRequestMethod("GET");

                final BufferedReader payReader = new BufferedReader(new InputStreamReader(payConnection.getInputStream()));
                final StringBuilder payBuilder = new StringBuilder();

                String line;
                // Lines are joined without separators, so a reply of several lines becomes one
                // string.
                while ((line = payReader.readLine()) != null)
                    payBuilder.append(line);

                payReader.close();

                final String number = payBuilder.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payNumber.setText(number);
                    }
                });

            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * POSTs with the key in the query string and no body parameters; the raw text reply goes to
     * handleCallStatus.
     */
    public void chst(final View view) {


        String url = "https://www.rewardsapp.example/api/2.0/call_ver.php?key=" + apiKey;
        // method 1 = POST
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                handleCallStatus(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MyApplication.getInstance().addToRequestQueue(strReq);

    }


    /**
     * GETs with the key in the query string and toasts the MSG field of the JSON reply.
     */
    public void fck(final View view) {


        String url = "https://rewardsapp.example/api/2.0/pay.php?key=" + apiKey;
        // method 0 = GET
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String message = jsonObj.getString("MSG");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        MyApplication.getInstance().addToRequestQueue(strReq);

    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_pay);


        PayNumberLoader payNumberLoader = new PayNumberLoader(this);
        // Started before the session is read; it needs only the layout set above, since it looks
        // up pay10 itself.
        payNumberLoader.execute();

        nameView = findViewById(R.id.name);
        mobileView = findViewById(R.id.mobile);
        payButton = findViewById(R.id.pay10);
        checkButton = findViewById(R.id.checksta);


        prefs = new SessionPrefs(getApplicationContext());
        // get user data from session
        HashMap<String, String> user = prefs.getSessionDetails();

        // Read before the info request is built, so its getParams and the later button handlers
        // can use apiKey.
        apiKey = user.get("apikey");
        unitId = user.get("unitid");
        appId = user.get("appid");

        String url = "https://rewardsapp.example/api/2.0/get_info.php";
        // method 1 = POST
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                try {
                    // Parsing json object response
                    // response will be a json object
                    JSONObject jsonObj = new JSONObject(response);
                    String amount = jsonObj.getString("Amount");
                    String mobile = jsonObj.getString("mobile");
                    nameView.setText("Points: " + amount);
                    mobileView.setText("Mobile : " + mobile);

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            /**
             * POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {


                HashMap<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);


                return params;
            }


        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getInstance().addToRequestQueue(strReq);


        // appId must already be read from the session for this call.
        MobileAds.initialize(this, appId);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Not loaded here; Pay5 and pay10 each call loadAd before show.
        payoutAd = new InterstitialAd(this);
        payoutAd.setAdUnitId(unitId);




    }

    /**
     * Opens the dialer with the button's text as the tel: number. That is the text PayNumberLoader
     * set, or the layout's text if the fetch failed or has not finished. ACTION_DIAL only fills in
     * the number; the user still places the call.
     */
    public void pay10(final View view) {
        payoutAd.loadAd(new AdRequest.Builder().build());
        payoutAd.isLoaded();
        payoutAd.show();
        Uri uri = Uri.parse("tel:" + payButton.getText().toString());
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }


}
