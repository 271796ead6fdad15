package com.teltetix.ugobuddy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerResponse;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import portalstub.PortalServer;

/**
 * Starts the stub consumer-portal server once per JVM, before the app's MyApplication class reads
 * api.base_url (call it from @BeforeClass). Robolectric loads this class once per sandbox, so the
 * server is shared through the system property, and OTPs are read from its outbox file.
 * Retrofit picks its Android platform (callbacks on the main looper, as on a device) only when the
 * VM calls itself Dalvik, so its Platform class is initialised under that name.
 */
public final class TestServer {
    public static final Path OUTBOX = Paths.get("target/test-outbox.txt");

    private TestServer() {
    }

    private static boolean androidRetrofit;

    public static synchronized void start() throws Exception {
        if (!androidRetrofit) {
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, TestServer.class.getClassLoader());
            System.setProperty("java.vm.name", vm);
            androidRetrofit = true;
        }
        if (System.getProperty("api.base_url") != null) return;
        Files.deleteIfExists(OUTBOX);
        PortalServer server = new PortalServer(Paths.get("stubs/server/seed.json"), OUTBOX);
        server.start(0);
        System.setProperty("api.base_url", server.baseUrl());
    }

    /** The last line of the outbox that starts with the key, without the key ("mobile code"). */
    public static String outbox(String key) throws Exception {
        return outbox(OUTBOX, key);
    }

    /** The same, from the outbox file of another server. */
    public static String outbox(Path file, String key) throws IOException {
        List<String> lines = Files.readAllLines(file);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(key + " ")) return lines.get(i).substring(key.length() + 1).trim();
        }
        return null;
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * Clears what an earlier test stored (the app's database helper outlives a test), the
     * folders FileProvider keeps for the process (each test has a new data folder), and the
     * snackbar queue, whose last snackbar would otherwise never time out on the reset looper.
     */
    public static void signOut() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Context context = RuntimeEnvironment.getApplication();
        Login_Helper.signOut(context);
        Consumer_Accounts_Helper.deleteAll(context);
    }

    /** Signs the consumer in through the app's Api (Login, then VerifyOTP) and stores the login. */
    public static ConsumerAuth signIn(String mobile) throws Exception {
        signOut();
        Api api = MyApplication.getInstance().getRetrofitInstance().create(Api.class);
        ConsumerAuth auth = new ConsumerAuth();
        auth.setMOBILE_NO(mobile);
        String token = api.userLogin(auth).execute().headers().get("Authorization");
        ConsumerAuth otp = new ConsumerAuth();
        otp.setOTP_NO(outbox(mobile));
        ConsumerResponse verified = api.userOTPVerification("Bearer " + token, otp).execute().body();
        ConsumerAuth login = verified.getConsumerDetails();
        login.setTOKEN(token);
        Login_Helper.saveUserData(login, RuntimeEnvironment.getApplication());
        return login;
    }
}
