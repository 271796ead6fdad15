/*
 * Robolectric tests that drive the app's real activities against TestServer, starting from a
 * signed-in consumer's dashboard and using the helpers of the Screens base class. They cover
 * adding an account through a utility pick and a search, the details screen surviving rotation or
 * being left early, changing and deleting the default linked account, connection details, and
 * recycled list rows. Server replies arrive asynchronously, so every assertion on their effects
 * goes through TestServer.await. Some tests also call the API directly with the signed-in token,
 * either to set up a second link or to remove one again.
 */
package com.teltetix.ugobuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.activities.AddNewAccountActivity;
import com.teltetix.ugobuddy.activities.ConnectionDetailsActivity;
import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.activities.ManageAccountActivity;
import com.teltetix.ugobuddy.activities.UtilitySelectionActivity;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.AccountDetailsFragment;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.AddAccount;
import com.teltetix.ugobuddy.models.ConsumerAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Add an account, manage linked accounts and connection details, each started from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Screens {
    /**
     * These are the sign-in numbers. KIRAN owns account 1000876543, and ASHA's list holds
     * 1000234567 and 3000112233. LATA's dashboard shows the add-account area.
     */
    private static final String KIRAN = "9988776655", LATA = "9988776600", ASHA = "9876543210";

    @Test
    public void addAnAccountFromTheDashboard() throws Exception {
        ActivityController<HomeActivity> home = dashboard(LATA);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.addaccountLL).getVisibility());
        AddNewAccountActivity add = open(home.get(), R.id.addaccounttxt, AddNewAccountActivity.class);
        TextView search = add.findViewById(R.id.btn_search_account2);
        EditText number = add.findViewById(R.id.txtinput_accountno);

        // The utility comes from the stored list and returns to the fragment as the app delivers it.
        add.findViewById(R.id.txtinput_discom).performClick();
        // The selection screen is built from the intent that was started for a result, so it
        // receives the same extras the app sent.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        UtilitySelectionActivity utilities = Robolectric.buildActivity(UtilitySelectionActivity.class, pick.intent).setup().get();
        RecyclerView list = utilities.findViewById(R.id.utilityrecyclerview);
        // Three utilities are stored.
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, R.id.utilityname, "North Power Distribution Co.").performClick();
        // The selection screen's result code and intent are fed back into AddNewAccountActivity,
        // as the framework would deliver them.
        shadowOf(add).receiveResult(pick.intent, shadowOf(utilities).getResultCode(), shadowOf(utilities).getResultIntent());
        assertEquals("North Power Distribution Co.", text(add, R.id.txtinput_discom));

        number.setText("10008");
        // With the five-digit number the search button stays hidden.
        assertEquals(View.GONE, search.getVisibility());
        // A gas account is not found within the chosen electricity utility.
        number.setText("2000556677");
        search.performClick();
        TestServer.await(() -> "No account found with this account number".equals(snackbar(add)));

        number.setText("1000876543");
        search.performClick();
        // A successful search replaces the container's content with AccountDetailsFragment.
        TestServer.await(() -> fragment(add, R.id.layout_fragment) instanceof AccountDetailsFragment);
        assertEquals("1000876543", text(add, R.id.txt_big_accountno));
        assertEquals("Kiran Das", text(add, R.id.txt_name));
        // "-" stands in for a field the account has no value for.
        assertEquals("-", text(add, R.id.txt_fathername));
        assertEquals("9988776655", text(add, R.id.txt_phone));
        assertEquals("7 Station Road", text(add, R.id.txt_address));

        add.findViewById(R.id.txt_addaccount).performClick();
        // Adding finishes the screen. The intent it started toward HomeActivity is handed to the
        // existing dashboard through newIntent, and the dashboard then shows the account.
        TestServer.await(add::isFinishing);
        home.newIntent(next(add, HomeActivity.class));
        TestServer.await(() -> "Account No. 1000876543".equals(text(home.get(), R.id.account_no)));
        assertEquals("Kiran Das", text(home.get(), R.id.account_consumername));
    }

    @Test
    public void accountDetailsSurviveRotation() throws Exception {
        // The returned ConsumerAuth holds the token that is later used to call the API directly.
        ConsumerAuth kiran = TestServer.signIn(KIRAN);
        dashboard();
        ActivityController<AddNewAccountActivity> screen = Robolectric.buildActivity(AddNewAccountActivity.class).setup();
        AddNewAccountActivity add = screen.get();
        search(add, "1000500501");
        TestServer.await(() -> fragment(add, R.id.layout_fragment) instanceof AccountDetailsFragment);

        // After recreation, the AccountDetailsFragment found on the new instance must be the one
        // in the container, with its data kept.
        AddNewAccountActivity again = rotate(screen);
        View details = shown(again, AccountDetailsFragment.class).getView();
        assertEquals(details, fragment(again, R.id.layout_fragment).getView());
        assertEquals("Nisha Rao", text(details, R.id.txt_name));
        // The account is added with the utility and type it was found with, then unlinked again.
        details.findViewById(R.id.txt_addaccount).performClick();
        TestServer.await(again::isFinishing);
        next(again, HomeActivity.class);
        AccountsModel added = new AccountsModel();
        added.setACCOUNT_NO("1000500501");
        added.setMOBILE_NO(KIRAN);
        // The direct API call both cleans up and proves the link was made, because the server
        // answers that the account was removed.
        assertEquals("Account 1000500501 removed", api().deactivateAccount("Bearer " + kiran.getTOKEN(), added).execute().body().getERROR_MESSAGE());
    }

    @Test
    public void leavingTheAccountSearchBeforeTheAnswer() throws Exception {
        // The controller is kept so the test can drive the screen's lifecycle.
        ActivityController<AddNewAccountActivity> screen = opened(dashboard(KIRAN).get(), R.id.addaccounttxt, AddNewAccountActivity.class);
        AddNewAccountActivity add = screen.get();
        search(add, "1000500501");
        // The search reply arrives after the screen has been left, and the test only requires that
        // this raises nothing.
        leave(screen);
    }

    @Test
    public void manageAccountsFromTheDashboard() throws Exception {
        ConsumerAuth kiran = TestServer.signIn(KIRAN);
        // A second link, a gas account under utility 201 of type 2, is made through the API, so
        // the manage list shows two rows.
        AddAccount gas = new AddAccount();
        gas.setACCOUNT_NO("2000556677");
        gas.setMOBILE_NO(KIRAN);
        gas.setUTILITY_CODE(201);
        gas.setUTILITY_TYPE(2);
        assertFalse(api().addNewConnection("Bearer " + kiran.getTOKEN(), gas).execute().body().getIS_ERROR());

        ActivityController<HomeActivity> home = dashboard();
        assertEquals("Account No. 1000876543", text(home.get(), R.id.account_no));
        ManageAccountActivity manage = open(home.get(), R.id.myaccountsRL, ManageAccountActivity.class);
        RecyclerView list = manage.findViewById(R.id.recycler_manage_acc);
        assertEquals(2, list.getAdapter().getItemCount());
        View power = row(list, R.id.txt_accountno, "1000876543"), other = row(list, R.id.txt_accountno, "2000556677");
        // ticked marks the default row.
        assertTrue(ticked(power));
        assertFalse(ticked(other));
        assertEquals(R.drawable.ic_electricity, icon(power));
        assertEquals(R.drawable.ic_gas, icon(other));
        // The default row offers no "set default", only "delete".
        assertEquals(View.GONE, power.findViewById(R.id.setdefaultLL).getVisibility());

        // Making the gas account the default asks for confirmation first.
        other.findViewById(R.id.setdefaultLL).performClick();
        confirm("Set this account as default ?");
        TestServer.await(() -> ticked(row(list, R.id.txt_accountno, "2000556677")));
        assertFalse(ticked(row(list, R.id.txt_accountno, "1000876543")));
        // API_URL follows the default account's utility code. With utility 201 it becomes the base
        // URL plus "u/201/".
        assertEquals(System.getProperty("api.base_url") + "u/201/", Utility.getStringPreference("API_URL"));
        manage.onBackPressed();
        // Back from manage, the HomeActivity intent reaches the existing dashboard, which shows
        // the new default.
        home.newIntent(next(manage, HomeActivity.class));
        TestServer.await(() -> "Account No. 2000556677".equals(text(home.get(), R.id.account_no)));

        // Deleting the default removes its link and promotes the remaining account.
        ManageAccountActivity again = open(home.get(), R.id.myaccountsRL, ManageAccountActivity.class);
        RecyclerView list2 = again.findViewById(R.id.recycler_manage_acc);
        row(list2, R.id.txt_accountno, "2000556677").findViewById(R.id.deleteLL).performClick();
        confirm("Do you want to delete account ?");
        // The wait holds until the list has shrunk to one row.
        TestServer.await(() -> list2.getAdapter().getItemCount() == 1);
        assertTrue(ticked(row(list2, R.id.txt_accountno, "1000876543")));
        assertEquals("Account 2000556677 removed", snackbar(again));
        // The promoted account's utility is 101, so API_URL returns to the base URL plus "u/101/".
        assertEquals(System.getProperty("api.base_url") + "u/101/", Utility.getStringPreference("API_URL"));
    }

    @Test
    public void connectionDetailsOfTheDefaultAccount() throws Exception {
        HomeActivity home = dashboard(KIRAN).get();
        assertEquals("Account No. 1000876543", text(home, R.id.account_no));
        ConnectionDetailsActivity details = open(home, R.id.connectiondetailsRL, ConnectionDetailsActivity.class);
        // The details load asynchronously, so the test waits for the account id first.
        TestServer.await(() -> "1000876543".equals(text(details, R.id.txt_accid)));
        assertEquals("Kiran Das", text(details, R.id.txt_consumername));
        assertEquals("-", text(details, R.id.txt_fathername));
        assertEquals("9988776655", text(details, R.id.txt_mobile));
        assertEquals("-", text(details, R.id.txt_email));
        assertEquals("7 Station Road", text(details, R.id.txt_address));
        assertEquals("-", text(details, R.id.txtssss_lblname));
        assertEquals("MTR90412", text(details, R.id.txt_meternumber));
        assertEquals("LT-1 Domestic", text(details, R.id.txt_tarrif));
        // The contract load shows with its unit attached, as "3.0KW".
        assertEquals("3.0KW", text(details, R.id.txt_contractload));
        assertEquals("North Power Distribution Co.", text(details, R.id.txt_ddssname));
        ImageView logo = details.findViewById(R.id.utilityImage);
        // The utility logo loads separately from the text.
        TestServer.await(() -> logo.getDrawable() != null);
    }

    @Test
    public void connectionDetailsRotatedWhileLoading() throws Exception {
        HomeActivity home = dashboard(KIRAN).get();
        home.findViewById(R.id.connectiondetailsRL).performClick();
        // Not yet made visible, which would idle the main looper: the reply waits there until after the rotation.
        ActivityController<ConnectionDetailsActivity> details = Robolectric.buildActivity(ConnectionDetailsActivity.class,
                next(home, ConnectionDetailsActivity.class)).create().start().postCreate(null).resume();
        // This is the loading dialog that the details request shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Recreating must dismiss the old instance's dialog, and the new instance must still
        // receive the details.
        details.recreate();
        assertFalse(loading.isShowing());
        TestServer.await(() -> "1000876543".equals(text(details.get(), R.id.txt_accid)));
        ImageView logo = details.get().findViewById(R.id.utilityImage);
        TestServer.await(() -> logo.getDrawable() != null);
    }

    @Test
    public void aRecycledAccountRowShowsTheAccountItIsBoundFor() throws Exception {
        ManageAccountActivity manage = open(dashboard(ASHA).get(), R.id.myaccountsRL, ManageAccountActivity.class);
        RecyclerView list = manage.findViewById(R.id.recycler_manage_acc);
        View row = row(list, R.id.txt_accountno, "1000234567");
        // Scrolling binds the default account's holder again, now for the other account.
        rebind(list, row, 1 - list.getChildAdapterPosition(row));
        assertEquals("3000112233", text(row, R.id.txt_accountno).trim());
        assertFalse(ticked(row));
        // The holder must drop the default state: no tick, and the vertical divider visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.viewlinevertical).getVisibility());
    }

    @Test
    public void aTapOnAnAccountRowBeingLaidOutAgainIsIgnored() throws Exception {
        ManageAccountActivity manage = open(dashboard(KIRAN).get(), R.id.myaccountsRL, ManageAccountActivity.class);
        RecyclerView list = manage.findViewById(R.id.recycler_manage_acc);
        View row = row(list, 0);
        // The latest dialog is recorded so the test can show that the tap opens none.
        Dialog before = ShadowDialog.getLatestDialog();
        // After notifyDataSetChanged, holder positions stay unknown until the next layout, so a
        // tap in that window must be ignored.
        list.getAdapter().notifyDataSetChanged();
        row.findViewById(R.id.deleteLL).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        // With row 0 fetched again, the same tap opens the delete confirmation.
        row(list, 0).findViewById(R.id.deleteLL).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aRecycledUtilityRowDropsTheSelection() throws Exception {
        AddNewAccountActivity add = open(dashboard(LATA).get(), R.id.addaccounttxt, AddNewAccountActivity.class);
        add.findViewById(R.id.txtinput_discom).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        UtilitySelectionActivity utilities = Robolectric.buildActivity(UtilitySelectionActivity.class, pick.intent).setup().get();
        RecyclerView list = utilities.findViewById(R.id.utilityrecyclerview);
        View tapped = row(list, 0);
        tapped.performClick();
        // Binding the tapped holder to position 1 must hide the selection marker it was showing.
        rebind(list, tapped, 1);
        assertEquals(View.GONE, tapped.findViewById(R.id.selectedimg).getVisibility());
    }

    /** Picks North Power as the utility and searches for the account number. */
    private static void search(AddNewAccountActivity add, String accountNo) {
        // Picks the utility in the same way as addAnAccountFromTheDashboard, then fills in the
        // number and taps search.
        add.findViewById(R.id.txtinput_discom).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        UtilitySelectionActivity utilities = Robolectric.buildActivity(UtilitySelectionActivity.class, pick.intent).setup().get();
        row(utilities.findViewById(R.id.utilityrecyclerview), R.id.utilityname, "North Power Distribution Co.").performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(utilities).getResultCode(), shadowOf(utilities).getResultIntent());
        ((EditText) add.findViewById(R.id.txtinput_accountno)).setText(accountNo);
        add.findViewById(R.id.btn_search_account2).performClick();
    }

    /** Binds the row's holder again for the position, as scrolling does with a recycled holder. */
    @SuppressWarnings("unchecked")
    private static void rebind(RecyclerView list, View row, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), position);
    }

    /**
     * Checks the latest AlertDialog's message text and presses its positive button.
     */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Of the compound drawables in left, top, right, bottom order, index 2 is the right one, where
     * the tick appears.
     */
    private static boolean ticked(View row) {
        return ((TextView) row.findViewById(R.id.name)).getCompoundDrawables()[2] != null;
    }

    /**
     * The shadow reports the resource the drawable was created from, which is compared with
     * R.drawable ids.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgUtilityType)).getDrawable()).getCreatedFromResId();
    }
}
