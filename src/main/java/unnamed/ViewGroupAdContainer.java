/*
 * Hosts an expandable video ad layout inside a ScrollView or WebView reached from the given view,
 * and keeps the ad content's playback in step with the layout's visibility. The constructor finds
 * the scrolling host and builds the matching layout collapsed; setAdContent then passes the ad's
 * settings to it. hide and show run the collapse and expand animations, with animating holding off
 * visibility checks until each ends and expanded recording the result. syncState plays or pauses
 * the content from isVisible and is driven by touch moves, a visibility monitor, player readiness,
 * show and restore. The touch, monitor and global layout listeners come and go together through
 * addViewListeners and removeViewListeners, following onViewAttached and onViewDetached.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import tv.teads.sdk.adContainer.activity.FullscreenActivity;
import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLog;

public abstract class ViewGroupAdContainer extends BaseAdContainer implements AdContainer.AdContainerCallback, TouchCallback
{
    private static String LOG_TAG = "ExpandableAdContainer";
    /**
     * Created by attachContainer to match containerType; every layout call goes through it.
     */
    protected tv.teads.sdk.adContainer.layout.ExpandableNativeVideoLayout containerLayout;
    /**
     * Set by setContainerFromParent; chooses the layout class, the touch host and the visibility
     * check.
     */
    protected AdContainerType containerType;
    protected ScrollView scrollView;
    protected WebView webView;
    protected tv.teads.sdk.util.VisibilityMonitor viewTracker;
    /**
     * True only after an expand animation ends; cleared when a collapse ends, and by reset and
     * clean.
     */
    protected boolean expanded;
    /**
     * While true, applyExpandedState, syncState and isVisibleAt do nothing; hide sets it at once,
     * show when its animation starts.
     */
    protected boolean animating;
    /**
     * Guards against adding the touch, monitor and layout listeners twice.
     */
    private boolean listenersAttached;
    /**
     * setAdContent attaches listeners only after onViewAttached has run. Otherwise onViewAttached attaches them.
     */
    private boolean viewAttached;
    /**
     * A single instance, so removeViewListeners removes the very listener that was added.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    protected WebViewClient webViewClient;
    protected Bundle savedState;

    public ViewGroupAdContainer(Context context, ViewGroup container, TeadsConfiguration configuration, WebViewClient inputWebViewClient)
    {
        super(context, configuration);
        // The display is used by the collapsed visibility checks.
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
        expanded = false;
        animating = false;
        webViewClient = inputWebViewClient;
        // Must run before setCollapsed, since it creates containerLayout.
        attachContainer(container, configuration);
        containerLayout.setCollapsed();

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout pass of the layout's view tree once addViewListeners
                // registers it.
                ViewGroupAdContainer.this.relayoutContainer();
            }
        };
    }

    @Override public void onViewDetached(Bundle savedInstanceState)
    {
        viewAttached = false;
        savedState = savedInstanceState;
        removeViewListeners();

        // Playback is paused before any release or reset.
        if (getAdContent() != null && getAdContent().isPlaying())
        {
            getAdContent().requestPause();
        }

        // Without content, after a click or mid-animation, only the tracker is released and the
        // layout is left as it is.
        if (getAdContent() == null || getAdContent().isClicked() || animating)
        {
            if(viewTracker != null) viewTracker.release();
        }
        else
        {
            // When this flag is set, the content is kept across detaching and only the tracker is
            // reset, as the log text says. Otherwise the content is released and the container is
            // reset through reset().
            if (configuration.keepContentWhenDetached)
            {
                TeadsLog.d(LOG_TAG, "persisentDetached");
                animating = false;
                if(viewTracker != null) viewTracker.release();
            }
            else
            {
                getAdContent().didCollapse();
                reset();
            }
        }
    }

    @Override public void onViewAttached(View view)
    {
        viewAttached = true;
        addViewListeners();
    }

    /**
     * Finds the ScrollView or WebView holding the given container and creates the matching layout.
     * Only ScrollView and WebView are supported.
     *
     * @param viewGroup to use
     */
    protected void attachContainer(ViewGroup viewGroup, TeadsConfiguration configuration)
    {
        boolean success = false;
        // ScrollView is itself a FrameLayout, so a FrameLayout is tested directly only when it is
        // a ScrollView; any other view group is tested as it is.
        if (viewGroup instanceof FrameLayout)
        {
            if (viewGroup instanceof ScrollView)
            {
                success = setContainerFromParent(viewGroup);
            }
        }
        else
        {
            success = setContainerFromParent(viewGroup);
        }
        if (!success)
        {
            // Otherwise search the ancestors, from the direct parent up
            ViewParent parent = viewGroup.getParent();
            while (parent != null)
            {
                // The nearest matching ancestor wins: a LinearLayout inside a ScrollView inside a
                // WebView gives the ScrollView type.
                if (setContainerFromParent(parent)) break;
                parent = parent.getParent();
            }
        }
        switch (this.containerType)
        {
            case AdContainerWebView:
                //the container given by the user is a webView
                try
                {
                    // The layout goes into the WebView found: the given container itself or an
                    // ancestor of it.
                    containerLayout = new tv.teads.sdk.adContainer.layout.WebViewLayout(context);
                    ((tv.teads.sdk.adContainer.layout.WebViewLayout) containerLayout).attach(webView, configuration, webViewClient);
                    containerLayout.setViewHierarchy();
                }
                catch (ClassCastException e)
                {
                    //the container given by the user is not a webview
                    TeadsLog.e(LOG_TAG, "Unable to get WebView from the viewGroup given", e);
                }
                break;
            case AdContainerScrollView:
                try
                {
                    containerLayout = new tv.teads.sdk.adContainer.layout.FrameContainerLayout(context);
                    ((tv.teads.sdk.adContainer.layout.FrameContainerLayout) containerLayout).attach(viewGroup, scrollView);
                    containerLayout.setViewHierarchy();
                }
                catch (ClassCastException e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                new ClassCastException("The view given to Teads SDK is not compatible with the container type").printStackTrace();
                break;
        }
    }

    @Override public void setAdContent(AdContent adContent)
    {
        TeadsLog.d(LOG_TAG, "setAdContent");
        super.setAdContent(adContent);
        // The ad object's settings and media ratio size the layout, so content must be set before
        // these reads.
        containerLayout.setAdSettings(getAdContent().getAdObject());
        containerLayout.setRatio(getAdContent().getAdObject().getMedia());
        if (viewAttached)
        {
            addViewListeners();
        }
    }

    @Override public void setSkipEnabled(boolean enabled)
    {
        if (containerLayout != null)
        {
            if (enabled)
            {
                containerLayout.showSkipButton(true);
            }
            else
            {
                containerLayout.showSkipButton(false);
            }
        }
    }

    public boolean isVisibleAt(int yOffset)
    {
        boolean visible = false;

        // Returns false without content, layout or video container, during an animation, or when a
        // WebView layout is not inside its WebView.
        if (getAdContent() != null && containerLayout != null && containerLayout.getVideoContainer() != null && !animating)
        {
            if (containerLayout instanceof tv.teads.sdk.adContainer.layout.WebViewLayout)
            {
                if (!((tv.teads.sdk.adContainer.layout.WebViewLayout) containerLayout).isInWebView())
                {
                    return visible;
                }
            }

            // The check depends on state and host: collapsed or expanded, WebView or ScrollView;
            // yOffset is used only by the two ScrollView checks.
            if (!expanded)
            {
                if (containerType == AdContainerType.AdContainerWebView)
                {
                    visible = VisibilityChecker.isCollapsedWebViewVisible(display, containerLayout);
                }
                else
                {
                    visible = VisibilityChecker.isCollapsedVisible(display, containerLayout, yOffset);
                }
            }
            else
            {
                if (containerType == AdContainerType.AdContainerWebView)
                {
                    visible = VisibilityChecker.isVisibleInWebView(containerLayout);
                }
                else
                {
                    visible = VisibilityChecker.isBasicVisible(containerLayout, yOffset);
                }
            }
        }
        return visible;
    }

    protected boolean setContainerFromParent(ViewParent parent)
    {
        // Leaves containerType and the view fields untouched when the parent is neither kind, so a
        // failed probe does not undo an earlier match.
        boolean success = true;
        if (parent instanceof ScrollView)
        {
            containerType = AdContainerType.AdContainerScrollView;
            scrollView = (ScrollView) parent;
        }
        else if (parent instanceof WebView)
        {
            containerType = AdContainerType.AdContainerWebView;
            webView = (WebView) parent;
        }
        else
        {
            success = false;
        }
        return success;
    }

    @Override public void hide()
    {
        // Set before the collapse starts, and hide does not check expanded, so it collapses from
        // any state.
        animating = true;
        containerLayout.collapse(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)
            {
                if (getAdContent() != null)
                {
                    getAdContent().willCollapse();
                }
                if (containerType == AdContainerType.AdContainerWebView)
                {
                    ((tv.teads.sdk.adContainer.layout.WebViewLayout) containerLayout).updatePagePadding(true);
                }
                if (viewTracker != null)
                {
                    // Visibility tracking stops as the collapse begins.
                    viewTracker.release();
                }
            }

            @Override public void onAnimationEnd(Animation animation)
            {
                expanded = false;
                animating = false;
                if (getAdContent() != null)
                {
                    getAdContent().didCollapse();
                }
            }

            @Override public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    @Override public void show()
    {
        // An already expanded layout is not animated again.
        if (!expanded)
        {
            containerLayout.expand(new Animation.AnimationListener()
            {
                @Override public void onAnimationStart(Animation animation)
                {
                    getAdContent().willExpand();
                    animating = true;
                }

                @Override public void onAnimationEnd(Animation animation)
                {
                    // Both flags are cleared first, as applyExpandedState and syncState do nothing
                    // while animating; syncState may then start playback.
                    expanded = true;
                    animating = false;

                    if (containerLayout != null)
                    {
                        if (getAdContent() != null)
                        {
                            getAdContent().onShown(containerLayout);
                        }
                        applyExpandedState();
                        syncState();
                        containerLayout.setControlVisibility(View.VISIBLE);

                        switch (containerType)
                        {
                            case AdContainerWebView:
                                ((tv.teads.sdk.adContainer.layout.WebViewLayout) containerLayout).movePageBelow(false);
                                break;
                            default:
                                break;
                        }
                        if (getAdContent() != null)
                        {
                            getAdContent().didExpand();
                        }
                    }
                }

                @Override public void onAnimationRepeat(Animation animation)
                {
                }
            });
        }
    }

    @Override public void restore()
    {
        TeadsLog.d(LOG_TAG, "setFrameLayout");
        // A detached layout is only logged; the content is still bound to it.
        if (!containerLayout.isAttachedToWindow())
        {
            TeadsLog.w(LOG_TAG, "View is not attached");
        }
        // Binds the content to this layout again before its size and play state are reapplied.
        getAdContent().attachLayout(containerLayout);
        applyExpandedState();
        syncState();
        if (expanded)
        {
            // Controls are shown only when expanded; a collapsed restore leaves them as they are.
            containerLayout.setControlVisibility(View.VISIBLE);
        }
    }

    @Override public void reset()
    {
        if(adContentId != null)
        {
            TeadsLog.d(LOG_TAG, "#" + Integer.toString(adContentId.intValue()) + " resetAdContainer");
        }

        // Listeners go first so no touch or layout callback reaches a layout being reset.
        removeViewListeners();

        //Reset the containerLayout
        containerLayout.reset();
        containerLayout.setCollapsed();

        if (getAdContent() != null)
        {
            // The content is reset before being dropped from this container.
            getAdContent().reset();
            removeAdContent();
        }

        expanded = false;
        animating = false;
        if(viewTracker != null) viewTracker.release();
    }

    protected void addViewListeners()
    {
        if (!listenersAttached)
        {
            TeadsLog.d(LOG_TAG, "#" + Integer.toString(adContentId.intValue()) + " setViewListener ");
            switch (containerType)
            {
                case AdContainerWebView:
                    // The host view sends touch events to this container, whose onTouchMove
                    // resyncs playback.
                    containerLayout.setTouchListener(webView, ViewGroupAdContainer.this);
                    break;
                case AdContainerScrollView:
                    containerLayout.setTouchListener(scrollView, ViewGroupAdContainer.this);
                    break;
                default:
                    break;
            }
            // Track the view visibility
            viewTracker = new tv.teads.sdk.util.VisibilityMonitor(context, new tv.teads.sdk.util.VisibilityMonitor.Listener() {
                @Override public void onRefresh()
                {
                    syncState();
                }

                @Override public void onSuspend()
                {
                    if (getAdContent() != null && getAdContent().isPlaying())
                    {
                        getAdContent().requestPause();
                    }
                }
            });

            ViewTreeObserver viewTreeObserver = containerLayout.getViewTreeObserver();
            // Only a live observer can take the listener.
            if (viewTreeObserver.isAlive())
            {
                viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
            }

            listenersAttached = true;
        }
    }

    protected void removeViewListeners()
    {
        if (listenersAttached)
        {
            TeadsLog.d(LOG_TAG, "removeViewListener");
            switch (containerType)
            {
                case AdContainerWebView:
                    containerLayout.removeTouchListener();
                    break;
                case AdContainerScrollView:
                    containerLayout.removeTouchListener();
                    break;
                default:
                    break;
            }

            if (viewTracker != null) viewTracker.release();
            ViewTreeObserver viewTreeObserver = containerLayout.getViewTreeObserver();
            // API 16 renamed the removal method; older versions need the old name.
            if (Build.VERSION.SDK_INT >= 16)
            {
                viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
            }
            else
            {
                viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            }

            listenersAttached = false;
        }
    }

    @Override public void clean()
    {
        if(adContentId != null)
        {
            TeadsLog.d(LOG_TAG, "#" + Integer.toString(adContentId.intValue()) + " cleanAdContainer");
        }
        else {
            TeadsLog.d(LOG_TAG, "# null adContentId");
        }

        // Unlike reset, clean clears the layout instead of collapsing it, and tells the content it
        // was removed instead of resetting it.
        removeViewListeners();

        //Reset the containerLayout
        containerLayout.clear();

        expanded = false;
        animating = false;
        if (viewTracker != null) viewTracker.release();

        if (getAdContent() != null)
        {
            getAdContent().removed();
            removeAdContent();
        }
    }

    @Override public void onPlayerReady()
    {
        // May start playback at once when the layout is already visible.
        syncState();
    }

    @Override public void openFullscreen()
    {
        // Inline playback pauses before the fullscreen activity starts.
        getAdContent().requestPause();
        Intent details = new Intent(context, FullscreenActivity.class);
        details.putExtra(FullscreenActivity.EXTRA_MODE, 3);
        // The activity gets only the content id, not the content itself.
        details.putExtra(FullscreenActivity.EXTRA_AD_CONTENT_ID, adContentId);
        // Starting an activity from a context that is not an Activity throws without
        // FLAG_ACTIVITY_NEW_TASK.
        details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(details);
    }

    protected void applyExpandedState()
    {
        // Skipped mid-animation; show's end handler clears animating before calling it, so the
        // expanded size is applied then.
        if (!animating)
        {
            if (expanded)
            {
                // The size is recomputed before the state is set, in both branches.
                containerLayout.updateSize();
                containerLayout.setExpanded();
            }
            else
            {
                containerLayout.updateSize();
                containerLayout.setCollapsed();
            }
        }
    }

    /**
     * Relayout the container to its original position according to the container state
     */
    public void relayoutContainer()
    {
        // The layout is repositioned when expanded, or when its layout is not collapsed. The state
        // is reapplied only when no animation runs.
        if (containerLayout != null && (expanded || !containerLayout.isCollapsed()))
        {
            containerLayout.updateLayout();
            if (!animating)
            {
                if (expanded)
                {
                    containerLayout.setExpanded();
                }
                else
                {
                    containerLayout.setCollapsed();
                }
            }
        }
    }

    @Override public void onTouchUp()
    {
        TeadsLog.i(LOG_TAG, "onClick");
    }

    @Override public void onTouchMove()
    {
        syncState();
    }

    public boolean isVisible()
    {
        // Offset 0 checks the layout at its own position, with no shift.
        return isVisibleAt(0);
    }

    protected void syncState()
    {
        // Nothing changes without content or layout, during an animation, or after the ad was
        // clicked.
        if (getAdContent() != null && containerLayout != null && !animating && !getAdContent().isClicked())
        {
            // Visible and paused gives requestPlay; hidden and playing gives requestPause; the
            // other two cases do nothing.
            if (isVisible() && !getAdContent().isPlaying())
            {
                getAdContent().requestPlay();
            }
            else if (!isVisible() && getAdContent().isPlaying())
            {
                getAdContent().requestPause();
            }
        }
    }

    @Override public void onLayoutChanged()
    {
        if (containerType == AdContainerType.AdContainerWebView)
        {
            // A Handler built here posts to the calling thread's Looper, so syncState runs on that
            // thread 50 ms later; ScrollView hosts skip this.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override public void run()
                {
                    syncState();
                }
            }, 50);
        }
    }
    @Override public void reapplyState()
    {
        // Only the WebView host reapplies size and state here.
        if (containerType == AdContainerType.AdContainerWebView)
        {
            applyExpandedState();
        }
    }
}
