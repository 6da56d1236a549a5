/*
 * Tests the payout screen. openPay sets the account's points, goes from the main screen through
 * the ad to the pay screen, and waits for get_info's count. The main test dials the number from
 * call_nos, checks the call before and after one is recorded, pays, and redeems. The other tests
 * show that the screen opens without waiting for the number and that a redeem larger than the
 * balance fails.
 */
package com.garnedor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnedor.app.activity.MainActivity;
import com.garnedor.app.activity.Pay_Activity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class PayTest extends AppTest {

    private Pay_Activity openPay(int points) throws Exception {
        // Set after signIn, so the count awaited below comes from the stub, not from the session.
        signIn("730158").points = points;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.payout).performClick();
        closeAd();
        Intent next = assertStarted(main, Pay_Activity.class);
        Pay_Activity pay = Robolectric.buildActivity(Pay_Activity.class, next).setup().get();
        await(() -> ((TextView) pay.findViewById(R.id.name)).getText().toString().equals("Points: " + points));
        return pay;
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callThenCheckThenPayThenRedeem() throws Exception {
        Pay_Activity pay = openPay(20);
        assertEquals("Mobile : 9876500003", ((TextView) pay.findViewById(R.id.mobile)).getText().toString());
        await(() -> ((TextView) pay.findViewById(R.id.pay10)).getText().toString().equals(StubServer.CALL_NUMBER));
        pay.findViewById(R.id.pay10).performClick();
        Intent dial = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + StubServer.CALL_NUMBER, dial.getDataString());

        pay.findViewById(R.id.checksta).performClick();
        // Until recordCall runs, the stub's call_ver answers with this text, and the app shows it
        // as a toast unchanged.
        awaitToast("No call received yet from your mobile");
        StubServer.recordCall("9876500003", StubServer.CALL_NUMBER);
        pay.findViewById(R.id.checksta).performClick();
        // Once the call is confirmed, the pay button xyyz appears and the check button is hidden.
        await(() -> pay.findViewById(R.id.xyyz).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.findViewById(R.id.checksta).getVisibility());
        pay.findViewById(R.id.xyyz).performClick();
        awaitToast("Payment sent to 9876500003");

        pay.findViewById(R.id.redeem).performClick();
        await(pay::isFinishing);
        // The app asks for 15 points, so the stub goes from 20 to 5.
        assertEquals("15 points redeemed to 9876500003", ShadowToast.getTextOfLatestToast());
        assertNull(pay.findViewById(R.id.redeem));
        assertStarted(pay, MainActivity.class);
        // signIn with the same OTP returns the existing account, so its key looks that account up
        // again.
        assertEquals(5, StubServer.account(signIn("730158").apiKey).points);
    }

    @Test
    public void screenOpensWhileTheNumberIsOnItsWay() throws Exception {
        signIn("730158");
        // The answers are held, so call_nos cannot reply while the screen is being built.
        CountDownLatch release = holdAnswers();
        long start = System.currentTimeMillis();
        Pay_Activity pay = Robolectric.buildActivity(Pay_Activity.class).setup().get();
        // setup must finish within 5 s while the request is still held.
        assertTrue(System.currentTimeMillis() - start < 5000);
        release.countDown();
        await(() -> ((TextView) pay.findViewById(R.id.pay10)).getText().toString().equals(StubServer.CALL_NUMBER));
    }

    @Test
    public void redeemWithoutEnoughPointsFails() throws Exception {
        Pay_Activity pay = openPay(10);
        pay.findViewById(R.id.redeem).performClick();
        await(pay::isFinishing);
        assertEquals("Not enough points: you have 10", ShadowToast.getTextOfLatestToast());
        assertStarted(pay, MainActivity.class);
        // The failed redeem leaves the stub's balance at 10.
        assertEquals(10, StubServer.account(signIn("730158").apiKey).points);
    }
}
