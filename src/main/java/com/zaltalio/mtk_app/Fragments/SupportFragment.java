package com.zaltalio.mtk_app.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.Constant;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WebViewOptimizer;

public class SupportFragment extends Fragment {

    /**
     * Set in onCreateView and set back to null in onDestroyView, so it is null whenever no view
     * exists.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Page callback for the file request that is still open. At most one is held, and each is
     * answered once and then cleared.
     */
    private ValueCallback<Uri[]> uploadMessage;

    /**
     * Registered in onCreate because AndroidX requires registerForActivityResult to be called
     * before the fragment is started, not later when the view is built.
     */
    private ActivityResultLauncher<Intent> fileChooser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fileChooser = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // No callback is pending (for example, it was already answered after a failed
                    // launch), so the result is dropped.
                    if (uploadMessage == null) return;

                    // Stays null when the user cancels, which tells the page that no file was
                    // chosen.
                    Uri[] results = null;

                    if (result.getResultCode() == android.app.Activity.RESULT_OK) {

                        if (result.getData() != null) {
                            results = WebChromeClient.FileChooserParams.parseResult(
                                    result.getResultCode(), result.getData()
                            );

                            // Fallback when parseResult finds nothing: the intent's single data
                            // Uri is wrapped in a one-element array.
                            if (results == null && result.getData().getData() != null) {
                                results = new Uri[]{result.getData().getData()};
                            }
                        }
                    }

                    // The callback is answered first and then cleared, so the next chooser request
                    // starts with no pending callback.
                    uploadMessage.onReceiveValue(results);
                    uploadMessage = null;
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_support, container, false);

        webView = v.findViewById(R.id.supportWebView);
        progressBar = v.findViewById(R.id.supportProgress);

        Session session = new Session(requireActivity());

        WebViewOptimizer.applyContentSettings(webView);

        // Set after the shared settings, so these two values override whatever
        // applyContentSettings set for them.
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);

        // The page script reaches SupportBridge through this name. Renaming it breaks the page's
        // AndroidBridge.openRecharge() calls.
        webView.addJavascriptInterface(new SupportBridge(), "AndroidBridge");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();

                if (uri != null
                        && "kalyan".equalsIgnoreCase(uri.getScheme())
                        && "recharge".equalsIgnoreCase(uri.getHost())) {

                    openRecharge();
                    return true;
                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar may be gone once the view is torn down, so progress updates are ignored.
                if (progressBar == null) return;

                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown below it, so the bar reappears on each new page load.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // An earlier request that was never answered gets null before it is replaced, so
                // it does not stay pending.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }

                uploadMessage = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only image MIME types are offered in the picker.
                intent.setType("image/*");

                try {
                    fileChooser.launch(Intent.createChooser(intent, "Select QR image"));
                    return true;
                } catch (Exception e) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                    Toast.makeText(getActivity(), "Gallery nahi khul saki", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });

        // A null token is swapped for an empty string before encoding.
        String token = session.getAuthToken() == null ? "" : session.getAuthToken();

        // Each query value is URL-encoded, so characters such as & or = in the id or token cannot
        // split the query string.
        String url = "https://app.example/pages/support_chat.php"
                + "?uid=" + Uri.encode(session.getUserId())
                + "&token=" + Uri.encode(token)
                + "&realtime_url=" + Uri.encode(Constant.wssLive());

        webView.loadUrl(url);

        return v;
    }

    /**
     * getActivity() is null while the fragment is detached. In that case nothing starts.
     */
    private void openRecharge() {
        if (getActivity() == null) return;
        startActivity(new Intent(getActivity(), PaymentRequest.class));
    }

    public class SupportBridge {

        @JavascriptInterface
        public void openRecharge() {
            if (getActivity() == null) return;

            // SupportFragment.this is needed because a plain openRecharge() call here would call
            // the bridge method itself again.
            getActivity().runOnUiThread(() -> SupportFragment.this.openRecharge());
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
