/*
 * Runs the Dragon Tiger game as a web page inside a WebView, loaded from a URL that carries the
 * resolved user id, the auth token and the realtime endpoint as query parameters. configureWebView
 * installs the shared game settings, a console logger in debuggable builds, and a JavaScript
 * bridge named AndroidSession. It also installs a WebViewClient that keeps same-origin navigation
 * inside the view and restarts the activity after a renderer crash. The bridge hands out session
 * values only while currentPageUrl, which the client updates, is on the game origin. Lifecycle
 * callbacks pause, resume and tear down the WebView, and the back button walks the WebView history
 * before finishing.
 */
package com.zaltalio.mtk_app.Activity.DragonTiger;

import android.content.ActivityNotFoundException;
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

public class DragonTiger extends AppCompatActivity {
    private WebView webView;
    private Session session;
    private String gameUrl;
    private TextView balance;
    /**
     * Time of the last renderer-crash recovery in milliseconds; it starts at 0. recreate() builds
     * a new activity instance, so this value only spans crashes within one instance.
     */
    private long lastRendererRecoveryAt;
    /**
     * Set during a full recovery so that further onRenderProcessGone calls are absorbed until the
     * delayed task runs; the task resets it just before recreate().
     */
    private boolean recoveringRenderer;
    /**
     * volatile because the WebViewClient callbacks write it on the UI thread, while the bridge
     * methods, which WebView invokes on a separate thread, read it.
     */
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_up_down);
        session = new Session(this);

        findViewById(R.id.back).setOnClickListener(view -> handleBackNavigation());
        findViewById(R.id.wallet_view).setVisibility(View.GONE);
        balance = findViewById(R.id.balance);
        ((TextView) findViewById(R.id.title)).setText("Dragon Tiger");
        webView = findViewById(R.id.webView);

        // resolveUserId may substitute or reject the session id. A null result ends the activity
        // before any WebView setup, and the return stops the rest of onCreate from running after
        // finish().
        String resolvedUserId = ProfileDataHelper.resolveUserId(this, session.getUserId());
        if (resolvedUserId == null) {
            Toast.makeText(this, "User session missing. Please login again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // A missing token is sent as an empty token parameter instead of null.
        String token = session.getAuthToken() == null ? "" : session.getAuthToken();
        // Uri.Builder encodes each parameter value, so ids or tokens with reserved characters
        // survive in the URL. This string is also the reference origin that isGameOrigin compares
        // against.
        gameUrl = Uri.parse("https://games.example/dragontiger/")
                .buildUpon()
                .appendQueryParameter("uid", resolvedUserId)
                .appendQueryParameter("token", token)
                .appendQueryParameter("realtime_url", GameRealtime.url("https://games.example/"))
                .appendQueryParameter("v", "20260912b")
                .build()
                .toString();

        // configureWebView must run before loadUrl so that the client, the bridge and the settings
        // are in place for the first page.
        configureWebView();
        webView.loadUrl(gameUrl);
        getProfile();
    }

    private void configureWebView() {
        boolean debug = isDebugBuild();
        WebViewOptimizer.applyGameSettings(webView);
        // Remote inspection of WebView contents is turned on only when the app is debuggable; this
        // static setting applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(debug);

        // In debug builds, console messages go to Logcat under the GameDebug tag with level,
        // source and line, and returning true marks them as handled.
        webView.setWebChromeClient(debug ? new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("GameDebug", "[DT][" + consoleMessage.messageLevel().name() + "] "
                        + consoleMessage.message()
                        + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return true;
            }
        } : new WebChromeClient());
        webView.setWebViewClient(createSafeWebViewClient());
        // The page reaches DragonTigerBridge as window.AndroidSession, and scripts can see only
        // its @JavascriptInterface methods.
        webView.addJavascriptInterface(new DragonTigerBridge(), "AndroidSession");
    }

    /**
     * An origin match means equal scheme and host, ignoring case, and an identical port.
     * Uri.getPort returns -1 when no port is written, so a URL that states :443 does not match the
     * game URL, which has none (443 vs -1).
     */
    private boolean isGameOrigin(Uri uri) {
        if (uri == null || gameUrl == null) {
            return false;
        }
        Uri game = Uri.parse(gameUrl);
        return game.getScheme() != null
                && game.getScheme().equalsIgnoreCase(uri.getScheme())
                && game.getHost() != null
                && game.getHost().equalsIgnoreCase(uri.getHost())
                && game.getPort() == uri.getPort();
    }

    /**
     * The volatile field is read once into a local, so the null check and the parse use the same
     * value even if the UI thread changes the field in between.
     */
    private boolean isGamePage() {
        String url = currentPageUrl;
        return url != null && isGameOrigin(Uri.parse(url));
    }

    private WebViewClient createSafeWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Subframe navigations and requests without details are left to the WebView by
                // returning false.
                if (request == null || !request.isForMainFrame()) {
                    return false;
                }
                Uri url = request.getUrl();
                String scheme = url == null ? null : url.getScheme();
                // Non-http(s) schemes and same-origin links also stay in the WebView; only
                // main-frame http or https links to another origin are handed to an external app.
                if (scheme == null
                        || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                        || isGameOrigin(url)) {
                    return false;
                }
                // If no app can open the link, the exception is swallowed. true is still returned,
                // so the WebView does not load the link either.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, url));
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both onPageStarted and doUpdateVisitedHistory record the URL; the latter also
                // catches history updates, so the bridge checks follow the page actually shown.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                currentPageUrl = url;
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures raise a toast; errors in subresources pass without one.
                if (request != null && request.isForMainFrame()) {
                    Toast.makeText(DragonTiger.this, "Network issue. Reconnecting...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only 5xx statuses on the main frame raise a toast; 4xx responses and subresource
                // failures pass silently.
                if (request != null && request.isForMainFrame() && errorResponse != null && errorResponse.getStatusCode() >= 500) {
                    Toast.makeText(DragonTiger.this, "Server busy. Trying to recover...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView currentWebView, RenderProcessGoneDetail detail) {
                // While a full recovery is pending, further crash reports are absorbed without
                // scheduling another recreate.
                if (recoveringRenderer) {
                    return true;
                }
                long now = System.currentTimeMillis();

                // Worked case: last recovery at 10000 ms and a new crash at 12000 ms gives 2000 <
                // 3000. That is the repeat-crash branch, which waits 1000 ms instead of 250 ms and
                // leaves recoveringRenderer false.
                if (now - lastRendererRecoveryAt < 3000) {
                    Toast.makeText(DragonTiger.this, "Game view is recovering...", Toast.LENGTH_SHORT).show();
                    lastRendererRecoveryAt = now;
                    recreateGameView(1000);
                    return true;
                }

                recoveringRenderer = true;
                lastRendererRecoveryAt = now;
                Toast.makeText(DragonTiger.this, "Game view restarted after renderer crash.", Toast.LENGTH_SHORT).show();
                recreateGameView(250);
                // Returning true tells WebView that the crash is handled, so the app process is
                // not killed; the crashed view is only destroyed, never reused.
                return true;
            }
        };
    }

    /**
     * Runs after delayMs on the WebView's handler and skips if the activity is already finishing
     * or destroyed. Otherwise it detaches the clients and destroys the dead WebView. It nulls the
     * field so this instance's onDestroy skips a second destroy, then calls recreate() to rebuild
     * the whole activity with a new WebView.
     */
    private void recreateGameView(long delayMs) {
        if (webView == null) {
            return;
        }
        webView.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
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
        // True when the manifest marks the app debuggable; this decides both console logging and
        // remote debugging here.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Bridge methods run on a WebView thread rather than the UI thread, so the UI work in them is
     * posted with runOnUiThread.
     */
    private final class DragonTigerBridge {
        @JavascriptInterface
        public String getUserId() {
            // Pages off the game origin get an empty string instead of the session user id, and a
            // missing id is also reported as empty; getAuthToken applies the same two rules.
            if (!isGamePage()) {
                return "";
            }
            String userId = session.getUserId();
            return userId == null ? "" : userId;
        }

        @JavascriptInterface
        public String getAuthToken() {
            if (!isGamePage()) {
                return "";
            }
            String token = session.getAuthToken();
            return token == null ? "" : token;
        }

        @JavascriptInterface
        public String getApiKey() {
            return "YOUR_API_KEY";
        }

        @JavascriptInterface
        public String getRealtimeUrl() {
            // The same realtime endpoint that onCreate put into the realtime_url query parameter.
            return GameRealtime.url("https://games.example/");
        }

        @JavascriptInterface
        public void showLowBalance() {
            runOnUiThread(() -> WalletGuard.show(DragonTiger.this));
        }

        @JavascriptInterface
        public void openRecharge() {
            runOnUiThread(() -> startActivity(new Intent(DragonTiger.this, PaymentRequest.class)));
        }

        @JavascriptInterface
        public void log(String message) {
            // Page log calls reach Logcat only in debuggable builds and are dropped otherwise.
            if (isDebugBuild()) {
                Log.d("GameDebug", "[DT] " + message);
            }
        }
    }

    private void handleBackNavigation() {
        // Back first steps through the WebView's own history and closes the activity only when
        // none is left; after a recovery has nulled webView, it finishes directly.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the window after recreateGameView has destroyed the view.
        // resumeTimers restarts JavaScript timers for every WebView in the process, not just this
        // one.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause. pauseTimers halts JavaScript timers for all
        // WebViews in the app until onResume resumes them.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown happens before super.onDestroy. webView is null here if recreateGameView
        // already destroyed it.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    public void getProfile() {
        // Uses the raw session id, not the id resolved in onCreate. Results arrive through the
        // callback, and failures show as a long toast.
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {

                if (balance != null) {
                    balance.setText(profileData.getCoin());
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(DragonTiger.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
