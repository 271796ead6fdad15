/*
 * Checks the dashboard of a signed-in consumer against the in-process test server: the stored
 * login shown in the header, accounts and utilities refreshed into the local database, and the due
 * or paid bill panel. It also covers the no-account sheet, logging out from the drawer and the
 * offline screen with its retry. Expected bill values are fetched from the same server through the
 * app's Retrofit interface rather than hard-coded, so they follow the server's data. The online
 * helper switches the shadowed ConnectivityManager between connected and disconnected before or
 * during a test.
 */
package com.teltetix.ugobuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.activities.LoginActivity;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.dbhelper.Utility_Code_Helper;
import com.teltetix.ugobuddy.fragments.DashboardFragment;
import com.teltetix.ugobuddy.fragments.NoAccountBottomSheetFragment;
import com.teltetix.ugobuddy.fragments.NoInternetFragment;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerBillDetails;
import com.teltetix.ugobuddy.models.UtilityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 4-6 of issue 3: the dashboard of a signed-in consumer, log out from the drawer, offline. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest extends Screens {
    /**
     * Mobile numbers of three seeded consumers: one with a due bill and two linked accounts, one
     * with no linked account, and one whose bill is already paid.
     */
    private static final String ASHA = "9876543210", RAVI = "9123456780", MEENA = "8000000031";

    @Test
    public void dashboardShowsStoredLoginRefreshedListsAndDueBill() throws Exception {
        // The returned login carries the token used below to ask the server for the same bill the
        // dashboard shows.
        ConsumerAuth login = TestServer.signIn(ASHA);
        // A first start after sign-in: no utility stored yet.
        Utility_Code_Helper.deleteAll(RuntimeEnvironment.getApplication());
        HomeActivity home = dashboard().get();
        assertEquals("Account No. 1000234567", text(home, R.id.account_no));
        assertEquals("Hi, Asha Verma", text(home, R.id.consumername));
        assertEquals(ASHA, text(home, R.id.txtMobileNo));
        assertEquals(2, Consumer_Accounts_Helper.getRowCount(home));
        UtilityType live = new UtilityType();
        live.setTYPE("LIVE_UTILITY");
        // The stored utility rows must match the server's live list in size, whatever that size
        // is.
        assertEquals(api().getUtility(live).execute().body().getUtility().size(), Utility_Code_Helper.getAll(home).size());

        AccountsModel account = new AccountsModel();
        account.setACCOUNT_NO("1000234567");
        // Fetched directly with the bearer token so the expected amount, due date and days are the
        // server's current values.
        ConsumerBillDetails bill = MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class)
                .getBillDetails("Bearer " + login.getTOKEN(), account).execute().body().getConsumerBill();
        assertEquals("Asha Verma", text(home, R.id.account_consumername));
        assertEquals("Due Amount", text(home, R.id.due_paid_amountlbl));
        assertEquals("₹ " + bill.getCURRENT_DUE_AMOUNT(), text(home, R.id.due_paid_amounttxt));
        assertEquals(bill.getDUE_DATE(), text(home, R.id.due_paid_datetxt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.paynowLL).getVisibility());
        assertEquals("" + bill.getDAYS_LEFT(), text(home, R.id.txtrtotal_above50));
        // Zero days counts as lapsed: only a positive count shows "Days Left" in green, otherwise
        // "Days Lapse" in red.
        boolean left = bill.getDAYS_LEFT() > 0;
        assertEquals(left ? "Days Left" : "Days Lapse", text(home, R.id.dayslbl));
        int colour = home.getResources().getColor(left ? R.color.lightgreentext : R.color.red);
        assertEquals(colour, ((TextView) home.findViewById(R.id.dayslbl)).getCurrentTextColor());
        assertEquals(colour, ((TextView) home.findViewById(R.id.txtrtotal_above50)).getCurrentTextColor());
    }

    @Test
    public void paidBillShowsPaidAmountAndDate() throws Exception {
        HomeActivity home = dashboard(MEENA).get();
        assertEquals("Paid Amount", text(home, R.id.due_paid_amountlbl));
        assertEquals("Paid Date", text(home, R.id.due_paid_datelbl));
        assertEquals("₹ 174.0", text(home, R.id.due_paid_amounttxt));
        assertEquals("12-Oct-2026", text(home, R.id.due_paid_datetxt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.paidRL).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.paynowLL).getVisibility());
    }

    @Test
    public void accountTileWithoutLinkedAccountShowsNoAccountSheet() throws Exception {
        HomeActivity home = dashboard(RAVI).get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.addaccountLL).getVisibility());
        assertEquals(0, Consumer_Accounts_Helper.getRowCount(home));
        // Without a linked account the history tile opens the no-account sheet instead of starting
        // a screen, as the null check below confirms.
        home.findViewById(R.id.billhistoryRL).performClick();
        shown(home, NoAccountBottomSheetFragment.class);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logoutFromDrawerClearsLoginAndAccountsAndOpensLauncher() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        assertEquals("Account No. 1000234567", text(home, R.id.account_no));
        assertEquals(2, Consumer_Accounts_Helper.getRowCount(home));
        home.findViewById(R.id.menuRL).performClick();
        home.findViewById(R.id.logoutmenuRL).performClick();
        // Idling lets the confirmation dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the logout work queued by the positive button before the stored login and accounts
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Login_Helper.getLogin(home));
        assertEquals(0, Consumer_Accounts_Helper.getRowCount(home));
        Intent next = next(home, LoginActivity.class);
        // The flags must be exactly these two, so the task is cleared and the dashboard cannot be
        // returned to with back.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineShowsNoInternetAndRetryOnlineOpensDashboard() throws Exception {
        TestServer.signIn(RAVI);
        // Set before the activity is built, so the first dashboard check already sees no network.
        online(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(fragment(home, R.id.root_dashboard) instanceof NoInternetFragment);
        home.findViewById(R.id.checkinternet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A retry while still offline keeps the no-internet fragment and adds the no-internet
        // snackbar.
        assertTrue(fragment(home, R.id.root_dashboard) instanceof NoInternetFragment);
        assertTrue(snackbars(home).contains(home.getString(R.string.nointernet)));

        online(true);
        home.findViewById(R.id.checkinternet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home, R.id.root_dashboard) instanceof DashboardFragment);
        // The dashboard fragment loads its data asynchronously, so the no-account layout is
        // awaited before the name is read.
        TestServer.await(() -> home.findViewById(R.id.addaccountLL).getVisibility() == View.VISIBLE);
        assertEquals("Hi, Ravi Menon", text(home, R.id.consumername));
    }

    @Test
    public void leavingTheDashboardBeforeItsAnswers() throws Exception {
        TestServer.signIn(ASHA);
        // Not setup(): its last step runs the main looper, where the answers could arrive too soon.
        leave(Robolectric.buildActivity(HomeActivity.class).create().start().resume());
    }

    /**
     * Replaces the active network info with a Wi-Fi network that is available but connected or
     * disconnected as asked; the dashboard's offline check reads this.
     */
    private static void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
