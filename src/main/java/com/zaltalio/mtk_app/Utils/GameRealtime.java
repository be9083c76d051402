package com.zaltalio.mtk_app.Utils;

import android.net.Uri;

public final class GameRealtime {
    private GameRealtime() {
    }

    public static String url(String httpBase) {
        String host = Uri.parse(httpBase == null ? "" : httpBase.trim()).getHost();
        if (host == null || host.trim().isEmpty()) {
            host = "fallback-host.example";
        }
        return new Uri.Builder()
                .scheme("wss")
                .authority(host)
                .path("/realtime-ws/live")
                .build()
                .toString();
    }
}
