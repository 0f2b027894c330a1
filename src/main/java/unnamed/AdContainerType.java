/*
 * Kinds of view an ad container can be hosted in: list, WebView, ScrollView.
 */
package unnamed;

public enum AdContainerType {
    AdContainerListView,
    AdContainerWebView,
    AdContainerScrollView
}
