/*
 * Checks meter-reading visits on ASHA's MAIN account under utility 101. The tests cover scheduling
 * a visit within a date window with a slot, rating the meter reader, sending a reading with photos
 * for trust billing, and the visit history. Tests that depend on the date pass today 2026-12-10 to
 * start, so the window and due dates are fixed. The private helpers post the full request bodies
 * these endpoints take, so each test only varies the fields it checks.
 */
package portalstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

import java.awt.Color;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Stand-in server rules: schedule window and slot, rating range and average, trust billing, visit rows. */
public class VisitRulesTest extends PortalHarness {
    @Test
    public void scheduleWindowAndSlot() throws Exception {
        start("today", "2026-12-10");
        String token = login(ASHA);
        // Before any schedule, ScheduledVisit exists but has no SCHEDULE_FROM member, so get
        // returns Java null.
        assertNull(post("u/101/ConsumerInfo/GetScheduleVisit", token, body("ACCOUNT_NO", MAIN)).getAsJsonObject("ScheduledVisit").get("SCHEDULE_FROM"));
        // Refused cases: a start before today, a span of 12 to 18 Dec, an end before the start,
        // and slot 3. The call that succeeds below uses 12 to 14 Dec with slot 1.
        assertTrue(error(schedule(token, "09-Dec-2026", "12-Dec-2026", 0)));
        assertTrue(error(schedule(token, "12-Dec-2026", "18-Dec-2026", 0)));
        assertTrue(error(schedule(token, "14-Dec-2026", "12-Dec-2026", 0)));
        assertTrue(error(schedule(token, "12-Dec-2026", "14-Dec-2026", 3)));
        // Dates are accepted with a lower-case month and in ISO form, and are stored as
        // dd-MMM-yyyy, as read back below.
        JsonObject r = schedule(token, "12-dec-2026", "2026-12-14", 1);
        assertFalse(error(r));
        // The success message gives slot 1 as 8 AM - 2 PM.
        assertTrue(message(r).contains("8 AM - 2 PM"));

        JsonObject visit = post("u/101/ConsumerInfo/GetScheduleVisit", token, body("ACCOUNT_NO", MAIN)).getAsJsonObject("ScheduledVisit");
        assertEquals("12-Dec-2026", visit.get("SCHEDULE_FROM").getAsString());
        assertEquals("14-Dec-2026", visit.get("SCHEDULE_TO").getAsString());
        assertEquals(1, visit.get("SCHEDULE_SLOT").getAsInt());
        // The request sent METER_READER_USER_ID 0, but the stored visit carries reader 501.
        assertEquals(501, visit.get("METER_READER_USER_ID").getAsInt());
    }

    @Test
    public void ratingRangeAndAverage() throws Exception {
        start();
        String token = login(ASHA);
        JsonObject info = readerInfo(token);
        // The seed gives the latest visit a rating of 4.
        assertEquals(4, info.get("USER_RATING").getAsInt());
        assertEquals("05-Nov-2026", info.get("VISITED_DATE").getAsString());
        assertTrue(info.get("PHOTO").getAsString().startsWith(server.baseUrl()));
        // 0 and 6 are both refused with the same message, and 5 is accepted below. The info object
        // returned by the server is reused as the request body.
        for (int stars : new int[]{0, 6}) {
            info.addProperty("USER_RATING", stars);
            assertEquals("Please select a rating", message(post("u/101/ConsumerInfo/SaveEmployeeRating", token, info)));
        }
        info.addProperty("USER_RATING", 5);
        // MOBILE_NO ties the save to ASHA, and the new rating replaces the old one when read back.
        info.addProperty("MOBILE_NO", ASHA);
        assertFalse(error(post("u/101/ConsumerInfo/SaveEmployeeRating", token, info)));
        assertEquals(5, readerInfo(token).get("USER_RATING").getAsInt());
        info.remove("MOBILE_NO");
        // Without MOBILE_NO, RAVI's token cannot rate the reader on ASHA's account.
        assertTrue(error(post("u/101/ConsumerInfo/SaveEmployeeRating", login(RAVI), info)));
    }

    @Test
    public void trustBillingMakesOneBillAMonth() throws Exception {
        start("today", "2026-12-10");
        String token = login(ASHA);
        // MIME Base64 breaks lines every 76 characters, so the server must accept photo text with
        // line breaks.
        String photo = Base64.getMimeEncoder().encodeToString(Images.draw("jpg", Color.GRAY, Color.WHITE));
        // 11600 is below the last reading of 11610 from the visit history, so it is refused with a
        // message quoting that value.
        assertTrue(message(trust(token, "11600", photo)).contains("11610"));
        assertTrue(error(trust(token, "11700", "bm90IGFuIGltYWdl")));
        // 11700 is 90 above the last reading of 11610, which is the consumption checked below.
        assertFalse(error(trust(token, "11700", photo)));
        // Once a bill exists for the cycle, another reading is refused.
        assertEquals("Bill already generated for this billing cycle", message(trust(token, "11800", photo)));

        JsonObject bill = post("u/101/ConsumerInfo/BillDetails", token, body("ACCOUNT_NO", MAIN)).getAsJsonObject("ConsumerBill");
        // The new bill is due 15 days after today, 10-Dec-2026.
        assertEquals(15, bill.get("DAYS_LEFT").getAsInt());
        // Expected amount: 50, plus 90 units at 6.5 (585), plus the earlier due amount of 1012,
        // which totals 1647.
        assertEquals(50 + 90 * 6.5 + 1012, bill.get("CURRENT_DUE_AMOUNT").getAsDouble(), 0.001);
        JsonObject use = post("u/101/ConsumerInfo/ConsumptionHistory", token, body("ACCOUNT_NO", MAIN))
                .getAsJsonArray("CONSUMPTION_HISTORY").get(0).getAsJsonObject();
        assertEquals(90.0, use.get("CONSUMPTION").getAsDouble(), 0.001);
        // The newest consumption row is the trust bill, marked by its bill type name.
        assertEquals("Trust Billing", use.get("BILL_TYPE_NAME").getAsString());
    }

    @Test
    public void visitRows() throws Exception {
        start();
        String token = login(ASHA);
        JsonArray visits = post("u/101/ConsumerInfo/VisitHistory", token, body("ACCOUNT_NO", MAIN)).getAsJsonArray("VISIT_HISTORY");
        // MAIN has two seeded visits, and index 0 is the newest.
        assertEquals(2, visits.size());
        JsonObject newest = visits.get(0).getAsJsonObject();
        assertEquals("05-Nov-2026", newest.get("READING_DATE").getAsString());
        // CURRENT_KWH is a string; 11610 is also the last reading the trust billing test builds
        // on.
        assertEquals("11610", newest.get("CURRENT_KWH").getAsString());
        assertEquals("Ramesh Kumar", newest.get("MR_NAME").getAsString());
        // The meter image path is a URL on the server that is served as JPEG.
        assertEquals("image/jpeg", get(newest.get("METER_IMAGE_PATH2").getAsString()).headers().firstValue("Content-Type").get());
    }

    private JsonObject schedule(String token, String from, String to, int slot) throws Exception {
        return post("u/101/ConsumerInfo/SetScheduleVisit", token, body("MOBILE_NO", ASHA, "ACCOUNT_NO", MAIN,
                "SCHEDULE_FROM", from, "SCHEDULE_TO", to, "SCHEDULE_SLOT", slot, "METER_READER_USER_ID", 0));
    }

    private JsonObject readerInfo(String token) throws Exception {
        return post("u/101/ConsumerInfo/GetMeterReaderInfo", token, body("ACCOUNT_NO", MAIN)).getAsJsonObject("meterReaderInfo");
    }

    private JsonObject trust(String token, String reading, String photo) throws Exception {
        return post("u/101/ConsumerInfo/TrustBilling", token, body("ACCOUNT_NO", MAIN, "READING", reading, "DEMAND", "",
                "METER_PHOTO", photo, "CONSUMER_PHOTO", photo));
    }
}
