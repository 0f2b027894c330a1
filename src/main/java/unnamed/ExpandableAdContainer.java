/*
 * Hosts an expandable video ad as one row of a ListView or RecyclerView: the constructor adopts or
 * wraps the list's adapter, and the adapter later hands the ad row's view in through
 * onViewAttached and takes it away through onViewDetached. A four-value state field drives the
 * animations: show sets OPENING and the end of the expand animation sets OPEN, while hide sets
 * CLOSING and the end of the collapse sets CLOSE. Because list rows are recycled, attach and
 * detach settle any animation in flight, and restore binds the ad content to whichever layout is
 * current. Touch, global layout and scroll-monitor callbacks all lead to updateVisibility, which
 * plays or pauses the content according to isVisibleNow.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import tv.teads.sdk.adContainer.activity.FullscreenActivity;
import tv.teads.sdk.adContainer.layout.AdapterNativeVideoLayout;
import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * This class allow to display expandable format inside a ListView or a RecyclerView
 */
public class ExpandableAdContainer extends BaseAdContainer implements AdContainer.AdContainerCallback, TouchCallback, SkipCountdownListener {

    // Constant tag used for all log print.
    final static private String logTag = "ExpandableAdapterAdContner";

    /**
     * Created by restore only when null. It is released and nulled by hide, removeViewListener,
     * reset and clean. Its refresh callback rechecks visibility and its suspend callback pauses
     * content that is playing.
     */
    protected tv.teads.sdk.util.VisibilityMonitor scrollDetector;
    /**
     * The recycled row view set in onViewAttached. It is null before that and after
     * onViewDetached, so most methods check it before use.
     */
    protected AdapterNativeVideoLayout videoLayout;
    /**
     * Row index taken from the configuration. It is given to the adapter wrapper and, for a grid,
     * to the span-size wrapper.
     */
    protected int adPosition;

    // State of expandable layout
    // STATE_OPEN code for expanded state.
    // STATE_OPENING code for expanding state.
    // STATE_CLOSE code for collapsed state. (default state)
    // STATE_CLOSING code for collapsing state.
    private static final int STATE_OPEN = 0;
    private static final int STATE_OPENING = 1;
    private static final int STATE_CLOSE = 2;
    private static final int STATE_CLOSING = 3;
    /**
     * Starts collapsed. Only show, hide, the animation callbacks, attach and detach settling,
     * reset and clean change it.
     */
    public int state = STATE_CLOSE;

    // Defines if view has a layout and attached to a container
    public boolean viewAttached = false;

    /**
     * Adapter of container AdapterView
     */
    protected AdAdapterContract adapterWrapper;
    /**
     * Holds only a ListView or a RecyclerView, because the constructor throws for anything else.
     */
    protected ViewGroup parentView;

    /**
     * Guards setViewListener and removeViewListener, so the touch and global layout listeners are
     * attached at most once until they are removed.
     */
    private boolean viewListenerAdded;
    /**
     * Built once in the constructor, so the same instance can be removed from and added to each
     * layout's ViewTreeObserver.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Construct the Native Layout on ListView or RecyclerView
     *
     * @param context      Activity context.
     * @param placeholder  The ListView or RecyclerView where the ad should be added.
     * @param config       The configuration holding the ad position.
     */
    public ExpandableAdContainer(Context context, ViewGroup placeholder, TeadsConfiguration config) {
        super(context, config);
        windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        // The default display is later handed to the collapsed visibility check.
        display = windowManager.getDefaultDisplay();
        // Any other view type throws ClassCastException before an adapter is touched.
        if (placeholder instanceof ListView || placeholder instanceof RecyclerView) {
            parentView = placeholder;
        }
        else {
            throw new ClassCastException("The view given to Teads SDK is not an compatible view for this format");
        }
        this.adPosition = config.adPosition;
        // Must run after parentView and adPosition are set, because setupAdapter reads both.
        setupAdapter(adPosition);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onGlobalLayoutChanged();
            }
        };
    }

    // Set up associated adapter to our layout
    private void setupAdapter(int hybridPosition) {
        // A ListView adapter is wrapped in a ListAdAdapter, which is installed in its place. It
        // must be a non-null BaseAdapter; a failing cast is logged and rethrown, and a null
        // adapter throws NullPointerException.
        if (parentView instanceof ListView) {
            ListView container = (ListView)parentView;
            BaseAdapter listAdapter;
            try {
                listAdapter = (BaseAdapter)container.getAdapter();
            } catch (ClassCastException e) {
                TeadsLog.e(logTag, "The ListView adapter is not compatible with the Teads SDK. Please contact support@vendor.example");
                throw e;
            }
            if (listAdapter == null) {
                throw new NullPointerException("The ListView does not have an adapter");
            }
            adapterWrapper = new ListAdAdapter(context, listAdapter, container);
            container.setAdapter((ListAdAdapter) adapterWrapper);
        }
        else if (parentView instanceof RecyclerView) {
            RecyclerView container = (RecyclerView)parentView;
            // An adapter that is already a RecyclerAdapter is used as it is. Any other non-null
            // adapter is wrapped by RecyclerAdapterWrapper, which also receives this container,
            // and the wrapper replaces it in the RecyclerView. A missing adapter throws.
            RecyclerView.Adapter baseAdapter = container.getAdapter();
            if (baseAdapter instanceof RecyclerAdapter) {
                try {
                    adapterWrapper = (RecyclerAdapter) baseAdapter;
                } catch (ClassCastException e) {
                    TeadsLog.e(logTag, "You need to extends your RecyclerView.Adapter from TeadsRecyclerViewAdapter or BaseRecyclerViewAdapter");
                    throw e;
                }
            }
            else if (baseAdapter != null) {
                adapterWrapper = new RecyclerAdapterWrapper(this, baseAdapter);
                container.setAdapter((RecyclerView.Adapter) adapterWrapper);
            }
            else {
                throw new NullPointerException("The RecyclerView does not have an adapter");
            }
            // For a GridLayoutManager, the current span lookup is wrapped together with
            // adPosition. A StaggeredGridLayoutManager is rejected, and any other manager is left
            // unchanged.
            RecyclerView.LayoutManager manager = container.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                ((GridLayoutManager) manager).setSpanSizeLookup(new SpanSizeLookupWrapper((GridLayoutManager) manager, ((GridLayoutManager) manager).getSpanSizeLookup(), adPosition));
            }
            else if (manager instanceof StaggeredGridLayoutManager) {
                throw new IllegalArgumentException("The StaggeredGridLayoutManager is not compatible with the Teads SDK. Please contact support@vendor.example");
            }
        }
        // Only a BaseRecyclerViewAdapter gets the container callback. Every wrapper gets this
        // container as listener and the ad position.
        if (adapterWrapper instanceof BaseRecyclerViewAdapter) {
            ((BaseRecyclerViewAdapter)adapterWrapper).setAdapterListener((AdContainer.AdContainerCallback) this);
        }
        adapterWrapper.setListener(this);
        adapterWrapper.setAdPosition(hybridPosition);
    }

    /**
     * Runs when the expand animation ends. The content is told the layout is shown before controls
     * are registered and visibility is checked, and didExpand comes after the controls are
     * visible. Without a layout, only the state changes.
     */
    private void onOpened() {
        state = STATE_OPEN;
        if (videoLayout != null) {
            if (getAdContent() != null) {
                getAdContent().onShown(videoLayout);
            }
            registerControls();
            updateLayoutState();
            updateVisibility();
            videoLayout.setControlVisibility(View.VISIBLE);
            if (getAdContent() != null) {
                getAdContent().didExpand();
            }
        }
    }

    /**
     * Runs when the collapse animation ends. If show was called during the collapse, state is
     * already OPENING, so the whole close step is skipped and the expansion that follows wins.
     */
    private void onClosed() {
        if (state != STATE_OPENING) {
            state = STATE_CLOSE;
            if (videoLayout != null) {
                videoLayout.setCollapsed();
            }
            if (getAdContent() != null) {
                TeadsLog.w(logTag, "getAdContent.adContainerDidClose");
                getAdContent().didCollapse();
            }
        }
    }

    //--------------------------------------------------------------------------
    // LIFECYCLE
    //--------------------------------------------------------------------------
    /**
     * Handles the ad view being detached from the container.
     */
    @Override
    public void onViewDetached(Bundle bundle) {
        // Acts only after onViewAttached attached a layout. viewAttached is cleared here, so a repeated
        // call is a no-op. An animation in flight is treated as finished: OPENING becomes OPEN,
        // and CLOSING becomes CLOSE with the close notification sent now.
        if (viewAttached) {
            StringBuilder builder = new StringBuilder();
            builder.append("viewDetached");
            // The layout is dropped first, so show, hide and setSkipEnabled do nothing until
            // another view is attached.
            videoLayout = null;
            viewAttached = false;
            switch (state) {
                case STATE_OPEN:
                    builder.append(" STATE_OPEN");
                    break;
                case STATE_OPENING:
                    builder.append(" STATE_OPENING");
                    state = STATE_OPEN;
                    builder.append(" to STATE_OPEN");
                    break;
                case STATE_CLOSE:
                    builder.append(" STATE_CLOSE");
                    break;
                case STATE_CLOSING:
                    builder.append(" STATE_CLOSING");
                    state = STATE_CLOSE;
                    if (getAdContent() != null) {
                        getAdContent().didCollapse();
                    }
                    builder.append(" to STATE_CLOSE");
                    break;
                default:
                    break;
            }

            // Content still playing is paused once its row leaves the list, unless the content has
            // been clicked.
            if (getAdContent() != null &&  getAdContent().isPlaying() && !getAdContent().isClicked()) {
                getAdContent().requestPause();
            }
            TeadsLog.w(logTag, builder.toString());
        }
    }

    @Override
    public void onViewAttached(View view) {
        StringBuilder builder = new StringBuilder();
        builder.append("viewAttached");
        viewAttached = true;
        // The view must be an AdapterNativeVideoLayout, otherwise the cast throws.
        videoLayout = (AdapterNativeVideoLayout) view;
        videoLayout.setContainer(parentView);
        // Binds any current content to the new view before the state below is settled.
        restore();
        // Without ad content the layout is only collapsed and no listeners are attached. In
        // fullscreen nothing is done after restore.
        if (getAdContent() == null || !getAdContent().isClicked()) {
            if (getAdContent() == null) {
                builder.append(" setCollapsed");
                videoLayout.setCollapsed();
                TeadsLog.w(logTag, builder.toString());
                return;
            }
            setViewListener();
            // The new view did not see any animation in progress, so it is settled the same way as
            // in onViewDetached.
            switch (state) {
                case STATE_OPEN:
                    builder.append(" STATE_OPEN");
                    break;
                case STATE_OPENING:
                    builder.append(" STATE_OPENING");
                    state = STATE_OPEN;
                    builder.append(" to STATE_OPEN");
                    break;
                case STATE_CLOSE:
                    builder.append(" STATE_CLOSE");
                    break;
                case STATE_CLOSING:
                    builder.append(" STATE_CLOSING");
                    state = STATE_CLOSE;
                    builder.append(" to STATE_CLOSE");
                    if (getAdContent() != null) {
                        getAdContent().didCollapse();
                    }
                    builder.append(" call adContainerDidClose");
                    break;
                default:
                    break;
            }
            TeadsLog.w(logTag, builder.toString());
        }
    }

    @Override
    public void setAdContent(AdContent adContent) {
        super.setAdContent(adContent);
        // Content is bound at once only if a layout is already attached; otherwise binding waits
        // for onViewAttached.
        if (videoLayout != null) {
            restore();
            // The adapter is told the ad row is present, as show does.
            adapterWrapper.setAdInserted(true);
        }
    }

    @Override
    public void setSkipEnabled(boolean enabled) {
        // Ignored while no layout is attached.
        if (videoLayout != null) {
            if (enabled) {
                videoLayout.showSkipButton(true);
            }
            else {
                videoLayout.showSkipButton(false);
            }
        }
    }

    /**
     * Needs videoLayout to be set, because it is used without a check. Callers reach it after
     * onViewAttached or through registerControls.
     */
    public void setViewListener() {
        //attach listener to videoLayout
        if (!viewListenerAdded) {
            TeadsLog.w(logTag, "setViewListener");
            videoLayout.setTouchListener(parentView, this);
            ViewTreeObserver vto = videoLayout.getViewTreeObserver();
            // The listener is removed before it is added, so repeated calls on the same observer
            // cannot register it twice. removeOnGlobalLayoutListener exists from API 16, and older
            // versions use the deprecated removeGlobalOnLayoutListener.
            if (vto.isAlive()) {
                if ( Build.VERSION.SDK_INT >= 16 ) {
                    vto.removeOnGlobalLayoutListener(globalLayoutListener);
                }else {
                    vto.removeGlobalOnLayoutListener(globalLayoutListener);
                }
                vto.addOnGlobalLayoutListener(globalLayoutListener);
            }
            // Set even when the observer is no longer alive, so no new attempt is made until
            // removeViewListener clears the flag.
            viewListenerAdded = true;
        }
    }

    protected void removeViewListener() {
        if (viewListenerAdded) {
            TeadsLog.w(logTag, "removeViewListener");
            // The detector is also released and nulled here, so the next restore builds a new
            // one.
            if (scrollDetector != null) {
                scrollDetector.release();
                scrollDetector = null;
            }
            // Without a layout the observer step is skipped, but the flag is still cleared, so the
            // next setViewListener adds the listener again.
            if (videoLayout != null) {
                ViewTreeObserver vto = videoLayout.getViewTreeObserver();
                if ( Build.VERSION.SDK_INT >= 16 ) {
                    vto.removeOnGlobalLayoutListener(globalLayoutListener);
                }
                else {
                    vto.removeGlobalOnLayoutListener(globalLayoutListener);
                }
            }
            viewListenerAdded = false;
        }
    }

    /**
     * Collapses the ad layout with an animation.
     */
    @Override
    public void hide() {
        // Does nothing without a layout. The adapter is told first that the ad row is gone.
        // CLOSING is set before the animation starts, so visibility checks and layout updates hold
        // still while it runs.
        if (videoLayout != null) {
            adapterWrapper.setAdInserted(false);
            state = STATE_CLOSING;
            videoLayout.collapse(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    TeadsLog.w(logTag, "closeAdContainer start");
                    if (getAdContent() != null) {
                        getAdContent().willCollapse();
                    }

                    // The detector is released and dropped, so the next restore creates another.
                    if (scrollDetector != null) {
                        scrollDetector.release();
                        scrollDetector = null;
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    TeadsLog.w(logTag, "closeAdContainer end");
                    // onClosed finishes the close unless a show has started in the meantime.
                    onClosed();
                }
            });
        }
    }

    /**
     * Expands the ad layout with an animation.
     */
    @Override
    public void show() {
        // Needs both a layout and content. Controls stay hidden during the expansion, and onOpened
        // makes them visible again.
        if (videoLayout != null) {
            if (getAdContent() != null) {
                state = STATE_OPENING;
                adapterWrapper.setAdInserted(true);
                videoLayout.setControlVisibility(View.INVISIBLE);
                videoLayout.expand(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        getAdContent().willExpand();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onOpened();
                    }
                });
            }
        }
    }

    /**
     * Binds the ad content to the current layout and updates its state.
     */
    @Override
    public void restore() {
        // With no layout, restore only logs, and nothing is bound.
        if (videoLayout == null) {
            TeadsLog.w(logTag, "setFrameLayout null layout mState:" + state);
        }
        else {
            if (getAdContent() != null) {
                // The layout takes its settings and aspect ratio from the ad object before the
                // content attaches to it.
                videoLayout.setAdSettings(getAdContent().getAdObject());
                videoLayout.setRatio(getAdContent().getAdObject().getMedia());
                getAdContent().attachLayout(videoLayout);
            }
            // Size and visibility follow the current state. Controls are registered only when the
            // layout is fully open.
            updateLayoutState();
            updateVisibility();

            if (state == STATE_OPEN) {
                registerControls();
            }
            // Only one monitor is kept, and it survives later restores until one of the release
            // points nulls it.
            if (scrollDetector == null) {
                scrollDetector = new tv.teads.sdk.util.VisibilityMonitor(context, new tv.teads.sdk.util.VisibilityMonitor.Listener() {
                    @Override
                    public void onRefresh() {
                        updateVisibility();
                    }
                    @Override
                    public void onSuspend() {
                        if (getAdContent() != null && getAdContent().isPlaying()) {
                            getAdContent().requestPause();
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets the container to its collapsed state.
     */
    @Override
    public void reset() {
        // adContentId can be null, and then the log line is skipped.
        if (adContentId != null) {
            TeadsLog.w(logTag, "#" + Integer.toString(adContentId) + " resetAdContainer");
        }
        // Listeners are removed first, then the layout is cleared and collapsed, and then the
        // content is reset and detached. The state returns to CLOSE even if an animation was
        // running.
        removeViewListener();
        if (videoLayout != null) {
            videoLayout.reset();
            videoLayout.setCollapsed();
        }
        if (getAdContent() != null) {
            getAdContent().reset();
            removeAdContent();
        }
        TeadsLog.w(logTag, "resetAdContainer to STATE_CLOSE");
        state = STATE_CLOSE;
        if (scrollDetector != null) {
            scrollDetector.release();
            scrollDetector = null;
        }
    }

    //--------------------------------------------------------------------------
    // PLAYER EVENTS
    //--------------------------------------------------------------------------
    @Override
    public void onCountdownEnd() {
        // The skip button appears when the countdown ends, if a layout is attached.
        if (videoLayout != null) {
            videoLayout.showSkipButton(true);
        }
    }

    @Override
    public void onCountdownCancel() {
    }

    /**
     * Cleans the layout and the adapter and releases the ad content.
     */
    @Override
    public void clean() {
        if (adContentId != null) {
            TeadsLog.w(logTag, "#" + Integer.toString(adContentId) + " cleanAdContainer");
        }
        else {
            TeadsLog.w(logTag, "# null adContentId");
        }
        // Unlike reset, clean clears the layout instead of resetting it, tells the adapter the ad
        // row is gone and refreshes its data, and sends removed to the content instead of reset.
        removeViewListener();
        if (scrollDetector != null) {
            scrollDetector.release();
            scrollDetector = null;
        }
        if (videoLayout != null) {
            videoLayout.clear();
        }
        TeadsLog.w(logTag, "cleanAdContainer to STATE_CLOSE");
        state = STATE_CLOSE;
        adapterWrapper.setAdInserted(false);
        adapterWrapper.refreshData();
        adapterWrapper.invalidateData();
        if (getAdContent() != null) {
            getAdContent().removed();
            removeAdContent();
        }
    }

    @Override
    public void onPlayerReady() {

    }

    /**
     * Pauses the ad and opens it in the full screen Activity.
     */
    @Override
    public void openFullscreen() {
        // Content must be set, because it is used without a check. FLAG_ACTIVITY_NEW_TASK lets the
        // activity start from a context that is not an Activity.
        getAdContent().requestPause();
        Intent fullScreenIntent = new Intent(context, FullscreenActivity.class);
        fullScreenIntent.putExtra(FullscreenActivity.EXTRA_MODE, 3);
        fullScreenIntent.putExtra(FullscreenActivity.EXTRA_AD_CONTENT_ID, adContentId);
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(fullScreenIntent);
    }

    /**
     * Called by the global layout listener. Playback is re-evaluated only when the layout is fully
     * open and the content has not been clicked.
     */
    public void onGlobalLayoutChanged() {
        if (state == STATE_OPEN && getAdContent() != null && !getAdContent().isClicked()) {
            updateVisibility();
        }
    }

    public boolean isVisibleNow() {
        // The live check uses position 0.
        return isVisibleForPosition(0);
    }

    /**
     * Any missing content, layout or video container gives false. A collapsed row uses the
     * display-based check, and an open row must pass the basic check and also be reported in view
     * by the adapter.
     */
    public boolean isVisibleForPosition(int position) {
        // Only a layout that is not animating can be checked
        if (getAdContent() != null && videoLayout != null
                && videoLayout.getVideoContainer() != null
                && state != STATE_OPENING && state != STATE_CLOSING) {
            if (state == STATE_CLOSE) {
                return VisibilityChecker.isCollapsedVisible(display, videoLayout, position);
            }
            else {
                return VisibilityChecker.isBasicVisible(videoLayout, position)
                        && adapterWrapper.isAdInView();
            }
        }
        return false;
    }

    @Override
    public void onTouchUp() {
    }

    @Override
    public void onTouchMove() {
        // Touch moves during an animation are ignored.
        if (state != STATE_OPENING && state != STATE_CLOSING) {
            updateVisibility();
        }
    }

    @Override
    public void onLayoutChanged() {
        updateVisibility();
    }

    @Override
    public void reapplyState() {}

    /**
     * Skipped during an animation, so the animation's own size changes are not overridden. An open
     * layout is resized and expanded. A collapsed one is resized only when its ratio is known, and
     * then collapsed.
     */
    protected void updateLayoutState() {
        if (state != STATE_OPENING && state != STATE_CLOSING) {
            if (videoLayout != null) {
                if (state == STATE_OPEN) {
                    videoLayout.updateSize();
                    videoLayout.setExpanded();
                }
                else {
                    if (videoLayout.getRatio() != null) {
                        videoLayout.updateSize();
                    }
                    videoLayout.setCollapsed();
                }
            }
        }
    }

    /**
     * Playback changes only when needed: visible content that is not playing is started, and
     * hidden content that is playing is paused. Nothing happens for clicked content, a missing
     * layout or an animation.
     */
    protected void updateVisibility() {
        if (getAdContent() != null && !getAdContent().isClicked()) {
            if (videoLayout != null) {
                if (state != STATE_CLOSING && state != STATE_OPENING) {
                    if (isVisibleNow() && !getAdContent().isPlaying()) {
                        getAdContent().requestPlay();
                    }
                    else if (!isVisibleNow() && getAdContent().isPlaying()) {
                        getAdContent().requestPause();
                    }
                }
            }

        }
    }

    /**
     * The skip view is found by resource name at run time. It is registered with this container as
     * countdown listener, so onCountdownEnd can show the button. Needs videoLayout to be set.
     */
    protected void registerControls() {
        TeadsLog.v(logTag, "registerControls");
        TextView skipTextView = (TextView)videoLayout.findViewById(ResourceUtils.getResourceId(context, "id", "teads_ButtonSkipTextView"));
        if (skipTextView != null && getAdContent() != null) {
            TeadsLog.v(logTag, "registerSkipTextView");
            getAdContent().registerSkipButton(skipTextView, this);
        }
        videoLayout.setControlVisibility(View.VISIBLE);
        setViewListener();
    }
}
