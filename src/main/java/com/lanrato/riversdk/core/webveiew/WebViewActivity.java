/*
 * Hosts one full-window WebView with JavaScript on. onCreate reads the options and the url from
 * the launching intent. A missing options extra falls back to default WebviewOptions, which are
 * opaque and make back walk the history. onBackPressed consults those options, and onDestroy
 * releases the WebView.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;

/**
 * Shows the page named by the "URL" extra. A "WEBVIEW_OPTIONS" extra may make the window
 * transparent and the back key close the page at once; otherwise back first walks the page's
 * history.
 */
public class WebViewActivity extends Activity {

    public static final String EXTRA_URL = "URL";

    public static final String EXTRA_WEBVIEW_OPTIONS = "WEBVIEW_OPTIONS";

    private WebView webView;

    private WebviewOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Options are set before the url check, so onBackPressed never sees a null options even
        // after an early finish.
        options = getIntent().getParcelableExtra(EXTRA_WEBVIEW_OPTIONS);
        if (options == null) {
            options = new WebviewOptions();
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        if (options.isTransparent()) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url there is nothing to show, so the activity closes straight away; the empty
        // view has already been set.
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (!options.isBackToFinish() && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
