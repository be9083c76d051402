/*
 * Hosts a web-based wheel game in a WebView tied to the signed-in user's session. onCreate
 * resolves the user id and builds the game URL from that id, the auth token and a realtime
 * endpoint. It then configures the WebView, loads the page and fetches the profile to show the
 * coin balance. The WebView client keeps navigation on the game host and hands other links to
 * outside apps, and a renderer crash leads to a delayed teardown and activity recreate guarded by
 * two fields. A JavaScript bridge lets the page read session values and ask for low-balance or
 * recharge screens.
 */
package com.zaltalio.mtk_app.Activity.LuckyWheel;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.GameRealtime;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WalletGuard;
import com.zaltalio.mtk_app.Utils.WebViewOptimizer;

public class LuckyWheel extends AppCompatActivity {
    private WebView webView;
    private Session session;
    private String gameUrl;
    private TextView balance;
    /**
     * Wall-clock millis of the last handled renderer crash; a crash within 3000 ms of it takes the
     * slower 1000 ms recreate path.
     */
    private long lastRendererRecoveryAt;
    /**
     * True from a first-path crash until the scheduled recreate runs, so further crash callbacks
     * in that window return without scheduling another recreate.
     */
    private boolean recoveringRenderer;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the seven-up-down layout; the wallet view is hidden and only the title and
        // balance text are filled in.
        setContentView(R.layout.activity_seven_up_down);
        session = new Session(this);
        findViewById(R.id.back).setOnClickListener(v -> handleBackNavigation());
        findViewById(R.id.wallet_view).setVisibility(View.GONE);
        balance = findViewById(R.id.balance);
        TextView title = findViewById(R.id.title);

        title.setText("Lucky Wheel");
        webView = findViewById(R.id.webView);
        // A null id finishes the activity before the WebView is configured or loaded, leaving
        // gameUrl null.
        String userId = ProfileDataHelper.resolveUserId(this, session.getUserId());
        if (userId == null) {
            Toast.makeText(this, "User session missing. Please login again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A missing token is sent as an empty query value, so the page always gets a token
        // parameter.
        String token = session.getAuthToken() == null ? "" : session.getAuthToken();
        String realtimeUrl = buildRealtimeUrl();
        // Uri.Builder percent-encodes each value; the resolved id is sent twice, under uid and
        // userId.
        gameUrl = Uri.parse("https://games.example/wheelgame.php")
                .buildUpon()
                .appendQueryParameter("uid", userId)
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("api_key", "YOUR_API_KEY")
                .appendQueryParameter("token", token)
                .appendQueryParameter("realtime_url", realtimeUrl)
                .appendQueryParameter("v", "20260912b")
                .build()
                .toString();
        // Configuration runs before loadUrl so the client, chrome client and bridge are in place
        // for the first page.
        configureWebView();
        webView.loadUrl(gameUrl);

        // Runs alongside the page load; its result only updates the balance text.
        getProfile();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebViewOptimizer.applyGameSettings(webView);
        boolean debuggable = isDebugBuild();
        WebView.setWebContentsDebuggingEnabled(debuggable);
        // In debuggable builds page console output goes to Logcat under GameDebug with level,
        // source and line, and returning true marks it handled; other builds get a plain
        // WebChromeClient.
        webView.setWebChromeClient(debuggable ? new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("GameDebug", "[LW][" + consoleMessage.messageLevel().name() + "] "
                        + consoleMessage.message() + " (" + consoleMessage.sourceId()
                        + ":" + consoleMessage.lineNumber() + ")");
                return true;
            }
        } : new WebChromeClient());
        webView.setWebViewClient(createSafeWebViewClient());
        // Script sees this object as AndroidSession; only its @JavascriptInterface methods are
        // callable.
        webView.addJavascriptInterface(new LuckyWheelBridge(), "AndroidSession");
    }

    /**
     * Requires the https scheme and a host equal, ignoring case, to the game URL's host; path and
     * port are not compared, so another path on that host passes while plain http on it fails.
     */
    private boolean isGameOrigin(Uri uri) {
        if (uri == null || gameUrl == null) return false;
        String gameHost = Uri.parse(gameUrl).getHost();
        return "https".equalsIgnoreCase(uri.getScheme())
                && gameHost != null
                && gameHost.equalsIgnoreCase(uri.getHost());
    }

    private WebViewClient createSafeWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load game-host URLs itself; anything else is
                // offered to other apps through ACTION_VIEW, dropped silently if none can open it,
                // and blocked in the WebView by returning true.
                Uri uri = request == null ? null : request.getUrl();
                if (isGameOrigin(uri)) {
                    return false;
                }
                if (uri != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures raise a toast; subresource errors pass silently and the
                // handler does nothing more.
                if (request != null && request.isForMainFrame()) {
                    Toast.makeText(LuckyWheel.this, "Network issue. Reconnecting...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only main-frame responses with status 500 or above notify; 4xx codes and
                // subresource errors are ignored.
                if (request != null && request.isForMainFrame() && errorResponse != null && errorResponse.getStatusCode() >= 500) {
                    Toast.makeText(LuckyWheel.this, "Server busy. Trying to recover...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Every branch returns true, telling the WebView the app handled the crash so the
                // app process is not killed; the dead view is then discarded by recreateGameView.
                if (recoveringRenderer) return true;
                long now = System.currentTimeMillis();
                // Example: last handling at 10000 and a new crash at 12000 gives 2000 < 3000, so
                // the 1000 ms delay is used and recoveringRenderer is left unchanged.
                if (now - lastRendererRecoveryAt < 3000L) {
                    Toast.makeText(LuckyWheel.this, "Game view is recovering...", Toast.LENGTH_SHORT).show();
                    lastRendererRecoveryAt = now;
                    recreateGameView(1000L);
                    return true;
                }
                // Set before scheduling so crash callbacks during the 250 ms delay return at the
                // guard above.
                recoveringRenderer = true;
                lastRendererRecoveryAt = now;
                Toast.makeText(LuckyWheel.this, "Game view restarted after renderer crash.", Toast.LENGTH_SHORT).show();
                recreateGameView(250L);
                return true;
            }
        };
    }

    private void recreateGameView(long delayMs) {
        // postDelayed needs the view, so nothing is scheduled once it has been released.
        if (webView == null) return;
        webView.postDelayed(() -> {
            // Skips the rebuild if the activity is already closing; otherwise recreate() reruns
            // onCreate with a fresh WebView, and the old instance's onDestroy finds webView null
            // and skips its teardown.
            if (isFinishing() || isDestroyed()) return;
            if (webView != null) {
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
            recoveringRenderer = false;
            recreate();
        }, delayMs);
    }

    private boolean isDebugBuild() {
        // Reads the manifest debuggable flag at runtime, so remote debugging, console logging and
        // bridge logging follow the build type.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void handleBackNavigation() {
        // Back walks the WebView history first and closes the activity only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

    private String buildRealtimeUrl() {
        // The same endpoint goes into the query string and is returned by the bridge, keeping both
        // in step.
        return GameRealtime.url("https://games.example/");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView can be null after a crash teardown; pauseTimers and resumeTimers act on
        // JavaScript timers of every WebView in the process, not just this one.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clients are detached before destroy so no late callbacks reach the finishing activity.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Bridge calls arrive on a WebView background thread, so UI work and activity starts are
     * posted with runOnUiThread; getters return empty strings instead of null.
     */
    private final class LuckyWheelBridge {
        @JavascriptInterface
        public String getUserId() {
            // Reads the raw session id, not the value produced by ProfileDataHelper.resolveUserId.
            String userId = session.getUserId();
            return userId == null ? "" : userId;
        }

        @JavascriptInterface
        public String getAuthToken() {
            String token = session.getAuthToken();
            return token == null ? "" : token;
        }

        @JavascriptInterface
        public String getApiKey() {
            return "YOUR_API_KEY";
        }

        @JavascriptInterface
        public String getRealtimeUrl() {
            return buildRealtimeUrl();
        }

        @JavascriptInterface
        public void showLowBalance() {
            runOnUiThread(() -> WalletGuard.show(LuckyWheel.this));
        }

        @JavascriptInterface
        public void openRecharge() {
            runOnUiThread(() -> startActivity(new Intent(LuckyWheel.this, PaymentRequest.class)));
        }

        @JavascriptInterface
        public void log(String message) {
            // Messages are dropped in non-debuggable builds.
            if (isDebugBuild()) {
                Log.d("GameDebug", "[LW] " + message);
            }
        }
    }

    public void getProfile() {
        // Uses the raw session id; success writes the coin value to the balance text, failure
        // shows the error text as a long toast.
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                if (balance != null) {
                    balance.setText(profileData.getCoin());
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(LuckyWheel.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
