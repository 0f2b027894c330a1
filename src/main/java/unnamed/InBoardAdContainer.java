/*
 * Shows an inBoard ad above the publisher's content. attachContainer looks at the placeholder and
 * then its ancestors for a container that is accepted, and builds a web-view or frame layout for
 * it. setAdContent binds the content and, for containers that are not WebViews, checks that the
 * layout sits at the top of its parent, resetting and reporting an error if it does not.
 * relayoutContainer and onLayoutChanged keep the layout's expanded or collapsed look and the
 * synced state in step with later layout passes.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import tv.teads.sdk.adContainer.layout.FrameContainerLayout;
import tv.teads.sdk.adContainer.layout.WebViewLayout;
import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * This class allow to display a InBoard format on any layout.
 */
public class InBoardAdContainer extends ViewGroupAdContainer {

    final static private String logTag = "InBoardAdContainer";

    public InBoardAdContainer(Context context, ViewGroup placeholder, TeadsConfiguration config, WebViewClient webViewClient) {
        super(context,  placeholder, config, webViewClient);
    }

    /**
     * Check that the inBoard layout is placed on top of its parent, resets the container otherwise.
     *
     * @return true if the layout is correctly placed
     */
    private boolean checkInBoardPosition() {
        if (containerLayout != null) {
            // The parent and grandparent of the layout must be ViewGroups for these casts. The
            // check passes when the parent's top is 0 or equals the grandparent's top padding. For
            // example, top 24 with padding 24 passes, and top 24 with padding 0 fails.
            int adTop = ((ViewGroup)containerLayout.getParent()).getTop();
            int grandParentPaddingTop = ((ViewGroup)containerLayout.getParent().getParent()).getPaddingTop();
            if (adTop != 0 && adTop - grandParentPaddingTop != 0) {
                new IllegalStateException("Teads inBoard layout should be placed on top of all other layout.").printStackTrace();
                if (getAdContent() != null) {
                    // On failure the content is told of an error and the base reset runs.
                    getAdContent().notifyError();
                }
                super.reset();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void attachContainer(ViewGroup parentView, TeadsConfiguration config) {
        boolean hasFoundParent = false;
        // A FrameLayout is tried directly only when it is a ScrollView. Other FrameLayouts fall
        // through to the ancestor search, and any other view type is tried directly.
        if (parentView instanceof FrameLayout) {
            if (parentView instanceof ScrollView) {
                if (setContainerFromParent(parentView)) {
                    hasFoundParent = true;
                }
            }
        }
        else {
            if (setContainerFromParent(parentView)) {
                hasFoundParent = true;
            }
        }

        if (!hasFoundParent) {
            // The search starts at the direct parent and stops at the first ancestor accepted.
            ViewParent parent = parentView.getParent();

            while (parent != null) {
                if (setContainerFromParent(parent)) {
                    break;
                }
                parent = parent.getParent();
            }
        }

        // For a WebView container, the config's adTag is set before the layout attaches to the web
        // view. A failing cast is only logged.
        if (containerType == AdContainerType.AdContainerWebView) {
            try {
                config.adTag = "#TEADS_INBOARD#";
                containerLayout = new WebViewLayout(context);
                ((WebViewLayout) containerLayout).attach(webView, config, webViewClient);
                containerLayout.setViewHierarchy();

            } catch (ClassCastException e) {
                TeadsLog.i(logTag, "Unable to get WebView from the viewGroup given", e);
            }

        } else {
            try {
                containerLayout = new FrameContainerLayout(context);
                ((FrameContainerLayout) containerLayout).attach(parentView, scrollView);
                containerLayout = new FrameContainerLayout(context);
                containerLayout.setViewHierarchy();
                ((FrameContainerLayout) containerLayout).attach(parentView, scrollView);
            }
            catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setAdContent(AdContent adContent) {
        TeadsLog.w(logTag, "setAdContent");
        if (expanded) {
            reset();
        }
        // Checked before binding, after binding and after restore. The first failure stops the
        // method, so the layout listener is set only when all three checks pass. WebView
        // containers skip the check.
        if (containerType != AdContainerType.AdContainerWebView && !checkInBoardPosition()) {
            return;
        }
        super.setAdContent(adContent);
        if (containerType != AdContainerType.AdContainerWebView && !checkInBoardPosition()) {
            return;
        }
        restore();
        if (containerType != AdContainerType.AdContainerWebView && !checkInBoardPosition()) {
            return;
        }
        containerLayout.setLayoutListener(this);
    }

    @Override
    public void relayoutContainer() {
        // Nothing changes while the content is clicked.
        if (getAdContent() == null || !getAdContent().isClicked()) {
            // A missing layout, or one that is collapsed and not expanded, only syncs a WebView
            // container that is idle with content.
            if (containerLayout == null || containerLayout.isCollapsed() && !expanded) {
                if (containerType == AdContainerType.AdContainerWebView && !animating && !expanded && containerLayout != null && getAdContent() != null) {
                    syncState();
                }
            } else {
                containerLayout.updateLayout();
                // Otherwise the layout is updated. A WebView container syncs, and any other
                // container, when not animating, applies its expanded or collapsed look, syncing
                // only when collapsed.
                if (containerType == AdContainerType.AdContainerWebView) {
                    syncState();
                } else if (!animating) {
                    if (expanded) {
                        containerLayout.setExpanded();
                    } else {
                        containerLayout.setCollapsed();
                        syncState();
                    }
                }
            }
        }
    }

    @Override
    public void onLayoutChanged() {
        // Only WebView containers react, by reapplying the expanded state and then syncing.
        if (containerType == AdContainerType.AdContainerWebView) {
            applyExpandedState();
            syncState();
        }
    }
}
