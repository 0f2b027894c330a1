package tv.teads.sdk.adContainer.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.teads.sdk.publisher.TeadsConfiguration;

/**
 * The ad layout of a WebView host: it lies over the top of the page, and the page's top padding
 * follows its height so that no content hides under it.
 */
public class WebViewLayout extends ExpandableNativeVideoLayout {
    private WebView webView;

    public WebViewLayout(Context context) {
        super(context);
    }

    /** Goes over the top of the page; the given client, if any, receives the page's events. */
    public void attach(WebView webView, TeadsConfiguration configuration, WebViewClient client) {
        this.webView = webView;
        webView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (client != null) {
            webView.setWebViewClient(client);
        }
    }

    /** Placed in the page. */
    public boolean isInWebView() {
        return getParent() == webView;
    }

    /** The ad starts closing: the page takes back its top. */
    public void updatePagePadding(boolean closing) {
        float density = getResources().getDisplayMetrics().density;
        int padding = closing ? 0 : Math.round(getHeight() / density);
        webView.loadUrl("javascript:document.body.style.paddingTop='" + padding + "px'");
    }

    /** Cleared, as by destroy(): the page takes back its top, as after a close. */
    @Override
    public void clear() {
        super.clear();
        updatePagePadding(true);
    }

    /** The ad is open: the page moves below it. */
    public void movePageBelow(boolean closing) {
        updatePagePadding(closing);
    }
}
