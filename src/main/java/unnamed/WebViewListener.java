/*
 * Callbacks for WebView page start, page finish, scale change and URL-loading events.
 */
package unnamed;

import android.webkit.WebView;

public interface WebViewListener {
    void onPageStarted(WebView view, String url);

    void onScaleChanged();

    void shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);
}
