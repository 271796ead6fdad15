package com.teltetix.ugobuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.models.LinkedAccount;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the Robolectric job tests: starts the stub server, leaves no stored login behind for the
 * test classes that run next in this JVM, and holds the steps through the app's screens they share.
 */
public abstract class Screens {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void signOut() {
        TestServer.signOut();
    }

    /** The app's Api on the fixed base URL. */
    static Api api() {
        return MyApplication.getInstance().getRetrofitInstance().create(Api.class);
    }

    /** Signs the consumer in and starts the dashboard as dashboard() does. */
    static ActivityController<HomeActivity> dashboard(String mobile) throws Exception {
        TestServer.signIn(mobile);
        return dashboard();
    }

    /** Starts the dashboard of the stored login and waits for its bill card, or the panel shown instead. */
    static ActivityController<HomeActivity> dashboard() throws InterruptedException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TestServer.await(() -> text(home.get(), R.id.account_no).startsWith("Account No.")
                || home.get().findViewById(R.id.addaccountLL).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Taps the view and follows the activity it starts, which must be of the type. */
    static <T extends Activity> T open(Activity from, int tile, Class<T> type) {
        return opened(from, tile, type).get();
    }

    /** As open, but returns the activity's controller, to leave the screen. */
    static <T extends Activity> ActivityController<T> opened(Activity from, int tile, Class<T> type) {
        from.findViewById(tile).performClick();
        return Robolectric.buildActivity(type, next(from, type)).setup();
    }

    /** Starts the activity that the other one started last, which must be of the type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    /** Rebuilds the activity as a rotation does and returns the new one once the main looper is idle. */
    static <T extends Activity> T rotate(ActivityController<T> screen) {
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** The user leaves the screen (it is destroyed); then the server's answers to its calls arrive. */
    static void leave(ActivityController<?> screen) throws InterruptedException {
        screen.pause().stop().destroy();
        Dispatcher calls = ((OkHttpClient) MyApplication.getInstance().getRetrofitInstance().callFactory()).dispatcher();
        TestServer.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The intent the activity started last, which must be for the type. */
    static Intent next(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Waits until the newest started activity is of the type and returns its intent. Robolectric
     * keeps intents started for a result in this list too, so an older one may lie on top until then.
     */
    static Intent awaitNext(Activity from, Class<? extends Activity> type) throws InterruptedException {
        TestServer.await(() -> {
            Intent newest = shadowOf(from).peekNextStartedActivity();
            return newest != null && newest.getComponent() != null && newest.getComponent().getClassName().equals(type.getName());
        });
        return next(from, type);
    }

    /** The text of the TextView with the id in the activity's window. */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with the id under the root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the snackbars in the activity's window, oldest first, once the main looper is idle. */
    static List<String> snackbars(Activity activity) {
        // A snackbar shown while another is up waits for that one's exit animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The text of the last snackbar in the activity's window, or null. */
    static String snackbar(Activity activity) {
        List<String> texts = snackbars(activity);
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** The row at the position, the list laid out at full height so that every row is bound. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose view shows the text (trimmed). */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text.equals(text(row, id).trim())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** The fragment in the container. */
    static Fragment fragment(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The fragment of the type that is added and has its view once the main looper is idle; fails if none. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Stores the linked accounts again with the default that the rule picks, in the app's database only; the server keeps its seed. */
    static void storeDefault(Predicate<LinkedAccount> isDefault) {
        List<LinkedAccount> accounts = Consumer_Accounts_Helper.getAll(RuntimeEnvironment.getApplication());
        Consumer_Accounts_Helper.deleteAll(RuntimeEnvironment.getApplication());
        for (LinkedAccount account : accounts) {
            account.setIS_DEFAULT(isDefault.test(account));
            Consumer_Accounts_Helper.saveAccounts(account, RuntimeEnvironment.getApplication());
        }
    }
}
