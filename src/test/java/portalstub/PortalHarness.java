/*
 * Base class for the portal server tests. start writes a seed file into a JUnit temporary folder
 * and starts a PortalServer on it; tests then talk to that server through post, get and login.
 * post stores each reply's Authorization header in lastAuthorization, and login and the sign-in
 * tests read it right after the call that issues a token, so no other post may come between the
 * two. sentTo reads the outbox file the server writes, giving the OTP or link a test needs next.
 * stopServer runs after every test, so each test that calls start gets a fresh server and fresh
 * data.
 */
package portalstub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetix.ugobuddy.TestServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Starts the consumer-portal stand-in (stubs/server) in-process on a free port and calls it over HTTP. */
public abstract class PortalHarness {
    /**
     * Seeded mobile numbers of two users, and two account numbers: MAIN is ASHA's under utility
     * 101 and WATER hers under 301.
     */
    static final String ASHA = "9876543210", RAVI = "9123456780", MAIN = "1000234567", WATER = "3000112233";
    /**
     * JUnit creates and deletes this folder around each test, so seed edits and outbox lines never
     * carry over between tests.
     */
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();
    final HttpClient http = HttpClient.newHttpClient();
    PortalServer server;
    Path outbox;
    /**
     * Authorization header of the most recent post reply, or null when that reply had none; every
     * post overwrites it.
     */
    String lastAuthorization;

    /** Starts on a copy of seed.json whose settings take the given key/value pairs. */
    void start(String... settings) throws Exception {
        // The seed path is relative to the working directory, so the tests must run from the
        // project root.
        JsonObject seed = new JsonParser().parse(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
        // Arguments are read in key, value pairs, so an odd count throws. Each value is added as a
        // string, even numbers: start("otpTtlSeconds", "0") sets settings.otpTtlSeconds to "0".
        for (int i = 0; i < settings.length; i += 2) seed.getAsJsonObject("settings").addProperty(settings[i], settings[i + 1]);
        Path dir = temp.getRoot().toPath();
        Files.writeString(dir.resolve("seed.json"), seed.toString());
        outbox = dir.resolve("outbox.txt");
        server = new PortalServer(dir.resolve("seed.json"), outbox);
        // Port 0 lets the server take any free port; baseUrl then reflects it, which is why tests
        // build every URL from baseUrl.
        server.start(0);
    }

    @After
    public void stopServer() {
        // Skips tests that never called start, where no server exists.
        if (server != null) server.stop();
    }

    JsonObject post(String path, String token, Object body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json; charset=UTF-8")
                .POST(body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(new Gson().toJson(body)));
        if (token != null) b.header("Authorization", "Bearer " + token);
        HttpResponse<String> r = http.send(b.build(), HttpResponse.BodyHandlers.ofString());
        // Every reply, errors included, must be HTTP 200 with a JSON object; failures show only
        // through IS_ERROR.
        assertEquals(200, r.statusCode());
        lastAuthorization = r.headers().firstValue("Authorization").orElse(null);
        JsonObject json = new JsonParser().parse(r.body()).getAsJsonObject();
        // Each reply must carry ERROR_MESSAGE as a string, even on success.
        assertNotNull(json.get("ERROR_MESSAGE").getAsString());
        return json;
    }

    HttpResponse<byte[]> get(String url) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /** Login and VerifyOTP with the code the server "sent"; returns the active token. */
    String login(String mobile) throws Exception {
        // Login hands out the token in the reply header, and VerifyOTP with the code from the
        // outbox makes it active.
        assertFalse(error(post("ConsumerInfo/Login", null, body("ID", 0, "MOBILE_NO", mobile))));
        String token = lastAuthorization;
        assertFalse(error(post("ConsumerInfo/VerifyOTP", token, body("ID", 0, "OTP_NO", sentTo(mobile)))));
        return token;
    }

    /** What the server last "sent" to the mobile number or e-mail address: the OTP or the link. */
    String sentTo(String key) throws Exception {
        return TestServer.outbox(outbox, key);
    }

    static Map<String, Object> body(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys and values alternate, and LinkedHashMap keeps their order in the JSON; a repeated
        // key replaces the earlier value.
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    static boolean error(JsonObject r) {
        return r.get("IS_ERROR").getAsBoolean();
    }

    static String message(JsonObject r) {
        return r.get("ERROR_MESSAGE").getAsString();
    }
}
