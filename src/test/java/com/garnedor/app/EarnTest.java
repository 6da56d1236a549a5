/*
 * Tests the earn flow. openEarn goes from the main screen through the ad dialog to the earn
 * screen, and viewAndTapAd shows the ad and taps it. The tests check that a long enough view adds
 * one point both in the session and at the stub, that closing too soon adds none, that the
 * cool-down and the daily limit send the user back, and that the session count is used while
 * get_info has not answered.
 */
package com.garnedor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnedor.app.activity.Earn_Activity;
import com.garnedor.app.activity.MainActivity;
import com.garnedor.app.helper.SessionPrefs;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class EarnTest extends AppTest {

    private Earn_Activity openEarn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.earn).performClick();
        closeAd();
        Intent next = assertStarted(main, Earn_Activity.class);
        return Robolectric.buildActivity(Earn_Activity.class, next).setup().get();
    }

    /** Shows the ad from the earn screen and taps it, as a person would. */
    private void viewAndTapAd(Earn_Activity earn) throws Exception {
        earn.findViewById(R.id.ads).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first child of the dialog's content view and taps its child at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
    }

    @Test
    public void adViewedLongEnoughEarnsAPoint() throws Exception {
        StubServer.Account account = signIn("951736");
        account.points = 3;
        // todayEarn already stands at 15 in the limit prefs, so after this earn the later check
        // finds the day's limit reached.
        context.getSharedPreferences("limit", 0).edit().putLong("todayEarn", 15).commit();
        Earn_Activity earn = openEarn();
        TextView notice = earn.findViewById(R.id.earnnotice);
        await(() -> notice.getText().toString().equals(StubServer.EARN_NOTICE_1));
        assertEquals(StubServer.EARN_NOTICE_2, ((TextView) earn.findViewById(R.id.earnnotice2)).getText().toString());
        assertEquals(StubServer.EARN_BUTTON, ((TextView) earn.findViewById(R.id.ads)).getText().toString());
        assertEquals(Color.parseColor(StubServer.COLOR), notice.getCurrentTextColor());

        viewAndTapAd(earn);
        // This is real waiting time, because the app compares clock times; 23 s is past the 15 s
        // named in the too-early toast.
        Thread.sleep(23000);
        closeAd();
        assertTrue(ShadowToast.showedToast("Congratulation! Successfully Earn 1 Point"));
        assertTrue(earn.isFinishing());
        assertStarted(earn, MainActivity.class);
        // The session's amt goes from 3 to 4 before the server has answered.
        assertEquals("4", new SessionPrefs(context).getSessionDetails().get("amt"));
        // This toast comes from the stub's point_add answer, so the server counted the point too.
        await(() -> " Point Added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, account.points);

        // within the cool-down: back to main
        Earn_Activity again = Robolectric.buildActivity(Earn_Activity.class).setup().get();
        // The toast names the time left; clearing the Andro prefs below is what ends the
        // cool-down.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("More Earn Please Come Back After "));
        assertTrue(again.isFinishing());

        // cool-down over, but this was past the day's 15
        context.getSharedPreferences("Andro", 0).edit().clear().commit();
        Earn_Activity limited = Robolectric.buildActivity(Earn_Activity.class).setup().get();
        assertTrue(ShadowToast.showedToast("Today Earning Limit if You want More Earn Come Back Tomorrow"));
        assertTrue(limited.isFinishing());
    }

    @Test
    public void pointCountsFromTheSessionWhenTheInfoHasNotAnswered() throws Exception {
        StubServer.Account account = signIn("951736");
        int points = account.points;
        CountDownLatch release = holdAnswers();
        Earn_Activity earn = openEarn();
        viewAndTapAd(earn);
        // closed 22 s after the tap, with get_info's answer still on its way
        context.getSharedPreferences("ads", 0).edit().putLong("lTemp", 0).commit();
        closeAd();
        assertTrue(earn.isFinishing());
        // The expected value is the session's count plus one, since get_info's answer is still
        // held.
        assertEquals(String.valueOf(points + 1), new SessionPrefs(context).getSessionDetails().get("amt"));
        // Once released, the held requests go through and point_add adds the point at the stub as
        // well.
        release.countDown();
        await(() -> account.points == points + 1);
    }

    @Test
    public void adClosedTooEarlyAddsNoPoint() throws Exception {
        StubServer.Account account = signIn("482913");
        account.points = 0;
        Earn_Activity earn = openEarn();
        viewAndTapAd(earn);
        closeAd();
        // Nothing reaches the stub, and the earn screen stays open.
        assertEquals("Sorry! Point Not Added Point Because You can't Run 15 Sec ads", ShadowToast.getTextOfLatestToast());
        assertEquals(0, account.points);
        assertFalse(earn.isFinishing());
    }
}
