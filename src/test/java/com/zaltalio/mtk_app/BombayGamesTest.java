/*
 * Tests six KALYAN open-session games for user 101, who starts with 1000 coins. openGame sets the
 * session, taps the picker tile and waits for the balance and any open/close spinner. Each test
 * checks the refusal toasts for too few or too many coins, submits, and waits for the "Submitted
 * Game" dialog, whose confirmation returns to MainActivity. It then reads the newest stored bids
 * through getBids and checks the balance. panaCell lays out the Ank Family list so its rows exist
 * and finds a grid cell by its pana. One test checks that every game refuses bets before the
 * market has loaded.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltalio.mtk_app.Activity.CommonActivitie.GameCategory;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.kalyanGames.AllInOneGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.DoublePanaGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.JodiBulkGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.SingleBulkDigitGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.SingleGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.SinglePanaGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J10-J15: All in One, Single, Single Bulk, Jodi Bulk, Single Pana and Double Pana on KALYAN's open session. */
public class BombayGamesTest extends AppTest {

    /** Taps the tile on KALYAN's game picker and waits for the balance and the open/close choice. */
    private <T extends Activity> T openGame(int tile, Class<T> type, int spinner) {
        loggedIn();
        session.setMid("3");
        session.setmarketname("KALYAN");
        session.setOpcl("1");
        GameCategory picker = start(GameCategory.class);
        click(picker, tile);
        T game = next(picker, type);
        // A spinner id of 0 means the game has no open/close choice, as for Jodi Bulk, so only the
        // balance is awaited.
        waitFor(() -> text(game, R.id.balance).equals("1000")
                && (spinner == 0 || ((Spinner) game.findViewById(spinner)).getSelectedItem() != null));
        return game;
    }

    /** Waits for the "Submitted Game" dialog, whose Thanks button returns to MainActivity. */
    private static void submitted(Activity game) {
        // Any alert counts, since each test here submits once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Submitted Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirmDialog();
        next(game, MainActivity.class);
    }

    /** The newest stored bids of user 101 as "number/type/amount/session". */
    private static List<String> newestBids(int count) throws Exception {
        // The first entries of data are the newest: 550, entered last, is expected first.
        JsonArray data = api("{\"route\":\"getBids\",\"userId\":\"101\",\"outcome\":\"all\",\"page\":1,\"limit\":100}")
                .getAsJsonArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JsonObject b = data.get(i).getAsJsonObject();
            out.add(b.get("game_number").getAsString() + "/" + b.get("game_type").getAsString() + "/"
                    + b.get("bet_amount").getAsString() + "/" + b.get("open_close").getAsString());
        }
        return out;
    }

    /** The cell showing the pana (and any stake under it) in the grid of the given row of the Ank Family list. */
    private static View panaCell(Activity game, int row, String family, String pana) {
        RecyclerView rows = game.findViewById(R.id.singlePanaRecyclerView);
        // An explicit measure and layout at 1080 by 8000 pixels binds view holders for the rows
        // that fit, so findViewHolderForAdapterPosition can find them; a row below that height
        // would answer null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(family, text(item, R.id.headerTextView));
        RecyclerView grid = item.findViewById(R.id.gridRecyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matched by prefix because a staked cell reads the pana, a line break and the stake,
            // as in "128\n(15)".
            if (text(grid.getChildAt(i), R.id.title).startsWith(pana)) {
                return grid.getChildAt(i);
            }
        }
        // fail throws, so the return below is never reached; it is there only for the compiler.
        fail(family + " has no " + pana);
        return null;
    }

    /** Also the check of the mended pana rule: 0 ranks as 10, so 120/100/550 pass and 001/019 do not. */
    @Test
    public void allInOneClassifiesPanasWithZeroAsTenAndLowersTheBalance() throws Exception {
        AllInOneGame game = openGame(R.id.all_in_one, AllInOneGame.class, R.id.type);
        // With 0 ranked as 10, 120 is a single pana (type 3), 100 and 550 are doubles (type 4),
        // and 001 and 019 are refused.
        for (String number : new String[]{"120", "001", "100", "019", "550"}) {
            // Resetting makes the toast null for accepted numbers, so each pass checks only its
            // own number.
            ShadowToast.reset();
            type(game, R.id.number, number);
            type(game, R.id.amount, "10");
            click(game, R.id.validate);
            assertEquals(number, number.startsWith("0") ? "Invalid number series" : null,
                    ShadowToast.getTextOfLatestToast());
        }
        // Three accepted numbers at 10 coins each later leave 970.
        assertEquals("Total Bids: 3", text(game, R.id.bid_number));
        click(game, R.id.submit);
        submitted(game);
        assertEquals(Arrays.asList("550/4/10/Open", "100/4/10/Open", "120/3/10/Open"), newestBids(3));
        assertEquals(970, balance("101"));
    }

    @Test
    public void singleGameRefusesABoxUnderTenThenLowersTheBalance() throws Exception {
        SingleGame game = openGame(R.id.single, SingleGame.class, R.id.openCloseSpinner);
        type(game, R.id.coin3, "5");
        click(game, R.id.submitBtn);
        assertEquals("Minimum 10 coins required for each input", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, balance("101"));
        // An 11-digit amount is refused as it is typed, before any submit.
        type(game, R.id.coin3, "99999999999");
        assertEquals("Please enter a valid coin amount", ShadowToast.getTextOfLatestToast());

        type(game, R.id.coin3, "50");
        assertEquals("Total Coins: 50", text(game, R.id.totalCoinsText));
        click(game, R.id.submitBtn);
        submitted(game);
        assertEquals(Arrays.asList("3/1/50/Open"), newestBids(1));
        assertEquals(950, balance("101"));
    }

    /** Also: a refused submission is reported and frees the button; a sent one holds it. */
    @Test
    public void singleBulkAddsEachTapAndRefusesUnderTen() throws Exception {
        SingleBulkDigitGame game = openGame(R.id.single_bulk, SingleBulkDigitGame.class, R.id.type);
        type(game, R.id.amount, "5");
        click(game, R.id.title7);
        assertEquals("Minimum 10 coins required", ShadowToast.getTextOfLatestToast());
        type(game, R.id.amount, "99999999999");
        click(game, R.id.title7);
        assertEquals("Please enter a valid coin amount", ShadowToast.getTextOfLatestToast());

        type(game, R.id.amount, "20");
        click(game, R.id.title7);
        // The second tap adds another 20, so the tile shows 7 with a stake of 40.
        click(game, R.id.title7);
        assertEquals("7 (40)", text(game, R.id.title7));
        submitRefused(game, R.id.submit);
        // A refused submission leaves the button enabled; the sent one disables it until the
        // dialog appears.
        assertTrue(game.findViewById(R.id.submit).isEnabled());
        click(game, R.id.submit);
        assertFalse(game.findViewById(R.id.submit).isEnabled());
        submitted(game);
        assertEquals(Arrays.asList("7/1/40/Open"), newestBids(1));
        assertEquals(960, balance("101"));
    }

    @Test
    public void jodiBulkNeedsAnAmountThenStoresTheJodi() throws Exception {
        JodiBulkGame game = openGame(R.id.jodi_bulk, JodiBulkGame.class, 0);
        click(game, R.id.title05);
        assertEquals("Please enter a valid coin amount", ShadowToast.getTextOfLatestToast());
        type(game, R.id.amount, "99999999999");
        // Both refusals have the same text, so resetting first makes sure a new toast was shown.
        ShadowToast.reset();
        click(game, R.id.title05);
        assertEquals("Please enter a valid coin amount", ShadowToast.getTextOfLatestToast());

        type(game, R.id.amount, "30");
        click(game, R.id.title05);
        assertEquals("05 (30)", text(game, R.id.title05));
        submitRefused(game, R.id.submit);
        click(game, R.id.submit);
        submitted(game);
        assertEquals(Arrays.asList("05/2/30/Open"), newestBids(1));
        assertEquals(970, balance("101"));
    }

    @Test
    public void singlePanaStoresTheTappedPanaButNotACleared() throws Exception {
        SinglePanaGame game = openGame(R.id.singlepatti, SinglePanaGame.class, R.id.type);
        type(game, R.id.amount, "15");
        assertTrue(panaCell(game, 0, "Ank Family 1", "128").performClick());
        // Typing a new amount redraws the grids, so panaCell must look the cell up again.
        type(game, R.id.amount, "30");
        // The new amount redraws the grids; the tapped pana still shows its stake, in green.
        TextView tapped = (TextView) panaCell(game, 0, "Ank Family 1", "128");
        assertEquals("128\n(15)", tapped.getText().toString());
        assertEquals(game.getColor(R.color.green), tapped.getCurrentTextColor());
        // Row 3 of the single pana list is Ank Family 4.
        assertTrue(panaCell(game, 3, "Ank Family 4", "149").performClick());
        // A long-press clears the pana's whole stake, whatever the field holds.
        type(game, R.id.amount, "20");
        // The long-press, with 20 in the field, drops the whole stake of 30 on 149, leaving only
        // 15 on 128.
        assertTrue(panaCell(game, 3, "Ank Family 4", "149").performLongClick());
        assertEquals("Total Coins: 15", text(game, R.id.totalamount));
        click(game, R.id.submit);
        submitted(game);
        // 5/1/50/Open was not placed by this test, so it shows that only one new bid, 128, was
        // stored.
        assertEquals(Arrays.asList("128/3/15/Open", "5/1/50/Open"), newestBids(2));
        assertEquals(985, balance("101"));
    }

    @Test
    public void gamesRefuseBetsUntilTheMarketHasLoaded() throws Exception {
        AllInOneGame all = withoutMarket(AllInOneGame.class);
        type(all, R.id.number, "120");
        type(all, R.id.amount, "10");
        click(all, R.id.validate);
        assertEquals("Market data not loaded", ShadowToast.getTextOfLatestToast());

        SingleGame digit = withoutMarket(SingleGame.class);
        type(digit, R.id.coin3, "50");
        click(digit, R.id.submitBtn);
        assertEquals("Market data not loaded", ShadowToast.getTextOfLatestToast());

        SingleBulkDigitGame bulk = withoutMarket(SingleBulkDigitGame.class);
        type(bulk, R.id.amount, "20");
        click(bulk, R.id.title7);
        click(bulk, R.id.submit);
        assertEquals("Market data not loaded", ShadowToast.getTextOfLatestToast());

        SinglePanaGame single = withoutMarket(SinglePanaGame.class);
        // Without a market, an 11-digit amount is still refused at the tap, before the market
        // check at submit.
        type(single, R.id.amount, "99999999999");
        assertTrue(panaCell(single, 0, "Ank Family 1", "128").performClick());
        assertEquals("Please enter a valid coin amount", ShadowToast.getTextOfLatestToast());
        type(single, R.id.amount, "15");
        assertTrue(panaCell(single, 0, "Ank Family 1", "128").performClick());
        click(single, R.id.submit);
        assertEquals("Market data not loaded", ShadowToast.getTextOfLatestToast());

        DoublePanaGame pair = withoutMarket(DoublePanaGame.class);
        type(pair, R.id.amount, "20");
        // In the double pana list, row 2 is headed Ank Family 2, as panaCell asserts.
        assertTrue(panaCell(pair, 2, "Ank Family 2", "336").performClick());
        click(pair, R.id.submit);
        assertEquals("Market data not loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, balance("101"));
    }

    /** Also the check of the mended table: Ank 2's row holds 336 (it held 366, an ank 5 pana). */
    @Test
    public void doublePanaAnkTwoOffers336AndDropsAClearedPana() throws Exception {
        DoublePanaGame game = openGame(R.id.doublepatti, DoublePanaGame.class, R.id.type);
        type(game, R.id.amount, "20");
        assertTrue(panaCell(game, 2, "Ank Family 2", "336").performClick());
        type(game, R.id.amount, "25");
        assertTrue(panaCell(game, 2, "Ank Family 2", "778").performClick());
        type(game, R.id.amount, "40");
        // The long-press drops the 25 staked on 778 although the field holds 40, leaving 20 on
        // 336.
        assertTrue(panaCell(game, 2, "Ank Family 2", "778").performLongClick());
        assertEquals("Total Coins: 20", text(game, R.id.totalamount));
        click(game, R.id.submit);
        submitted(game);
        assertEquals(Arrays.asList("336/4/20/Open", "5/1/50/Open"), newestBids(2));
        // Only 336 was sent, as type 4 with 20 coins, so the balance falls from 1000 to 980.
        assertEquals(980, balance("101"));
    }
}
