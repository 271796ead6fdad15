/*
 * Checks the sign-in flow of the portal server. Login and Registration hand out a token in the
 * reply's Authorization header, the OTP written to the outbox makes it active through VerifyOTP,
 * and ResentOTP sends a new code. Tests read lastAuthorization right after the call that issues a
 * token, and use the otpTtlSeconds setting to make an OTP expire at once. The last test checks
 * which tokens are refused and that a signed-in user reaches only their own profile and linked
 * accounts.
 */
package portalstub;

import com.google.gson.JsonObject;
import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Stand-in server rules: unknown mobile, registration, wrong and expired OTP, resend, token checks. */
public class SignInRulesTest extends PortalHarness {
    @Test
    public void unknownMobileIsNotRegistered() throws Exception {
        start();
        JsonObject r = post("ConsumerInfo/Login", null, body("ID", 0, "MOBILE_NO", "9000011111"));
        assertTrue(error(r));
        assertTrue(message(r).contains("not registered"));
        // A refused login issues no token, so the reply has no Authorization header.
        assertNull(lastAuthorization);
    }

    @Test
    public void registrationWrongOtpAndResend() throws Exception {
        start();
        // ASHA is in the seed, so registering her number again is refused whatever the other
        // fields say.
        assertTrue(message(post("ConsumerInfo/Registration", null, body("ID", 0, "USER_NAME", "Asha", "MOBILE_NO", ASHA, "EMAIL", "a@b.in")))
                .contains("already registered"));
        // An e-mail with nothing after @ fails the check.
        assertTrue(error(post("ConsumerInfo/Registration", null, body("ID", 0, "USER_NAME", "Neha", "MOBILE_NO", "9700000001", "EMAIL", "neha@"))));

        JsonObject r = post("ConsumerInfo/Registration", null, body("ID", 0, "USER_NAME", "Neha", "MOBILE_NO", "9700000001", "EMAIL", "neha@example.com"));
        assertFalse(error(r));
        String token = lastAuthorization;
        assertNotNull(token);
        String otp = sentTo("9700000001");
        assertTrue(otp.matches("\\d{4}"));
        // A code that surely differs from the real one: one more, wrapped at 10000 and padded to
        // four digits, so 9999 becomes 0000 and 0042 becomes 0043.
        String wrong = String.format("%04d", (Integer.parseInt(otp) + 1) % 10000);
        assertEquals("Invalid OTP", message(post("ConsumerInfo/VerifyOTP", token, body("ID", 0, "OTP_NO", wrong))));

        // ResentOTP takes no body; the token alone names the pending sign-in.
        assertFalse(error(post("ConsumerInfo/ResentOTP", token, null)));
        // The outbox keeps one line per message, starting with the number and a space. After the
        // resend it holds two lines for this number, and sentTo returns the newer code.
        assertEquals(2, Files.readAllLines(outbox).stream().filter(l -> l.startsWith("9700000001 ")).count());
        r = post("ConsumerInfo/VerifyOTP", token, body("ID", 0, "OTP_NO", sentTo("9700000001")));
        assertFalse(error(r));
        // A successful VerifyOTP returns the new profile with the name given at registration.
        assertEquals("Neha", r.getAsJsonObject("ConsumerDetails").get("USER_NAME").getAsString());
        // Once verified, the number counts as registered, so Login now succeeds.
        assertFalse(error(post("ConsumerInfo/Login", null, body("ID", 0, "MOBILE_NO", "9700000001"))));
    }

    @Test
    public void expiredOtp() throws Exception {
        // A lifetime of 0 seconds makes the OTP expire as soon as it is sent, so the first verify
        // already fails.
        start("otpTtlSeconds", "0");
        post("ConsumerInfo/Login", null, body("ID", 0, "MOBILE_NO", ASHA));
        JsonObject r = post("ConsumerInfo/VerifyOTP", lastAuthorization, body("ID", 0, "OTP_NO", sentTo(ASHA)));
        assertTrue(error(r));
        assertTrue(message(r).contains("expired"));
    }

    @Test
    public void tokenChecks() throws Exception {
        start();
        String expired = "Session expired. Please login again.";
        assertEquals(expired, message(post("ConsumerInfo/LinkedAccount", null, body("MOBILE_NO", ASHA))));
        // The literal text null as the bearer value is refused just like a missing header.
        assertEquals(expired, message(post("ConsumerInfo/LinkedAccount", "null", body("MOBILE_NO", ASHA))));
        post("ConsumerInfo/Login", null, body("ID", 0, "MOBILE_NO", ASHA));
        // A token from Login is not active until its OTP is verified, so it is refused the same
        // way.
        assertEquals(expired, message(post("ConsumerInfo/LinkedAccount", lastAuthorization, body("MOBILE_NO", ASHA))));

        String token = login(ASHA);
        assertFalse(error(post("ConsumerInfo/LinkedAccount", token, body("MOBILE_NO", ASHA))));
        // A valid token for ASHA cannot read RAVI's linked accounts.
        assertTrue(error(post("ConsumerInfo/LinkedAccount", token, body("MOBILE_NO", RAVI))));
        // A bill request without ACCOUNT_NO gets this prompt instead of a lookup.
        assertEquals("Please add an account first", message(post("u/101/ConsumerInfo/BillDetails", token, body("MOBILE_NO", ASHA))));
        // 1000876543 exists under utility 101 but belongs to another user.
        assertEquals("Account not linked to your profile", message(post("u/101/ConsumerInfo/BillDetails", token, body("ACCOUNT_NO", "1000876543"))));
        // ASHA's own MAIN under the wrong utility path is treated as not linked.
        assertEquals("Account not linked to your profile", message(post("u/301/ConsumerInfo/BillDetails", token, body("ACCOUNT_NO", MAIN))));
    }
}
