/*
 * Runs the signed-in home screen. onCreate reads the API key, ad unit id and ad app id from
 * SessionPrefs and posts them to the info endpoint. The JSON reply fills the points, status,
 * mobile and notice views, and onCreate then builds a banner and five interstitials. contact, earn
 * and payout each show their interstitial if it is ready; otherwise they open their screen
 * directly, and when an ad closes its listener opens that screen and preloads the next ad. fuckref
 * swaps in the referral layout and fills it from a GET request, and xxsh shares the referMessage
 * that request stored. All requests go through the MyApplication queue, so their listeners run
 * later on the main thread.
 */
package com.garnedor.app.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the drawer's listener in onCreate, so every drawer tap arrives in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{


    public static String storedKey = "shu";

    private static String signupTag = SignupActivity.class.getSimpleName();
    /**
     * Created in onCreate; every method that reads apiKey or clears the session relies on onCreate
     * having run first.
     */
    private SessionPrefs prefs;

    /**
     * pointsView, mobileView, statusView and noticeView all belong to activity_main, and only the
     * info request's reply writes to them.
     */
    private TextView pointsView;
    private TextView mobileView;
    private TextView statusView;
    private TextView noticeView;
    int threshold = 5;
    /**
     * Sent as the app parameter in both POST bodies, the info request and the delete request.
     */
    String appVersion = "2.1";
    /**
     * appId, unitId and apiKey are copied from the session in onCreate. apiKey goes into the query
     * string or POST body of every request, unitId is shared by all five interstitials, and appId
     * initialises MobileAds.
     */
    String appId ;
    String unitId ;
    String apiKey;
    /**
     * Stays null until the referral request has parsed successfully, so xxsh shares null text if
     * it is tapped before that.
     */
    String referMessage;


    /**
     * Replaces the whole content view with the reff layout, so the activity_main views are no
     * longer on screen. It then shows referAd only if it has already finished loading, loads this
     * layout's own banner, and requests the referral data.
     */
    public void fuckref(View view) {
        setContentView(R.layout.reff);

        if (referAd.isLoaded())
            referAd.show();

        //Ads
        bannerAd = findViewById(R.id.adVieww);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // The reply is a JSON object with refv for the code, refhis for the history array, refmsg
        // for the share text and shrbtmsg for the button label.
        String url = "https://rewardsapp.example/api/2.0//refer_info.php?key=" + apiKey;

        // method 0 = GET
        StringRequest str = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Looked up inside the callback because the button belongs to the reff layout set
                // at the top of fuckref.
                final Button shareButton = findViewById(R.id.hkl);


                try {
                    // Parsing json object response
                    // response will be a json object
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray referHistory = jsonObj.getJSONArray("refhis");
                    TextView mob = findViewById(R.id.mobx);
                    TextView status = findViewById(R.id.statx);
                    TextView ref = findViewById(R.id.refvvv);
                    String referralCode = jsonObj.getString("refv");
                    ref.setText(referralCode);


                    // Each history entry is appended under a separator to whatever mob and status
                    // already show, so both columns grow in step. For example, two entries give
                    // two separator blocks in each column. A new call to fuckref inflates the
                    // layout again, so text does not pile up across calls.
                    for (int i = 0; i < referHistory.length(); i++) {
                        // Entries are read as strings and parsed again, which works whether the
                        // array holds nested objects or JSON text.
                        JSONObject referral = new JSONObject(referHistory.getString(i));

                        mob.setText(mob.getText() + "\n_____________\n" + referral.getString("mob"));
                        status.setText(status.getText() + "\n_____________\n" + referral.getString("status"));


                    }
                    // Stored for xxsh. It is set only after the loop, so a parse error in the
                    // history leaves the earlier value in place.
                    referMessage = jsonObj.getString("refmsg");
                    shareButton.setText(jsonObj.getString("shrbtmsg"));

                } catch (JSONException e) {
                    // Any missing key stops the rest of the update; views filled before the
                    // failure keep their new text.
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

        // Queued on the app-wide request queue; the listeners run on the main thread once the
        // reply or error arrives.
        MyApplication.getInstance().addToRequestQueue(str);


    }


    /**
     * All five interstitials below are built in onCreate with the same unitId. contactAd, earnAd
     * and payoutAd each stand in front of another screen.
     */
    private InterstitialAd payoutAd;
    private GoogleApiClient apiClient;

    private InterstitialAd contactAd;
    private InterstitialAd referAd;
    private InterstitialAd earnAd;
    private AdView bannerAd;
    private InterstitialAd rewardAd;


    /**
     * Asks for confirmation. Choosing yes clears the session, starts SignupActivity, finishes this
     * screen and then posts the delete request. That request still has apiKey because the field
     * was copied before the session was cleared. Choosing no only closes the dialog.
     */
    private void showLogoutDialog()
    {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.logout_msg))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        prefs.clearSession();
                        final Intent intent = new Intent(MainActivity.this, SignupActivity.class);
                        // CLEAR_TOP removes any activities above an existing SignupActivity, and
                        // NEW_TASK lets it start as the root of a task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        // Logging out also deletes the account on the server
                        deleteAccount();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .show();

    }

    /**
     * Tries the store app's market scheme first. If no app can handle it, the
     * ActivityNotFoundException falls back to the web page for the same package name.
     */
    private void openStorePage()
    {
        Uri uri;
        String packageName = getPackageName();

        try
        {
            uri = Uri.parse("market://details?id=" + packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (ActivityNotFoundException anfe)
        {
            uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

    }


    /**
     * POSTs key and app. On a JSON reply it toasts status and statusMessage and calls finish; when
     * reached from the logout dialog, the activity is already finishing.
     */
    private void deleteAccount()
    {
        String url = "https://rewardsapp.example/api/2.0/delete.php";
        // method 1 = POST
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {

                try
                {
                    // Parsing json object response
                    // response will be a json object
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();

                    finish();

                } catch (JSONException e)
                {

                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        })
        {

            /**
             * POST parameters
             * */
            @Override
            protected Map<String, String> getParams()
            {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                params.put("app", appVersion);
                return params;
            }

        };
        // Raises the timeout to 60000 ms while keeping Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /*
    NavigationView
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item)
    {
        // Always returns true, so the tapped item is shown as selected. Ids other than send and
        // rate only close the drawer.
        boolean handled = true;

        int id = item.getItemId();

        if (id == R.id.nav_send)
            contact(null);
        else if (id == R.id.nav_rate)
            openStorePage();

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

        return handled;
    }


    /**
     * When the ad is not ready this starts a load, but loading is asynchronous, so the second
     * check usually still fails and ContactActivity opens directly. When the ad does show, the
     * close listener set in onCreate opens ContactActivity instead.
     */
    public void contact(final View view)
    {
        if (!contactAd.isLoaded())
            contactAd.loadAd(new AdRequest.Builder().build());
        if (contactAd.isLoaded())
            contactAd.show();
        else
            startActivity(new Intent(this, ContactActivity.class));
    }


    /**
     * Sends referMessage as plain text; without a chooser, the system picks or asks for the target
     * app.
     */
    public void xxsh(final View view)
    {
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, referMessage);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * Same gate as contact: Earn_Activity opens either directly or from earnAd's close listener.
     */
    public void earn(final View view)
    {

        if (!earnAd.isLoaded())
            earnAd.loadAd(new AdRequest.Builder().build());
        if (earnAd.isLoaded())
            earnAd.show();
        else
            startActivity(new Intent(this, Earn_Activity.class));
    }


    /**
     * Same gate as contact: Pay_Activity opens either directly or from payoutAd's close listener.
     */
    public void payout(final View view)
    {

        if (!payoutAd.isLoaded())
            payoutAd.loadAd(new AdRequest.Builder().build());
        if (payoutAd.isLoaded())
            payoutAd.show();
        else
            startActivity(new Intent(this, Pay_Activity.class));
    }




    /**
     * Builds a completed view action for this page. onStart and onStop each build one here, so
     * start and end receive matching actions.
     */
    public Action getIndexApiAction()
    {
        Thing page = new Thing.Builder()

                .setName("Main Page")

                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();

        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(page)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onBackPressed()
    {
        // Reopen the main screen instead of leaving
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // The session, the info request and the ads all depend on the content view and toolbar
        // being set up first.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //session manager
        prefs = new SessionPrefs(getApplicationContext());

        if (!prefs.isLoggedIn())
            showLogoutDialog();

        // get user data from session
        HashMap<String, String> user = prefs.getSessionDetails();

        apiKey = user.get("apikey");
        unitId = user.get("unitid");
        appId = user.get("appid");
        // ver must be present and numeric, because parseInt throws on null or non-numeric text.
        // Only the value 1 skips the warning and the logout dialog further down.
        int ver = Integer.parseInt(user.get("ver"));


        // POSTs key, device id and app version. The reply fills the header views and may force an
        // update dialog.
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
                    String status = jsonObj.getString("status");
                    String mobile = jsonObj.getString("mobile");
                    String update = jsonObj.getString("update");

                    // Any update value containing y raises a dialog that cannot be cancelled. Back
                    // and outside taps do not close it; its only button opens the store page and
                    // dismisses it.
                    if (update.contains("y")) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(MainActivity.this.getString(R.string.app_name))
                                .setMessage("You Need To Update The App to Continue Earning")
                                .setIcon(R.mipmap.ic_launcher)
                                .setPositiveButton("Click Here To Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        openStorePage();
                                    }
                                })
                                .setCancelable(false)
                                .show();

                    }


                    pointsView.setText("Points: " + amount);
                    statusView.setText("Status : " + status);
                    mobileView.setText("Mobile : " + mobile);
                    noticeView.setText(jsonObj.getString("main_notice"));
                    // parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
                    // on anything else, and this catch does not handle that exception.
                    noticeView.setTextColor(Color.parseColor(jsonObj.getString("color")));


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
                // Runs when Volley builds the body, not when the request is created. The
                // ANDROID_ID value is read and sent as did.
                String android_id = Settings.System.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Map<String, String> params = new HashMap<String, String>();

                params.put("key", apiKey);
                params.put("did", android_id);
                params.put("app", appVersion);

                return params;
            }


        };
        // Same 60000 ms timeout as the delete request, with the default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getInstance().addToRequestQueue(strReq);


        // Any ver other than 1 shows a toast and opens the logout dialog; the info request above
        // is already queued by then.
        if (ver != 1) {
            Toast.makeText(getApplicationContext(), "Yor are using old Version Please Update New Version ", Toast.LENGTH_LONG).show();
            showLogoutDialog();
        }

        /*
            ADMOB Init
         */
        MobileAds.initialize(this, appId);
        // This is the banner in activity_main; fuckref loads a separate banner with a different id
        // in its own layout.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        contactAd = new InterstitialAd(this);
        contactAd.setAdUnitId(unitId);
        contactAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad is how the contact path reaches ContactActivity. The reload prepares an
        // ad for the next tap.
        contactAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, ContactActivity.class));
                contactAd.loadAd(new AdRequest.Builder().build());
            }
        });
        contactAd.show();

        rewardAd = new InterstitialAd(this);
        rewardAd.setAdUnitId(unitId);
        rewardAd.loadAd(new AdRequest.Builder().build());
        // On close it only loads itself again; no other action is attached.
        rewardAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                rewardAd.loadAd(new AdRequest.Builder().build());
            }
        });


        // No listener is set, so when fuckref shows this ad, closing it opens nothing.
        referAd = new InterstitialAd(this);
        referAd.setAdUnitId(unitId);
        referAd.loadAd(new AdRequest.Builder().build());

        earnAd = new InterstitialAd(this);
        earnAd.setAdUnitId(unitId);
        earnAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad opens Earn_Activity and preloads the next ad, mirroring contactAd.
        earnAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, Earn_Activity.class));
                earnAd.loadAd(new AdRequest.Builder().build());
            }
        });
        payoutAd = new InterstitialAd(this);
        payoutAd.setAdUnitId(unitId);
        payoutAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad opens Pay_Activity and preloads the next ad.
        payoutAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, Pay_Activity.class));
                payoutAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // These are assigned after the info request is queued. Volley posts the reply to the main
        // thread after onCreate returns, so they are set by the time it lands.
        pointsView = findViewById(R.id.name);
        mobileView = findViewById(R.id.mobile);
        statusView = findViewById(R.id.acc_status);
        noticeView = findViewById(R.id.noticeText);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //----------------- Drawer ----------------
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer taps go to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);


        //-----------------------------------------

        apiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API)
                .build();


    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean handled = true;

        // Handle action bar item clicks here.
        final int id = item.getItemId();
        // Only logout is handled here; other items go to the superclass, and its result is
        // returned.
        if (id == R.id.action_logout)
            showLogoutDialog();
        else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // apiClient is built at the end of onCreate, which always runs before onStart. Indexing
        // starts here and ends in onStop.
        apiClient.connect();
        AppIndex.AppIndexApi.start(apiClient, getIndexApiAction());

    }

    @Override
    public void onStop()
    {
        super.onStop();
        // end runs before disconnect so the client is still connected when the action ends.
        AppIndex.AppIndexApi.end(apiClient, getIndexApiAction());
        apiClient.disconnect();

    }
}
