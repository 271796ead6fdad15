/*
 * Checks how the portal server reports bills and histories, using the PortalHarness helpers with
 * ASHA signed in on her MAIN account under utility 101 and her WATER account under utility 301.
 * Tests that depend on the date pass a fixed today setting to start, so day counts are stable; the
 * others run on the seed's own settings. Histories must come newest first, and an empty list must
 * come back as a success with a message. Bill and receipt downloads must return URLs whose bodies
 * are read as PDF text.
 */
package portalstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stand-in server rules: days left and paid status, histories newest first, empty-list message, bill and receipt files. */
public class BillRulesTest extends PortalHarness {
    @Test
    public void daysLeftAndPaidStatus() throws Exception {
        // With today set to 10-Nov-2026 and the bill due 20-Nov-2026, DAYS_LEFT is 20 - 10 = 10.
        start("today", "2026-11-10");
        String token = login(ASHA);
        JsonObject bill = post("u/101/ConsumerInfo/BillDetails", token, body("ACCOUNT_NO", MAIN)).getAsJsonObject("ConsumerBill");
        assertFalse(bill.get("PAID_STATUS").getAsBoolean());
        assertEquals("20-Nov-2026", bill.get("DUE_DATE").getAsString());
        assertEquals(10, bill.get("DAYS_LEFT").getAsInt());
        assertEquals(1012.0, bill.get("CURRENT_DUE_AMOUNT").getAsDouble(), 0.001);

        // The water bill is already paid, yet DAYS_LEFT is still reported as 12 rather than being
        // dropped.
        bill = post("u/301/ConsumerInfo/BillDetails", token, body("ACCOUNT_NO", WATER)).getAsJsonObject("ConsumerBill");
        assertTrue(bill.get("PAID_STATUS").getAsBoolean());
        assertEquals("07-Nov-2026", bill.get("PAID_DATE").getAsString());
        assertEquals(258.0, bill.get("CURRENT_PAID_AMOUNT").getAsDouble(), 0.001);
        assertEquals(12, bill.get("DAYS_LEFT").getAsInt());
    }

    @Test
    public void historiesNewestFirstAndEmptyMessage() throws Exception {
        start();
        String token = login(ASHA);
        JsonArray bills = post("u/101/ConsumerInfo/BillHistory", token, body("ACCOUNT_NO", MAIN)).getAsJsonArray("BILLING_HISTORY");
        // The seed holds seven bills for MAIN, and index 0 must be the latest one, dated
        // 05-Nov-2026. Its 1012.00 matches the current due amount checked in the test above.
        assertEquals(7, bills.size());
        assertEquals("NP2611000107", bills.get(0).getAsJsonObject().get("BILL_NUMBER").getAsString());
        // NET_BILL_AMOUNT is a string with two decimals, not a JSON number.
        assertEquals("1012.00", bills.get(0).getAsJsonObject().get("NET_BILL_AMOUNT").getAsString());
        assertEquals("05-Nov-2026", bills.get(0).getAsJsonObject().get("BILL_DATE").getAsString());
        JsonObject use = post("u/101/ConsumerInfo/ConsumptionHistory", token, body("ACCOUNT_NO", MAIN))
                .getAsJsonArray("CONSUMPTION_HISTORY").get(0).getAsJsonObject();
        assertEquals(148.0, use.get("CONSUMPTION").getAsDouble(), 0.001);
        assertEquals(31, use.get("CONSUMPTION_DAYS").getAsInt());
        JsonObject pay = post("u/101/ConsumerInfo/PaymentHistory", token, body("ACCOUNT_NO", MAIN))
                .getAsJsonArray("PAYMENT_HISTORY").get(0).getAsJsonObject();
        // Payment status is a text value, and the newest payment is still InProcess.
        assertEquals("InProcess", pay.get("PAYMENT_STATUS").getAsString());
        JsonArray requests = post("u/101/ConsumerInfo/AdviceHistory", token, body("ACCOUNT_NO", MAIN)).getAsJsonArray("ADVICE_HISTORY");
        assertEquals("25-Nov-2026", requests.get(0).getAsJsonObject().get("REQUEST_DATE").getAsString());

        // WATER has no service requests. The reply is not an error and carries an empty
        // ADVICE_HISTORY array, yet ERROR_MESSAGE still holds a note, so callers must check
        // IS_ERROR rather than the message.
        JsonObject empty = post("u/301/ConsumerInfo/AdviceHistory", token, body("ACCOUNT_NO", WATER));
        assertFalse(error(empty));
        assertEquals(0, empty.getAsJsonArray("ADVICE_HISTORY").size());
        assertEquals("No service requests found", message(empty));
    }

    @Test
    public void billAndReceiptFiles() throws Exception {
        start();
        String token = login(ASHA);
        // A receipt is only given for a successful payment; for any other payment this message
        // comes back instead of a file path.
        assertEquals("Receipt is available only for successful payments",
                message(post("u/101/ConsumerInfo/DownloadReceipt", token, body("RECEIPT_NO", "TXN2611180009"))));
        String url = post("u/101/ConsumerInfo/DownloadReceipt", token, body("RECEIPT_NO", "TXN2610150008")).get("FILE_PATH").getAsString();
        // The file path is an absolute URL on the same server, ending in a file name built from
        // the receipt number.
        assertTrue(url.startsWith(server.baseUrl()) && url.endsWith("/Receipt_TXN2610150008.pdf"));
        // ISO-8859-1 maps each byte to one char, so the PDF header and text lines can be searched
        // without binary bytes breaking the decode.
        String pdf = new String(get(url).body(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.contains("Amount: Rs. 1096.50"));

        url = post("u/101/ConsumerInfo/DownloadBill", token, body("BILL_NUMBER", "NP2611000107")).get("FILE_PATH").getAsString();
        pdf = new String(get(url).body(), StandardCharsets.ISO_8859_1);
        // The bill file repeats figures from the histories above: 1012.00, and 148 units over 31
        // days as in the newest consumption row.
        assertTrue(pdf.contains("Net bill amount: Rs. 1012.00") && pdf.contains("Consumption: 148 KWH in 31 days"));
        // A bill number one past the newest does not exist, so the server answers with a message,
        // not a file.
        assertEquals("Bill not found", message(post("u/101/ConsumerInfo/DownloadBill", token, body("BILL_NUMBER", "NP2611000108"))));
    }
}
