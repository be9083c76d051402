/*
 * Tests the money screens as user 101, who starts with 1000 coins: deposits by UPI in
 * PaymentRequest, withdrawals in Withdraw, and the transaction and withdrawal histories. Most
 * screens are reached as a user does, through card, which picks a bottom tab of MainActivity and
 * then taps a card in the fragment it shows. A UPI payment is simulated in two steps:
 * installUpiApp makes upi: view intents resolve, and the payment app's reply is fed back with
 * receiveResult. Outcomes are checked on screen and on the server, through balance and api.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.Activity.CommonActivitie.TransActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.WidthHistoryActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.Withdraw;
import com.zaltalio.mtk_app.Utils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** J31-J34: deposit, withdraw, transaction history and withdraw history. */
public class FundsTest extends AppTest {

    /**
     * A 50 deposit is refused below the 100 minimum. With a UPI app present, 250 starts a upi:
     * intent for result whose pa, am and tn parameters carry the payee, amount and remark.
     */
    @Test
    public void depositFromTheFundsCardIsPaidByUpiThenRaisesTheBalance() throws Exception {
        loggedIn();
        PaymentRequest pay = next(card(start(MainActivity.class), R.id.funds, R.id.add_fund), PaymentRequest.class);
        waitFor(() -> text(pay, R.id.balance).equals("1000"));
        assertEquals("Minimum deposit: 100", text(pay, R.id.min_deposit));
        type(pay, R.id.amount, "50");
        click(pay, R.id.submit);
        assertEquals("Minimum deposit is 100", error(pay, R.id.amount));

        installUpiApp();
        type(pay, R.id.amount, "250");
        click(pay, R.id.submit);
        Intent upi = shadowOf(pay).getNextStartedActivityForResult().intent;
        Uri uri = upi.getData();
        assertEquals("upi", uri.getScheme());
        assertEquals("kalyangames@upi", uri.getQueryParameter("pa"));
        assertEquals("250", uri.getQueryParameter("am"));
        assertEquals(Constant.DEPREMARK, uri.getQueryParameter("tn"));
        // The response string's SUCCESS status credits the deposit: 1000 + 250 = 1250, both on
        // screen and on the server.
        shadowOf(pay).receiveResult(upi, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=1&responseCode=00&Status=SUCCESS&txnRef=1"));
        waitFor(() -> text(pay, R.id.balance).equals("1250"));
        assertEquals(1250, balance("101"));
        JsonObject deposit = api("{\"route\":\"getTransaction\",\"userId\":\"101\",\"tr_type\":\"1\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("250", deposit.get("transaction_value").getAsString());
        // The stored transaction_id equals the tr reference sent in the UPI URI, which ties the
        // server record to that payment.
        assertEquals(uri.getQueryParameter("tr"), deposit.get("transaction_id").getAsString());
    }

    /**
     * wallet_view also opens PaymentRequest. An empty amount, a missing UPI app and a FAILURE
     * reply each stop the deposit, so the balance stays at 1000.
     */
    @Test
    public void depositWithoutUpiAppOrWithAFailedPaymentPostsNothing() throws Exception {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.wallet_view);
        PaymentRequest pay = next(main, PaymentRequest.class);
        click(pay, R.id.submit);
        assertEquals("Enter the amount", error(pay, R.id.amount));

        type(pay, R.id.amount, "300");
        click(pay, R.id.submit);
        assertEquals("No UPI app found. No payment was made.", ShadowToast.getTextOfLatestToast());

        installUpiApp();
        // The 300 typed before is still in the field, so the same amount is submitted again.
        click(pay, R.id.submit);
        Intent upi = shadowOf(pay).getNextStartedActivityForResult().intent;
        shadowOf(pay).receiveResult(upi, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=1&responseCode=ZD&Status=FAILURE&txnRef=1"));
        assertEquals("Payment failed or cancelled. No deposit was made.", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, balance("101"));
    }

    /**
     * Withdraw checks the 500 minimum, then the loaded balance, then that the confirmed UPI id
     * matches, and sets each error on the field concerned. A valid request finishes the screen,
     * leaves 1000 - 600 = 400 and opens the withdrawal history.
     */
    @Test
    public void withdrawChecksItsInputThenLowersTheBalanceAndOpensTheHistory() throws Exception {
        loggedIn();
        Withdraw withdraw = next(card(start(MainActivity.class), R.id.funds, R.id.withdraw_fund), Withdraw.class);
        // The amount field first shows the loaded balance, so waiting for 1000 makes the balance
        // check below run against a value.
        waitFor(() -> text(withdraw, R.id.amount).equals("1000"));
        ((Spinner) withdraw.findViewById(R.id.coursesspinner)).setSelection(4); // "UPI"
        // Idling lets the spinner's selection be delivered before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(withdraw, R.id.labelname, "Ravi Kumar");
        type(withdraw, R.id.entertheamount, "300");
        type(withdraw, R.id.upinumber, "ravi@upi");
        type(withdraw, R.id.etConfirmUpi, "ravi@ybl");
        click(withdraw, R.id.withdrawbtn);
        assertEquals("Minimum Withdrawal is 500", error(withdraw, R.id.entertheamount));
        type(withdraw, R.id.entertheamount, "1500");
        click(withdraw, R.id.withdrawbtn);
        assertEquals("You don't have sufficient balance. Available balance is 1000",
                error(withdraw, R.id.entertheamount));
        type(withdraw, R.id.entertheamount, "600");
        click(withdraw, R.id.withdrawbtn);
        assertEquals("Confirm Receiver Mobile Number", error(withdraw, R.id.etConfirmUpi));

        type(withdraw, R.id.etConfirmUpi, "ravi@upi");
        click(withdraw, R.id.withdrawbtn);
        waitFor(withdraw::isFinishing);
        assertEquals(400, balance("101"));
        WidthHistoryActivity history = next(withdraw, WidthHistoryActivity.class);
        waitFor(() -> rows(history) == 1);
        assertEquals("₹600", text(row(history, 0), R.id.amount));
        // The remark is built from the name, the method and the UPI id.
        assertEquals("Ravi Kumar has requested UPI ID number = ravi@upi", text(row(history, 0), R.id.remark));
    }

    /**
     * For user id 999 the balance load ends in a toast. A withdrawal is then refused with a toast,
     * and the screen stays open.
     */
    @Test
    public void withdrawWithoutALoadedBalanceSendsNothing() throws Exception {
        loggedIn();
        session.setUserId("999");
        Withdraw withdraw = start(Withdraw.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ((Spinner) withdraw.findViewById(R.id.coursesspinner)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        type(withdraw, R.id.labelname, "Ravi Kumar");
        type(withdraw, R.id.entertheamount, "600");
        click(withdraw, R.id.withdrawbtn);
        assertEquals("Failed to fetch balance.", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());
    }

    /**
     * The list starts empty under its first filter. The last-7-days chip shows two entries, and
     * tapping one opens a Transaction Details dialog. The passbook tab of MainActivity reaches the
     * same screen.
     */
    @Test
    public void transactionHistoryFromFundsAndPassbookListsTheTransactions() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        TransActivity trans = next(card(main, R.id.funds, R.id.fund_deposit_history), TransActivity.class);
        waitFor(() -> trans.findViewById(R.id.txt_history_empty).getVisibility() == View.VISIBLE);
        click(trans, R.id.chip_last7);
        waitFor(() -> rows(trans) == 2);
        View deposit = row(trans, 0);
        assertEquals("₹1000", text(deposit, R.id.amount));
        assertEquals("Success", text(deposit, R.id.suctxt));
        assertEquals("₹500", text(row(trans, 1), R.id.amount));
        assertTrue(deposit.performClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Transaction Details", text(dialog.getWindow().getDecorView(), R.id.dlg_title));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dlg_body)
                .startsWith("Type\nDeposit\n\nAmount\n₹1000\n\nRemark\n" + Constant.DEPREMARK + "\n\nStatus\nSuccess"));

        click(main, R.id.passbook_nav);
        next(main, TransActivity.class);
    }

    @Test
    public void withdrawHistoryListsOnlyWithdrawals() {
        loggedIn();
        WidthHistoryActivity history = next(card(start(MainActivity.class), R.id.funds, R.id.fund_withdraw_history),
                WidthHistoryActivity.class);
        waitFor(() -> history.findViewById(R.id.txt_history_empty).getVisibility() == View.VISIBLE);
        click(history, R.id.chip_last7);
        // Waiting for any row and then asserting exactly one makes an extra entry fail the test
        // rather than slip past the wait.
        waitFor(() -> rows(history) > 0);
        assertEquals(1, rows(history));
        assertEquals("₹500", text(row(history, 0), R.id.amount));
    }

    /** Taps the bottom tab, then the card of the fragment it shows; returns the main screen. */
    private static MainActivity card(MainActivity main, int tab, int card) {
        click(main, tab);
        // The card is looked up in whichever fragment fills fragment_container, so the tab click
        // must come first. performClick's result is asserted so that a card without a listener
        // fails.
        View root = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertTrue(root.findViewById(card).performClick());
        return main;
    }

    private static void installUpiApp() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName upiApp = new ComponentName("in.example.upi", "in.example.upi.PayActivity");
        // addActivityIfNotPresent lets this run twice in one test. The VIEW filter with the
        // DEFAULT category and the upi scheme is what lets an implicit upi: intent resolve to the
        // activity.
        pm.addActivityIfNotPresent(upiApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        pm.addIntentFilterForActivity(upiApp, filter);
    }

    private static String error(Activity activity, int id) {
        // Null when the field has no error set.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
