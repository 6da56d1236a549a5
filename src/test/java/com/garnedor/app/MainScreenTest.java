/*
 * Tests the main screen and the screens it opens: account details and notices from get_info, the
 * update dialog when the stub reports a newer version, the logout prompt for an old session
 * version, logout with account deletion, the drawer's contact and rate items, the refer view and
 * its share intent, back navigation, and the app-indexing client's lifecycle. openMain waits for
 * the points line as the sign that get_info's answer has been applied.
 */
package com.garnedor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import com.garnedor.app.activity.ContactActivity;
import com.garnedor.app.activity.MainActivity;
import com.garnedor.app.activity.SignupActivity;
import com.garnedor.app.helper.SessionPrefs;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

public class MainScreenTest extends AppTest {

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prefix only means the answer has been applied; the exact count is checked by each
        // test.
        await(() -> text(main, R.id.name).startsWith("Points: "));
        return main;
    }

    @Test
    public void showsTheAccount() throws Exception {
        StubServer.Account account = signIn("204867");
        // Set after signIn, so 7 can only come from get_info at the stub, not from the amt saved
        // in the session.
        account.points = 7;
        MainActivity main = openMain();
        assertEquals("Points: 7", text(main, R.id.name));
        assertEquals("Status : Active", text(main, R.id.acc_status));
        // 9876500004 is the mobile that the stub's pending list ties to OTP 204867.
        assertEquals("Mobile : 9876500004", text(main, R.id.mobile));
        TextView notice = main.findViewById(R.id.noticeText);
        assertEquals(StubServer.MAIN_NOTICE, notice.getText().toString());
        assertEquals(Color.parseColor(StubServer.COLOR), notice.getCurrentTextColor());
        // The stub's default latest version does not bring up the update dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionAtTheServerOpensTheUpdateDialog() throws Exception {
        signIn("204867");
        // get_info answers update "y" when the app version sent is below this value. The field is
        // static and shared by later tests, hence the reset in finally.
        StubServer.latestVersion = "2.2";
        try {
            MainActivity main = openMain();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("You Need To Update The App to Continue Earning",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(main).getNextStartedActivity();
            // The positive button opens the store page for the package.
            assertEquals("market://details?id=com.garnedor.app", store.getDataString());
        } finally {
            StubServer.latestVersion = "2.1";
        }
    }

    @Test
    public void oldSessionVersionAsksToLogOut() throws Exception {
        StubServer.Account account = signIn("204867");
        // Saves the session again with version "0", which the main screen answers with a toast and
        // the logout dialog.
        new SessionPrefs(context).saveSession("0", account.apiKey, account.mobile, "u", "a", "0");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Yor are using old Version Please Update New Version ", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.logout_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void logoutClearsSessionAndDeletesAccount() throws Exception {
        StubServer.Account account = signIn("318420");
        MainActivity main = openMain();
        // Confirming the dialog with its positive button performs the logout.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The session is cleared and sign-up opens at once; the delete request's answer arrives
        // later as a toast, and only after that is the account gone from the stub.
        assertFalse(new SessionPrefs(context).isLoggedIn());
        assertStarted(main, SignupActivity.class);
        await(() -> "Account deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StubServer.account(account.apiKey));
    }

    @Test
    public void drawerContactShowsAdThenContactScreen() throws Exception {
        // The points are set on the returned account, so get_info reports 9.
        signIn("204867").points = 9;
        MainActivity main = openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_send, 0);
        // Contact sits behind an interstitial: ContactActivity starts only when the ad is closed.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        closeAd();
        Intent next = assertStarted(main, ContactActivity.class);

        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, next).setup().get();
        // contact_us is filled from get_info's app_email, so the wait also ensures the name and
        // mobile checked below have loaded.
        await(() -> text(contact, R.id.contact_us).equals(StubServer.APP_EMAIL));
        assertEquals("Points: 9", text(contact, R.id.name));
        assertEquals("Mobile : 9876500004", text(contact, R.id.mobile));
        assertEquals(Color.parseColor(StubServer.COLOR), ((TextView) contact.findViewById(R.id.contact_us)).getCurrentTextColor());
    }

    @Test
    public void referShowsCodeAndHistoryAndShares() throws Exception {
        StubServer.Account account = signIn("204867");
        // A second sign-up with this account's refCode makes it the referrer of 9876500006, which
        // refer_info then lists with that account's status.
        StubServer.verify("318420", account.refCode, "other-device");
        MainActivity main = openMain();
        main.findViewById(R.id.refer).performClick();
        // refvvv is null until the refer view is inflated, hence the null check inside the wait.
        await(() -> main.findViewById(R.id.refvvv) != null && text(main, R.id.refvvv).equals(account.refCode));
        assertTrue(text(main, R.id.mobx).contains("9876500006"));
        assertTrue(text(main, R.id.statx).contains("Active"));
        assertEquals("Share your code", text(main, R.id.hkl));

        main.findViewById(R.id.hkl).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is refmsg, which ends with the code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(account.refCode));
    }

    @Test
    public void rateOpensStoreAndClosesDrawer() throws Exception {
        signIn("204867");
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before the listener is attached.
        drawer.openDrawer(Gravity.START, false);
        List<Integer> states = new ArrayList<>();
        // Attached after opening, so only the state changes caused by the rate item are recorded.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garnedor.app", store.getDataString());
        // Robolectric draws nothing, so the closing slide starts but never settles
        assertEquals("[" + DrawerLayout.STATE_SETTLING + "]", states.toString());
    }

    @Test
    public void backReopensMain() throws Exception {
        signIn("204867");
        MainActivity main = openMain();
        // Back does not just finish: it starts MainActivity again.
        main.onBackPressed();
        assertStarted(main, MainActivity.class);
    }

    @Test
    public void appIndexingRunsWhileStarted() throws Exception {
        signIn("204867");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // apiClient is read by reflection. Starting the activity connects the client and records a
        // view action for Main Page; pause and stop disconnect it and clear the actions.
        GoogleApiClient client = ReflectionHelpers.getField(controller.get(), "apiClient");
        assertTrue(client.connected);
        assertEquals("[http://schema.org/ViewAction Main Page]", client.actions.toString());
        controller.pause().stop();
        assertFalse(client.connected);
        assertTrue(client.actions.isEmpty());
    }
}
