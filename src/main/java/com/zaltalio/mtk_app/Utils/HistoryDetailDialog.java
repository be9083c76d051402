/*
 * Shows a detail popup for one bid or one transaction. showBid and showTrans turn the item's
 * fields into label-and-value text through append, and show puts that text into the
 * dialog_history_detail layout. outcomeLabel decides the Won, Lost or Pending status of a bid and
 * is public so it can be used outside this class. A null context or item returns without showing
 * anything.
 */
package com.zaltalio.mtk_app.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltalio.mtk_app.Model.BidHistoryModel.BidHistoryData;
import com.zaltalio.mtk_app.Model.TransModel.TransData;
import com.zaltalio.mtk_app.R;

/**
 * The "details" view a user gets when tapping a bid/transaction row.
 */
public final class HistoryDetailDialog {

    private HistoryDetailDialog() {
    }

    public static void showBid(Context context, BidHistoryData item,
                               String gameTitle, boolean settledMode) {
        if (context == null || item == null) return;

        // Joins game and number only when both are present: "Jodi" and "45" give "Jodi  •  45",
        // and if either is empty the other stands alone.
        String game = safe(gameTitle);
        String number = safe(item.getGameNumber());
        String played = game.isEmpty() ? number
                : number.isEmpty() ? game : (game + "  •  " + number);
        String session = safe(item.getOpenClose());
        // The open or close session is appended in parentheses, e.g. "Jodi  •  45  (Open)".
        if (!session.isEmpty()) played = played + "  (" + session + ")";

        // Trimmed so that a missing date or time leaves no padding; if both are missing the row
        // shows "-".
        String when = (safe(item.getFormattedDate()) + "  "
                + safe(item.getGameTime())).trim();
        // Uses the market result first and falls back to the passed result.
        String marketResult = firstNonEmpty(item.getMarketResult(),
                item.getResultPassed());
        String outcome = outcomeLabel(item, settledMode);
        String win = safe(item.getWinValue());
        // Only a "Won" outcome (in any letter case) with a win value gets an amount, e.g. "WON
        // ₹90". Otherwise the outcome label is shown as it is.
        String winLine = "Won".equalsIgnoreCase(outcome) && !win.isEmpty()
                ? "WON  ₹" + win : outcome;

        StringBuilder b = new StringBuilder();
        append(b, "Market", safe(item.getMarketName()));
        append(b, "Kya play kiya", played);
        // The "₹" is added before append sees the value, so a missing amount shows a bare "₹"
        // rather than "-".
        append(b, "Kitne ka play", "₹" + safe(item.getBetAmount()));
        append(b, "Kab play kiya", when);
        append(b, "Result", marketResult);
        append(b, "Win / Lose", winLine);
        // Unlike the other rows, the Bid ID row is left out entirely when the id is blank.
        if (!safe(item.getGameId()).isEmpty()) append(b, "Bid ID", safe(item.getGameId()));
        show(context, "Bid Details", b.toString());
    }

    public static void showTrans(Context context, TransData item,
                                 String statusText) {
        if (context == null || item == null) return;

        StringBuilder b = new StringBuilder();
        append(b, "Type", safe(item.getTransactionType()));
        append(b, "Amount", "₹" + safe(item.getTransactionValue()));
        append(b, "Remark", safe(item.getTransactionRemark()));
        append(b, "Status", safe(statusText));
        append(b, "Kab", (safe(item.getFormattedDate()) + "  " + safe(item.getTrTime())).trim());
        append(b, "Txn ID", safe(item.getTransactionId()));
        show(context, "Transaction Details", b.toString());
    }

    /**
     * "Won" / "Lost" / "Pending" resolution. An explicit outcome from the
     * backend wins; otherwise settled mode or isWin == "1" means "Won",
     * and resultStatus decides the rest.
     */
    public static String outcomeLabel(BidHistoryData item, boolean settledMode) {
        // Precedence: any non-blank backend outcome is returned verbatim. Otherwise settled mode
        // or isWin "1" gives "Won", whatever resultStatus says. After that, resultStatus "2" gives
        // "Lost", "1" gives "Won", and anything else gives "Pending".
        if (item == null) return "Pending";
        String outcome = safe(item.getOutcome());
        if (!outcome.isEmpty()) return outcome;
        if (settledMode || "1".equalsIgnoreCase(safe(item.getIsWin()))) return "Won";
        String resultStatus = safe(item.getResultStatus());
        if ("2".equals(resultStatus)) return "Lost";
        if ("1".equals(resultStatus)) return "Won";
        return "Pending";
    }

    private static void show(Context context, String title, String message) {
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_history_detail, null, false);
        ((TextView) dialogView.findViewById(R.id.dlg_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.dlg_body)).setText(message);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView).create();
        // The dialog is created before this listener is set because the lambda needs the dialog in
        // order to dismiss it.
        dialogView.findViewById(R.id.dlg_close).setOnClickListener(v -> dialog.dismiss());
        if (dialog.getWindow() != null) {
            // The window background is made transparent so that only the inflated layout's own
            // background shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    private static void append(StringBuilder b, String label, String value) {
        // For example, append(b, "Market", "X") adds "Market\nX\n\n", and a null or blank value is
        // written as "-".
        b.append(label).append("\n")
                .append(value == null || value.trim().isEmpty() ? "-" : value.trim())
                .append("\n\n");
    }

    private static String firstNonEmpty(String... values) {
        if (values == null) return "";
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) return value.trim();
        }
        return "";
    }

    /**
     * Turns null into "" and trims everything else, so callers can test isEmpty without a null
     * check.
     */
    private static String safe(String value) {
        return value == null ? "" : value.trim();
    }
}
