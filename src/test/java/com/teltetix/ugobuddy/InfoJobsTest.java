/*
 * Robolectric tests that sign a seeded consumer in, start the dashboard through Screens.dashboard
 * and tap its tiles to check the screens they start. The tests cover the service-request list and
 * its details (also after a rotation), the energy-tips pager and its dots, the timer thread that
 * screen starts, the support panels, and the share and rate intents. Each test stores its
 * dashboard in the home field, which click depends on, so dashboard must run before click. Server
 * data arrives on other threads, so the tests poll with TestServer.await before reading views.
 */
package com.teltetix.ugobuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teltetix.ugobuddy.activities.EnergyTipsActivity;
import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.activities.RaiseRequestActivity;
import com.teltetix.ugobuddy.activities.SupportActivity;
import com.teltetix.ugobuddy.fragments.RequestDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs started from the dashboard: service requests, energy tips, support, share and rate. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest extends Screens {
    /**
     * Mobile number the stub server signs in for every test here; the rows, dates and statuses
     * asserted below are what the server returns for it.
     */
    private static final String ASHA = "9876543210";
    /**
     * Assigned at the start of each test; click finds its ids in this activity, so it stays null
     * until a test sets it.
     */
    private HomeActivity home;

    /**
     * A wrong id makes findViewById return null, so the test fails with a NullPointerException
     * rather than an assertion.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
    }

    @Test
    public void serviceRequestsListNewestFirstAndOpenDetails() throws Exception {
        home = dashboard(ASHA).get();
        RaiseRequestActivity requests = open(home, R.id.raiserequestRL, RaiseRequestActivity.class);
        RecyclerView list = fragment(requests, R.id.layout_fragment).getView().findViewById(R.id.raiserequestrecyclerview);
        // Waits until the list has an adapter, since reading the item count on a null adapter
        // would throw.
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // Expected rows in adapter position order, newest request date first, so position 0 holds
        // the latest request.
        String[][] rows = {{"REQ101000187", "25-Nov-2026", "Waiting For Action"}, {"REQ101000150", "02-Sep-2026", "Cancelled"},
                {"REQ101000123", "20-Jun-2026", "Completed"}};
        // One colour per row, in the same order as rows; getColor turns each resource id into the
        // ARGB value that getCurrentTextColor returns.
        int[] colours = {R.color.color_36516E, R.color.red, R.color.lightgreentext};
        for (int i = 0; i < rows.length; i++) {
            // row() lays the list out at full height, so every position has a bound view holder
            // and none comes back null.
            View row = row(list, i);
            assertEquals("Request ID : " + rows[i][0], text(row, R.id.requestwithnotxt));
            assertEquals(rows[i][1], text(row, R.id.requestdttxt));
            TextView status = row.findViewById(R.id.statustxt);
            assertEquals(rows[i][2], status.getText().toString());
            assertEquals(requests.getColor(colours[i]), status.getCurrentTextColor());
        }

        // Taps the second row, the cancelled request, whose details are checked below.
        row(list, 1).performClick();
        TestServer.await(() -> true);
        // The same container now holds the details fragment in place of the list.
        Fragment details = fragment(requests, R.id.layout_fragment);
        assertTrue(details instanceof RequestDetailsFragment);
        assertEquals("REQ101000150", text(details.getView(), R.id.txtRequestId));
        assertEquals("Meter Testing", text(details.getView(), R.id.txtProcessName));
        // Opening the details also changes the activity's toolbar title.
        assertEquals("Request Details", ((Toolbar) requests.findViewById(R.id.raiserequest_toolbar)).getTitle().toString());
    }

    @Test
    public void requestDetailsSurviveRotation() throws Exception {
        home = dashboard(ASHA).get();
        // opened keeps the controller, because rotate needs it to recreate the activity.
        ActivityController<RaiseRequestActivity> requests = opened(home, R.id.raiserequestRL, RaiseRequestActivity.class);
        RecyclerView list = fragment(requests.get(), R.id.layout_fragment).getView().findViewById(R.id.raiserequestrecyclerview);
        TestServer.await(() -> list.getAdapter() != null);
        row(list, 1).performClick();
        // Waits for the details fragment itself, as the click's outcome is only visible once the
        // fragment transaction has run.
        TestServer.await(() -> fragment(requests.get(), R.id.layout_fragment) instanceof RequestDetailsFragment);
        // rotate recreates the activity and idles the main looper, so any fragment restored from
        // saved state is attached before the checks.
        RaiseRequestActivity again = rotate(requests);
        // shown fails unless an added details fragment with a view exists after the rebuild.
        View details = shown(again, RequestDetailsFragment.class).getView();
        // The restored details stay in front: no second list is added over them.
        assertEquals(details, fragment(again, R.id.layout_fragment).getView());
        assertEquals("REQ101000150", text(details, R.id.txtRequestId));
        assertEquals("Request Details", ((Toolbar) again.findViewById(R.id.raiserequest_toolbar)).getTitle().toString());
    }

    @Test
    public void energyTipsDotsFollowThePage() throws Exception {
        home = dashboard(ASHA).get();
        EnergyTipsActivity tips = open(home, R.id.energytipsmenuRL, EnergyTipsActivity.class);
        ViewPager pager = tips.findViewById(R.id.view_pager);
        LinearLayout dots = tips.findViewById(R.id.layoutDots);
        // The pager has three pages, and the dot row below must hold one dot per page.
        assertEquals(3, pager.getAdapter().getCount());
        // The order 1, 2, then back to 0 checks both forward and backward moves; for page 2, dot 2
        // must come from the active resource and dots 0 and 1 from the gray one.
        for (int page : new int[]{1, 2, 0}) {
            pager.setCurrentItem(page);
            // The count is checked after every page change, so dots added on each change instead
            // of replaced would fail here.
            assertEquals(3, dots.getChildCount());
            for (int i = 0; i < 3; i++) {
                Drawable dot = ((ImageView) dots.getChildAt(i)).getDrawable();
                assertEquals(i == page ? R.drawable.ic_blue_active_dots : R.drawable.ic_gray_dots, shadowOf(dot).getCreatedFromResId());
            }
        }
    }

    @Test
    public void leavingEnergyTipsStopsItsTimer() throws Exception {
        home = dashboard(ASHA).get();
        // Counts timer threads before the screen opens, so timers already alive in this JVM do not
        // affect the comparison.
        int before = timers();
        click(R.id.energytipsmenuRL);
        // Robolectric does not start the intent itself, so the screen is built from the intent the
        // dashboard started.
        ActivityController<EnergyTipsActivity> tips = Robolectric.buildActivity(EnergyTipsActivity.class,
                next(home, EnergyTipsActivity.class)).setup();
        // Opening the screen must start exactly one new timer thread.
        assertEquals(before + 1, timers());
        // Full teardown, as when the user leaves the screen.
        tips.pause().stop().destroy();
        // A cancelled timer's thread ends on its own a little later, so the count is polled rather
        // than asserted at once.
        TestServer.await(() -> timers() == before);
    }

    /**
     * Counts live threads whose names start with the default java.util.Timer prefix; a Timer given
     * its own thread name is not counted.
     */
    private static int timers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.isAlive() && t.getName().startsWith("Timer-")) n++;
        return n;
    }

    @Test
    public void supportSectionsExpandAndCollapse() throws Exception {
        home = dashboard(ASHA).get();
        SupportActivity support = open(home, R.id.supportRL, SupportActivity.class);
        // Each pair is a section's collapsed view and its expanded view, which replace each other
        // on a tap.
        int[][] pairs = {{R.id.lout_collapse, R.id.lout_expand}, {R.id.lout_collapse2, R.id.lout_expand2},
                {R.id.lout_collapse3, R.id.lout_expand3}};
        for (int[] pair : pairs) {
            View collapsed = support.findViewById(pair[0]), expanded = support.findViewById(pair[1]);
            // Each section starts collapsed.
            assertEquals(View.GONE, expanded.getVisibility());
            collapsed.performClick();
            assertEquals(View.VISIBLE, expanded.getVisibility());
            assertEquals(View.GONE, collapsed.getVisibility());
            // Tapping the expanded view folds the section again and brings back the collapsed one.
            expanded.performClick();
            assertEquals(View.GONE, expanded.getVisibility());
            assertEquals(View.VISIBLE, collapsed.getVisibility());
        }
    }

    @Test
    public void shareOpensChooserAndRateOpensStoreOrWebPage() throws Exception {
        home = dashboard(ASHA).get();
        // Kept without a scheme so that the https share text and the http web link can both be
        // built from it.
        String link = "play.google.com/store/apps/details?id=com.teltetix.ugobuddy";
        click(R.id.referearnmenuRL);
        // The share tile starts a chooser, and the send intent it offers travels as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://" + link, share.getStringExtra(Intent.EXTRA_TEXT));

        // Only intents some installed app answers may start: first a browser alone, then a store app too.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the http link has a handler here, so the rate tile must fall back to the web page.
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link)), "browser");
        click(R.id.rateusmenuRL);
        assertEquals("http://" + link, shadowOf(home).getNextStartedActivity().getDataString());
        // Once a store handler exists as well, the same tap must start the market intent instead.
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teltetix.ugobuddy")), "store");
        click(R.id.rateusmenuRL);
        assertEquals("market://details?id=com.teltetix.ugobuddy", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Registers a made-up activity under the package name app, so the shadow package manager
     * resolves exactly this intent.
     */
    private static void answer(Intent intent, String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
