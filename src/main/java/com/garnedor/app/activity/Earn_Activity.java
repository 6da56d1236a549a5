package com.garnedor.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Earn_Activity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private SessionPrefs sessionManager;
    String apiKey;

    String unitId;
    String appId;
    String amount;
    TextView noticeView;
    TextView adButton;
    SharedPreferences adPrefs;
    SharedPreferences limitPrefs;
    long waitSeconds;
    Encryptor encryptor = new Encryptor();
    JSONObject payload;
    String requestId,firstToken,secondToken;
    public static String keySeed = "hkju";
    private static String tag = SignupActivity.class.getSimpleName();






    private  void submitPoint() throws Exception {

        requestId = UUID.randomUUID().toString();
        firstToken = UUID.randomUUID().toString();
        secondToken = UUID.randomUUID().toString();

        // prepare the Request
        payload = new JSONObject();
        payload.put("id1", firstToken);
        payload.put("key", apiKey);
        payload.put("id2", secondToken);
        payload.put("id", requestId);


        apiKey = Encryptor.encode(encryptor.encrypt(payload.toString()));

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://rewards-server.example/api/2.0/point_add.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");

                            Toast.makeText(getApplicationContext(), " " + status, Toast.LENGTH_LONG).show();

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

    }


    public void Views(View view) {




        if (!interstitialAd.isLoaded())
            interstitialAd.loadAd(new AdRequest.Builder().build());

        if(interstitialAd.isLoading()){
            Toast.makeText(getApplicationContext(), "Please Wait Ads Is Loading.. ", Toast.LENGTH_LONG).show();

        }else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            Toast.makeText(getApplicationContext(),"Click This ad & View Webpage For 15 Sec To Earn a Point", Toast.LENGTH_LONG).show();


            interstitialAd.setAdListener(new AdListener() {



                @Override
                public void onAdOpened() {
                    Toast.makeText(getApplicationContext(),"Click On Ad to Earn a Point", Toast.LENGTH_SHORT).show();

                    Long now = System.currentTimeMillis() / 1000L;
                    adPrefs = getSharedPreferences("ads", MODE_PRIVATE);
                    SharedPreferences.Editor editor = adPrefs.edit();
                    Long earnAfter = now + 22L;
                    editor.putLong("Stemp", now);
                    editor.putLong("lTemp", earnAfter);
                    editor.clear();
                    editor.commit();
                }

                @Override
                public void onAdLeftApplication() {
                    Long now = System.currentTimeMillis() / 1000L;
                    adPrefs = getSharedPreferences("ads", MODE_PRIVATE);
                    SharedPreferences.Editor editor = adPrefs.edit();
                    Long earnAfter = now + 22L;
                    editor.putLong("Stemp", now);
                    editor.putLong("lTemp", earnAfter);
                    editor.clear();
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "Click successfully Wait Minimum 15 sec to Earn Point", Toast.LENGTH_LONG).show();




                    long time = 15000;
                    new CountDownTimer(time, 1000) {
                        public void onTick(long millisUntilFinished) {
                            waitSeconds = millisUntilFinished / 1000;
                            Toast.makeText(getApplicationContext(), "Wait " + waitSeconds + " Sec to Earn Point", Toast.LENGTH_LONG).show();
                        }

                        public void onFinish() {
                            Toast.makeText(getApplicationContext(), "Thanks! for Wait Please Come Back Now", Toast.LENGTH_SHORT).show();
                        }
                    }.start();
                    waitSeconds  = waitSeconds + 1;



                }

                @Override
                public void onAdClosed() {


                    adPrefs = getSharedPreferences("ads", MODE_PRIVATE);
                    Long earnAfter = adPrefs.getLong("lTemp",0);
                    Long currentTime = System.currentTimeMillis() / 1000L;
                    if( earnAfter < currentTime){

                        Toast.makeText(getApplicationContext(), "Congratulation! Successfully Earn 1 Point", Toast.LENGTH_LONG).show();

                        startActivity(new Intent(Earn_Activity.this,MainActivity.class));
                        finish();
                        Long earnTime = System.currentTimeMillis() / 1000L;
                        adPrefs = getSharedPreferences("Andro", MODE_PRIVATE);
                        SharedPreferences.Editor editor = adPrefs.edit();
                        Long nextEarnTime = earnTime + 370L;
                        editor.putLong("Stemp", earnTime);
                        editor.putLong("lTemp", nextEarnTime);
                        editor.apply();

                        // adding user point in android data
                        String amt = amount;
                        int tempPoint = Integer.valueOf(amt);
                        int point = tempPoint + 1;
                        amt = String.valueOf(point);
                        SharedPreferences savedAmount = getSharedPreferences("AndroidHive", MODE_PRIVATE);
                        SharedPreferences.Editor amountEditor = savedAmount.edit();
                        amountEditor.putString("amt", amt);
                        amountEditor.apply();


                        // for Limit total View
                        Long lastTime = System.currentTimeMillis() / 1000L;
                        limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
                        SharedPreferences.Editor limitEditor = limitPrefs.edit();
                        limitEditor.putLong("time",lastTime);
                        limitEditor.commit();
                        updateLimit();

                        try {
                            submitPoint();
                        } catch (Exception e) {

                        }




                    }else {
                        Toast.makeText(getApplicationContext(), "Sorry! Point Not Added Point Because You can't Run 15 Sec ads", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else{
            Toast.makeText(getApplicationContext(), "Sorry No Ads Found Now Please Come Back After 5 Mint", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Earn_Activity.this,MainActivity.class));
            finish();
        }
    }
    TextView noticeView2;
    // counts today's earnings; once the previous count reached 15, earning is blocked for a day
    private void updateLimit() {
        Long currentTime  = System.currentTimeMillis() / 1000L;
        limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
        Long todayEarn = limitPrefs.getLong("todayEarn",0);
        Long newEarn = todayEarn + 1;
        limitPrefs= getSharedPreferences("limit", MODE_PRIVATE);
        SharedPreferences.Editor limitEditor = limitPrefs.edit();
        limitEditor.putLong("time",currentTime);
        limitEditor.putLong("todayEarn",newEarn);
        limitEditor.commit();

        if ( todayEarn >= 15 ) {
            Long tomorrow = currentTime + 86400L;
            limitPrefs= getSharedPreferences("limit", MODE_PRIVATE);
            SharedPreferences.Editor blockEditor = limitPrefs.edit();
            blockEditor.putLong("time",tomorrow);
            blockEditor.putLong("todayEarn",newEarn);
            blockEditor.commit();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_earn);
        adButton = findViewById(R.id.ads);


        adPrefs = getSharedPreferences("Andro", MODE_PRIVATE);
        sessionManager = new SessionPrefs(getApplicationContext());
        HashMap<String, String> user = sessionManager.getSessionDetails();

        apiKey = user.get("apikey");
        unitId = user.get("unitid");
        appId  = user.get("appid");
        amount = user.get("amt");



        noticeView = findViewById(R.id.earnnotice);
        adButton = findViewById(R.id.ads);
        noticeView2= findViewById(R.id.earnnotice2);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://rewards-server.example/api/2.0/get_info.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {


                        try {

                            JSONObject obj = new JSONObject(response);

                            amount = obj.getString("Amount");
                            noticeView.setText(obj.getString("earn_notice_1"));
                            noticeView2.setText(obj.getString("earn_notice_2"));
                            adButton.setText(obj.getString("earn_button"));
                            noticeView.setTextColor(Color.parseColor(obj.getString("color")));
                            noticeView.setTextColor(Color.parseColor(obj.getString("color")));
                            noticeView2.setTextColor(Color.parseColor(obj.getString("color")));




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
                params.put("key", apiKey);
                return params;

            }

        };


        // put request in queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);

        Long nextEarnTime = adPrefs.getLong("lTemp",0);
        Long currentTime = System.currentTimeMillis() / 1000L;
        Long  waitTime = nextEarnTime - currentTime;
        limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
        Long lastTime = limitPrefs.getLong("time",0);


        if (nextEarnTime > currentTime) {

            Toast.makeText(getApplicationContext(), "More Earn Please Come Back After " + waitTime + " Seconds", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Earn_Activity.this, MainActivity.class));
            finish();
            }

            else  if (lastTime > currentTime) {
                limitPrefs= getSharedPreferences("limit", MODE_PRIVATE);
                SharedPreferences.Editor limitEditor = limitPrefs.edit();
                limitEditor.putLong("todayEarn",0);
                limitEditor.commit();
                Long timeInterval = lastTime - currentTime;
                Long timeInHour = (timeInterval / 60) / 60 ;
                Toast.makeText(getApplicationContext(), "Today Earning Limit if You want More Earn Come Back Tomorrow", Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), "Your Waiting Time is "+timeInterval + " Seconds Means " +timeInHour + " Hour", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Earn_Activity.this, MainActivity.class));
                finish();
            }





        MobileAds.initialize(this,appId);
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(unitId);

        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.show();










    }



    }
