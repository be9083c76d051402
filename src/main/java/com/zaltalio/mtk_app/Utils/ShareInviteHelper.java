/*
 * Builds and sends a text invite that carries the user's referral code, a download link and the
 * two referral bonus amounts, all read from Session. share wraps buildMessage in a send intent.
 * buildMessage calls downloadLink and money, which use the private helpers to skip blank or "null"
 * values and to pull numbers out of text. A null Session is tolerated in every path and yields the
 * built-in defaults.
 */
package com.zaltalio.mtk_app.Utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltalio.mtk_app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShareInviteHelper {
    public static final String DEFAULT_DOWNLOAD = "https://invite-host.example/app/play.apk";
    /**
     * Matches the last number in the text with its decimals, e.g. "Rs 10 / 25 bonus" gives "25".
     */
    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+(?:\\.\\d+)?)(?!.*\\d)");

    private ShareInviteHelper() {
    }

    /**
     * Takes the first usable value of the stored download URL and then the video link, so a
     * download URL that is not a direct download hides the video link even when that link would
     * qualify. A path without a scheme gets the fixed host put in front after its leading slashes
     * are dropped, so "/files/a.apk" becomes the host followed by "files/a.apk".
     */
    public static String downloadLink(Session session) {
        String apk = firstNonEmpty(session == null ? null : session.getDownloadUrl(),
                session == null ? null : session.getYtblink());
        if (isDirectDownload(apk)) {
            if (!apk.startsWith("http://") && !apk.startsWith("https://")) {
                apk = "https://invite-host.example/" + apk.replaceFirst("^/+", "");
            }
            return apk;
        }
        return DEFAULT_DOWNLOAD;
    }

    /**
     * An explicit refcode wins over the stored one, and when both are blank the code line is left
     * out. Bonus values pass through money, so a stored "Rs 25" prints as ₹25, and an unset or
     * digit-free value prints as ₹10.
     */
    public static String buildMessage(Session session, String refcode) {
        String cleanRef = firstNonEmpty(refcode, session == null ? null : session.getMyRefcode());
        String joinBonus = money(session == null ? null : session.getRefReceiverBonus(), "10");
        String earnBonus = money(session == null ? null : session.getRefSenderBonus(), "10");
        String url = downloadLink(session);
        StringBuilder b = new StringBuilder();
        String appName = session == null ? "Kalyan Games" : session.getAppDisplayName();
        b.append(appName == null || appName.trim().isEmpty() ? "Kalyan Games" : appName.trim()).append(" khelo!\n\n");
        if (!cleanRef.isEmpty()) b.append("Mera Referral Code: ").append(cleanRef).append("\n\n");
        b.append("App yahan se download karo:\n").append(url).append("\n\n");
        b.append("Is code se register karne wale ko ₹").append(joinBonus).append(" bonus milega.\n");
        b.append("Referral share karne wale ko ₹").append(earnBonus).append(" bonus milega.\n\n");
        b.append("Trust is our Quality and 100% withdrawal guarantee");
        return b.toString();
    }

    /**
     * Does nothing without an activity. The subject comes from the app_name resource while the
     * body's name comes from the session, so the two can differ.
     */
    public static void share(Activity activity, Session session, String refcode) {
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, buildMessage(session, refcode));
        activity.startActivity(Intent.createChooser(intent, "Share invite"));
    }

    /**
     * Returns only the amount, e.g. "₹50.00" gives "50.00"; text with no digits gives the fallback.
     */
    public static String money(String raw, String fallback) {
        String value = lastNumber(raw);
        return value.isEmpty() ? fallback : value;
    }

    /**
     * Video-host links are rejected before the checks for ".apk" or "/app/play". Both checks look
     * anywhere in the lowercased text, so a query string that contains ".apk" also counts.
     */
    private static boolean isDirectDownload(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String lower = url.toLowerCase();
        if (lower.contains("youtube") || lower.contains("youtu.be")) return false;
        return lower.contains(".apk") || lower.contains("/app/play");
    }

    /**
     * The lookahead's .* does not cross line breaks, so in multi-line text the match is the last
     * number on the first line that has one.
     */
    private static String lastNumber(String raw) {
        if (raw == null) return "";
        Matcher m = LAST_NUMBER.matcher(raw.trim());
        return m.find() ? m.group(1) : "";
    }

    /**
     * Null, blank and the literal "null" in any case count as empty. The first other value comes
     * back trimmed, and "" comes back rather than null when none qualify, so callers can test
     * isEmpty without a null check.
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) return "";
        for (String value : values) {
            if (value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim())) {
                return value.trim();
            }
        }
        return "";
    }
}
