/*
 * Base class for the Robolectric tests. Before each test it starts the stub backend (a no-op after
 * the first start) and stores a device ANDROID_ID; after each test it cancels the Volley requests
 * still queued. The helpers run the main looper until a condition holds, hold back the stub's
 * answers by taking its class lock, create an account at the stub and save it as the session,
 * close the ad dialog, and check which activity was started.
 */
package com.garnedor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.garnedor.app.app.MyApplication;
import com.garnedor.app.helper.SessionPrefs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Starts the stub backend once, gives the device an ANDROID_ID, and drops requests left at the end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // the code reads ANDROID_ID from Settings.System, which Robolectric keeps apart from Secure
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void dropRequests() {
        // This only reaches requests tagged with TAG, which addToRequestQueue always sets.
        MyApplication.getInstance().getRequestQueue().cancelAll(MyApplication.TAG);
    }

    /** Runs the main looper until the condition holds, as the app would while Volley answers. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s. The looper is idled before each check so that posted callbacks,
        // such as Volley responses, are delivered; the sleep gives the network threads time
        // between rounds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // The failure message includes the latest toast, so it shows what the app last
            // reported.
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Holds the stub's answers back, as a slow network would, until the latch is counted down (10 s at most). */
    protected static CountDownLatch holdAnswers() throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The thread takes StubServer's class lock, which handle holds while it builds each
        // answer, so requests block until release is counted down or 10 s pass.
        new Thread(() -> {
            synchronized (StubServer.class) {
                held.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        // Returns only once the lock is held, so no request can be answered before the caller goes
        // on.
        held.await();
        return release;
    }

    /** Signs up at the stub with a pending OTP and keeps its profile as the session. */
    protected StubServer.Account signIn(String otp) {
        // Calls the stub directly, not over HTTP. The device id matches the one stored in
        // startBackend, and the ad ids and version "1" match what the stub's verify_otp answer
        // sends.
        StubServer.Account account = StubServer.verify(otp, "", "a1b2c3d4e5f60718");
        new SessionPrefs(context).saveSession(String.valueOf(account.points), account.apiKey, account.mobile,
                "stub-interstitial", "stub-app", "1");
        return account;
    }

    /** Closes the ad on screen, as a person would, and lets the app answer. */
    protected static void closeAd() {
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that this context started, checked to be the given screen. */
    protected static Intent assertStarted(ContextWrapper from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one; if
        // nothing was started it returns null, and the next line then fails with a
        // NullPointerException.
        Intent next = ((ShadowContextWrapper) Shadow.extract(from)).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
