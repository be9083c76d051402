/*
 * Shows a low-balance dialog that offers a way to the payment request screen, either when an API
 * error message mentions insufficient funds or when the balance shown on screen is below a
 * minimum. Both checks return true after showing the dialog, so the caller can stop its own
 * action. parseMoney turns the on-screen balance text into whole units.
 */
package com.zaltalio.mtk_app.Utils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.R;

public final class WalletGuard {
    private WalletGuard() {
    }

    /**
     * The match is a case-insensitive substring, so "Insufficient wallet balance" shows the
     * dialog; a null message returns false.
     */
    public static boolean handleApiError(Context context, String message) {
        if (message != null && message.toLowerCase().contains("insufficient")) {
            show(context);
            return true;
        }
        return false;
    }

    /**
     * A minimum of 0 or less never blocks. If the balance view is missing or is not a TextView,
     * the balance counts as 0, so any positive minimum shows the dialog. For example, "99.90"
     * parses to 99 and blocks a minimum of 100.
     */
    public static boolean blockIfLow(Activity activity, int minAmount) {
        if (activity == null || minAmount <= 0) return false;
        View view = activity.findViewById(R.id.balance);
        int amount = parseMoney(view instanceof TextView ? ((TextView) view).getText() : "0");
        if (amount < minAmount) {
            show(activity);
            return true;
        }
        return false;
    }

    public static void show(Context context) {
        if (context == null) return;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_low_balance);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            // The transparent window background lets the layout's own shape show, and the width
            // fills the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        }
        View recharge = dialog.findViewById(R.id.recharge_now);
        View close = dialog.findViewById(R.id.close);
        if (recharge != null) {
            recharge.setOnClickListener(v -> {
                dialog.dismiss();
                Intent intent = new Intent(context, PaymentRequest.class);
                context.startActivity(intent);
            });
        }
        if (close != null) close.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public static int parseMoney(CharSequence value) {
        if (value == null) return 0;
        // The decimals and every non-digit are dropped, so "1,250.50" becomes 1250 and a minus
        // sign is lost.
        String clean = String.valueOf(value).replaceAll("\\.\\d*|[^0-9]", "");
        if (clean.isEmpty()) return 0;
        try {
            // A digit string beyond int range, such as "99999999999", fails to parse and yields 0.
            return Integer.parseInt(clean);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
