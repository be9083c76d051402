/*
 * Checks the Bombay, Delhi and arcade bid and win histories of user 101, each opened from the My
 * Bids tab of MainActivity through card. Lists are driven by outcome and date chips and by page
 * buttons, and rows are read with rows, row and text. A tapped row's Bid Details body is read with
 * detail. Waits after a filter change often test a row's content as well as the count, because the
 * new list can have the same count as the one before.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.GameHistory.ArcadeHistoryActivity;
import com.zaltalio.mtk_app.Activity.GameHistory.BidHistory;
import com.zaltalio.mtk_app.Activity.GameHistory.DehliBidHistory;
import com.zaltalio.mtk_app.Activity.GameHistory.DehliWinHistory;
import com.zaltalio.mtk_app.Activity.GameHistory.WinHistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J35-J37: Bombay, Delhi and arcade bid and win history, their filters, pages and details. */
public class HistoryTest extends AppTest {

    /**
     * Of the two initial rows, the won chip keeps the KALYAN MORNING Open bid that won 450, and
     * its detail repeats the market, the play and the result.
     */
    @Test
    public void bombayBidHistoryFiltersByDateAndOutcomeAndShowsTheDetail() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        BidHistory bids = next(card(main, R.id.bid_history), BidHistory.class);
        waitFor(() -> rows(bids) == 2);
        assertEquals("LOST", text(row(bids, 1), R.id.bid_status));
        click(bids, R.id.chip_won);
        waitFor(() -> rows(bids) == 1);
        View won = row(bids, 0);
        assertEquals("KALYAN MORNING (Open)", text(won, R.id.bazar));
        assertEquals("WON ₹450", text(won, R.id.bid_status));
        assertTrue(won.performClick());
        assertTrue(detail().contains("Market\nKALYAN MORNING\n\nKya play kiya\nSingle  •  5  (Open)"));
        assertTrue(detail().contains("Win / Lose\nWON  ₹450"));

        click(bids, R.id.chip_lost);
        // The won list also had one row, so the bet column shows that the lost list has replaced
        // it.
        waitFor(() -> rows(bids) == 1 && text(row(bids, 0), R.id.bet).equals("370"));
        click(bids, R.id.chip_last7);
        waitFor(() -> rows(bids) == 2 && text(row(bids, 1), R.id.bet).equals("42"));
        click(bids, R.id.chip_all);
        waitFor(() -> rows(bids) == 3);
        // The all chip shows three bids, which fit on one page.
        assertEquals("Page 1 / 1  •  3 records", text(bids, R.id.txt_page_info));

        WinHistory wins = next(card(main, R.id.winning_history), WinHistory.class);
        waitFor(() -> rows(wins) == 1);
        assertEquals("5", text(row(wins, 0), R.id.bet));
        // The winning history hides the outcome filter row.
        assertEquals(View.GONE, wins.findViewById(R.id.outcome_filter_row).getVisibility());
    }

    /**
     * 101 saved bids make the server total 103, which at 100 rows a page gives two pages. Page one
     * has 100 rows and page two has 3 with next disabled, and previous returns to 100.
     */
    @Test
    public void bombayHistoryPagesByTheServerTotal() throws Exception {
        loggedIn();
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < 101; i++) {
            // Commas go only between entries, so the first entry has none and the array stays
            // valid JSON.
            entries.append(i == 0 ? "" : ",").append("{\"digits\":\"1\",\"points\":5,\"gameType\":\"1\",\"openClose\":\"Open\"}");
        }
        api("{\"route\":\"save_game\",\"userId\":\"101\",\"market_id\":\"3\",\"bids\":[" + entries + "]}");
        BidHistory bids = next(card(start(MainActivity.class), R.id.bid_history), BidHistory.class);
        waitFor(() -> rows(bids) == 100);
        assertEquals("Page 1 / 2  •  103 records", text(bids, R.id.txt_page_info));
        click(bids, R.id.btn_next_page);
        waitFor(() -> rows(bids) == 3);
        assertEquals("Page 2 / 2  •  103 records", text(bids, R.id.txt_page_info));
        assertFalse(bids.findViewById(R.id.btn_next_page).isEnabled());
        click(bids, R.id.btn_prev_page);
        waitFor(() -> rows(bids) == 100);
    }

    /**
     * The Delhi bid list first shows one GALI win of 950. The last-7-days chip widens it to two,
     * and the lost chip leaves a 4-coin Andar bid whose detail reads Lost.
     */
    @Test
    public void delhiBidAndWinHistoryFilterByDateAndOutcome() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        DehliBidHistory bids = next(card(main, R.id.bid_dehli_history), DehliBidHistory.class);
        waitFor(() -> rows(bids) == 1);
        assertEquals("GALI", text(row(bids, 0), R.id.bazar));
        assertEquals("WON ₹950", text(row(bids, 0), R.id.bid_status));
        click(bids, R.id.chip_last7);
        waitFor(() -> rows(bids) == 2);
        click(bids, R.id.chip_lost);
        waitFor(() -> rows(bids) == 1 && text(row(bids, 0), R.id.bet).equals("4"));
        View lost = row(bids, 0);
        assertEquals("Andar", text(lost, R.id.game));
        assertEquals("LOST", text(lost, R.id.bid_status));
        assertTrue(lost.performClick());
        assertTrue(detail().contains("Win / Lose\nLost"));

        // The Delhi winning history holds one win, on 48, with the outcome filter hidden.
        DehliWinHistory wins = next(card(main, R.id.dehli_winning_history), DehliWinHistory.class);
        waitFor(() -> rows(wins) == 1);
        assertEquals("48", text(row(wins, 0), R.id.bet));
        assertEquals(View.GONE, wins.findViewById(R.id.outcome_filter_row).getVisibility());
    }

    /**
     * Assertions follow each chip click without waitFor, so these filters are expected to apply by
     * the time click returns. The month chip, after all, shows both rounds again.
     */
    @Test
    public void arcadeBidHistoryListsALostRoundAsLost() {
        loggedIn();
        ArcadeHistoryActivity rounds = next(card(start(MainActivity.class), R.id.dragontiger_bid_history),
                ArcadeHistoryActivity.class);
        assertEquals("Dragon Tiger Bid History", text(rounds, R.id.title));
        waitFor(() -> rows(rounds) == 2);
        click(rounds, R.id.chip_lost);
        assertEquals(1, rows(rounds));
        View lost = row(rounds, 0);
        assertEquals("9D vs 3C", text(lost, R.id.bet));
        assertEquals("LOST", text(lost, R.id.bid_status));
        assertTrue(lost.performClick());
        assertTrue(detail().contains("Win / Lose\nLost"));
        click(rounds, R.id.chip_won);
        assertEquals("WON ₹200", text(row(rounds, 0), R.id.bid_status));
        click(rounds, R.id.chip_all);
        click(rounds, R.id.chip_month);
        assertEquals(2, rows(rounds));
    }

    /**
     * The seven up-down winning list starts empty. Under both the last-7-days and all chips it
     * holds only the single won round.
     */
    @Test
    public void arcadeWinHistoryKeepsOnlyWonRounds() {
        loggedIn();
        ArcadeHistoryActivity wins = next(card(start(MainActivity.class), R.id.sevenupdown_winning_history),
                ArcadeHistoryActivity.class);
        waitFor(() -> wins.findViewById(R.id.txt_history_empty).getVisibility() == View.VISIBLE);
        click(wins, R.id.chip_last7);
        assertEquals(1, rows(wins));
        assertEquals("Lucky 7", text(row(wins, 0), R.id.bet));
        assertEquals("WON ₹100", text(row(wins, 0), R.id.bid_status));
        click(wins, R.id.chip_all);
        assertEquals(1, rows(wins));
    }

    /** Opens the My Bids tab and taps one of its cards; returns the main screen. */
    private static MainActivity card(MainActivity main, int card) {
        click(main, R.id.my_bids);
        View root = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Asserting the click fails the test when the card has no click listener.
        assertTrue(root.findViewById(card).performClick());
        return main;
    }

    /** The text of the detail dialog shown last. */
    private static String detail() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the latest alert dialog is the Bid Details one.
        assertEquals("Bid Details", text(dialog.getWindow().getDecorView(), R.id.dlg_title));
        return text(dialog.getWindow().getDecorView(), R.id.dlg_body);
    }
}
