package com.zaltalio.mtk_app.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the admin-set rupee value of each bet type out of
 * {@link Session#getGameRates()}.
 *
 * The panel stores rates as human text, e.g.
 * {@code "single:-9\njodi:-95"} or {@code "jodi=\u20b995"} /
 * {@code "Single Digit Pana => \u20b910"}. This reader accepts
 * {@code single/jodi/sp/dp/tp/hs/fs}-prefixed lines and takes the
 * last run of digits found (so a {@code -9} sign never hides the value).
 * Missing values fall back to fixed default rates.
 */
public final class GameRateHelper {

    /**
     * Static helpers only.
     */
    private GameRateHelper() {
    }

    public static final class RateRow {
        public final String title;   // "Single Digit"
        public final String hint;    // "Open / Close"
        /** Amount digits, e.g. "10". */
        public final String value;
        public final boolean featured;

        public RateRow(String title, String hint, String value,
                       boolean featured) {
            this.title = title;
            this.hint = hint;
            this.value = value;
            this.featured = featured;
        }
    }

    // source rate keys (the panel's wording)
    public static final String KEY_SINGLE = "single";
    public static final String KEY_JODI = "jodi";
    public static final String KEY_SP = "sp";
    public static final String KEY_DP = "dp";
    public static final String KEY_TP = "tp";
    public static final String KEY_HS = "hs";
    public static final String KEY_FS = "fs";

    /**
     * Builds the seven display rows, live values first, fallbacks for anything
     * not in the stored rates. Never returns a null amount.
     */
    public static List<RateRow> buildRows(Session session) {
        // A null session yields an empty map, so every row drops to its fallback.
        Map<String, String> map = parseRatesText(session == null ? null
                : session.getGameRates());
        List<RateRow> rows = new ArrayList<>();
        // Row order here is the display order; the last two are the featured sangam rows.
        rows.add(new RateRow("Single Digit", "Open / Close",
                pick(session, KEY_SINGLE, map, "10"), false));
        rows.add(new RateRow("Jodi", "Open + Close pair",
                pick(session, KEY_JODI, map, "100"), false));
        rows.add(new RateRow("Single Panna", "SP",
                pick(session, KEY_SP, map, "150"), false));
        rows.add(new RateRow("Double Panna", "DP",
                pick(session, KEY_DP, map, "300"), false));
        rows.add(new RateRow("Triple Panna", "TP",
                pick(session, KEY_TP, map, "600"), false));
        rows.add(new RateRow("Half Sangam", "Ank + Panna",
                pick(session, KEY_HS, map, "700"), true));
        rows.add(new RateRow("Full Sangam", "Panna + Panna",
                pick(session, KEY_FS, map, "900"), true));
        return rows;
    }

    /** ₹-prefixed amount for a bid-dialog label, or "—" when unparseable. */
    public static String displayAmount(String rupees) {
        String n = lastNumber(rupees);
        return n.isEmpty() ? "—" : "₹" + n;
    }

    private static String pick(Session session, String key,
                               Map<String, String> rates, String fallback) {
        // Priority: structured per-key rate, then the parsed text, then the fallback; blank
        // strings, and a structured rate with no digits, are skipped, not taken.
        String raw = firstNonEmpty(
                lastNumber(session == null ? null : session.getStructuredGameRate(key)),
                rates.get(key), fallback);
        String n = lastNumber(raw);
        // A chosen value with no digits, such as "N/A", falls back instead of showing an empty
        // amount.
        return n.isEmpty() ? fallback : n;
    }

    /**
     * Parses {@code "single:-9\njodi:-95"}-style text into a
     * key→amount-digits map; the first line for each key wins.
     */
    public static Map<String, String> parseRatesText(String rates) {
        Map<String, String> out = new LinkedHashMap<>();
        if (rates == null || rates.trim().isEmpty()) return out;
        // Splits on any run of CR/LF, so Windows and Unix line endings both work and blank lines
        // vanish.
        for (String line : rates.split("[\\r\\n]+")) {
            String trimmed = line == null ? "" : line.trim();
            if (trimmed.isEmpty()) continue;
            String lower = trimmed.toLowerCase(Locale.US);
            String key = matchKey(lower);
            // Digits are taken from the original trimmed line; case does not affect digits.
            String amount = lastNumber(trimmed);
            // First matching line wins; a later duplicate key is ignored.
            if (key != null && !amount.isEmpty() && !out.containsKey(key)) {
                out.put(key, amount);
            }
        }
        return out;
    }

    /** Order matters: full/half sangam and triple/double/single panna
     * are checked before the bare "double"/"single" words. */
    private static String matchKey(String lower) {
        // Bare "fs"/"hs" match only at line start, but "tp", "dp" and "sp" match anywhere, so any
        // word containing those letters is claimed by that key.
        if (lower.contains("full sangam") || lower.contains("fullsangam")
                || lower.startsWith("fs")) return KEY_FS;
        if (lower.contains("half sangam") || lower.contains("halfsangam")
                || lower.startsWith("hs")) return KEY_HS;
        if (lower.contains("triple") || lower.contains("tp")) return KEY_TP;
        if (lower.contains("double panna") || lower.contains("double pana")
                || lower.contains("double patti") || lower.contains("dp")) {
            return KEY_DP;
        }
        if (lower.contains("single panna") || lower.contains("single pana")
                || lower.contains("single patti") || lower.contains("sp")) {
            return KEY_SP;
        }
        // Runs after the double-panna checks, so a plain "double" line maps to jodi.
        if (lower.contains("jodi") || lower.contains("double")) return KEY_JODI;
        if (lower.contains("single") || lower.contains("ank")) return KEY_SINGLE;
        return null;
    }

    /**
     * Digit run with no later digit anywhere; for "Single Digit Pana => ₹10" this is "10", and for
     * "single:-9" it is "9" without the sign.
     */
    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)(?!.*\\d)");

    /** Last run of digits in the string, or "" when there is none. */
    private static String lastNumber(String s) {
        if (s == null) return "";
        String trimmed = s.trim();
        Matcher m = LAST_NUMBER.matcher(trimmed);
        return m.find() ? m.group(1) : "";
    }

    private static String firstNonEmpty(String... values) {
        if (values == null) return "";
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return "";
    }
}
