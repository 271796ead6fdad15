/*
 * Robolectric tests of LoginActivity's sign-in path. They cover registration leading to the OTP
 * screen, logins with an unknown and a known number, wrong, resent and SMS-delivered codes,
 * rotation of the OTP screen, and leaving the screen before the server answers. Each test starts
 * signed out and types through type(), which idles the main looper so that work posted on typing
 * has run before the checks. Codes come from the outbox where the stub server records what it
 * sends. Success is checked by waiting for HomeActivity to be started and reading the login
 * Login_Helper stored.
 */
package com.teltetix.ugobuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.activities.LoginActivity;
import com.teltetix.ugobuddy.common.MySMSBroadcastReceiver;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.fragments.LoginFragment;
import com.teltetix.ugobuddy.fragments.OTPFragment;
import com.teltetix.ugobuddy.fragments.RegistrationFragment;
import com.teltetix.ugobuddy.models.ConsumerAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.time.Duration;

/** Jobs 1-3 of issue 3 from the launcher: register, log in, verify the OTP (typed, SMS, wrong, resent). */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends Screens {
    /**
     * A registered number that the server sends codes to; the unknown and new numbers are written
     * inline.
     */
    private static final String RAVI = "9123456780";

    /** The launcher shows the login form only without a stored login. */
    @Before
    public void signedOut() {
        // Runs before each test, in addition to the base class's sign-out after it.
        TestServer.signOut();
    }

    @Test
    public void registerFromLoginLinkThenTypedOtpOpensHome() throws Exception {
        // Android creates the manifest's FirebaseInitProvider at process start; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The provider must have initialised Firebase before the registration form is used.
        assertFalse(FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty());
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The register link swaps the form; the idle lets the fragment transaction run before the
        // check.
        activity.findViewById(R.id.txtRegister).performClick();
        idle();
        assertTrue(fragment(activity, R.id.layout_fragment) instanceof RegistrationFragment);

        String mobile = "7000000001";
        type(activity, R.id.edtUserName, "neha sharma");
        type(activity, R.id.edtMobile, mobile);
        // An incomplete address shows the red cross as the end compound drawable (index 2) and
        // keeps the send-OTP button hidden.
        EditText email = type(activity, R.id.edtEmail, "neha@");
        assertEquals(R.drawable.ic_red_cross, shadowOf(email.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSendOTP).getVisibility());
        // Retyping a full address swaps in the green tick and shows the button.
        type(activity, R.id.edtEmail, "neha@example.com");
        assertEquals(R.drawable.ic_green_tick, shadowOf(email.getCompoundDrawables()[2]).getCreatedFromResId());
        View sendOtp = activity.findViewById(R.id.layoutSendOTP);
        assertEquals(View.VISIBLE, sendOtp.getVisibility());
        sendOtp.performClick();
        // Sending the code is a server call, so the OTP screen appears only after its answer.
        TestServer.await(() -> fragment(activity, R.id.layout_fragment) instanceof OTPFragment);
        assertEquals(mobile, text(activity, R.id.txtMobileOtp));

        // The code is read from the stub server's outbox for the mobile it was sent to.
        typeOtp(activity, TestServer.outbox(mobile));
        View verify = activity.findViewById(R.id.txtOTP);
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        // Verification answers asynchronously; awaitNext waits until HomeActivity is the newest
        // started activity.
        awaitNext(activity, HomeActivity.class);
        ConsumerAuth login = Login_Helper.getLogin(activity);
        assertEquals("neha sharma", login.getUSER_NAME());
        assertEquals(mobile, login.getMOBILE_NO());
        assertNotNull(login.getTOKEN());
    }

    @Test
    public void loginUnknownStaysThenWrongCodeResendAndSmsOpenHome() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.edtMobile, "7000000099");
        activity.findViewById(R.id.layoutSendOTP).performClick();
        // An unknown number gets only a snackbar, and the login form stays in place.
        TestServer.await(() -> snackbars(activity).contains("Mobile number not registered. Please register first."));
        assertTrue(fragment(activity, R.id.layout_fragment) instanceof LoginFragment);

        type(activity, R.id.edtMobile, RAVI);
        activity.findViewById(R.id.layoutSendOTP).performClick();
        TestServer.await(() -> fragment(activity, R.id.layout_fragment) instanceof OTPFragment);
        assertEquals(RAVI, text(activity, R.id.txtMobileOtp));

        String otp = TestServer.outbox(RAVI);
        // Adds one to the sent code modulo 10000 and pads it to four digits, so it always differs:
        // 4821 becomes 4822, and 9999 becomes 0000.
        String wrong = String.format("%04d", (Integer.parseInt(otp) + 1) % 10000);
        typeOtp(activity, wrong);
        activity.findViewById(R.id.txtOTP).performClick();
        TestServer.await(() -> snackbars(activity).contains("Invalid OTP"));
        // A refused code stores no login.
        assertNull(Login_Helper.getLogin(activity));

        View resend = activity.findViewById(R.id.resendOTP);
        assertEquals(View.GONE, resend.getVisibility());
        // The resend link stays hidden until the main looper's clock has moved on by 121 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, resend.getVisibility());
        // Counts the outbox lines for the number before the resend, so that exactly one new
        // message can be required afterwards.
        long sent = sentTo(RAVI);
        resend.performClick();
        // The link hides again once the resend has been handled.
        TestServer.await(() -> resend.getVisibility() == View.GONE);
        assertEquals(sent + 1, sentTo(RAVI));

        // Builds the broadcast the SMS Retriever API delivers, with a SUCCESS status and the
        // latest code inside fixed message text; the app must pick the code out and verify it.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + TestServer.outbox(RAVI) + " is your OTP. FA+9qCX9VSu");
        activity.sendBroadcast(sms);
        awaitNext(activity, HomeActivity.class);
        assertEquals(RAVI, Login_Helper.getLogin(activity).getMOBILE_NO());
    }

    @Test
    public void otpScreenSurvivesRotation() throws Exception {
        ActivityController<LoginActivity> screen = otpSentTo(RAVI);
        // Rotates while the OTP screen is up; it must come back with the same number and still
        // accept the code.
        LoginActivity activity = rotate(screen);
        shown(activity, OTPFragment.class);
        assertEquals(RAVI, text(activity, R.id.txtMobileOtp));
        typeOtp(activity, TestServer.outbox(RAVI));
        activity.findViewById(R.id.txtOTP).performClick();
        awaitNext(activity, HomeActivity.class);
        assertEquals(RAVI, Login_Helper.getLogin(activity).getMOBILE_NO());
    }

    @Test
    public void leavingOtpOrRegistrationBeforeTheAnswer() throws Exception {
        ActivityController<LoginActivity> login = otpSentTo(RAVI);
        // Twice to another app and back, then gone: no SMS receiver may stay registered.
        login.pause().resume().pause().resume();
        // leave destroys the screen, then waits until no calls are queued or running and the main
        // looper is idle, so late answers reach a destroyed activity.
        leave(login);
        // Every SMS receiver registered during the resumes must be gone once the activity is
        // destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof MySMSBroadcastReceiver));

        // The registration path needs Firebase again, so its provider is set up as in the first
        // test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ActivityController<LoginActivity> register = Robolectric.buildActivity(LoginActivity.class).setup();
        register.get().findViewById(R.id.txtRegister).performClick();
        idle();
        type(register.get(), R.id.edtUserName, "arun kumar");
        type(register.get(), R.id.edtMobile, "7000000002");
        type(register.get(), R.id.edtEmail, "arun@example.com");
        register.get().findViewById(R.id.layoutSendOTP).performClick();
        // Leaving before the registration answer arrives must not throw once that answer is
        // delivered.
        leave(register);
    }

    /** A new login screen that has sent the number its OTP and shows the OTP screen. */
    private static ActivityController<LoginActivity> otpSentTo(String mobile) throws Exception {
        // Types the number on a fresh login form and waits until the server's answer shows the OTP
        // screen.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        type(screen.get(), R.id.edtMobile, mobile);
        screen.get().findViewById(R.id.layoutSendOTP).performClick();
        TestServer.await(() -> fragment(screen.get(), R.id.layout_fragment) instanceof OTPFragment);
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText type(Activity activity, int id, String text) {
        // Sets the text directly and then idles, so work posted by the change has run before the
        // caller checks.
        EditText edit = activity.findViewById(id);
        edit.setText(text);
        idle();
        return edit;
    }

    private static void typeOtp(Activity activity, String code) {
        // Types one character into each of the four boxes, so the code must have at least four
        // characters.
        int[] boxes = {R.id.OTP1, R.id.OTP2, R.id.OTP3, R.id.OTP4};
        for (int i = 0; i < 4; i++) type(activity, boxes[i], code.substring(i, i + 1));
    }

    private static long sentTo(String mobile) throws Exception {
        // Counts the outbox lines addressed to the number; each line starts with the address
        // followed by a space.
        return Files.readAllLines(TestServer.OUTBOX).stream().filter(l -> l.startsWith(mobile + " ")).count();
    }
}
