package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in server in stubs/, which starts once for the
 * whole run and goes back to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static StubServer server;
    protected Session session;

    @Before
    public void startServer() throws Exception {
        // Local time at midday, so the seeded market times give the same open and closed markets
        // whenever the tests run.
        long minutes = Math.floorMod(720 - System.currentTimeMillis() / 60000, 1440);
        // Folds the offset into -719..720 so the zone id stays within ±12:00. At 20:00 UTC, 960
        // becomes -480, giving GMT-08:00.
        long offset = minutes > 720 ? minutes - 1440 : minutes;
        // Sets the JVM's default zone, which every later date or time lookup in this test reads.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        if (server == null) {
            // Port 0 lets the system choose a free port; url() reports the one chosen.
            server = StubServer.start(0, Paths.get("stubs/server/seed.json"));
        } else {
            server.reset();
        }
        // Points the app at the stub; submitRefused swaps this value and puts it back.
        System.setProperty("mtk.server", server.url());
        session = new Session(RuntimeEnvironment.getApplication());
    }

    /** The session that a login of the seeded user 101 leaves, with the settings cached. */
    protected void loggedIn() {
        session.setUserId("101");
        session.setLgn("YES");
        session.setAuthToken("token-101");
        session.setRefallow("1");
        session.setAllowDelhiGame("1");
        session.setMinimumwith("500");
        session.setMinimumdeposit("100");
        session.setUpiid("kalyangames@upi");
        session.setKeyMinBet("10");
    }

    /** A game screen opened for a market the server doesn't know, once its market reply and balance are in. */
    protected <T extends Activity> T withoutMarket(Class<T> type) {
        loggedIn();
        session.setMid("99");
        // Cleared so that the wait below sees a toast from this screen, not one left by an earlier
        // test.
        ShadowToast.reset();
        T game = start(type);
        // Waits for both the toast and the balance, because the two calls can answer in either
        // order.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !text(game, R.id.balance).isEmpty());
        return game;
    }

    /** Idles the main looper until the condition holds, for the callbacks of real HTTP calls. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 1000 rounds of about 10 ms each, so roughly ten seconds before giving up.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Queued callbacks run only when the main looper is idled, so each round runs whatever
            // has arrived.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the background HTTP thread time to answer before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so a condition met during the final sleep is seen with its callbacks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps submit while every call answers 404 and waits for the screen to say so; calls work again after. */
    protected static void submitRefused(Activity game, int submit) {
        // Under this prefix every call gets a 404; the trailing slash keeps it a valid base URL.
        System.setProperty("mtk.server", server.url() + "gone/");
        click(game, submit);
        waitFor(() -> "Unable to submit game".equals(ShadowToast.getTextOfLatestToast()));
        // Restored only after the wait succeeds; a timeout leaves the wrong URL until the next
        // test's setup sets it again.
        System.setProperty("mtk.server", server.url());
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the given one started last, opened the way the app asked for it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so each started screen can be read only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the screen from the app's own intent, so its extras arrive as the app set them.
        return start(type, intent);
    }

    protected static void click(Activity activity, int id) {
        // Fails if the view has no click listener, then runs whatever the click queued.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The number of rows in the screen's list. */
    protected static int rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /** Lays the list out tall enough that every row is bound, then returns row i. */
    protected static View row(RecyclerView rv, int i) {
        // A 1080 by 4000 pixel layout binds every row the seed produces; a longer list would leave
        // later holders null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static View row(Activity activity, int i) {
        return row((RecyclerView) activity.findViewById(R.id.recyclerview), i);
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** Taps the positive button of the dialog shown last. */
    protected static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles after the tap so the button's handler, and anything it posts, runs before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a request to the stand-in server, to read what it holds. */
    protected static JsonObject api(String json) throws Exception {
        // Goes straight to the stub's single endpoint, without the app or Retrofit.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "public/api.php").openConnection();
        // With output enabled, the connection sends a POST with the JSON as its body.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above makes getInputStream throw, failing the test.
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    protected static String pushToken(String userId) {
        return server.pushToken(userId);
    }

    protected static int balance(String userId) throws Exception {
        // Reads the coin of the profile reply as an int; a decimal or empty value throws.
        return api("{\"route\":\"getUserProfile\",\"userId\":\"" + userId + "\"}")
                .getAsJsonObject("data").get("coin").getAsInt();
    }
}
