/*
 * Robolectric tests of MyProfileActivity, reached from dashboard entries. They cover name and
 * e-mail edits with validation, e-mail verification through a link the stub server records, a
 * photo taken with the camera and then picked from the gallery, deactivation behind an agreement
 * checkbox, and bottom sheets dropped on rotation. profile() signs in, opens the screen, waits for
 * the loaded details and stores the dashboard controller in home. back() hands the return intent
 * to that same controller, so profile() or dashboard() must run before back(). The login that
 * Login_Helper stores shows whether the server's answers reached the app.
 */
package com.teltetix.ugobuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.teltetix.ugobuddy.activities.CameraActivity;
import com.teltetix.ugobuddy.activities.DeactivatedAccountActivity;
import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.activities.MyProfileActivity;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.fragments.DeactivateBottomSheetFragment;
import com.teltetix.ugobuddy.fragments.GalleryBottomSheetFragment;
import com.teltetix.ugobuddy.fragments.PhoneNumberBottomSheet;
import com.teltetix.ugobuddy.models.ConsumerAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** The profile screen from the dashboard: details, edits, e-mail verification, photo, deactivation. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends Screens {
    /** Seeded for these tests alone (stubs/server/seed.json): Meera's profile is edited, Arjun's ended. */
    private static final String MEERA = "9000700001", ARJUN = "9000700002";
    /**
     * Keeps the controller rather than the activity, so back() can deliver a new intent to the
     * dashboard that already exists.
     */
    private ActivityController<HomeActivity> home;

    /** Signs in, opens the dashboard, taps the profile entry and waits for ConsumerDetails. */
    private MyProfileActivity profile(String mobile, int entry) throws Exception {
        home = dashboard(mobile);
        MyProfileActivity profile = open(home.get(), entry, MyProfileActivity.class);
        // The name field fills only when the details have loaded, so an empty field means the call
        // has not answered yet.
        TestServer.await(() -> !text(profile, R.id.edt_profile_name).isEmpty());
        // The mobile shown must be the one signed in.
        assertEquals(mobile, text(profile, R.id.txt_profile_mobile));
        return profile;
    }

    /** Back from the profile: the plain intent reaches the singleTask dashboard as a new intent. */
    private void back(MyProfileActivity profile) {
        // Going back starts a dashboard intent, and next() checks its target before it is
        // delivered.
        profile.onBackPressed();
        home.newIntent(next(profile, HomeActivity.class));
        // Idles the looper so the dashboard's handling of the new intent runs before the caller
        // reads its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsAreEditedAndVerifiedAndTheGreetingFollows() throws Exception {
        MyProfileActivity profile = profile(MEERA, R.id.myProfileMenu);
        assertEquals("Meera Iyer", text(profile, R.id.edt_profile_name));
        assertEquals("meera@example.com", text(profile, R.id.edt_profile_email));
        // The verify link shows while the seeded address is unverified.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.txt_verify_email).getVisibility());

        EditText name = profile.findViewById(R.id.edt_profile_name), email = profile.findViewById(R.id.edt_profile_email);
        name.setText("Meera Nair");
        // An address with no dot after the at sign must be refused before any request is sent.
        email.setText("meera.nair@example");
        // Records the newest dialog; a dialog opened for a call would replace it, so assertSame
        // below shows no call was made.
        Dialog lastDialog = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.txt_save_profile).performClick();
        assertEquals("Please enter a valid e-mail address", snackbar(profile));
        assertSame("no call made", lastDialog, ShadowDialog.getLatestDialog());
        // The stored login keeps the old name after the refused save.
        assertEquals("Meera Iyer", Login_Helper.getLogin(profile).getUSER_NAME());

        email.setText("meera.nair@example.com");
        profile.findViewById(R.id.txt_save_profile).performClick();
        // The save answers asynchronously, so the stored login is polled until it holds the new
        // name.
        TestServer.await(() -> "Meera Nair".equals(Login_Helper.getLogin(profile).getUSER_NAME()));
        assertEquals("meera.nair@example.com", Login_Helper.getLogin(profile).getEMAIL());

        profile.findViewById(R.id.txt_verify_email).performClick();
        // emailLink returns null until the server has recorded a link for the address, so this
        // waits for that.
        TestServer.await(() -> emailLink("meera.nair@example.com") != null);
        // Opening the link over HTTP verifies the address, and the page reports it.
        try (InputStream page = new URL(emailLink("meera.nair@example.com")).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("verified"));
        }

        back(profile);
        // The dashboard greeting follows the saved name once the new intent has been handled.
        assertEquals("Hi, Meera Nair", text(home.get(), R.id.consumername));
        // The quick-pay tile also leads to the profile screen.
        MyProfileActivity again = open(home.get(), R.id.quickpayRL, MyProfileActivity.class);
        TestServer.await(() -> !text(again, R.id.edt_profile_name).isEmpty());
        assertEquals("Meera Nair", text(again, R.id.edt_profile_name));
        // After the link was opened, the reloaded profile hides the verify link.
        assertEquals(View.GONE, again.findViewById(R.id.txt_verify_email).getVisibility());
    }

    @Test
    public void photoFromCameraThenGalleryIsUploadedAndShownOnTheDashboard() throws Exception {
        MyProfileActivity profile = profile(MEERA, R.id.quickpayRL);
        // The same JPEG bytes serve as both the camera picture and the gallery file.
        byte[] jpeg = jpeg();

        // Grants the camera permission up front, so the camera path does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.txt_change_photo).performClick();
        shown(profile, GalleryBottomSheetFragment.class).getView().findViewById(R.id.chooseCameraLayout).performClick();
        // The camera choice starts CameraActivity through a result intent, so awaitNext waits
        // until it lies on top before the screen is built.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, awaitNext(profile, CameraActivity.class)).setup().get();
        // The test plays the device's camera app: it writes the picture where asked and answers OK.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The extra must be present with value 1; the default 0 passed to getIntExtra makes a
        // missing extra fail.
        assertEquals(1, capture.intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        // Writes the picture to the Uri that the capture intent names in EXTRA_OUTPUT.
        try (OutputStream out = camera.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg);
        }
        // The result carries no data, because the picture already sits at the output Uri.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // The upload answers asynchronously; the stored photo stays null until then.
        TestServer.await(() -> Login_Helper.getLogin(profile).getPHOTO() != null);
        String url = Login_Helper.getLogin(profile).getPHOTO();
        // The photo URL must lie under the files/consumers path of the base URL that the
        // api.base_url system property gives.
        assertTrue(url, url.startsWith(System.getProperty("api.base_url") + "files/consumers/"));

        // The gallery answers with a content Uri, as the host's picker does.
        profile.findViewById(R.id.img_profile_photo).performClick();
        shown(profile, GalleryBottomSheetFragment.class).getView().findViewById(R.id.chooseGalleryLayout).performClick();
        // The gallery choice starts a content picker for a result on the profile activity itself.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Makes the resolver return the JPEG bytes when the app opens the picked Uri.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A second upload must replace the stored URL from the camera picture.
        TestServer.await(() -> !url.equals(Login_Helper.getLogin(profile).getPHOTO()));

        back(profile);
        ImageView photo = home.get().findViewById(R.id.profilenav);
        // The dashboard loads the photo asynchronously; a BitmapDrawable shows the downloaded
        // picture was decoded and set.
        TestServer.await(() -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void deactivationNeedsTheAgreementThenEndsTheProfile() throws Exception {
        MyProfileActivity profile = profile(ARJUN, R.id.myProfileMenu);
        // Opens and closes the phone-number sheet first; the deactivation steps below must still
        // work after it.
        profile.findViewById(R.id.lout_profile_mobile).performClick();
        shown(profile, PhoneNumberBottomSheet.class).dismiss();

        profile.findViewById(R.id.txt_deactivate_profile).performClick();
        View sheet = shown(profile, DeactivateBottomSheetFragment.class).getView();
        // Confirming without the checkbox only shows a toast.
        sheet.findViewById(R.id.confirmdecativatetxt).performClick();
        assertEquals("Please agree to deactivate profile", ShadowToast.getTextOfLatestToast());
        // No screen may start while the agreement is unticked.
        assertNull(shadowOf(profile).getNextStartedActivity());

        ((CheckBox) sheet.findViewById(R.id.iagreecheckbox)).setChecked(true);
        sheet.findViewById(R.id.confirmdecativatetxt).performClick();
        // The deactivation call answers asynchronously, so this waits for the deactivated screen
        // to be started.
        awaitNext(profile, DeactivatedAccountActivity.class);
        // Deactivation clears both the stored login and every linked account in the app's
        // database.
        assertNull(Login_Helper.getLogin(profile));
        assertEquals(0, Consumer_Accounts_Helper.getRowCount(profile));

        ConsumerAuth auth = new ConsumerAuth();
        auth.setMOBILE_NO(ARJUN);
        // On the server side, the number can no longer log in and is reported as not registered.
        assertTrue(api().userLogin(auth).execute().body().getERROR_MESSAGE().contains("not registered"));
    }

    @Test
    public void sheetsRebuiltWithoutTheirListenerAreClosed() throws Exception {
        // Uses dashboard directly, because the profile's controller is needed for the rotations
        // below.
        home = dashboard(MEERA);
        ActivityController<MyProfileActivity> screen = opened(home.get(), R.id.myProfileMenu, MyProfileActivity.class);
        TestServer.await(() -> !text(screen.get(), R.id.edt_profile_name).isEmpty());
        // For each control: open its sheet, rotate, and expect no fragments at all in the rebuilt
        // activity.
        for (int control : new int[]{R.id.txt_change_photo, R.id.txt_deactivate_profile}) {
            screen.get().findViewById(control).performClick();
            // Any BottomSheetDialogFragment counts here, as the two controls open different sheet
            // types.
            shown(screen.get(), BottomSheetDialogFragment.class);
            rotate(screen);
            assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
        }
        MyProfileActivity profile = screen.get();
        // After the rotations, a sheet opened on the rebuilt activity must still start the gallery
        // picker.
        profile.findViewById(R.id.txt_change_photo).performClick();
        shown(profile, GalleryBottomSheetFragment.class).getView().findViewById(R.id.chooseGalleryLayout).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
    }

    /** The verification link "sent" to the address: its outbox line is "address link". */
    private static String emailLink(String email) {
        // Rethrows any failure from the outbox as an unchecked IllegalStateException, so the await
        // conditions can call it directly.
        try {
            return TestServer.outbox(email);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] jpeg() throws Exception {
        // A 64 by 64 RGB image with an orange circle, encoded by ImageIO as JPEG, gives real
        // picture bytes to upload and decode.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillOval(8, 8, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
