package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import tv.teads.sdk.adContainer.activity.FullscreenActivity;
import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLockableViewPager;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * This class allow to display Inswipe format on ViewPager
 */
public class InSwipeAdContainer extends BaseAdContainer implements ViewPager.OnPageChangeListener, PagerAdContainerAdapter.AdSaveListener {

    final static private String logTag = "InSwipeAdContainer";

    private int adPosition;
    private boolean closing;
    private boolean resetting;
    private boolean cleanRequested;
    private boolean inView;
    private PagerAdapter originalAdapter;
    private PagerAdContainerAdapter adapter;
    private TeadsLockableViewPager viewPager;
    private int pendingPosition;
    private PageChangeListener pageChangeListener;
    private tv.teads.sdk.util.VisibilityMonitor scrollDetector;

    public InSwipeAdContainer(Context context, FragmentManager fragmentManager, ViewGroup placeholder, TeadsConfiguration config, ViewPager.OnPageChangeListener pageChangeListener) {
        super(context);
        adPosition = config.adPosition;
        // Only TeadsLockableViewPager is accepted. The publisher's adapter is kept so reset can
        // restore it; the ad adapter is installed only in setAdContent.
        if (placeholder instanceof TeadsLockableViewPager) {
            viewPager = (TeadsLockableViewPager)placeholder;
            originalAdapter = viewPager.getAdapter();
            this.pageChangeListener = new PageChangeListener();
            if (pageChangeListener != null) {
                this.pageChangeListener.addListener(pageChangeListener);
            }
            adapter = new PagerAdContainerAdapter(fragmentManager, originalAdapter, adPosition, this);
        } else {
            throw new ClassCastException("The given viewGroup is not supported by Teads SDK for InSwipe. You should pass an instance of " + TeadsLockableViewPager.class.getSimpleName());
        }
    }

    @Override
    public void onSaveState() {
        TeadsLog.w(logTag, "onSavedState");
    }

    @Override
    public void onPageSelected(int i) {
        TeadsLog.w(logTag, "onPageSelected");
        // Page changes are ignored while closing or resetting.
        if (!resetting && !closing) {
            checkVisibility();
        }
    }

    /**
     * Moves the pager away from the ad page.
     */
    @Override
    public void hide() {
        // Acts once ad content is set, whether or not skip was enabled, so an ad without skip
        // closes at its end too. pendingPosition is the page index for the original adapter,
        // where pages after the ad shift down by one. Example: adPosition 3 and current page 5
        // give 4.
        if (getAdContent() == null) {
            return;
        }
        TeadsLog.i(logTag, "closeAdContainer");
        getAdContent().willCollapse();
        pendingPosition = viewPager.getCurrentItem();
        // A current index at or past the publisher's count, as on an ad placed as the last page,
        // is first stepped back one.
        if (originalAdapter.getCount() <= pendingPosition) {
            pendingPosition = pendingPosition - 1;
        }
        if (pendingPosition > adPosition) {
            pendingPosition = pendingPosition - 1;
        }
        // The pager moves to that content page, which follows the ad while the ad page is in.
        viewPager.setCurrentItem(pendingPosition >= adPosition ? pendingPosition + 1 : pendingPosition);
        // The reset finishes in onPageScrollStateChanged once the pager settles.
        closing = true;
    }

    /**
     * Locks swipe while the ad is shown.
     */
    @Override
    public void show() {
        TeadsLog.i(logTag, "showAdContainer");
        if (!inView) {
            lockSwipe();
        }
    }

    /**
     * Set view visibility
     */
    @Override
    public void restore() {
        TeadsLog.i(logTag, "setFrameLayout");
        checkVisibility();
    }

    /**
     * Restores the original adapter and resets the container.
     */
    @Override
    public void reset() {
        TeadsLog.i(logTag, "resetAdContainer");
        // resetting makes repeated or nested calls no-ops until setAdContent clears it.
        if (!resetting) {
            resetting = true;
            if (!closing) {
                pendingPosition = viewPager.getCurrentItem();
                if (getAdContent() != null) {
                    getAdContent().willCollapse();
                }
            }

            pageChangeListener.removeListener(this);
            viewPager.setAdOff();
            unlockSwipe();
            inView = false;
            pageChangeListener.reset();
            try {
                viewPager.setAdapter(originalAdapter);
                // When closing, hide has already shifted pendingPosition, so it is not shifted
                // again.
                if (!closing && pendingPosition > adPosition) {
                    pendingPosition = pendingPosition - 1;
                }
                TeadsLog.w(logTag, "GoToPostion : " + pendingPosition);
                viewPager.setCurrentItem(pendingPosition, false);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            adapter.setAdVisible(false);
            adapter.notifyDataSetChanged();
            closing = false;
            if (scrollDetector != null) {
                scrollDetector.release();
            }

            if (getAdContent() != null) {
                pageChangeListener.removeListener(this);
                getAdContent().didCollapse();
                // cleanRequested is set by clean, so the clean notification follows the close
                // notification within the same reset.
                if (cleanRequested) {
                    cleanRequested = false;
                    getAdContent().removed();
                }
            }
            if (getAdContent() != null) {
                removeAdContent();
            }
        }
    }

    @Override
    public void setAdContent(AdContent adContent) {
        TeadsLog.i(logTag, "setAdContent");
        super.setAdContent(adContent);
        closing = false;
        resetting = false;
        adapter.setAdVisible(true);
        // adContentId must be non-null here; it is unboxed.
        adapter.setContentId(adContentId.intValue());
        pageChangeListener.setPendingPosition(adPosition);
        pageChangeListener.addListener(this);

        int position = viewPager.getCurrentItem();
        // Inserting the ad at adPosition shifts pages at or after it by one, so the same page
        // stays on screen. Example: adPosition 2 and current page 2 give 3.
        if (position >= adPosition) {
            position = position + 1;
        }

        try {
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
            viewPager.setAdOn(adPosition);
            checkVisibility();
        }
        catch (IllegalStateException e) {}

        scrollDetector = new tv.teads.sdk.util.VisibilityMonitor(context, new tv.teads.sdk.util.VisibilityMonitor.Listener() {
            @Override
            public void onRefresh() {
                checkVisibility();
            }

            @Override
            public void onSuspend() {
                if (getAdContent() != null && getAdContent().isPlaying()) {
                    getAdContent().requestPause();
                }
            }
        });
    }

    /**
     * Resets the container and cleans the ad content.
     */
    @Override
    public void clean() {
        if (!resetting) {
            TeadsLog.i(logTag, "cleanAdContainer");
            cleanRequested = true;
            reset();
        }
    }

    @Override
    public void setSkipEnabled(boolean enabled) {
        // The flag drives inView, and true unlocks swipe.
        inView = enabled;
        if (inView) {
            unlockSwipe();
        }
    }

    /**
     * Method to lock swipe between ad and content.
     */
    private void lockSwipe() {
        if (inView) {
            return;
        }
        TeadsLog.w(logTag, "lockSwipe");
        viewPager.setLock(true);
    }

    /**
     * Method to unlock swipe between ad and content.
     */
    private void unlockSwipe() {
        if (viewPager.isLocked()) {
            TeadsLog.w(logTag, "unblockSwipe");
            viewPager.setLock(false);
        }
    }

    public boolean isCurrentPage() {
        return viewPager.getCurrentItem() == adPosition;
    }

    private void checkVisibility() {
        TeadsLog.w(logTag, "checkVisiiblity: mAdPosition:" + Integer.toString(adPosition) +
                " CurrentItem:" + Integer.toString(viewPager.getCurrentItem()));
        // Requires ad content; getAdContent is used without a null check.
        if (isCurrentPage()) {
            if (!getAdContent().isPlaying()) {
                getAdContent().requestPlay();
            }
        } else if (getAdContent().isPlaying()) {
            getAdContent().requestPause();
        }
    }

    @Override
    public void onPlayerReady() {
        TeadsLog.i(logTag, "onPlayerReady");
    }

    /**
     * Pauses the ad and opens it in the full screen Activity.
     */
    @Override
    public void openFullscreen() {
        getAdContent().requestPause();
        Intent fullScreenIntent = new Intent(context, FullscreenActivity.class);
        fullScreenIntent.putExtra(FullscreenActivity.EXTRA_MODE, 3);
        fullScreenIntent.putExtra(FullscreenActivity.EXTRA_AD_SETTINGS, getAdContent().getAdObject());
        fullScreenIntent.putExtra(FullscreenActivity.EXTRA_AD_CONTENT_ID, adContentId);
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(fullScreenIntent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {
        // Closing completes only once scrolling is idle and content is still set.
        if (closing && state == ViewPager.SCROLL_STATE_IDLE && getAdContent() != null) {
            reset();
        }
    }
}
