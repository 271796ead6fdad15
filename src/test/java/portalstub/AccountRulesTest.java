/*
 * Checks the portal server's account rules over HTTP through the PortalHarness helpers. Each test
 * calls start() to boot a fresh server from the seed, signs in with login() where a token is
 * needed, then posts JSON bodies and reads IS_ERROR and ERROR_MESSAGE from the replies. The
 * utility list must give per-utility API roots under the server's base URL, and account search
 * only finds a number under the utility path it belongs to. The default flag must move correctly
 * as accounts are added, switched and removed. The two private helpers fetch RAVI's linked
 * accounts and pick out the one marked default.
 */
package portalstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stand-in server rules: utility list, search scoped to a utility, first link default, exclusive default, removal promotes another. */
public class AccountRulesTest extends PortalHarness {
    @Test
    public void utilitiesPointAtTheServer() throws Exception {
        start();
        // A null token sends no Authorization header, so the utility list is public; only TYPE
        // LIVE_UTILITY gets the list, and another type must come back as an error at the end of
        // this test.
        JsonArray list = post("Authenticate/Utility", null, body("TYPE", "LIVE_UTILITY")).getAsJsonArray("Utility");
        assertEquals(3, list.size());
        JsonObject first = list.get(0).getAsJsonObject();
        assertEquals("City Water Board", first.get("UTILITY_NAME").getAsString());
        // API_URL is the server's own base URL plus u/<code>/, which gives the u/301/ prefix other
        // tests post to; it changes with the port, because start binds any free one.
        assertEquals(server.baseUrl() + "u/301/", first.get("API_URL").getAsString());
        // The logo field must be a full URL that can be fetched and is served as PNG.
        assertEquals("image/png", get(first.get("UTILITY_LOGO").getAsString()).headers().firstValue("Content-Type").get());
        assertTrue(error(post("Authenticate/Utility", null, body("TYPE", "OTHER"))));
    }

    @Test
    public void searchIsScopedToTheUtility() throws Exception {
        start();
        String token = login(RAVI);
        // MAIN exists only under utility 101, so asking utility 301 for it must report no account
        // even though the number is real.
        assertEquals("No account found with this account number", message(post("u/301/ConsumerInfo/SearchAccount", token, body("ACCOUNT_NO", MAIN))));
        JsonObject found = post("u/101/ConsumerInfo/SearchAccount", token, body("ACCOUNT_NO", MAIN)).getAsJsonObject("AccountDetails");
        assertEquals("Asha Verma", found.get("CONSUMER_NAME").getAsString());
        assertEquals("R. K. Verma", found.get("CONSUMER_FATHER_NAME").getAsString());
        assertTrue(error(post("u/101/ConsumerInfo/SearchAccount", token, body("ACCOUNT_NO", "1000999999"))));
        // RAVI gets MAIN's details because it is not his, but ASHA already holds it, so her search
        // must say it is already linked instead of returning it.
        assertTrue(message(post("u/101/ConsumerInfo/SearchAccount", login(ASHA), body("ACCOUNT_NO", MAIN))).contains("already linked"));
    }

    @Test
    public void defaultAccountRules() throws Exception {
        start();
        String token = login(RAVI);
        assertEquals(0, linked(token).size());
        // RAVI starts with no linked accounts, so this add is his first link.
        assertFalse(error(post("ConsumerInfo/AddAccount", token, body("ACCOUNT_NO", "1000876543", "MOBILE_NO", RAVI, "UTILITY_CODE", 101, "UTILITY_TYPE", 1))));
        assertFalse(error(post("ConsumerInfo/AddAccount", token, body("ACCOUNT_NO", "2000556677", "MOBILE_NO", RAVI, "UTILITY_CODE", 201, "UTILITY_TYPE", 2))));
        // Adding the same number a second time must fail, so a duplicate never makes a second row.
        assertTrue(error(post("ConsumerInfo/AddAccount", token, body("ACCOUNT_NO", "2000556677", "MOBILE_NO", RAVI, "UTILITY_CODE", 201, "UTILITY_TYPE", 2))));
        // The first account linked takes the default, and the second add leaves the flag alone.
        assertEquals("1000876543", defaultOf(linked(token)));

        assertFalse(error(post("ConsumerInfo/SetDefaultAccount", token, body("ACCOUNT_NO", "2000556677", "MOBILE_NO", RAVI))));
        assertEquals("2000556677", defaultOf(linked(token)));
        // Setting the account that is already default again must succeed and leave the flag where
        // it is.
        assertFalse(error(post("ConsumerInfo/SetDefaultAccount", token, body("ACCOUNT_NO", "2000556677", "MOBILE_NO", RAVI))));
        assertEquals("2000556677", defaultOf(linked(token)));

        // Removing the default account must promote the one that remains, so exactly one account
        // is still marked default.
        assertFalse(error(post("ConsumerInfo/DeactivateAccount", token, body("ACCOUNT_NO", "2000556677", "MOBILE_NO", RAVI))));
        assertEquals(1, linked(token).size());
        assertEquals("1000876543", defaultOf(linked(token)));
        // Once removed, the account's bills are refused under its utility path, so deactivation
        // also ends access.
        assertTrue(error(post("u/201/ConsumerInfo/BillDetails", token, body("ACCOUNT_NO", "2000556677"))));
    }

    private JsonArray linked(String token) throws Exception {
        return post("ConsumerInfo/LinkedAccount", token, body("MOBILE_NO", RAVI)).getAsJsonArray("LinkedAccounts");
    }

    /**
     * Returns the ACCOUNT_NO of the entry whose IS_DEFAULT is true, or null when none is marked.
     * The assertion inside fails the test if a second default turns up, so each call also checks
     * that at most one account has the flag.
     */
    private static String defaultOf(JsonArray accounts) {
        String found = null;
        for (JsonElement e : accounts) {
            if (!e.getAsJsonObject().get("IS_DEFAULT").getAsBoolean()) continue;
            assertEquals(null, found);
            found = e.getAsJsonObject().get("ACCOUNT_NO").getAsString();
        }
        return found;
    }
}
