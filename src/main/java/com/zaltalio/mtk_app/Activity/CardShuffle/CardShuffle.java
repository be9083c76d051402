/*
 * Hosts a web card game in a WebView. onCreate builds the game URL from the resolved user id, auth
 * token and key, configures the view and loads it, then fetches the profile to show the coin
 * balance. The WebView client records each page URL in currentPageUrl, and the JavaScript bridge
 * checks it so its credential getters answer only pages on the game's scheme, host and port. When
 * the renderer process dies, the activity destroys its WebView and calls recreate(), using a
 * static timestamp to space out repeated recoveries.
 */
package com.zaltalio.mtk_app.Activity.CardShuffle;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.Constant;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WalletGuard;
import com.zaltalio.mtk_app.Utils.WebViewOptimizer;

public class CardShuffle extends AppCompatActivity {
    /**
     * Sent both as the api_key query parameter and through the bridge's getApiKey.
     */
    private static final String API_KEY = "YOUR_API_KEY";
    private Session session;
    private WebView webView;
    private TextView balance;
    private String gameUrl;
    /**
     * Instance flag set while a first-crash rebuild is pending; the new instance made by
     * recreate() starts with it false.
     */
    private boolean recoveringRenderer;
    /**
     * Static so it survives recreate(), letting the next instance detect a crash within three
     * seconds of the last recovery. It starts at 0, so the first crash in the process takes the
     * 250 ms path.
     */
    private static long lastRendererRecoveryAt;
    /**
     * Written by WebViewClient callbacks on the UI thread and read by bridge methods, which
     * WebView calls on its own background thread; volatile makes the latest URL visible there.
     */
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_up_down);

        session = new Session(this);

        findViewById(R.id.back).setOnClickListener(v -> handleBackNavigation());
        findViewById(R.id.wallet_view).setVisibility(View.VISIBLE);
        balance = findViewById(R.id.balance);
        TextView title = findViewById(R.id.title);
        title.setText("Card Shuffle");

        webView = findViewById(R.id.webView);

        // A null id ends the activity before any WebView setup, and the return keeps the rest of
        // onCreate from running on a finishing activity.
        String userId = ProfileDataHelper.resolveUserId(this, session.getUserId());
        if (userId == null) {
            Toast.makeText(this, "User session missing. Please login again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // A missing token becomes an empty string, so the token parameter is still added.
        final String authToken = session.getAuthToken() != null ? session.getAuthToken() : "";
        String baseUrl = Constant.isEmulator()
                ? "http://10.0.2.2:8000/cardshuffle.php"
                : "https://games-host.example/cardshuffle.php";

        // The same id is sent under three parameter names; appendQueryParameter encodes each
        // value, so a token containing & or = stays inside its own parameter.
        gameUrl = Uri.parse(baseUrl)
                .buildUpon()
                .appendQueryParameter("uid", userId)
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("api_key", API_KEY)
                .appendQueryParameter("token", authToken)
                .appendQueryParameter("v", "20260912d")
                .build()
                .toString();

        // Clients and the AndroidSession bridge are installed before loadUrl so the first page
        // load already sees them; caching is off so each load fetches the page again.
        configureWebView();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(gameUrl);

        // Runs alongside the page load; the balance label is filled when the callback arrives.
        getProfile();
    }

    private void configureWebView() {
        WebViewOptimizer.applyGameSettings(webView);

        // Remote debugging is a process-wide static switch, turned on only for debuggable builds,
        // and only those builds forward page console messages to Logcat.
        boolean debugBuild = isDebugBuild();
        WebView.setWebContentsDebuggingEnabled(debugBuild);

        webView.setWebChromeClient(debugBuild
                ? new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        Log.d("GameDebug", "[CS][" + consoleMessage.messageLevel().name() + "] "
                                + consoleMessage.message() + " (" + consoleMessage.sourceId()
                                + ":" + consoleMessage.lineNumber() + ")");
                        // Returning true marks the console message as handled.
                        return true;
                    }
                }
                : new WebChromeClient());

        webView.setWebViewClient(createSafeWebViewClient());
        // Exposed to page scripts as window.AndroidSession.
        webView.addJavascriptInterface(new CardShuffleBridge(), "AndroidSession");
    }

    private WebViewClient createSafeWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL is recorded at start, on each history update and at finish, so
                // isGamePage judges the page now shown, including after redirects.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                currentPageUrl = url;
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show a toast; failed subresources such as images stay
                // silent.
                if (request != null && request.isForMainFrame()) {
                    Toast.makeText(CardShuffle.this, "Network issue. Reconnecting...", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only main-frame responses with status 500 or above warn; 4xx responses and
                // subresource errors pass silently.
                if (request != null && request.isForMainFrame()
                        && errorResponse != null && errorResponse.getStatusCode() >= 500) {
                    Toast.makeText(CardShuffle.this, "Server busy. Trying to recover...", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // A rebuild is already scheduled, so this crash report is just acknowledged.
                if (recoveringRenderer) {
                    return true;
                }

                // Example: if the last recovery was at 10,000 ms and the renderer dies at 12,000
                // ms, the gap is 2,000 ms, under 3,000, so the rebuild waits 1,000 ms; a crash at
                // 14,000 ms gives a 4,000 ms gap and takes the 250 ms path.
                long now = System.currentTimeMillis();
                long sinceLastRecovery = now - lastRendererRecoveryAt;
                // Repeated crash shortly after the last one: wait longer before rebuilding
                if (sinceLastRecovery < 3000L) {
                    Toast.makeText(CardShuffle.this, "Game view is recovering...", Toast.LENGTH_SHORT)
                            .show();
                    lastRendererRecoveryAt = now;
                    recreateGameView(1000L);
                    return true;
                }

                // Setting the flag before scheduling makes further crash reports during the 250 ms
                // wait return early.
                recoveringRenderer = true;
                lastRendererRecoveryAt = now;
                Toast.makeText(CardShuffle.this, "Game view restarted after renderer crash.", Toast.LENGTH_SHORT)
                        .show();
                recreateGameView(250L);
                // Returning true tells WebView the crash was handled, so the app process is not
                // killed; the dead WebView cannot be reused, hence the rebuild.
                return true;
            }
        };
    }

    /**
     * Posts on the crashed WebView's handler, which runs on the UI thread; the finishing or
     * destroyed check skips the rebuild if the user left during the delay.
     */
    private void recreateGameView(long delayMs) {
        WebView currentWebView = webView;
        if (currentWebView == null) {
            return;
        }

        currentWebView.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (webView != null) {
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                // Clearing the field makes onDestroy, which recreate() triggers, skip the
                // already-destroyed WebView.
                webView = null;
            }
            recoveringRenderer = false;
            // recreate() builds a new instance whose onCreate loads gameUrl into a fresh WebView.
            recreate();
        }, delayMs);
    }

    private boolean isDebugBuild() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private boolean isGamePage() {
        String current = currentPageUrl;
        String game = gameUrl;
        if (current == null || game == null) {
            return false;
        }
        Uri pageUri = Uri.parse(current);
        Uri gameUri = Uri.parse(game);
        return gameUri.getScheme() != null && gameUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                && gameUri.getHost() != null && gameUri.getHost().equalsIgnoreCase(pageUri.getHost())
                && gameUri.getPort() == pageUri.getPort();
    }

    private void handleBackNavigation() {
        // Steps back through the WebView's own history first and leaves the activity only when
        // there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is null after a renderer rebuild has destroyed the view.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers is process-wide, pausing JavaScript timers in every WebView until
            // onResume resumes them.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaching the clients before destroy stops later callbacks from reaching this finishing
        // activity.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Uses the raw session id, not the id resolved in onCreate; on success the coin value goes
     * into the balance label, on failure the error text is toasted.
     */
    public void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(),
                new ProfileDataHelper.MarketDataCallback() {
                    @Override
                    public void onSuccess(ProfileData profileData) {
                        if (balance != null) {
                            balance.setText(profileData.getCoin());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(CardShuffle.this, error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * WebView calls these methods on its own background thread: the getters only read fields,
     * while methods that touch UI post to runOnUiThread.
     */
    private final class CardShuffleBridge {
        @JavascriptInterface
        public String getUserId() {
            // Pages off the game's origin get an empty string, as does a missing session value.
            if (!isGamePage()) {
                return "";
            }
            String value = session.getUserId();
            return value != null ? value : "";
        }

        @JavascriptInterface
        public String getAuthToken() {
            if (!isGamePage()) {
                return "";
            }
            String value = session.getAuthToken();
            return value != null ? value : "";
        }

        @JavascriptInterface
        public String getApiKey() {
            if (!isGamePage()) {
                return "";
            }
            return API_KEY;
        }

        @JavascriptInterface
        public void showLowBalance() {
            // Bridge calls cannot touch views directly, so the dialog is posted to the UI thread.
            runOnUiThread(() -> WalletGuard.show(CardShuffle.this));
        }

        @JavascriptInterface
        public void openRecharge() {
            runOnUiThread(() -> startActivity(new Intent(CardShuffle.this, PaymentRequest.class)));
        }

        @JavascriptInterface
        public void log(String message) {
            // Page logs are forwarded only in debuggable builds, matching the console forwarding.
            if (isDebugBuild()) {
                Log.d("GameDebug", "[CS] " + message);
            }
        }
    }
}
