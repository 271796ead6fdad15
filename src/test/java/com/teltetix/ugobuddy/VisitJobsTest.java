/*
 * Robolectric tests that drive the dashboard's visit screens against the stub server: visit
 * history and details, scheduling and changing a visit, meter reader reviews, trust billing and
 * one adapter check. Each test signs in one of two seeded consumers, clicks views and then waits
 * with TestServer.await, which idles the main looper every 50 ms for up to 600 rounds, until the
 * server's answer has changed the screen. The expected texts are values from the server seed. The
 * private helpers at the end act as the camera app and the date picker, and detect when a server
 * call has finished.
 */
package com.teltetix.ugobuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.teltetix.ugobuddy.activities.CameraActivity;
import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.activities.MeterReaderInformationActivity;
import com.teltetix.ugobuddy.activities.ScheduleMeterReadingVisitActivity;
import com.teltetix.ugobuddy.activities.TrustBillingDoneActivity;
import com.teltetix.ugobuddy.activities.TrustReadingActivity;
import com.teltetix.ugobuddy.activities.VisitHistoryActivity;
import com.teltetix.ugobuddy.adapters.ReaderReviewAdapter;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.RatingFragment;
import com.teltetix.ugobuddy.fragments.VisitDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Issue 6: visit history, schedule a visit, meter reader rating and trust billing, from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest extends Screens {
    /** Meera (seed: account 1000600601, reader MR1060) is changed by these tests only; Asha is only read. */
    private static final String MEERA = "9811060606", ASHA = "9876543210";

    @Test
    public void visitHistoryListsVisitsAndOpensTheDetailsWithPhotos() throws Exception {
        // Asha's seed has two visits, and the first row is the Nov-2026 one; the date text must
        // match exactly, including its two trailing spaces.
        VisitHistoryActivity visits = open(dashboard(ASHA).get(), R.id.visitHistoryRL, VisitHistoryActivity.class);
        RecyclerView list = visits.findViewById(R.id.visitRecycler);
        // The list fills only after the server answers, so checking the rows any earlier would
        // find none.
        TestServer.await(() -> list.getChildCount() == 2);
        assertEquals("Visited Date : 05-Nov-2026  ", text(list.getChildAt(0), R.id.txtVisitDate));
        assertEquals("Nov-2026", text(list.getChildAt(0), R.id.txtBillingCycleName));

        // The click replaces the list with the details view, so waiting for txtMeterNumber to
        // exist means the details have been drawn.
        list.getChildAt(0).performClick();
        TestServer.await(() -> visits.findViewById(R.id.txtMeterNumber) != null);
        assertEquals("MTR88231", text(visits, R.id.txtMeterNumber));
        assertEquals("Ramesh Kumar", text(visits, R.id.txtmrName));
        assertEquals("11610", text(visits, R.id.txtActiveEnergy));
        assertEquals("11795", text(visits, R.id.txtAparentEnergy));
        assertEquals(View.VISIBLE, visits.findViewById(R.id.lout_maxdemand_kva).getVisibility());
        // Each photo is loaded off the main thread, so the test waits separately until each one
        // holds a decoded bitmap.
        for (int id : new int[]{R.id.meterimageoriginal1, R.id.meterimageoriginal2}) {
            ImageView photo = visits.findViewById(id);
            TestServer.await(() -> photo.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void visitDetailsAndReviewSurviveRotation() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        ActivityController<VisitHistoryActivity> visits = opened(home, R.id.visitHistoryRL, VisitHistoryActivity.class);
        RecyclerView list = visits.get().findViewById(R.id.visitRecycler);
        TestServer.await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        TestServer.await(() -> fragment(visits.get(), R.id.visit_root) instanceof VisitDetailsFragment);
        // rotate gives back the recreated activity, so every later check uses history; the
        // restored fragment must be the one actually placed in visit_root.
        VisitHistoryActivity history = rotate(visits);
        View details = shown(history, VisitDetailsFragment.class).getView();
        assertEquals(details, fragment(history, R.id.visit_root).getView());
        assertEquals("MTR88231", text(details, R.id.txtMeterNumber));
        assertEquals("Ramesh Kumar", text(details, R.id.txtmrName));
        history.onBackPressed();
        // Back returns to the list, which loads again before it shows the two rows.
        TestServer.await(() -> history.findViewById(R.id.visitRecycler) != null
                && ((RecyclerView) history.findViewById(R.id.visitRecycler)).getChildCount() == 2);

        // Asha's own rating of her reader (2, "Not Regular") is sent again, so the seeded average stays.
        ActivityController<MeterReaderInformationActivity> readers = opened(home, R.id.meterreaderRL, MeterReaderInformationActivity.class);
        // The review form is opened only after the reader information has finished loading, so the
        // click does not race with the first answer.
        answered();
        readers.get().findViewById(R.id.addmorereviewLL).performClick();
        TestServer.await(() -> readers.get().findViewById(R.id.submitreaderreview) != null);
        // Rotating while the review form is open must keep the form: the toolbar title still reads
        // "Give your Review" afterwards.
        MeterReaderInformationActivity reader = rotate(readers);
        shown(reader, RatingFragment.class);
        Toolbar title = reader.findViewById(R.id.meterreader_toolbar);
        assertEquals("Give your Review", title.getTitle());
        ((RatingBar) reader.findViewById(R.id.simpleRatingBar)).setRating(2);
        reader.findViewById(R.id.punctualitytxt).performClick();
        reader.findViewById(R.id.submitreaderreview).performClick();
        // Both conditions are needed: the reader view has come back, and the progress dialog of
        // the submit call has closed, so the snackbar and the restored title can be checked.
        TestServer.await(() -> reader.findViewById(R.id.meterreadername) != null && answeredNow());
        assertEquals("Thank you for your feedback", snackbar(reader));
        assertEquals("Meter Reader Information", title.getTitle());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reviewsubmitsuccessfull).getVisibility());
    }

    @Test
    public void utilityTypeSelectsTheReadingLabels() throws Exception {
        // The dashboard call is made for its sign-in only; the screens below are built directly.
        dashboard(ASHA);
        // The water account becomes the stored default (as after SetDefaultAccount) without changing the server.
        storeDefault(a -> a.getUTILITY_TYPE() == 3);
        // This comes after storeDefault so that it runs with the water account already stored as
        // the default.
        Utility.setDynamicURL(RuntimeEnvironment.getApplication());

        // Built without the dashboard tile, so the screen starts with the stored water account;
        // that account has a single visit, shown in kilolitres and with no apparent energy row.
        VisitHistoryActivity visits = Robolectric.buildActivity(VisitHistoryActivity.class).setup().get();
        RecyclerView list = visits.findViewById(R.id.visitRecycler);
        TestServer.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        TestServer.await(() -> visits.findViewById(R.id.lblActiveEnergy) != null);
        assertEquals("Reading (KL)", text(visits, R.id.lblActiveEnergy));
        assertEquals("1270", text(visits, R.id.txtActiveEnergy));
        assertEquals(View.GONE, visits.findViewById(R.id.lout_apparent_energy).getVisibility());

        // Trust reading also follows the stored default: it shows the water account number, the KL
        // label and no demand row.
        TrustReadingActivity trust = Robolectric.buildActivity(TrustReadingActivity.class).setup().get();
        assertEquals("3000112233", text(trust, R.id.txt_account_no));
        assertEquals("Reading (KL)", text(trust, R.id.txt_labelReadingkwh));
        assertEquals(View.GONE, trust.findViewById(R.id.lyt_demand).getVisibility());
    }

    @Test
    public void scheduleAVisitThenChangeIt() throws Exception {
        ActivityController<ScheduleMeterReadingVisitActivity> screen = opened(dashboard(MEERA).get(), R.id.schedulemeterreadingRL, ScheduleMeterReadingVisitActivity.class);
        ScheduleMeterReadingVisitActivity schedule = screen.get();
        answered();
        // Meera starts with no scheduled visit, so the "no schedules" view is shown before the
        // form is opened.
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.noschedules).getVisibility());
        schedule.findViewById(R.id.scheduleNowLL).performClick();
        TestServer.await(() -> schedule.findViewById(R.id.lout_fromdate) != null);

        // From is today plus 4 and to is today plus 2, so the to date falls before the from date
        // and the submit is refused with a snackbar.
        pickDate(schedule, R.id.lout_fromdate, 4);
        pickDate(schedule, R.id.lout_todate, 2);
        schedule.findViewById(R.id.chkbox_agree).performClick();
        schedule.findViewById(R.id.txt_submitschedule).performClick();
        assertEquals("To date must not be before from date", snackbar(schedule));

        // Moving the to date to today plus 5 makes the range valid; the next line picks spinner
        // position 2, shown later as "2 PM - 8 PM".
        pickDate(schedule, R.id.lout_todate, 5);
        ((Spinner) schedule.findViewById(R.id.spin_language)).setSelection(2);
        schedule.findViewById(R.id.txt_submitschedule).performClick();
        TestServer.await(() -> schedule.findViewById(R.id.txt_visited) != null);
        // Only the start is compared, because the snackbar goes on after the date range.
        assertTrue(snackbar(schedule).startsWith("Meter reading visit scheduled from " + day(4) + " to " + day(5)));
        assertEquals(day(4) + " to " + day(5), text(schedule, R.id.txt_visited));
        assertEquals("2 PM - 8 PM", text(schedule, R.id.txt_timeslot));

        // The change form opens filled with the saved values: from date today plus 4 and slot
        // position 2, which is then changed to position 1, "8 AM - 2 PM".
        schedule.findViewById(R.id.txt_lblchange).performClick();
        TestServer.await(() -> schedule.findViewById(R.id.txt_fromdate) != null);
        assertEquals(day(4), text(schedule, R.id.txt_fromdate));
        Spinner slot = schedule.findViewById(R.id.spin_language);
        assertEquals(2, slot.getSelectedItemPosition());
        slot.setSelection(1);
        schedule.findViewById(R.id.chkbox_agree).performClick();
        schedule.findViewById(R.id.txt_submitschedule).performClick();
        // The wait needs the new slot text and not only the view, because the timeslot view exists
        // from the first schedule on.
        TestServer.await(() -> schedule.findViewById(R.id.txt_timeslot) != null
                && "8 AM - 2 PM".equals(text(schedule, R.id.txt_timeslot)));

        // The same change sent again, the user leaves before the answer.
        schedule.findViewById(R.id.txt_lblchange).performClick();
        // The form is opened again and sent unchanged; no await follows the submit, so the request
        // is still open when the screen is left.
        TestServer.await(() -> schedule.findViewById(R.id.txt_fromdate) != null);
        schedule.findViewById(R.id.chkbox_agree).performClick();
        schedule.findViewById(R.id.txt_submitschedule).performClick();
        leave(screen);
    }

    @Test
    public void leavingTheMeterReaderOrTheReviewBeforeTheAnswer() throws Exception {
        HomeActivity home = dashboard(MEERA).get();
        // The click only records the intent; next(home, ...) hands that intent to the activity
        // built below.
        home.findViewById(R.id.meterreaderRL).performClick();
        // Not setup(): its last step runs the main looper, where the answer could arrive too soon.
        leave(Robolectric.buildActivity(MeterReaderInformationActivity.class, next(home, MeterReaderInformationActivity.class)).create().start().resume());

        // In the second case the reader information is loaded first, then a review is sent and the
        // screen is left without waiting for the answer.
        ActivityController<MeterReaderInformationActivity> screen = opened(home, R.id.meterreaderRL, MeterReaderInformationActivity.class);
        MeterReaderInformationActivity reader = screen.get();
        answered();
        reader.findViewById(R.id.addmorereviewLL).performClick();
        TestServer.await(() -> reader.findViewById(R.id.submitreaderreview) != null);
        // Two stars, the seed's average, so that meterReaderRatingChangesTheAverage holds in either order.
        ((RatingBar) reader.findViewById(R.id.simpleRatingBar)).setRating(2);
        // Nothing waits after this submit, so the review call may still be in flight when leave
        // runs.
        reader.findViewById(R.id.submitreaderreview).performClick();
        leave(screen);
    }

    @Test
    public void meterReaderRatingChangesTheAverage() throws Exception {
        // The seed gives Meera's reader the name Vikram Rao, code MR1060, a last visit of
        // 06-Sep-2026 and a shown rating of 2.
        MeterReaderInformationActivity reader = open(dashboard(MEERA).get(), R.id.meterreaderRL, MeterReaderInformationActivity.class);
        answered();
        assertEquals("Vikram Rao", text(reader, R.id.meterreadername));
        assertEquals("Employee code : MR1060", text(reader, R.id.meterreaderempcode));
        assertEquals("06-Sep-2026", text(reader, R.id.txt_lastvisit));
        // The cast to int drops the fraction, so a rating of 2.5 would still read as 2.
        assertEquals(2, (int) ((RatingBar) reader.findViewById(R.id.simpleRatingBar)).getRating());
        ImageView photo = reader.findViewById(R.id.meter_reader_image);
        TestServer.await(() -> photo.getDrawable() instanceof BitmapDrawable);

        reader.findViewById(R.id.addmorereviewLL).performClick();
        TestServer.await(() -> reader.findViewById(R.id.submitreaderreview) != null);
        assertEquals("Give your Review", ((Toolbar) reader.findViewById(R.id.meterreader_toolbar)).getTitle());
        ((RatingBar) reader.findViewById(R.id.simpleRatingBar)).setRating(4);
        // Setting the stars updates the emoji label at once; 4 stars read "Good".
        assertEquals("Good", text(reader, R.id.emoji_review));
        // Two tags are picked before submitting, punctuality and efficiency.
        reader.findViewById(R.id.punctualitytxt).performClick();
        reader.findViewById(R.id.efficiencytxt).performClick();
        reader.findViewById(R.id.submitreaderreview).performClick();
        TestServer.await(() -> reader.findViewById(R.id.meterreadername) != null && answeredNow());
        assertEquals("Thank you for your feedback", snackbar(reader));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reviewsubmitsuccessfull).getVisibility());
        // After the four-star review the server's new average shows as 3, again cut to a whole
        // number.
        assertEquals(3, (int) ((RatingBar) reader.findViewById(R.id.simpleRatingBar)).getRating());
    }

    @Test
    public void trustBillingWithBothPhotosMakesABill() throws Exception {
        // Meera's default is an electricity account, so the labels are KWH and the demand row is
        // shown.
        TrustReadingActivity trust = open(dashboard(MEERA).get(), R.id.trustreadingRL, TrustReadingActivity.class);
        assertEquals("1000600601", text(trust, R.id.txt_account_no));
        assertEquals("Reading (KWH)", text(trust, R.id.txt_labelReadingkwh));
        assertEquals(View.VISIBLE, trust.findViewById(R.id.lyt_demand).getVisibility());
        View proceed = trust.findViewById(R.id.proceedtrustreading);

        // Facing 0 is asked for the meter photo and 1 for the consumer photo; capture checks this
        // extra on the capture intent.
        capture(trust, R.id.clickmeterimgLL, 0, R.id.meterimg);
        ((TextView) trust.findViewById(R.id.edt_readingkwh)).setText("2400");
        // One photo and a reading are not enough: proceed appears only once both photos and a
        // non-empty reading exist, and clearing the reading hides it again.
        assertEquals(View.GONE, proceed.getVisibility());
        capture(trust, R.id.consumerimageLL, 1, R.id.consumerimage);
        assertEquals(View.VISIBLE, proceed.getVisibility());
        ((TextView) trust.findViewById(R.id.edt_readingkwh)).setText("");
        assertEquals(View.GONE, proceed.getVisibility());
        ((TextView) trust.findViewById(R.id.edt_readingkwh)).setText("2400");
        assertEquals(View.VISIBLE, proceed.getVisibility());

        proceed.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // awaitNext waits for the server's answer to start the done screen, which is then built
        // from that intent.
        TrustBillingDoneActivity done = Robolectric.buildActivity(TrustBillingDoneActivity.class, awaitNext(trust, TrustBillingDoneActivity.class)).setup().get();
        assertEquals("Success", text(done, R.id.txtHeader));
        assertEquals("Bill generated successfully", text(done, R.id.txtContent));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledReviewRowShowsOnlyItsOwnTags() {
        // The adapter is tested alone, with no activity, on a plain RecyclerView over three review
        // strings.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new ReaderReviewAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("a", "b", "c"))));
        View first = row(list, 0);
        // Scrolling binds row 0's holder again, now for row 2.
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(list.getChildViewHolder(first), 2);
        // After the second bind the grid must hold exactly 3 children, so nothing added by the
        // bind for row 0 is kept next to row 2's tags.
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.gridlayout)).getChildCount());
        assertEquals(View.GONE, first.findViewById(R.id.reviewsubmitsuccessfull).getVisibility());
    }

    @Test
    public void trustBillingCameraStaysClosedWhenThePermissionIsDenied() throws Exception {
        TrustReadingActivity trust = open(dashboard(ASHA).get(), R.id.trustreadingRL, TrustReadingActivity.class);
        trust.findViewById(R.id.clickmeterimgLL).performClick();
        // The click on the tile starts Dexter's permission activity first, and the test builds it
        // from that intent.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, next(trust, DexterActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Every requested permission is answered with PERMISSION_DENIED.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The wait ends on either outcome, so a camera that opens is reported by the assert below
        // instead of as a timeout.
        TestServer.await(() -> cameraStarted(trust) || "Camera permission is needed to take a photo".equals(snackbar(trust)));
        assertFalse(cameraStarted(trust));
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so the repeated calls from await keep
     * seeing the same newest intent.
     */
    private static boolean cameraStarted(Activity from) {
        Intent newest = shadowOf(from).peekNextStartedActivity();
        return newest != null && newest.getComponent() != null && newest.getComponent().getClassName().equals(CameraActivity.class.getName());
    }

    @Test
    public void trustBillingReadingWithoutADefaultAccount() throws Exception {
        dashboard(ASHA);
        // A filter that matches no account leaves no default stored, and then proceed stays hidden
        // even when a reading is typed.
        storeDefault(a -> false);
        TrustReadingActivity trust = Robolectric.buildActivity(TrustReadingActivity.class).setup().get();
        ((TextView) trust.findViewById(R.id.edt_readingkwh)).setText("2400");
        assertEquals(View.GONE, trust.findViewById(R.id.proceedtrustreading).getVisibility());
    }

    /** Plays the camera app: Dexter's activity, CameraActivity, a JPEG written to the requested file and RESULT_OK. */
    private static void capture(TrustReadingActivity trust, int tile, int facing, int image) throws Exception {
        trust.findViewById(tile).performClick();
        // This call takes the intent off the queue; when the camera permission is not yet granted,
        // that intent is Dexter's, not CameraActivity's.
        Intent next = shadowOf(trust).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            // The host's permission dialog: the user allows all that Dexter asks for.
            DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, next).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
            assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
            // The shadow application is granted the permissions as well, so later permission
            // checks pass and the second photo goes straight to CameraActivity.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so each requested
            // permission is reported as allowed.
            dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            // The camera activity is started after the permission result, so the test waits for it
            // to show up among the started intents.
            TestServer.await(() -> shadowOf(trust).peekNextStartedActivity() != null);
            next = shadowOf(trust).getNextStartedActivity();
        }
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        // CameraActivity starts the system capture for a result; the checks below read the action,
        // the facing extra and the output URI from that intent.
        Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        assertEquals(facing, shot.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
        // A 64 by 48 black image written as a real JPEG, so that the app can decode it into a
        // bitmap.
        BufferedImage jpeg = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // The photo is written to the URI the app asked for, which stands in for the camera app
        // saving its shot.
        try (OutputStream out = camera.getContentResolver().openOutputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(jpeg, "jpg", out);
        }
        // RESULT_OK goes back to CameraActivity, which must finish; the trust screen then decodes
        // the photo into the given image view.
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        ImageView view = trust.findViewById(image);
        TestServer.await(() -> view.getDrawable() instanceof BitmapDrawable);
    }

    /** Picks today + days in the date picker that the field opens. */
    private static void pickDate(Activity activity, int field, int days) {
        activity.findViewById(field).performClick();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls into the next month or year, so today plus 4 near a month's end still
        // gives a valid date.
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH starts at 0, like the month that DatePickerDialog.updateDate takes, so
        // the value is passed on unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the picker's listener posted, so the field shows the date before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Today plus the given days, in the day-month-year form with English month names that the
        // schedule screen shows.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(c.getTime());
    }

    /** Waits until the progress dialog of the last server call is closed. */
    private static void answered() throws InterruptedException {
        // With no dialog ever shown, or one that stays open, this times out after about 600 rounds
        // of 50 ms.
        TestServer.await(VisitJobsTest::answeredNow);
    }

    private static boolean answeredNow() {
        // Only the newest dialog is checked, so an older progress dialog that is still open is not
        // seen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && !d.isShowing();
    }
}
