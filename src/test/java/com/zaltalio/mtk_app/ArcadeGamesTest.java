/*
 * Runs four Home-screen games through one shared scenario in play(), each test passing the tile,
 * the expected activity, the page URL without its query, and two flags. play logs in, taps the
 * tile, and reads the URL last loaded into the game's WebView. It checks the uid, token and
 * optional realtime_url query parameters, then waits for the balance to read 1000. It then calls
 * the methods of the AndroidSession JavaScript interface through reflection. For guarded games it
 * first checks that the bridge gives out empty strings while a page of another host has started.
 * Finally it checks that showLowBalance opens the recharge dialog and that openRecharge leads to
 * PaymentRequest.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltalio.mtk_app.Activity.CardShuffle.CardShuffle;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.Activity.DragonTiger.DragonTiger;
import com.zaltalio.mtk_app.Activity.LuckyWheel.LuckyWheel;
import com.zaltalio.mtk_app.Activity.SevenUpDown.SevenUpDown;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** J27-J30: Lucky Wheel, Card Shuffle, Seven Up Down and Dragon Tiger pages opened from Home's tiles. */
public class ArcadeGamesTest extends AppTest {
    /**
     * Expected both as the realtime_url query parameter and from getRealtimeUrl, but only for
     * games whose realtime flag is true.
     */
    private static final String REALTIME = "wss://games.example/realtime-ws/live";

    @Test
    public void luckyWheelPageGetsTheSession() throws Exception {
        play(R.id.luckywheel, LuckyWheel.class, "https://games.example/wheelgame.php", true, false);
    }

    @Test
    public void cardShufflePageGetsTheSessionOnlyOnItsOrigin() throws Exception {
        // Card Shuffle is the only game here with realtime false, so its page must carry no
        // realtime_url parameter at all.
        play(R.id.cardshuffle, CardShuffle.class, "https://games-host.example/cardshuffle.php", false, true);
    }

    @Test
    public void sevenUpDownPageGetsTheSession() throws Exception {
        play(R.id.sevenupdown, SevenUpDown.class, "https://games.example/sevendown/", true, false);
    }

    @Test
    public void dragonTigerPageGetsTheSessionOnlyOnItsOrigin() throws Exception {
        play(R.id.dragontiger, DragonTiger.class, "https://games.example/dragontiger/", true, true);
    }

    /**
     * Taps the Home tile, then checks the page URL, the balance and the AndroidSession bridge. A
     * guarded bridge hands the session only to a page of the game's own origin.
     */
    private void play(int tile, Class<? extends Activity> type, String page, boolean realtime, boolean guarded)
            throws Exception {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        click(main, tile);
        Activity game = next(main, type);
        WebView web = game.findViewById(R.id.webView);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // clearQuery removes uid, token and realtime_url, so this compares only scheme, host and
        // path against the expected page.
        assertEquals(page, url.buildUpon().clearQuery().build().toString());
        assertEquals("101", url.getQueryParameter("uid"));
        assertEquals("token-101", url.getQueryParameter("token"));
        // getQueryParameter answers null for an absent key, so a game without realtime must leave
        // the parameter out, not send it empty.
        assertEquals(realtime ? REALTIME : null, url.getQueryParameter("realtime_url"));
        waitFor(() -> text(game, R.id.balance).equals("1000"));

        Object bridge = shadowOf(web).getJavascriptInterface("AndroidSession");
        if (guarded) {
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Calls onPageStarted directly on the client the activity installed, as if the WebView
            // had moved to another host; the guarded bridge must then hide both values.
            client.onPageStarted(web, "https://other.example/dragontiger/", null);
            assertEquals("", call(bridge, "getUserId"));
            assertEquals("", call(bridge, "getAuthToken"));
            // Starting the loaded URL again brings back the game's own origin, so the unguarded
            // checks below hold for guarded bridges too.
            client.onPageStarted(web, url.toString(), null);
        }
        assertEquals("101", call(bridge, "getUserId"));
        assertEquals("token-101", call(bridge, "getAuthToken"));
        if (realtime) assertEquals(REALTIME, call(bridge, "getRealtimeUrl"));

        // The main looper is idled before the dialog is looked up, so any UI work the bridge call
        // posts has run by then.
        assertNull(call(bridge, "showLowBalance"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.recharge_now));
        call(bridge, "openRecharge");
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only if tapping openRecharge started PaymentRequest from the game activity.
        next(game, PaymentRequest.class);
    }

    /** Calls a bridge method the way the page's JavaScript would. */
    private static Object call(Object bridge, String name) throws Exception {
        // getMethod finds only public methods; setAccessible lets invoke reach them even when the
        // bridge's class itself is not public.
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(bridge);
    }
}
