/*
 * Hosts a WebView support chat page, built with the user's id and auth token from Session and a
 * realtime address from Constant. It lets the page pick images through the system chooser and
 * opens PaymentRequest when the page asks for a recharge. The page reaches native code in two
 * ways: a custom-scheme link caught in shouldOverrideUrlLoading, and the SupportBridge object
 * exposed to JavaScript. uploadMessage holds the single pending file callback shared by
 * onShowFileChooser and the result launcher; each path that ends a request answers it and clears
 * it.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.Constant;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WebViewOptimizer;

public class SupportChatActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds WebView's file callback between the chooser launch and its result; null means no
     * request is pending.
     */
    private ValueCallback<Uri[]> uploadMessage;
    private ActivityResultLauncher<Intent> fileChooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(R.layout.activity_support_chat);

        // The launcher is registered in onCreate because AndroidX requires registration before the
        // activity is started; registering later throws.
        fileChooser = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (uploadMessage == null) return;
                    Uri[] files = null;
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        // parseResult reads the standard chooser result. Some pickers return only
                        // a single URI in getData, which the fallback wraps into a one-element
                        // array. A cancel leaves files null, and WebView treats null as no
                        // selection.
                        files = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData());
                        if (files == null && result.getData().getData() != null) {
                            files = new Uri[]{result.getData().getData()};
                        }
                    }
                    uploadMessage.onReceiveValue(files);
                    // Cleared so that a later result with no pending request is ignored by the
                    // null check above.
                    uploadMessage = null;
                });

        webView = findViewById(R.id.supportWebView);
        progressBar = findViewById(R.id.supportProgress);
        setupWebView();
    }

    private void setupWebView() {
        Session session = new Session(this);

        WebViewOptimizer.applyContentSettings(webView);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        // Page JavaScript reaches this object under the name AndroidBridge, and only its methods
        // marked with JavascriptInterface are callable.
        webView.addJavascriptInterface(new SupportBridge(), "AndroidBridge");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                if (url == null) {
                    return false;
                }
                // A link whose scheme and host both match, ignoring case, opens the recharge
                // screen and is not loaded; any other URL returns false and loads inside the
                // WebView itself.
                if ("kalyan".equalsIgnoreCase(url.getScheme()) && "recharge".equalsIgnoreCase(url.getHost())) {
                    openRecharge();
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar == null) return;
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and reappears whenever a new load reports
                // less.
                progressBar.setVisibility(newProgress >= 100 ? android.view.View.GONE : android.view.View.VISIBLE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // An earlier request still pending is answered with null before the new callback
                // takes its place, so it is never left unanswered.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                try {
                    fileChooser.launch(Intent.createChooser(intent, "Select QR image"));
                    return true;
                } catch (Exception e) {
                    // If no app can handle the intent, the callback is answered now, because the
                    // result launcher will never fire; true tells WebView not to answer it again.
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                    Toast.makeText(SupportChatActivity.this, "Gallery nahi khul saki", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        });

        String uid = session.getUserId();
        // A null token becomes an empty string so the query parameter stays empty; the uid is
        // encoded as returned.
        String token = session.getAuthToken() == null ? "" : session.getAuthToken();
        String url = "https://support.example/pages/support_chat.php"
                + "?uid=" + Uri.encode(uid)
                + "&token=" + Uri.encode(token)
                + "&fullscreen=1"
                + "&realtime_url=" + Uri.encode(Constant.wssLive());
        webView.loadUrl(url);
    }

    private void openRecharge() {
        startActivity(new Intent(this, PaymentRequest.class));
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; the activity's own back handling runs only when
        // the page has nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The field is nulled after destroy so onBackPressed, which checks for null, does not
            // touch a destroyed WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public class SupportBridge {
        @JavascriptInterface
        public void openRecharge() {
            // JavaScript interface methods run on a WebView background thread, so each one posts
            // its work to the UI thread before starting an activity or finishing.
            runOnUiThread(() -> SupportChatActivity.this.openRecharge());
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(() -> SupportChatActivity.this.finish());
        }
    }
}
