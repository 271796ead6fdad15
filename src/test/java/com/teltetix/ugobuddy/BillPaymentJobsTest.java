/*
 * Drives the bill, consumption and payment screens opened from dashboard tiles against the
 * in-process test server, checking lists, charts, detail and receipt fragments, downloads and the
 * quick-pay hand-over. Each test reaches a signed-in dashboard through the Screens helpers and
 * opens a screen from a tile. It then waits with TestServer.await for the asynchronous answer to
 * fill the views before asserting on them. The CheckoutHost shadow records the activity and
 * options passed to Checkout.open in static fields, which reset clears before every test.
 * Downloads are observed on the shadow of the application's DownloadManager, whose request count
 * adds up within a test.
 */
package com.teltetix.ugobuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.razorpay.Checkout;
import com.teltetix.ugobuddy.activities.BillConsumptionList;
import com.teltetix.ugobuddy.activities.BillHistoryActivity;
import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.activities.PaymentActivity;
import com.teltetix.ugobuddy.activities.QuickBillFailedActivity;
import com.teltetix.ugobuddy.activities.QuickBillPaymentActivity;
import com.teltetix.ugobuddy.activities.QuickBillReceiptActivity;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.BillDetailsFragment;
import com.teltetix.ugobuddy.fragments.PaymentBottomSheetFragment;
import com.teltetix.ugobuddy.fragments.PaymentReceiptFragment;
import com.teltetix.ugobuddy.models.ConsumerBillDetails;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;


/**
 * Issue 5: bill history and bill download, consumption history, quick pay, payment history and
 * receipt download, each started from the dashboard, against the in-process stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillPaymentJobsTest.CheckoutHost.class)
public class BillPaymentJobsTest extends Screens {
    /**
     * Mobile numbers of two seeded consumers: the first has bills, consumption and payments on the
     * server, the second has none of these and drives the empty-history test.
     */
    private static final String ASHA = "9876543210", NISHA = "9811050505";

    /**
     * Razorpay's servers are unreachable and the app carries no merchant key, so the hand-over to
     * Checkout.open is recorded here; the answer comes back through PaymentResultListener.
     */
    @Implements(Checkout.class)
    public static class CheckoutHost {
        /**
         * Static because Robolectric creates the shadow instance itself; the test reads the
         * recorded call through the class, not through an instance.
         */
        static Activity activity;
        static JSONObject options;

        /**
         * Replaces Checkout.open entirely, so the real library code never runs and only the
         * arguments are kept.
         */
        @Implementation
        protected void open(Activity activity, JSONObject options) {
            CheckoutHost.activity = activity;
            CheckoutHost.options = options;
        }
    }

    /**
     * Clears the recorded call so a previous test's hand-over cannot satisfy the await on
     * CheckoutHost.options in a later test.
     */
    @Before
    public void reset() {
        CheckoutHost.activity = null;
        CheckoutHost.options = null;
    }

    @Test
    public void billHistoryChartListDetailsAndDownload() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        BillHistoryActivity history = open(home, R.id.billhistoryRL, BillHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.billhistoryrecyclerview);
        // The adapter is attached only once the server's answer has arrived, so its presence marks
        // the list as loaded.
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getItemCount());
        // Seven bills are listed, but assertChart checks that only six of them get chart labels.
        assertChart(history.findViewById(R.id.barchart), "Nov-2026", "Jun-2026");
        View row = row(list, 0);
        assertEquals("NP2611000107", text(row, R.id.billnotxt));
        assertEquals("₹ 1012.00", text(row, R.id.amounttxt));

        // Tapping a row replaces the list in the historyroot container with the details fragment,
        // which is awaited before its views are read.
        row.performClick();
        TestServer.await(() -> fragment(history, R.id.historyroot) instanceof BillDetailsFragment);
        View details = fragment(history, R.id.historyroot).getView();
        assertEquals("05", text(details, R.id.datetxt));
        assertEquals("Nov 2026", text(details, R.id.billmonthyear));
        assertEquals("NP2611000107", text(details, R.id.billnumber));
        assertEquals("Nov-2026", text(details, R.id.billcycleno));
        assertEquals("₹ 1012.00", text(details, R.id.billamounttxt));
        assertEquals("20-Nov-2026", text(details, R.id.billduedate));

        // The expected file name is built from the bill number shown in the details.
        assertDownload(history, details.findViewById(R.id.downloadbillbtn), "Bill_NP2611000107");
    }

    @Test
    public void billDetailsAndReceiptSurviveRotation() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        ActivityController<BillHistoryActivity> bills = opened(home, R.id.billhistoryRL, BillHistoryActivity.class);
        RecyclerView list = bills.get().findViewById(R.id.billhistoryrecyclerview);
        TestServer.await(() -> list.getAdapter() != null);
        row(list, 0).performClick();
        TestServer.await(() -> fragment(bills.get(), R.id.historyroot) instanceof BillDetailsFragment);
        // rotate gives back the recreated activity, so views and fragments are looked up again
        // rather than reused from before the rotation.
        BillHistoryActivity history = rotate(bills);
        View details = shown(history, BillDetailsFragment.class).getView();
        // The restored details stay in front: no second list is added over them.
        assertEquals(details, fragment(history, R.id.historyroot).getView());
        assertEquals("NP2611000107", text(details, R.id.billnumber));
        assertDownload(history, details.findViewById(R.id.downloadbillbtn), "Bill_NP2611000107");

        // Opened from the same dashboard object, which stays usable after the bill screen was
        // rotated.
        ActivityController<PaymentActivity> payments = opened(home, R.id.paymentHistoryRL, PaymentActivity.class);
        RecyclerView paid = payments.get().findViewById(R.id.paymentRecycler);
        TestServer.await(() -> paid.getAdapter() != null);
        // Row 1 is the cleared payment whose receipt can be downloaded.
        row(paid, 1).performClick();
        TestServer.await(() -> fragment(payments.get(), R.id.payment_root) instanceof PaymentReceiptFragment);
        PaymentActivity again = rotate(payments);
        View receipt = shown(again, PaymentReceiptFragment.class).getView();
        assertEquals(receipt, fragment(again, R.id.payment_root).getView());
        assertEquals("Payment Receipt", ((Toolbar) again.findViewById(R.id.payment_toolbar)).getTitle().toString());
        assertEquals("TXN2610150008", text(receipt, R.id.secondtext_de));
        receipt.findViewById(R.id.downloadbillreceipt).performClick();
        // The count is 2, not 1, because the bill download earlier in this test already queued one
        // request on the same DownloadManager.
        TestServer.await(() -> downloads().getRequestCount() == 2);
    }

    @Test
    public void consumptionHistoryChartAndList() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        BillConsumptionList consumption = open(home, R.id.consumptionhistoryRL, BillConsumptionList.class);
        RecyclerView list = consumption.findViewById(R.id.billconsumptionrecyclerview);
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getItemCount());
        assertChart(consumption.findViewById(R.id.barchart), "Nov-2026", "Jun-2026");
        View row = row(list, 0);
        assertEquals("Bill Cycle : Nov-2026", text(row, R.id.monthyeartxt));
        // Units come through as a decimal value and the days as a whole number.
        assertEquals("148.0 Units", text(row, R.id.unitstxt));
        assertEquals("31 Days", text(row, R.id.usagetxt));
    }

    @Test
    public void quickPayOpensCheckoutWithDueInPaiseAndShowsReceiptOnSuccess() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        QuickBillPaymentActivity pay = open(home, R.id.paybtnrl, QuickBillPaymentActivity.class);
        TestServer.await(() -> text(pay, R.id.accountnum).equals("1000234567"));
        assertEquals("Asha Verma", text(pay, R.id.txt_name));
        // The due amount here shows a single decimal, whereas the history rows show two, so each
        // screen formats the amount its own way.
        assertEquals("₹ 1012.0", text(pay, R.id.dueamount));
        assertEquals("20-Nov-2026", text(pay, R.id.duedate));
        // For an unpaid bill only the pay button is offered; the proceed button stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.proceed).getVisibility());

        pay.findViewById(R.id.proceedtopay).performClick();
        // The close button of the bottom sheet must dismiss it without starting a payment.
        shown(pay, PaymentBottomSheetFragment.class).getView().findViewById(R.id.closedeactivate).performClick();
        // Running the main looper lets the pending fragment transaction that removes the sheet
        // complete before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PaymentBottomSheetFragment));
        pay.findViewById(R.id.proceedtopay).performClick();
        shown(pay, PaymentBottomSheetFragment.class).getView().findViewById(R.id.confirmdecativatetxt).performClick();
        // Confirming in the sheet leads to Checkout.open, which the shadow records here.
        TestServer.await(() -> CheckoutHost.options != null);
        assertEquals(pay, CheckoutHost.activity);
        // Checkout takes the amount in paise, so the due of 1012.0 rupees becomes 1012.0 × 100 =
        // 101200.
        assertEquals(101200.0, CheckoutHost.options.getDouble("amount"), 0.001);
        assertEquals("INR", CheckoutHost.options.getString("currency"));
        assertEquals("asha@example.com", CheckoutHost.options.getJSONObject("prefill").getString("email"));
        assertEquals("9876543210", CheckoutHost.options.getJSONObject("prefill").getString("contact"));

        // Calling the listener method directly stands in for the answer the library would deliver
        // after the payment screen.
        pay.onPaymentSuccess("pay_answer");
        assertTrue(pay.isFinishing());
        follow(pay, QuickBillReceiptActivity.class);
    }

    @Test
    public void quickPaySendsWholePaiseForAFractionalDue() throws Exception {
        // Opened only so that the activity is fully set up; the loaded bill is then bypassed.
        QuickBillPaymentActivity pay = open(dashboard(ASHA).get(), R.id.paybtnrl, QuickBillPaymentActivity.class);
        TestServer.await(() -> text(pay, R.id.accountnum).equals("1000234567"));
        ConsumerBillDetails bill = new ConsumerBillDetails();
        bill.setCURRENT_DUE_AMOUNT(1024.15);
        // A bill built by hand carries the fractional due, so the conversion is tested without a
        // server answer; no await follows, so the options are expected to be recorded by the time
        // startPayment returns.
        pay.startPayment(bill);
        // The expected value is a boxed Long, so assertEquals(Object, Object) fails for an Integer
        // or a Double. The options must hold exactly 1024.15 × 100 = 102415 as a whole long.
        assertEquals(102415L, CheckoutHost.options.get("amount"));
    }

    @Test
    public void quickPayOffersOnlyProceedForPaidBillAndShowsFailureOnError() throws Exception {
        // Only the sign-in and the stored accounts of the dashboard are needed here; its activity
        // is not used.
        dashboard(ASHA);
        Context context = RuntimeEnvironment.getApplication();
        // The paid water account becomes the default.
        storeDefault(account -> account.getACCOUNT_NO().equals("3000112233"));
        Utility.setDynamicURL(context);

        // Built directly rather than opened from the dashboard tile, so it starts after the paid
        // account became the default.
        QuickBillPaymentActivity pay = Robolectric.buildActivity(QuickBillPaymentActivity.class).setup().get();
        TestServer.await(() -> pay.findViewById(R.id.proceed).getVisibility() == View.VISIBLE);
        // The reverse of the unpaid case: with the bill already paid only proceed is shown.
        assertEquals(View.GONE, pay.findViewById(R.id.proceedtopay).getVisibility());

        // The error answer makes the screen finish and open the failure screen instead of the
        // receipt.
        pay.onPaymentError(Checkout.NETWORK_ERROR, "unreachable");
        assertTrue(pay.isFinishing());
        follow(pay, QuickBillFailedActivity.class);
    }

    @Test
    public void paymentHistoryListsStatusColoursAndDownloadsClearReceipt() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        PaymentActivity payments = open(home, R.id.paymentHistoryRL, PaymentActivity.class);
        RecyclerView list = payments.findViewById(R.id.paymentRecycler);
        TestServer.await(() -> list.getAdapter() != null);
        // Nine payments are listed; rows 0, 1 and 6 cover the in-process, cleared and bounced
        // statuses.
        assertEquals(9, list.getAdapter().getItemCount());
        View inProcess = row(list, 0), clear = row(list, 1), bounced = row(list, 6);
        assertEquals("TXN2611180009", text(inProcess, R.id.txtTransactId));
        assertEquals("TXN2607100003", text(bounced, R.id.txtTransactId));
        // The expected text ends with two spaces, so the comparison is exact to the trailing
        // whitespace.
        assertEquals("Date : 15-Oct-2026 04:20 PM  ", text(clear, R.id.txtPaymentDate));
        assertEquals("₹ 1096.5", text(clear, R.id.txtAmount));
        // The amount colour depends on the status: the theme colour for a cleared payment, black
        // while in process and red for a bounced one.
        assertEquals(colour(payments, R.color.color_36516E), amountColour(clear));
        assertEquals(colour(payments, R.color.black), amountColour(inProcess));
        assertEquals(colour(payments, R.color.red), amountColour(bounced));

        clear.performClick();
        TestServer.await(() -> fragment(payments, R.id.payment_root) instanceof PaymentReceiptFragment);
        View receipt = fragment(payments, R.id.payment_root).getView();
        assertEquals("TXN2610150008", text(receipt, R.id.secondtext_de));
        assertEquals("15-Oct-2026 04:20 PM", text(receipt, R.id.paymentdttime));
        // The receipt shows the amount without the currency sign that the list row carries.
        assertEquals("1096.5", text(receipt, R.id.paymentamount));
        assertEquals("Clear", text(receipt, R.id.paymentStatus));
        assertEquals("NetBanking", text(receipt, R.id.paymentmode));
        assertEquals("1000234567", text(receipt, R.id.paymentaccountid));
        assertEquals("Asha Verma", text(receipt, R.id.paymentconsumername));

        assertDownload(payments, receipt.findViewById(R.id.downloadbillreceipt), "Receipt_TXN2610150008");
    }

    @Test
    public void receiptIsRefusedForPaymentThatDidNotClear() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        PaymentActivity payments = open(home, R.id.paymentHistoryRL, PaymentActivity.class);
        RecyclerView list = payments.findViewById(R.id.paymentRecycler);
        TestServer.await(() -> list.getAdapter() != null);
        row(list, 0).performClick();
        TestServer.await(() -> fragment(payments, R.id.payment_root) instanceof PaymentReceiptFragment);
        // The storage permission is granted before the tap, so the refusal can only come from the
        // payment status.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment(payments, R.id.payment_root).getView().findViewById(R.id.downloadbillreceipt).performClick();
        // Row 0 is the in-process payment, so the receipt tap shows this message instead of
        // downloading.
        TestServer.await(() -> "Receipt is available only for successful payments".equals(snackbar(payments)));
        // No request may reach the DownloadManager when the receipt is refused.
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void leavingADownloadBeforeTheAnswer() throws Exception {
        HomeActivity home = dashboard(ASHA).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<BillHistoryActivity> history = opened(home, R.id.billhistoryRL, BillHistoryActivity.class);
        RecyclerView bills = history.get().findViewById(R.id.billhistoryrecyclerview);
        TestServer.await(() -> bills.getAdapter() != null);
        row(bills, 0).performClick();
        TestServer.await(() -> fragment(history.get(), R.id.historyroot) instanceof BillDetailsFragment);
        history.get().findViewById(R.id.downloadbillbtn).performClick();
        // No assertions are made here; the test passes if leaving the screen while the download
        // answer is still pending raises nothing.
        leave(history);

        ActivityController<PaymentActivity> payments = opened(home, R.id.paymentHistoryRL, PaymentActivity.class);
        RecyclerView list = payments.get().findViewById(R.id.paymentRecycler);
        TestServer.await(() -> list.getAdapter() != null);
        row(list, 0).performClick();
        TestServer.await(() -> fragment(payments.get(), R.id.payment_root) instanceof PaymentReceiptFragment);
        // The same check for the receipt screen, using the in-process row so the refusal answer is
        // the one left pending.
        payments.get().findViewById(R.id.downloadbillreceipt).performClick();
        leave(payments);
    }

    @Test
    public void emptyHistoriesShowTheServersMessage() throws Exception {
        HomeActivity home = dashboard(NISHA).get();
        BillHistoryActivity bills = open(home, R.id.billhistoryRL, BillHistoryActivity.class);
        // With no bills on the server, each screen shows the server's message in a snackbar and
        // makes its no-data view visible.
        TestServer.await(() -> "No bill history found".equals(snackbar(bills)));
        assertEquals(View.VISIBLE, bills.findViewById(R.id.nodatahistory).getVisibility());

        BillConsumptionList consumption = open(home, R.id.consumptionhistoryRL, BillConsumptionList.class);
        TestServer.await(() -> "No consumption history found".equals(snackbar(consumption)));
        assertEquals(View.VISIBLE, consumption.findViewById(R.id.nodataconsumption).getVisibility());

        PaymentActivity payments = open(home, R.id.paymentHistoryRL, PaymentActivity.class);
        TestServer.await(() -> "No payment history found".equals(snackbar(payments)));
        assertEquals(View.VISIBLE, payments.findViewById(R.id.nodatapayment).getVisibility());
    }

    /** Granted as the system would, then the server's file URL must reach the DownloadManager. */
    private static void assertDownload(Activity screen, View button, String name) throws Exception {
        // Granted as a user's grant would be, so the click can go on to queue the download instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        ShadowDownloadManager downloads = downloads();
        // The request is queued asynchronously after the server answers, so the count is polled
        // rather than read once.
        TestServer.await(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        String url = request.getUri().toString();
        // The URL is passed as the failure message; it must point at the test server's base URL
        // and end with the named PDF.
        assertTrue(url, url.startsWith(System.getProperty("api.base_url")) && url.endsWith("/" + name + ".pdf"));
        assertEquals(name, request.getTitle().toString());
        assertEquals("application/pdf", request.getMimeType().toString());
    }

    private static ShadowDownloadManager downloads() {
        // The same application service is returned on each call within a test, so request counts
        // from earlier downloads carry over.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The six newest cycles are charted, newest first; the seventh is not. */
    private static void assertChart(BarChart chart, String first, String sixth) {
        // IndexAxisValueFormatter returns an empty string for an index past its labels, which is
        // what the check at index 6 relies on.
        IndexAxisValueFormatter labels = chart.getXAxis().getValueFormatter();
        assertEquals(first, labels.getFormattedValue(0));
        assertEquals(sixth, labels.getFormattedValue(5));
        assertEquals("", labels.getFormattedValue(6));
    }

    private static int amountColour(View row) {
        return ((TextView) row.findViewById(R.id.txtAmount)).getCurrentTextColor();
    }

    private static int colour(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
