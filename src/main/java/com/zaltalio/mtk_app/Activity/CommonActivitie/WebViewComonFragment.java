/*
 * Shows one piece of content picked by the session's switch value, compared in any letter case.
 * Three keys put stored text in a TextView and hide the WebView; two keys show the WebView and
 * load a page. If no key matches, neither view's visibility is changed. The WebView is set up only
 * when a web key is chosen. The lifecycle overrides pause, resume and finally destroy it, and
 * handleBackPressed lets the host step back through its page history.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WebViewOptimizer;

public class WebViewComonFragment extends Fragment {

    Session session;
    private TextView txtDetails;
    /**
     * Set to null in onDestroyView; each lifecycle method checks for null before using it.
     */
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_webview, container, false);

        session = new Session(getActivity());

        txtDetails = view.findViewById(R.id.txtDetails);
        webView = view.findViewById(R.id.webView);

        if (session.getContentSwitch().equalsIgnoreCase("GAMERATE")) {
            txtDetails.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            txtDetails.setText(session.getGameRates());
        } else if (session.getContentSwitch().equalsIgnoreCase("GAMERULE")) {
            txtDetails.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            txtDetails.setText(session.getGamerules());
        } else if (session.getContentSwitch().equalsIgnoreCase("HWWORK")) {
            txtDetails.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            txtDetails.setText(session.getHwitwork());
        } else if (session.getContentSwitch().equalsIgnoreCase("VIDEO")) {
            txtDetails.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            setWevView(view, session.getYtblink());
        } else if (session.getContentSwitch().equalsIgnoreCase("GAMECHART")) {
            txtDetails.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            setWevView(view, "https://charts.example/pages/gamechart.php" );
        }
        return view;
    }

    private void setWevView(View root, String url) {
        // Settings are applied before the clients are set and the URL is loaded, so the first page
        // load already uses them.
        WebViewOptimizer.applyContentSettings(webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    /**
     * Being static, it holds no reference to the fragment and takes the toast's context from the
     * WebView it is given.
     */
    private static class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(view.getContext(), "Failed to load page: " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load every link itself, so pages stay in its
            // history for handleBackPressed.
            return false;
        }
    }

    /** When the WebView is visible and can go back, steps one page back and
     *  returns true; otherwise returns false. */
    public boolean handleBackPressed() {
        // The visibility check means the text-only screens never use up the back press.
        if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // resumeTimers and pauseTimers act on all WebViews in the process, not only this one,
            // so they are paired with onResume and onPause here.
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Both clients are detached before destroy, so no callback reaches this fragment after
            // its views are gone; the field is then cleared so later lifecycle calls do nothing.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        txtDetails = null;
        super.onDestroyView();
    }
}
