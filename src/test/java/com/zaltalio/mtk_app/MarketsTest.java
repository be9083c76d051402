/*
 * Covers where markets are listed and opened: the live markets on MainActivity's home, the Bombay
 * and Delhi lobbies in MarketLobbyActivity, and the GameCategory picker. home logs in, sets a
 * notice and grants the notification permission before starting MainActivity. loadedList waits
 * until the recyclerview's adapter holds an expected number of rows. Rows are compared as
 * name:label strings from markets. Tapping a row's cardm either starts the next screen with the
 * market saved in the session or, for closed or holiday markets, starts nothing.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Activity.CommonActivitie.GameCategory;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MarketLobbyActivity;
import com.zaltalio.mtk_app.Activity.DehliGames.GameScreen;
import com.zaltalio.mtk_app.Adapters.AdapterDehliMarketNames;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** J6-J9: Home's live markets, the Bombay and Delhi lobbies and the game picker. */
public class MarketsTest extends AppTest {

    /** Each row's name and its play label, e.g. "KALYAN:Play Now". */
    private static List<String> markets(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(row(rv, i), R.id.name) + ":" + text(row(rv, i), R.id.playnow));
        }
        return out;
    }

    private static RecyclerView loadedList(Activity activity, int count) {
        RecyclerView rv = activity.findViewById(R.id.recyclerview);
        // The null check covers the time before the adapter is attached.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    private MainActivity home() {
        loggedIn();
        session.setNotice("Results at 5 PM daily");
        // Granted, so MainActivity's permission request starts no screen of its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return start(MainActivity.class);
    }

    /**
     * Home shows four running markets, each labelled Play Now. Tapping KALYAN stores id 3, its
     * name and opcl 1 before GameCategory starts.
     */
    @Test
    public void homeListsOnlyLiveMarketsAndOpensTheGamePicker() {
        MainActivity main = home();
        assertEquals("Results at 5 PM daily", text(main, R.id.tet));
        RecyclerView rv = loadedList(main, 4);
        assertEquals(Arrays.asList("MILAN DAY:Play Now", "KALYAN:Play Now", "MAIN BAZAR:Play Now",
                "NIGHT OWL:Play Now"), markets(rv));
        assertEquals("Only markets running now", text(main, R.id.market_section_hint));
        assertTrue(text(row(rv, 1), R.id.time).matches("Time : 0[45]:\\d\\d:\\d\\d"));

        assertTrue(row(rv, 1).findViewById(R.id.cardm).performClick());
        next(main, GameCategory.class);
        assertEquals("3", session.getMid());
        assertEquals("KALYAN", session.getMarketName());
        assertEquals("1", session.getOpcl());

        // With frames held back, the clock passes every close (local 23:59) between a tick and the
        // frame that draws it: the rows bound then leave the list instead of failing it.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // System.currentTimeMillis() / 60000 counts minutes since the epoch, and floorMod keeps
        // 1439 minus that count in 0 to 1439. That is the number of minutes to 23:59 UTC, and used
        // as a GMT offset it makes local time read 23:59. At 10:00 UTC, minute 600 of the day, m =
        // 839, and GMT+13:59 reads 23:59.
        long m = Math.floorMod(1439 - System.currentTimeMillis() / 60000, 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", m / 60, m % 60)));
        // Reading row 0 binds a row under the 23:59 clock before the delayed frame runs.
        row(rv, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After that frame no market is running, so the home list is empty.
        assertEquals(0, rows(main));
    }

    /**
     * All six Bombay markets are listed, with the ones not running labelled Closed or Holiday. A
     * closed row's card has no click listener, so performClick returns false and nothing starts,
     * while KALYAN opens GameCategory.
     */
    @Test
    public void bombayLobbyListsEveryMarketAndOnlyRunningOnesOpen() {
        MainActivity main = home();
        click(main, R.id.matka_games);
        MarketLobbyActivity lobby = next(main, MarketLobbyActivity.class);
        assertEquals("Bombay Markets", text(lobby, R.id.title));
        RecyclerView rv = loadedList(lobby, 6);
        assertEquals(Arrays.asList("KALYAN MORNING:Closed", "MILAN DAY:Play Now", "KALYAN:Play Now",
                "MAIN BAZAR:Play Now", "TIME BAZAR:Holiday", "NIGHT OWL:Play Now"), markets(rv));
        assertEquals("Betting is Closed", text(row(rv, 0), R.id.status));
        assertEquals("Play When Available", text(row(rv, 0), R.id.time));
        assertFalse(row(rv, 0).findViewById(R.id.cardm).performClick());
        assertNull(shadowOf(lobby).getNextStartedActivity());

        assertTrue(row(rv, 2).findViewById(R.id.cardm).performClick());
        next(lobby, GameCategory.class);
        assertEquals("3", session.getMid());
        assertEquals("KALYAN", session.getMarketName());
    }

    /**
     * With allowDelhiGame 0 the Delhi button only shows a toast. With 1 it opens a lobby of three
     * markets, where only DISAWAR starts GameScreen, storing id 12.
     */
    @Test
    public void delhiLobbyOpensOnlyWhenAllowedAndPlaysARunningMarket() {
        MainActivity main = home();
        session.setAllowDelhiGame("0");
        click(main, R.id.dehli_games);
        assertEquals("[HF-01] Delhi games are not enabled right now.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        session.setAllowDelhiGame("1");
        click(main, R.id.dehli_games);
        MarketLobbyActivity lobby = next(main, MarketLobbyActivity.class);
        assertEquals("Delhi Markets", text(lobby, R.id.title));
        RecyclerView rv = loadedList(lobby, 3);
        assertEquals(Arrays.asList("GALI:Closed", "DISAWAR:Play Now", "FARIDABAD:Holiday"), markets(rv));
        // Only the absence of a started activity is asserted here, not the click's return value.
        row(rv, 0).findViewById(R.id.cardm).performClick();
        assertNull(shadowOf(lobby).getNextStartedActivity());

        assertTrue(row(rv, 1).findViewById(R.id.cardm).performClick());
        next(lobby, GameScreen.class);
        assertEquals("12", session.getMid());
        assertEquals("DISAWAR", session.getMarketName());

        // DISAWAR's holder, reused for GALI as scrolling does, must not open DISAWAR.
        RecyclerView.ViewHolder reused = rv.findViewHolderForAdapterPosition(1);
        ((AdapterDehliMarketNames) rv.getAdapter()).bindViewHolder((AdapterDehliMarketNames.MarketViewHolder) reused, 0);
        reused.itemView.findViewById(R.id.cardm).performClick();
        assertNull(shadowOf(lobby).getNextStartedActivity());
    }

    /**
     * For KALYAN with opcl 1, the five open games are clickable and the notice is hidden. For
     * MILAN DAY the reply turns opcl into 2, shows the close-only notice and blocks the five,
     * while halfsangam and single stay clickable.
     */
    @Test
    public void gamePickerBlocksOpenGamesOnlyInCloseOnlyMarkets() {
        loggedIn();
        int[] openGames = {R.id.jodi_bulk, R.id.twodigitpanel, R.id.red_bracket, R.id.halfsangam_a, R.id.fullsangam};
        session.setMid("3");
        session.setmarketname("KALYAN");
        session.setOpcl("1");
        GameCategory open = start(GameCategory.class);
        // Waiting for fullsangam_full to be visible gives the market reply time to arrive before
        // clickability is checked.
        waitFor(() -> open.findViewById(R.id.fullsangam_full).getVisibility() == View.VISIBLE);
        assertEquals("KALYAN", text(open, R.id.timing));
        assertEquals(View.GONE, open.findViewById(R.id.notice_marquee).getVisibility());
        for (int id : openGames) {
            assertTrue(open.findViewById(id).isClickable());
        }

        // MILAN DAY's open time has passed, so the server answers is_op_cl "2".
        session.setMid("2");
        session.setmarketname("MILAN DAY");
        GameCategory closeOnly = start(GameCategory.class);
        waitFor(() -> closeOnly.findViewById(R.id.fullsangam_full).getVisibility() == View.VISIBLE);
        // The session still held opcl 1 from the first start, so this 2 comes from this start.
        assertEquals("2", session.getOpcl());
        assertTrue(text(closeOnly, R.id.notice_marquee).startsWith("Only close games available"));
        for (int id : openGames) {
            assertFalse(closeOnly.findViewById(id).isClickable());
        }
        assertTrue(closeOnly.findViewById(R.id.halfsangam).isClickable());
        assertTrue(closeOnly.findViewById(R.id.single).isClickable());
    }
}
