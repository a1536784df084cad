/*
 * Shows one web page inside the shared native page frame. onCreate takes the address from the
 * EXTRA_URL intent extra, inflates the web view layout into the inherited layout_2 container and
 * wires the back and home buttons. It then applies the WebView settings and loads the address.
 * Back only finishes this screen, while home starts the content viewer on the first page as a new
 * task.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import hu.jalmetra.EContentViewer.Activity.NativePageBase;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.somogyikonyvtar.R;

/**
 * Simple WebView page.
 * <p>
 * Give the <I>URL</I> parameter with the {@link #EXTRA_URL}
 * <p>
 * Shows the back and home buttons on the navigation bar.
 */
public class WebActivity extends NativePageBase {
    /**
     * Extra key for setting the URL.
     */
    public static final String EXTRA_URL = "url_";
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    ImageView btnBack, btnHome, btnMenu;
    private ProgressDialog pd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        url = i.getStringExtra(EXTRA_URL);

        ApplicationContext.getInstance().setActiveActivity(this);

        RelativeLayout rellay = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.simple_webview, null);

        // layout_2 is the container inherited from NativePageBase, and the inflated page is added
        // into it.
        layout_2.addView(rellay);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);

        btnHome = findViewById(R.id.btnHome);
        btnHome.setVisibility(View.VISIBLE);

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFirstPage();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.simple_webview);
        // Settings are applied before loadUrl, so the first load already runs with JavaScript, DOM
        // storage and the other options enabled.
        webViewSetter();
        webView.loadUrl(url);
        // Each followed link is loaded in this same WebView rather than being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

    }

    void webViewSetter() {
        // Passing true also clears the disk cache, so each opening fetches the page again.
        webView.clearCache(true);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setGeolocationEnabled(true);
        // Zoom is turned off both for gestures and for the on-screen controls.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setClickable(false);
    }

    public void backToFirstPage() {
        // Builds a launch for the first content page in the current app language. CLEAR_TASK
        // together with NEW_TASK removes the existing back stack, so the content viewer starts as
        // its root.
        Intent intent = new Intent(WebActivity.this, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("ContentID", ApplicationContext.getFirstPageId(ApplicationContext.getAppLang()));
        intent.putExtra("PageType", Enums.PageType.ptContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("qrcode_navigated", false);
        startActivity(intent);
    }
}
