/*
 * A base class for Robolectric tests that run the app against the servers StandInServers starts,
 * which are started once per test class before any case. Before each case it gives the device an
 * id. A case may point public static AllUrl fields elsewhere through reflection, and the originals
 * are put back after it. The helpers drain the main looper until replies from worker threads have
 * landed, launch screens or follow the intents the app fired, find and tap views by their text,
 * and read the backend's state as JSON.
 */
package prirenia.greenfresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import prirenia.greenfresh.Common.AllUrl;
import standin.StandInServers;

/**
 * Runs the app in its host, Robolectric, against the stand-in servers in stubs/standin, which the
 * JVM's hosts-file setting (surefire's argLine) puts behind the code's own URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServers() {
        // Runs once for each subclass, before any of its cases, so every case finds the servers
        // already up.
        StandInServers.start();
    }

    /** A device has an ANDROID_ID, which the app sends as its device id; Robolectric's has none. */
    @Before
    public void deviceId() {
        // Written before every case, so each one starts with the same id whatever an earlier case
        // left in settings.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The AllUrl fields a case sent elsewhere, with their own URLs. */
    private final Map<String, String> movedUrls = new HashMap<>();

    /**
     * putIfAbsent keeps only the first value seen, so a field moved twice is still restored to its
     * real URL. For example, moving a field to "a" and then to "b" still records the value it held
     * before "a". The field must be public, since getField finds only public members.
     */
    protected void sendTo(String field, String url) throws Exception {
        movedUrls.putIfAbsent(field, (String) AllUrl.class.getField(field).get(null));
        AllUrl.class.getField(field).set(null, url);
    }

    /** Requests to this AllUrl field fail as with no network: its host is nowhere. */
    protected void offline(String field) throws Exception {
        // The .invalid domain is reserved and never resolves, so the request fails at lookup, much
        // as it would with no network. The path carries the field's name.
        sendTo(field, "http://offline.invalid/" + field);
    }

    /**
     * AllUrl's fields are static and outlive a case, so without this a redirect would leak into
     * later cases. JUnit makes a new instance per case, so the map starts empty each time.
     */
    @After
    public void online() throws Exception {
        for (Map.Entry<String, String> url : movedUrls.entrySet()) {
            AllUrl.class.getField(url.getKey()).set(null, url.getValue());
        }
    }

    /** Runs the main looper until the condition holds: Volley's replies come from its own threads. */
    protected static void idleUntil(String what, BooleanSupplier done) {
        // A wall-clock deadline of 15 seconds for the whole wait.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Callbacks that worker threads post to the main looper run only when it is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each drain, so one that already holds returns after a
            // single pass.
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A short pause lets worker threads make progress between drains, about fifty
                // checks a second.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a silently cut-short wait.
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through its whole start-up to visible, so its views and
        // listeners exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the app asked to open last, started as the system would. */
    protected static Activity follow(Class<? extends Activity> expected) {
        // Taking the intent off Robolectric's list means the same start is not seen twice by later
        // checks.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent means nothing was started. A different class fails with the intent that
        // did fire in the message.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + next);
        }
        // Launching with the captured intent passes its extras to the new screen, as a real start
        // would.
        return launch(expected, next);
    }

    protected static Dialog latestDialog() {
        // This is the last dialog Robolectric saw, which may already be dismissed. Callers check
        // isShowing where it matters.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view with the given text inside the root, as a user would. */
    protected static void tapText(View root, String text) {
        View found = findText(root, text);
        if (found == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        // performClick runs the listener at once on this thread, so its effects are visible on
        // return.
        found.performClick();
    }

    protected static View findText(View root, String text) {
        // The match ignores case and must cover the whole text. Buttons are TextViews, so their
        // labels match too.
        if (root instanceof TextView && text.equalsIgnoreCase(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order: the first match found wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in backend's state as it stands now. */
    protected static JSONObject serverState() {
        try {
            // Whatever text state() gives is parsed as a JSON object. Any failure, including text
            // that is not an object, fails the case.
            return new JSONObject(StandInServers.state());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
