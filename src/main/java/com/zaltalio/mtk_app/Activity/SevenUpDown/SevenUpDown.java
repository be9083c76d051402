/*
 * Hosts the seven-up-down game in a WebView and links it to the user's session. onCreate resolves
 * the user id and builds the game URL from the id, the auth token and a realtime endpoint. It
 * configures the WebView, loads the page and then requests the profile so the coin balance appears
 * in the header. Navigation stays on the game host while other links go to outside apps, and a
 * crashed renderer is torn down and the activity recreated after a short delay. A JavaScript
 * bridge exposes session values and routes low-balance and recharge requests back to native
 * screens.
 */
package com.zaltalio.mtk_app.Activity.SevenUpDown;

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

public class SevenUpDown extends AppCompatActivity {
    private WebView webView;
    private Session session;
    private String gameUrl;
    private TextView balance;
    /**
     * Wall-clock millis of the last handled renderer crash; a new crash less than 3000 ms later is
     * handled with a 1000 ms delay.
     */
    private long lastRendererRecoveryAt;
    /**
     * Stays true between a first-path crash and the recreate, making repeated crash callbacks in
     * that gap no-ops.
     */
    private boolean recoveringRenderer;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wallet view is hidden; only the title and balance fields of this layout are used.
        setContentView(R.layout.activity_seven_up_down);
        session = new Session(this);
        findViewById(R.id.back).setOnClickListener(v -> handleBackNavigation());
        findViewById(R.id.wallet_view).setVisibility(View.GONE);
        balance = findViewById(R.id.balance);
        TextView title = findViewById(R.id.title);

        title.setText("Seven Up Down");
        webView = findViewById(R.id.webView);
        // When no id resolves the activity finishes at once, before any WebView setup, and gameUrl
        // stays null.
        String userId = ProfileDataHelper.resolveUserId(this, session.getUserId());
        if (userId == null) {
            Toast.makeText(this, "User session missing. Please login again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A null token becomes an empty string so the query always carries a token parameter.
        String token = session.getAuthToken() == null ? "" : session.getAuthToken();
        // Each value is percent-encoded by Uri.Builder; this URL sends the id only as uid and
        // carries no api_key parameter.
        gameUrl = Uri.parse("https://games.example/sevendown/")
                .buildUpon()
                .appendQueryParameter("uid", userId)
                .appendQueryParameter("token", token)
                .appendQueryParameter("realtime_url", GameRealtime.url("https://games.example/"))
                .appendQueryParameter("v", "20260912b")
                .build()
                .toString();
        // Must precede loadUrl so the bridge and both clients exist when the first page runs.
        configureWebView();
        webView.loadUrl(gameUrl);

        // Independent of the page load; only the balance text depends on its result.
        getProfile();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebViewOptimizer.applyGameSettings(webView);
        boolean debuggable = isDebugBuild();
        WebView.setWebContentsDebuggingEnabled(debuggable);
        // Debuggable builds forward page console messages to Logcat under GameDebug and mark them
        // handled by returning true; other builds use a plain WebChromeClient.
        webView.setWebChromeClient(debuggable ? new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("GameDebug", "[SUD][" + consoleMessage.messageLevel().name() + "] "
                        + consoleMessage.message() + " (" + consoleMessage.sourceId()
                        + ":" + consoleMessage.lineNumber() + ")");
                return true;
            }
        } : new WebChromeClient());
        webView.setWebViewClient(createSafeWebViewClient());
        // Exposed to script as AndroidSession; only @JavascriptInterface methods on it are
        // callable.
        webView.addJavascriptInterface(new SevenUpDownBridge(), "AndroidSession");
    }

    /**
     * True only for https URLs whose host matches the game URL's host ignoring case; path and port
     * are not checked, so plain http on the same host is rejected.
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
                // Game-host URLs return false and load in place; every other URL is sent to
                // ACTION_VIEW, ignored if no app handles it, and kept out of the WebView by
                // returning true.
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
                // Toasts only for main-frame errors; failing subresources produce nothing.
                if (request != null && request.isForMainFrame()) {
                    Toast.makeText(SevenUpDown.this, "Network issue. Reconnecting...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Needs a main-frame request and a status of 500 or more; client errors and
                // subresource failures stay silent.
                if (request != null && request.isForMainFrame() && errorResponse != null && errorResponse.getStatusCode() >= 500) {
                    Toast.makeText(SevenUpDown.this, "Server busy. Trying to recover...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Returning true in every branch reports the crash as handled so the app process
                // survives; recreateGameView then throws the dead view away.
                if (recoveringRenderer) return true;
                long now = System.currentTimeMillis();
                // Example: last handling at 5000 and a crash at 6500 is 1500 ms apart, under 3000,
                // so the 1000 ms path runs without setting recoveringRenderer.
                if (now - lastRendererRecoveryAt < 3000L) {
                    Toast.makeText(SevenUpDown.this, "Game view is recovering...", Toast.LENGTH_SHORT).show();
                    lastRendererRecoveryAt = now;
                    recreateGameView(1000L);
                    return true;
                }
                // Set before the delay so crash callbacks arriving during it hit the early return.
                recoveringRenderer = true;
                lastRendererRecoveryAt = now;
                Toast.makeText(SevenUpDown.this, "Game view restarted after renderer crash.", Toast.LENGTH_SHORT).show();
                recreateGameView(250L);
                return true;
            }
        };
    }

    private void recreateGameView(long delayMs) {
        // postDelayed needs a live view, so once it is released nothing is scheduled.
        if (webView == null) return;
        webView.postDelayed(() -> {
            // Stops if the activity is closing; otherwise recreate() runs onCreate again with a
            // new WebView, and the old instance's onDestroy sees webView null and does no
            // teardown.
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
        // Checks the manifest debuggable flag, which gates remote debugging, console logging and
        // bridge logging.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void handleBackNavigation() {
        // Steps back through WebView history before closing the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is null after a crash teardown; timer pause and resume apply to all WebViews in
        // the process.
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
        // Detaching both clients first keeps late callbacks away from the finishing activity.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Calls arrive off the main thread, so UI and activity starts go through runOnUiThread; string
     * getters map null to an empty string.
     */
    private final class SevenUpDownBridge {
        @JavascriptInterface
        public String getUserId() {
            // Returns the raw session id, not the one resolved in onCreate.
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
            // Builds the same endpoint as the realtime_url query parameter, computed separately
            // here.
            return GameRealtime.url("https://games.example/");
        }

        @JavascriptInterface
        public void showLowBalance() {
            runOnUiThread(() -> WalletGuard.show(SevenUpDown.this));
        }

        @JavascriptInterface
        public void openRecharge() {
            runOnUiThread(() -> startActivity(new Intent(SevenUpDown.this, PaymentRequest.class)));
        }

        @JavascriptInterface
        public void log(String message) {
            // Logging is skipped in non-debuggable builds.
            if (isDebugBuild()) {
                Log.d("GameDebug", "[SUD] " + message);
            }
        }
    }

    public void getProfile() {

        // Requests the profile with the raw session id; success copies the coin value into the
        // balance text.
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
           if (balance != null) {
                    balance.setText(profileData.getCoin());
                }
            }

            @Override
            public void onFailure(String error) {
                // The failure text is shown as a long toast and also written to Logcat under TAG.
                Toast.makeText(SevenUpDown.this, error, Toast.LENGTH_LONG).show();
                Log.d("TAG", "onFailure: "+error);
            }
        });
    }
}
