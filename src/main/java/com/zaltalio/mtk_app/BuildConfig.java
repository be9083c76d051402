package com.zaltalio.mtk_app;

public final class BuildConfig {
    public static final String API_BASE = "https://games-host.example/";
    public static final String APPLICATION_ID = "com.example.gameapp";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "sking07";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.6";
}
