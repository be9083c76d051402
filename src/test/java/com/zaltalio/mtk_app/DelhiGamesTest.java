/*
 * Bets on GameScreen's three Delhi tabs for the DISAWAR market and checks each bet twice: in user
 * 101's balance, which starts at 1000, and in the bids stored on the server. Each test opens the
 * screen with openDisawar, selects a page with tab and drives it with tap, which clicks and then
 * idles the main looper so the click's posted work has run. Server replies are awaited with
 * waitFor, and stored bids are read back with delhiBids and checked with assertBid.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.DehliGames.GameScreen;
import com.zaltalio.mtk_app.Fragments.CrossingFragment;
import com.zaltalio.mtk_app.Fragments.HarufFragment;
import com.zaltalio.mtk_app.Fragments.JodiFragment;
import com.zaltalio.mtk_app.RetroFit.ApiClient;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24-J26: the Delhi Jodi grid, Crossing and Haruf (Andar/Bahar) tabs of GameScreen. */
public class DelhiGamesTest extends AppTest {

    /**
     * Cell 48 opens an amount dialog for number 48. 5 coins is under the 10-coin minimum and keeps
     * the dialog open, 50 is added to the total, and placing the bet leaves 1000 - 50 = 950.
     */
    @Test
    public void jodiGridBetIsStoredAndOpensMain() throws Exception {
        GameScreen screen = openDisawar();
        View jodi = tab(screen, 0, JodiFragment.class);
        RecyclerView grid = jodi.findViewById(R.id.recyclerView_history);
        // A tall fixed size lays out enough rows for position 48 to be bound, since
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        assertTrue(grid.findViewHolderForAdapterPosition(48).itemView.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog amount = ShadowDialog.getLatestDialog();
        assertEquals("48", ((TextView) amount.findViewById(R.id.betnum)).getText().toString());

        ((TextView) amount.findViewById(R.id.entertheamount)).setText("5");
        amount.findViewById(R.id.button4).performClick();
        assertEquals("Please enter Minimum 10 Coins for play this number", ShadowToast.getTextOfLatestToast());
        assertTrue(amount.isShowing());

        ((TextView) amount.findViewById(R.id.entertheamount)).setText("50");
        amount.findViewById(R.id.button4).performClick();
        assertFalse(amount.isShowing());
        assertEquals("50", text(jodi, R.id.total_amount));

        tap(jodi, R.id.place_a_bet);
        // The bid is answered asynchronously, so the test polls for the success toast.
        waitFor(() -> "Bid placed successfully".equals(ShadowToast.getTextOfLatestToast()));
        next(screen, MainActivity.class);
        assertEquals(950, balance("101"));
        assertBid(delhiBids().get(0).getAsJsonObject(), "48", "1", "50");
    }

    /** Also the mend of GameScreen loading the balance: without it every bet met the low-balance dialog. */
    @Test
    public void crossingBetLowersTheBalance() throws Exception {
        GameScreen screen = openDisawar();
        waitFor(() -> text(screen, R.id.balance).equals("1000"));
        View crossing = tab(screen, 1, CrossingFragment.class);
        tap(crossing, R.id.save_bdtn);
        assertEquals("Please enter both crossing number and coin value", ShadowToast.getTextOfLatestToast());

        ((TextView) crossing.findViewById(R.id.crossing_number)).setText("12");
        ((TextView) crossing.findViewById(R.id.crossing_into_price)).setText("20");
        tap(crossing, R.id.save_bdtn);
        // Crossing 12 at 20 coins expands to 11, 12, 21 and 22, so the total is 4 × 20 = 80 and
        // the balance drops to 920.
        assertEquals("80", text(crossing, R.id.total_amount));

        tap(crossing, R.id.place_a_bet);
        waitFor(() -> "Bid placed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull("low-balance dialog shown", ShadowDialog.getLatestDialog());
        next(screen, MainActivity.class);
        assertEquals(920, balance("101"));
        JsonArray bids = delhiBids();
        // The history returns the four bids in this order, each as game_type 1 with 20 coins.
        String[] numbers = {"22", "21", "12", "11"};
        for (int i = 0; i < numbers.length; i++) {
            assertBid(bids.get(i).getAsJsonObject(), numbers[i], "1", "20");
        }

        // A bet whose screen is left before the reply comes: the late reply must not crash.
        ActivityController<GameScreen> left = Robolectric.buildActivity(GameScreen.class).setup();
        waitFor(() -> text(left.get(), R.id.balance).equals("920"));
        crossing = tab(left.get(), 1, CrossingFragment.class);
        ((TextView) crossing.findViewById(R.id.crossing_number)).setText("5");
        ((TextView) crossing.findViewById(R.id.crossing_into_price)).setText("10");
        tap(crossing, R.id.save_bdtn);
        // Clicking without idling leaves the request in flight when the screen is destroyed next.
        crossing.findViewById(R.id.place_a_bet).performClick();
        left.pause().stop().destroy();
        // Waiting until the shared Retrofit client's OkHttp dispatcher runs no call means the late
        // reply has been delivered before the balance is read.
        waitFor(() -> ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher().runningCallsCount() == 0);
        // 920 - 10 = 910 shows that the bet still reached the server.
        assertEquals(910, balance("101"));
    }

    /**
     * A value beyond Integer.MAX_VALUE (2147483647) is refused with a toast. 1500 against the 1000
     * balance brings up the low-balance dialog, with its recharge_now button, instead of a bet.
     */
    @Test
    public void harufChecksTheBalanceThenStoresAndarAndBahar() throws Exception {
        GameScreen screen = openDisawar();
        waitFor(() -> text(screen, R.id.balance).equals("1000"));
        View haruf = tab(screen, 2, HarufFragment.class);
        ((TextView) haruf.findViewById(R.id.aa4)).setText("3000000000");
        tap(haruf, R.id.checkout);
        assertEquals("Invalid amount entered.", ShadowToast.getTextOfLatestToast());
        ((TextView) haruf.findViewById(R.id.aa4)).setText("1500");
        tap(haruf, R.id.checkout);
        tap(haruf, R.id.place_a_bet);
        Dialog low = ShadowDialog.getLatestDialog();
        assertNotNull("no low-balance dialog", low);
        assertNotNull(low.findViewById(R.id.recharge_now));
        low.dismiss();

        ((TextView) haruf.findViewById(R.id.aa4)).setText("30");
        ((TextView) haruf.findViewById(R.id.bb7)).setText("20");
        tap(haruf, R.id.checkout);
        // 30 in aa4 plus 20 in bb7 gives the total of 50.
        assertEquals("50", text(haruf, R.id.total_amount));
        tap(haruf, R.id.place_a_bet);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen, MainActivity.class);
        assertEquals(950, balance("101"));
        JsonArray bids = delhiBids();
        // bb7 is stored as number 7, game_type 3, 20 coins, and aa4 as number 4, game_type 2, 30
        // coins, with bb7's bid listed first.
        assertBid(bids.get(0).getAsJsonObject(), "7", "3", "20");
        assertBid(bids.get(1).getAsJsonObject(), "4", "2", "30");
    }

    /** GameScreen as tapping DISAWAR in the Delhi lobby opens it (AdapterDehliMarketNames). */
    private GameScreen openDisawar() {
        loggedIn();
        session.setMid("12");
        session.setmarketname("DISAWAR");
        GameScreen screen = start(GameScreen.class);
        assertEquals("DISAWAR -> Delhi Games", text(screen, R.id.title));
        return screen;
    }

    /** Selects a tab as the user does and answers that page's view. */
    private static View tab(GameScreen screen, int position, Class<? extends Fragment> type) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).select();
        // Idling lets the selected page's fragment be created before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is found by class, so position and type must agree; if nothing matches, the
        // test fails.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * performClick returns false when the view has no click listener, which fails the assertion.
     */
    private static void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonArray delhiBids() throws Exception {
        return api("{\"route\":\"dehli_bid_his\",\"userId\":\"101\",\"outcome\":\"all\",\"page\":1,\"limit\":100}")
                .getAsJsonArray("data");
    }

    /**
     * getAsString accepts numbers as well as strings, so the fields compare as text whatever JSON
     * type the server uses.
     */
    private static void assertBid(JsonObject bid, String number, String type, String amount) {
        assertEquals("DISAWAR", bid.get("market_name").getAsString());
        assertEquals(number, bid.get("game_number").getAsString());
        assertEquals(type, bid.get("game_type").getAsString());
        assertEquals(amount, bid.get("bet_amount").getAsString());
    }
}
