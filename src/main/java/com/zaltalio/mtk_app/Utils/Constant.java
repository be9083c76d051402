package com.zaltalio.mtk_app.Utils;

import android.net.Uri;
import android.os.Build;

public class Constant {
    /**
     * Live panel host.
     */
    public static final String BASE_URL = "https://panel-host.example/";

    /**
     * The system property mtk.server, when set (runs and tests on this machine, e.g.
     * http://127.0.0.1:8080/), takes the place of the scheme and host of a fixed address; unset,
     * the address stays as written.
     */
    public static String server(String url) {
        String server = System.getProperty("mtk.server");
        return server == null || server.isEmpty() ? url : server + url.replaceFirst("^https?://[^/]+/", "");
    }

    /**
     * Live-scores WebSocket URL, derived from {@link #BASE_URL} so switching
     * the host above switches this too.
     */
    public static String wssLive() {
        // Uri.parse yields a null host for a malformed value, and the catch covers anything else,
        // so this never throws and always returns a wss URL.
        try {
            String h = Uri.parse(BASE_URL).getHost();
            if (h != null && !h.isEmpty()) return "wss://" + h + "/realtime-ws/live";
        } catch (Exception ignored) { }
        return "wss://fallback-host.example/realtime-ws/live";
    }
    /**
     * Route and field-name strings sent to the server; changing any of them changes the wire
     * protocol.
     */
    public static final String LOGAPI = "login";
    public static final String REGAPI = "register";
    public static final String MRKTAPI = "get_market_data";
    public static final String GETTRANS = "getTransaction";
    public static final String AUTH = "api_key";
    public static final String PROFILEROUT = "getUserProfile";
    public static final String BIDHISTRY = "getBids";
    public static final String DEHLIBIDHIS = "dehli_bid_his";
    public static final String APPCONTRL = "get_app_controller_data";
    public static final String SUBMITGAME = "save_game";
    public static final String SUBMITDEHLIGAME = "save_dehli_game";
    public static final String DEHLIMRKTREQ = "dehliGames";
    public static final String SESSION = "khdfgtfsdf94576893";
    public static final String UPTTOKEN = "updateToken";
    public static final String DEPREMARK = "Payment Deposited Using Android Upi";

    public static final String DRAGONTIGER = "dragontiger";
    public static final String SEVENUPDOWN = "sevenupdown";

    public static final String MOB = "mobile";
    public static final String MPN = "mpin";
    public static final String PLSCOIN = "pluscoin";
    public static final String PS = "password";
    public static final String REFcd = "refcode";
    public static final String NM = "name";
    public static final String ROUTE = "route";

    /**
     * The spelling is sent as-is to the server and must stay matched to it.
     */
    public static final  String SNDWITDH = "witdhrawrequest";
    public static final  String MRKTAPISNGL = "get_single_market_data";

    /**
     * Host this build talks to — always {@link #BASE_URL}'s, with a fixed
     * fallback when it can't be parsed.
     */
    public static String host() {
        // Same parsing as wssLive, so both stay on one host when BASE_URL changes.
        try {
            String h = Uri.parse(BASE_URL).getHost();
            if (h != null && !h.isEmpty()) return h;
        } catch (Exception ignored) { }
        return "fallback-host.example";
    }

    /**
     * True when running on an Android emulator / simulator. Heuristics over the
     * documented {@code android.os.Build} fields.
     */
    public static boolean isEmulator() {
        // Broad matches such as PRODUCT containing "sdk" or DEVICE containing "x86" can also flag
        // real devices; each clause alone returns true. FINGERPRINT and BRAND use startsWith
        // directly and would throw on a null value, unlike the ciContains checks.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || ciContains(Build.FINGERPRINT, "sdk_gphone")
                || ciContains(Build.MODEL, "google_sdk")
                || ciContains(Build.MODEL, "emulator")
                || ciContains(Build.MODEL, "android sdk built for")
                || ciContains(Build.MANUFACTURER, "genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || ciContains(Build.PRODUCT, "sdk")
                || ciContains(Build.PRODUCT, "sdk_gphone")
                || ciContains(Build.PRODUCT, "emulator")
                || ciContains(Build.PRODUCT, "simulator")
                || ciContains(Build.HARDWARE, "goldfish")
                || ciContains(Build.HARDWARE, "ranchu")
                || ciContains(Build.DEVICE, "emulator")
                || ciContains(Build.DEVICE, "generic")
                || ciContains(Build.DEVICE, "x86");
    }

    /**
     * Case-insensitive containment; a null field counts as no match instead of throwing.
     */
    private static boolean ciContains(String hay, String needle) {
        return hay != null && hay.toLowerCase().contains(needle.toLowerCase());
    }
}
