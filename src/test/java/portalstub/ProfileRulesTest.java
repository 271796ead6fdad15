/*
 * Checks profile changes on the portal server with ASHA signed in: details updates with e-mail
 * checks, e-mail verification through the link read from the outbox, a multipart photo upload, and
 * deactivation followed by a fresh registration. The details helper reads the ConsumerDetails
 * object that the tests inspect after each change. The upload helper builds the multipart body by
 * hand because the harness post only sends JSON.
 */
package portalstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Test;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stand-in server rules: update details, verify e-mail, upload photo, deactivate. */
public class ProfileRulesTest extends PortalHarness {
    @Test
    public void updateDetailsAndVerifyEmail() throws Exception {
        start();
        String token = login(ASHA);
        // An address with nothing after @ must be rejected, so the next update is the first one to
        // take effect.
        assertTrue(error(post("ConsumerInfo/UpdateDetails", token, body("USER_NAME", "Asha V", "EMAIL", "asha@", "MOBILE_NO", ASHA))));
        assertFalse(error(post("ConsumerInfo/UpdateDetails", token, body("USER_NAME", "Asha V", "EMAIL", "asha.v@example.com", "MOBILE_NO", ASHA))));
        assertEquals("Asha V", details(token).get("USER_NAME").getAsString());

        // VerifyEmail only sends a link to the stored address; the flag stays false until that
        // link is opened.
        assertFalse(error(post("ConsumerInfo/VerifyEmail", token, body("MOBILE_NO", ASHA))));
        String link = sentTo("asha.v@example.com");
        assertTrue(link.startsWith(server.baseUrl() + "verify-email/"));
        assertFalse(details(token).get("EMAIL_VERIFIED").getAsBoolean());
        // Opening the link with a plain GET, with no token, marks the address verified and returns
        // a page that says so.
        assertTrue(new String(get(link).body(), StandardCharsets.UTF_8).contains("verified"));
        assertTrue(details(token).get("EMAIL_VERIFIED").getAsBoolean());
        // Once the address is verified, a second request is refused with this message instead of
        // another link.
        assertEquals("Email already verified", message(post("ConsumerInfo/VerifyEmail", token, body("MOBILE_NO", ASHA))));

        // Changing the address must clear the verified flag, because the new address has not been
        // checked; the reply itself is not tested here.
        post("ConsumerInfo/UpdateDetails", token, body("USER_NAME", "Asha V", "EMAIL", "asha@example.com", "MOBILE_NO", ASHA));
        assertFalse(details(token).get("EMAIL_VERIFIED").getAsBoolean());
    }

    @Test
    public void uploadPhoto() throws Exception {
        start();
        String token = login(ASHA);
        assertTrue(details(token).get("PHOTO").isJsonNull());
        // IS_ERROR is compared as a string because upload reads the reply directly, not through
        // post; bytes that are not an image must be refused.
        assertEquals("true", upload(token, "not an image".getBytes(StandardCharsets.UTF_8)).get("IS_ERROR").getAsString());
        byte[] jpeg = Images.draw("jpg", Color.BLUE, Color.YELLOW);
        JsonObject r = upload(token, jpeg);
        assertEquals("false", r.get("IS_ERROR").getAsString());
        String url = r.get("FILE_URL").getAsString();
        // The stored file must match the upload byte for byte, so the server keeps the JPEG as
        // sent rather than re-encoding it.
        assertArrayEquals(jpeg, get(url).body());
        // PHOTO changes from JSON null to the same URL the upload returned.
        assertEquals(url, details(token).get("PHOTO").getAsString());
    }

    @Test
    public void deactivateEndsTheProfile() throws Exception {
        start();
        String token = login(ASHA);
        assertFalse(error(post("ConsumerInfo/Deactivate", token, body("MOBILE_NO", ASHA))));
        // The old token stops working once the profile is deactivated.
        assertTrue(error(post("ConsumerInfo/LinkedAccount", token, body("MOBILE_NO", ASHA))));
        // The number counts as unregistered again, so Login refuses it and Registration accepts
        // it.
        assertTrue(message(post("ConsumerInfo/Login", null, body("ID", 0, "MOBILE_NO", ASHA))).contains("not registered"));
        assertFalse(error(post("ConsumerInfo/Registration", null, body("ID", 0, "USER_NAME", "Asha", "MOBILE_NO", ASHA, "EMAIL", "asha@example.com"))));
        String fresh = lastAuthorization;
        post("ConsumerInfo/VerifyOTP", fresh, body("ID", 0, "OTP_NO", sentTo(ASHA)));
        // The new profile starts with no linked accounts; MAIN does not come back with it.
        assertEquals(0, post("ConsumerInfo/LinkedAccount", fresh, body("MOBILE_NO", ASHA)).getAsJsonArray("LinkedAccounts").size());
    }

    private JsonObject details(String token) throws Exception {
        return post("ConsumerInfo/ConsumerDetails", token, body("MOBILE_NO", ASHA)).getAsJsonObject("ConsumerDetails");
    }

    private JsonObject upload(String token, byte[] image) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Boundary XyZ must match the Content-Type header. The body holds one part named file with
        // a JPEG type, then the closing boundary with two trailing dashes, and the format needs
        // CRLF line ends.
        b.write("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"me.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        b.write(image);
        b.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        // Sent without the status and ERROR_MESSAGE checks of post, so whatever JSON comes back is
        // returned as it is.
        HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "ConsumerInfo/UploadPhoto"))
                .header("Authorization", "Bearer " + token).header("Content-Type", "multipart/form-data; boundary=XyZ")
                .POST(HttpRequest.BodyPublishers.ofByteArray(b.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
        return new JsonParser().parse(r.body()).getAsJsonObject();
    }
}
