/*
 * Tests the KALYAN market's triple pana, motor, odd/even, two-digit panel, red bracket and sangam
 * games for user 101, who starts with 1000 coins. open() sets the session as tapping KALYAN would,
 * waits for GameCategory to load, taps a tile and waits for the game's balance and open/close
 * spinner. Each test enters numbers and coins, adds bid rows, and checks refusal toasts or field
 * errors. submit() then taps submit, waits for a new "Submitted Game" dialog and reads the stored
 * bids back through the getBids route. It checks that the stored count grew by exactly n and
 * returns the newest n as "number type points session", sorted. Balances are checked after each
 * run.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zaltalio.mtk_app.Activity.CommonActivitie.GameCategory;
import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.Activity.kalyanGames.DpMotorGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.FullSangamGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.HalfSangamGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.OddEvenGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.RedBracketGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.SpMoterGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.TripleBulkDigitGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.TwoDisitPanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** J16-J23, J48: triple pana, SP/DP motor, odd/even, two digit panel, red bracket, sangams, low balance. */
public class BombayGames2Test extends AppTest {
    /**
     * Result dialog message for most games; the sangam games pass their own message instead.
     */
    private static final String PLAYED = "Game Played successfully!";
    /**
     * Shared tail of the panna-order toast; the tests prefix it with "Use valid close", "Use valid
     * open" or "Use valid".
     */
    private static final String ORDER = " panna order like 140 or 144. 104 and 441 are not allowed.";

    @Test
    public void triplePanaSendsZeroesAsThreeDigits() throws Exception {
        TripleBulkDigitGame game = open(R.id.tripepatti, TripleBulkDigitGame.class);
        // 5 coins is under the 10-coin minimum, so tapping a tile is refused with a toast and adds
        // nothing.
        type(game, R.id.amount, "5");
        click(game, R.id.title3);
        assertEquals("Minimum 10 coins required", ShadowToast.getTextOfLatestToast());

        type(game, R.id.amount, "50");
        click(game, R.id.title0);
        assertEquals("000(50)", text(game, R.id.title0));
        // Tile 0 stands for the pana 000, stored with all three digits and game type 5; 50 coins
        // leave 1000 - 50 = 950.
        assertEquals(List.of("000 5 50 Open"), submit(game, PLAYED, 1));
        assertEquals(950, balance("101"));
    }

    @Test
    public void spMotorBetsEveryPickOfThree() throws Exception {
        SpMoterGame game = motor(R.id.sp_motor, SpMoterGame.class, "1234");
        // Every ascending pick of three of the four digits 1234 gives C(4,3) = 4 panas; with 567
        // on Close that is 5 bids of 10, so 50 coins.
        assertEquals(List.of("123", "124", "134", "234"), digits(game));
        List<String> expected = bids(" 3 10 Open", "123", "124", "134", "234");
        expected.addAll(closeBids(game, "567", " 3 10 Close", "567"));
        assertEquals(sorted(expected), sorted(submit(game, PLAYED, 5)));
        assertEquals(950, balance("101"));
    }

    @Test
    public void dpMotorBetsEveryDoublePana() throws Exception {
        DpMotorGame game = motor(R.id.dp_motor, DpMotorGame.class, "123");
        // From 123, each pana that doubles one digit: 112, 113, 122, 133, 223 and 233, six bids of
        // 10.
        assertEquals("Total Coins: 60", text(game, R.id.totalamount));
        List<String> expected = bids(" 4 10 Open", "112", "113", "122", "133", "223", "233");
        // 45 on Close adds 445 and 455, giving 8 bids, 80 coins and a balance of 920.
        expected.addAll(closeBids(game, "45", " 4 10 Close", "445", "455"));
        assertEquals(sorted(expected), sorted(submit(game, PLAYED, 8)));
        assertEquals(920, balance("101"));
    }

    @Test
    public void tripleMotorAndOddEvenGamesRefuseBetsUntilTheMarketHasLoaded() throws Exception {
        TripleBulkDigitGame triple = withoutMarket(TripleBulkDigitGame.class);
        type(triple, R.id.amount, "50");
        click(triple, R.id.title1);
        click(triple, R.id.submit);
        assertEquals("Market data not loaded", ShadowToast.getTextOfLatestToast());

        for (Class<? extends Activity> type : List.of(DpMotorGame.class, SpMoterGame.class)) {
            // SP and DP motor both refuse at add, so no row appears, unlike triple pana, which
            // refuses only at submit.
            Activity motor = withoutMarket(type);
            type(motor, R.id.number, "123");
            type(motor, R.id.amount, "10");
            click(motor, R.id.add);
            assertEquals("Market data not loaded", ShadowToast.getTextOfLatestToast());
            assertEquals(0, rows(motor));
        }
        OddEvenGame oddEven = withoutMarket(OddEvenGame.class);
        type(oddEven, R.id.amount, "10");
        click(oddEven, R.id.add);
        assertEquals("Market data not loaded", ShadowToast.getTextOfLatestToast());
        // No refused game may have charged anything.
        assertEquals(1000, balance("101"));
    }

    @Test
    public void oddEvenDeletesTheTappedRows() throws Exception {
        OddEvenGame game = open(R.id.odd_even, OddEvenGame.class);
        click(game, R.id.add);
        // With no coins typed, add sets an error on the amount field instead of showing a toast.
        assertEquals("Please enter coin value", ((EditText) game.findViewById(R.id.amount)).getError());

        type(game, R.id.amount, "10");
        game.findViewById(R.id.odd_check).performClick();
        click(game, R.id.add);
        assertEquals(List.of("1", "3", "5", "7", "9"), digits(game));
        // Deleting row 1 (3) shifts the list to 1, 5, 7, 9, so row 3 is then 9, leaving 1, 5 and
        // 7.
        delete(game, 1);
        delete(game, 3);
        assertEquals(List.of("1", "5", "7"), digits(game));
        assertEquals("Total Coins: 30", text(game, R.id.totalamount));
        // A refused submission comes first, so the three rows must survive it; submit() below
        // still expects exactly three new bids.
        submitRefused(game, R.id.submit);
        assertEquals(bids(" 1 10 Open", "1", "5", "7"), submit(game, PLAYED, 3));
        assertEquals(970, balance("101"));
    }

    @Test
    public void twoDigitPanelBetsEveryPanaHoldingBothDigits() throws Exception {
        TwoDisitPanel game = open(R.id.twodigitpanel, TwoDisitPanel.class);
        type(game, R.id.number, "1");
        type(game, R.id.amount, "10");
        click(game, R.id.add);
        // A single digit is refused; the panel needs both digits of the pair.
        assertEquals("Enter two digits and points", ShadowToast.getTextOfLatestToast());

        type(game, R.id.number, "12");
        click(game, R.id.add);
        // Each pana holding both 1 and 2, in the order the game lists them: ten panas at 10 coins
        // each make the 100 total.
        List<String> panas = List.of("112", "120", "122", "123", "124", "125", "126", "127", "128", "129");
        assertEquals(panas, digits(game));
        assertEquals("Total Coins: 100", text(game, R.id.totalamount));
        List<String> stored = new ArrayList<>();
        // 112 and 122 repeat a digit and are stored as type 4; the other eight are stored as type
        // 3.
        for (String p : panas) stored.add(p + (p.matches("1[12]2") ? " 4" : " 3") + " 10 Open");
        assertEquals(stored, submit(game, PLAYED, 10));
        assertEquals(900, balance("101"));

        // The list stays until the dialog is confirmed; removing a row lowers the total.
        delete(game, 0);
        assertEquals("Total Coins: 90", text(game, R.id.totalamount));
        assertEquals(panas.subList(1, 10), digits(game));
    }

    @Test
    public void redBracketBetsTheWholeBracket() throws Exception {
        RedBracketGame game = open(R.id.red_bracket, RedBracketGame.class);
        game.findViewById(R.id.odd_check).performClick();
        click(game, R.id.add);
        assertEquals("Please enter coin value", ((EditText) game.findViewById(R.id.amount)).getError());
        // An 11-digit amount is refused with a toast, unlike an empty field, which gets a field
        // error.
        type(game, R.id.amount, "99999999999");
        click(game, R.id.add);
        assertEquals("Please enter a valid coin amount", ShadowToast.getTextOfLatestToast());

        type(game, R.id.amount, "10");
        click(game, R.id.add);
        submitRefused(game, R.id.submit);
        // Ten jodis, each pairing a digit with the digit five away, all stored as type 2; 10 x 10
        // coins leave 900.
        assertEquals(bids(" 2 10 Open", "05", "16", "27", "38", "49", "50", "61", "72", "83", "94"),
                submit(game, PLAYED, 10));
        assertEquals(900, balance("101"));
    }

    @Test
    public void halfSangamBetsInTheSessionOfItsTile() throws Exception {
        HalfSangamGame open = open(R.id.halfsangam_a, HalfSangamGame.class);
        // On the open tile the first field is the open digit and the second the close pana; 104
        // fails the panna-order rule.
        sangam(open, "4", "104", "10");
        assertEquals("Use valid close" + ORDER, ShadowToast.getTextOfLatestToast());
        sangam(open, "4", "140", "10");
        assertEquals(List.of("4-140 6 10 Open"), submit(open, "Half Sangam played successfully!", 1));

        HalfSangamGame close = open(R.id.halfsangam, HalfSangamGame.class);
        // On the close tile the order flips: the first field is the open pana and the second the
        // close digit, so 441 is refused.
        sangam(close, "441", "4", "20");
        assertEquals("Use valid open" + ORDER, ShadowToast.getTextOfLatestToast());
        sangam(close, "144", "4", "20");
        assertEquals(List.of("144-4 6 20 Close"), submit(close, "Half Sangam played successfully!", 1));
        // 10 coins plus 20 coins leave 1000 - 30 = 970.
        assertEquals(970, balance("101"));
    }

    @Test
    public void fullSangamBetsBothPanas() throws Exception {
        FullSangamGame game = open(R.id.fullsangam, FullSangamGame.class);
        sangam(game, "104", "255", "20");
        // For Full Sangam both fields are panas, so a refused first pana gives the plain "Use
        // valid" toast.
        assertEquals("Use valid" + ORDER, ShadowToast.getTextOfLatestToast());
        sangam(game, "140", "255", "99999999999");
        assertEquals("Please enter a valid coin amount", ShadowToast.getTextOfLatestToast());
        sangam(game, "140", "255", "20");
        assertEquals(List.of("140-255 7 20 Open"), submit(game, "Full Sangam played successfully!", 1));
        assertEquals(980, balance("101"));
    }

    @Test
    public void shortBalanceOpensLowBalanceDialogAndRecharge() throws Exception {
        FullSangamGame game = open(R.id.fullsangam, FullSangamGame.class);
        // 1500 coins exceed the 1000 balance, so submitting shows the low-balance dialog instead
        // of sending the bid.
        sangam(game, "140", "255", "1500");
        click(game, R.id.submit);
        Dialog low = ShadowDialog.getLatestDialog();
        assertTrue(low.isShowing());
        assertEquals(1000, balance("101"));
        // The stored total still reads 3, so nothing was stored for this attempt.
        assertEquals(3, storedBids().get("total").getAsInt());
        assertTrue(low.findViewById(R.id.recharge_now).performClick());
        next(game, PaymentRequest.class);

        // The screen shows 1000, but the server holds 10 when the bet arrives.
        TripleBulkDigitGame triple = open(R.id.tripepatti, TripleBulkDigitGame.class);
        // Withdrawing 990 on the server leaves 10 coins, while the screen still shows the 1000 it
        // loaded.
        api("{\"route\":\"witdhrawrequest\",\"userId\":\"101\",\"withdraw_value\":\"990\",\"wid_details\":\"x\"}");
        type(triple, R.id.amount, "100");
        click(triple, R.id.title5);
        click(triple, R.id.submit);
        // getLatestDialog would still return the first low-balance dialog, so the wait is for a
        // newer one, built from the server's answer.
        waitFor(() -> ShadowDialog.getLatestDialog() != low);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.recharge_now));
        // No result AlertDialog was shown, and the server balance stays at 10 after the refused
        // bet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10, balance("101"));
    }

    /** Opens a game from its GameCategory tile with the session tapping KALYAN leaves; waits for it to load. */
    private <T extends Activity> T open(int tile, Class<T> type) {
        loggedIn();
        session.setMid("3");
        session.setmarketname("KALYAN");
        session.setOpcl("1");
        GameCategory games = start(GameCategory.class);
        // Waits for the picker's fullsangam_full tile to show, so the tile tapped next is on a
        // loaded screen.
        waitFor(() -> games.findViewById(R.id.fullsangam_full).getVisibility() == View.VISIBLE);
        click(games, tile);
        T game = next(games, type);
        Spinner spinner = game.findViewById(R.id.type);
        // Games without a type spinner find null here and wait only for a non-empty balance.
        waitFor(() -> !text(game, R.id.balance).isEmpty() && (spinner == null || spinner.getSelectedItem() != null));
        return game;
    }

    private <T extends Activity> T motor(int tile, Class<T> type, String digits) {
        T game = open(tile, type);
        type(game, R.id.number, digits);
        type(game, R.id.amount, "10");
        // One add with 10 coins creates the Open bids from the digits, before a test adds any
        // Close bids.
        click(game, R.id.add);
        return game;
    }

    private static void sangam(Activity game, String first, String second, String points) {
        type(game, R.id.first, first);
        type(game, R.id.second, second);
        type(game, R.id.amount, points);
        // What first and second mean depends on the game, as the sangam tests show.
        click(game, R.id.add);
    }

    /** Submits, checks the result dialog, and answers the n bids the server stored, sorted. */
    private static List<String> submit(Activity game, String message, int n) throws Exception {
        // Remembers the previous alert so the wait below is for a new one; a test may submit more
        // than once, as the half sangam test does.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The count before submitting; afterwards it must have grown by exactly n.
        int total = storedBids().get("total").getAsInt();
        click(game, R.id.submit);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("Submitted Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(message, dialogMessage());
        JsonObject res = storedBids();
        assertEquals(total + n, res.get("total").getAsInt());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Takes the first n entries of data as the bids just stored.
            JsonObject b = res.getAsJsonArray("data").get(i).getAsJsonObject();
            out.add(String.join(" ", b.get("game_number").getAsString(), b.get("game_type").getAsString(),
                    b.get("bet_amount").getAsString(), b.get("open_close").getAsString()));
        }
        // Sorted because the callers compare sorted lists, so the order of motor bids does not
        // matter.
        return sorted(out);
    }

    private static JsonObject storedBids() throws Exception {
        return api("{\"route\":\"getBids\",\"userId\":\"101\",\"outcome\":\"all\",\"page\":1,\"limit\":100}");
    }

    /** The numbers of the bid rows, in list order, once the list is laid out. */
    private static List<String> digits(Activity game) {
        List<String> out = new ArrayList<>();
        // Reads the digit view of each row that the inherited rows() and row() report.
        for (int i = 0; i < rows(game); i++) {
            out.add(text(row(game, i), R.id.digit));
        }
        return out;
    }

    private static void delete(Activity game, int row) {
        assertTrue(row(game, row).findViewById(R.id.delete).performClick());
        // Idles the main looper so the deletion's list and total updates have run before the next
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stored bids as submit() answers them: each number with the same type, points and session. */
    private static List<String> bids(String rest, String... numbers) {
        List<String> out = new ArrayList<>();
        for (String n : numbers) out.add(n + rest);
        return out;
    }

    /** Generates the digits' bids with the session switched to Close; answers them as submit() does. */
    private static List<String> closeBids(Activity game, String digits, String rest, String... numbers) {
        ((Spinner) game.findViewById(R.id.type)).setSelection(1);
        type(game, R.id.number, digits);
        click(game, R.id.add);
        return bids(rest, numbers);
    }

    private static List<String> sorted(List<String> values) {
        return values.stream().sorted().collect(Collectors.toList());
    }
}
