/*
 * Builds a ProgressWebView in code as the whole screen, with JavaScript and DOM storage on. It
 * loads the url extra after passing it through AppServer.url. Back walks the page history first
 * and leaves the screen only when there is nothing to go back to.
 */
package com.nordeza.gkwrongsdk;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.nordeza.gkwrongsdk.ui.ProgressWebView;
import app.config.AppServer;

/**
 * 网页：打开 extra "url" 的页面，页面里的链接也在这里打开
 */
public class WebViewActivity extends AppCompatActivity {
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ProgressWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient is what keeps clicked links inside this WebView instead of passing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // With no url extra, the screen stays blank.
        if (url != null) {
            webView.loadUrl(AppServer.url(url));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
