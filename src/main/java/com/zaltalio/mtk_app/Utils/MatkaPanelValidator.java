package com.zaltalio.mtk_app.Utils;

/**
 * Checks the pana and ank values typed into the sangam screens.
 */
public final class MatkaPanelValidator {
    private MatkaPanelValidator() {
    }

    /**
     * Three digits in non-decreasing order, where 0 ranks after 9: 140, 144 and 000 pass, 104 and
     * 441 do not.
     */
    public static boolean isValidPanel(String value) {
        if (value == null || !value.matches("\\d{3}")) return false;
        // Starts below every rank (1 to 10), so the first digit always passes.
        int previous = 0;
        for (int i = 0; i < 3; i++) {
            // Counting 0 as 10 puts it after 9: "190" ranks as 1, 9, 10 and passes.
            int rank = value.charAt(i) == '0' ? 10 : value.charAt(i) - '0';
            if (rank < previous) return false;
            previous = rank;
        }
        return true;
    }

    public static boolean isValidAnk(String value) {
        // Exactly one digit; "" and "12" fail.
        return value != null && value.matches("\\d");
    }

    /**
     * Keeps only the digits of the text; null gives "".
     */
    public static String digitsOnly(String value) {
        return value == null ? "" : value.replaceAll("\\D", "");
    }
}
