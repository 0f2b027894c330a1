/*
 * Builds its own view tree in code: a row of icon buttons above a WebView that takes the rest of
 * the height. The intent gives the URL and decides which of the back, forward and refresh buttons
 * show; the close button always shows. Button clicks and the back key drive the WebView's history.
 * When the activity is finishing, onDestroy looks up the ad content by id and tells it the browser
 * closed.
 */
package tv.teads.sdk.adContainer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.teads.sdk.adContent.AdContent;
import unnamed.AdContentRegistry;

/**
 * Shows the ad's click URL with close, back, forward and refresh buttons; closing it tells the
 * ad content.
 */
public class BrowserActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout bar = new LinearLayout(this);
        closeButton = addButton(bar, android.R.drawable.ic_menu_close_clear_cancel, true);
        // A button whose extra is absent defaults to hidden; GONE means it takes no space in the
        // bar.
        backButton = addButton(bar, android.R.drawable.ic_media_previous, getIntent().getBooleanExtra("open_show_back", false));
        forwardButton = addButton(bar, android.R.drawable.ic_media_next, getIntent().getBooleanExtra("open_show_forward", false));
        refreshButton = addButton(bar, android.R.drawable.ic_popup_sync, getIntent().getBooleanExtra("open_show_refresh", false));
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        // Height 0 with weight 1 gives the WebView all the height left below the bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }

    private ImageButton addButton(LinearLayout bar, int icon, boolean shown) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        // All buttons share this activity as their listener, and onClick tells them apart by
        // identity.
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        } else if (view == backButton && webView.canGoBack()) {
            webView.goBack();
        } else if (view == forwardButton && webView.canGoForward()) {
            webView.goForward();
        } else if (view == refreshButton) {
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes back through the page history first and leaves the screen only from
        // the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdContent adContent = AdContentRegistry.find(getIntent().getIntExtra("adcontent_id", -1));
        // isFinishing separates a real close from a destroy caused by a configuration change. The
        // null check covers an id the registry does not hold.
        if (adContent != null && isFinishing()) {
            adContent.didCloseBrowser();
        }
    }
}
