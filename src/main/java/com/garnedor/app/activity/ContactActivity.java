package com.garnedor.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnedor.app.R;
import com.garnedor.app.app.MyApplication;
import com.garnedor.app.helper.SessionPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity {
    private static String tag = SignupActivity.class.getSimpleName();
    private InterstitialAd interstitialAd;
    private TextView mobileView;
    private TextView nameView;
    private SessionPrefs sessionManager;
    private TextView contactView;
    String apiKey;
    String unitId;
    String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        contactView = findViewById(R.id.contact_us);
        nameView = findViewById(R.id.name);
        mobileView = findViewById(R.id.mobile);


        sessionManager = new SessionPrefs(getApplicationContext());
        HashMap<String, String> user = sessionManager.getSessionDetails();

        apiKey = user.get("apikey");
        unitId = user.get("unitid");
        appId = user.get("appid");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://rewards-server.example/api/2.0/get_info.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String amount = obj.getString("Amount");
                            String mobile= obj.getString("mobile");
                            nameView.setText("Points: " +amount);
                            mobileView.setText("Mobile : "+mobile);
                            contactView.setText(obj.getString("app_email"));
                            contactView.setTextColor(Color.parseColor(obj.getString("color")));


                        } catch (JSONException e) {
                            //json error
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String>  params = new HashMap<String, String>();
                params.put("key",apiKey);
                return params;

            }

        };


        // put request in queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);



        MobileAds.initialize(this,appId);
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(unitId);



    }



}
