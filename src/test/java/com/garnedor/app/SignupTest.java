/*
 * Tests sign-up. submit fills the form, clicks verify and checks that HttpService was started; the
 * tests then run that service by hand, because Robolectric only records started services. The
 * cases are a good OTP with a referral code, a wrong OTP, and a signed-in user skipping the form.
 */
package com.garnedor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garnedor.app.activity.MainActivity;
import com.garnedor.app.activity.SignupActivity;
import com.garnedor.app.helper.SessionPrefs;
import com.garnedor.app.service.HttpService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class SignupTest extends AppTest {

    private Intent submit(String otp, String ref) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.otp)).setText(otp);
        ((EditText) signup.findViewById(R.id.ref)).setText(ref);
        signup.findViewById(R.id.verify).performClick();
        Intent service = shadowOf(signup).getNextStartedService();
        assertEquals(HttpService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    @Test
    public void otpSignsUpAndOpensMain() throws Exception {
        // Creates the referrer at the stub, then clears the session so that the form is shown
        // instead of skipped.
        StubServer.Account referrer = signIn("951736");
        new SessionPrefs(context).clearSession();

        Intent service = submit("482913", referrer.refCode);
        // handleIntent runs the service's work on the test thread; the await lets its response
        // reach the main looper.
        Robolectric.buildIntentService(HttpService.class, service).create().handleIntent();
        SessionPrefs prefs = new SessionPrefs(context);
        await(prefs::isLoggedIn);

        // 9876500001 is the mobile that the stub's pending list ties to OTP 482913.
        assertEquals("9876500001", prefs.getSessionDetails().get("mobile"));
        assertNotNull(StubServer.account(prefs.getSessionDetails().get("apikey")));
        // The referral code ties the new mobile to the referrer at the stub.
        assertEquals("[9876500001]", referrer.referred.toString());
        // The service starts MainActivity from the application context, so that is where the
        // intent is looked for.
        assertStarted(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void wrongOtpShowsServerMessageAndSavesNothing() throws Exception {
        Intent service = submit("000000", "");
        Robolectric.buildIntentService(HttpService.class, service).create().handleIntent();
        await(() -> "Invalid OTP, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // The count is taken here and compared after a second of idling, so any repeated request
        // would show up as an extra toast.
        int shown = ShadowToast.shownToastCount();
        // the wrong code is not sent again
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowToast.shownToastCount());
        assertFalse(new SessionPrefs(context).isLoggedIn());
    }

    @Test
    public void signedInGoesStraightToMain() {
        // The saved session makes onCreate open main and finish before the layout is set.
        signIn("615204");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        assertTrue(signup.isFinishing());
        assertStarted(signup, MainActivity.class);
    }
}
