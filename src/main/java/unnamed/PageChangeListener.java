/*
 * Forwards ViewPager page events to a set of registered listeners, and while a pending position is
 * set, drops or shifts the scroll positions it passes on. The scroll-state and selection callbacks
 * keep scrollState, selectedPosition and lastPosition current. onPageScrolled feeds these through
 * updatePages to estimate the next, previous and settled pages. Once the settled page is at or
 * past the pending position, it lowers the forwarded position by one. setPendingPosition turns
 * this adjustment on and reset turns it off.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.teads.sdk.publisher.TeadsLog;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Copy-on-write, so listeners may add or remove themselves while an event is being dispatched.
     */
    private Set<ViewPager.OnPageChangeListener> listeners;

    //Current scroll state of the ViewPager.
    private int scrollState;

    //Whether scroll positions are adjusted around the pending position.
    private boolean enabled = false;

    //The position set through setPendingPosition.
    private int pendingPosition = 0;

    //The last position passed to onPageSelected.
    private int selectedPosition;

    private int prevPage;

    //The selected position at the last stable scroll state.
    private int lastPosition;

    /**
     * The page the current scroll is heading to. onPageSelected sets it to the selected page, and
     * updatePages estimates it while the pager is not settling.
     */
    private int nextPage;

    private int settledPage;


    // Estimates the previous, next and settled pages for the scrolled position.
    private void updatePages(final int position) {
        // ViewPager reports the left page of the visible pair, so a scrolled position equal to the
        // selected one means the swipe is moving toward higher pages.
        boolean forward = position == selectedPosition;

        // While settling, nextPage keeps the value set by onPageSelected instead of the drag
        // estimate.
        if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
            if (forward) {
                nextPage = lastPosition + 1;
            } else {
                nextPage = lastPosition - 1;
            }
        }

        if (lastPosition >= pendingPosition) {
            // Once prevPage equals pendingPosition, it is held there for as long as lastPosition
            // equals the pending position. Otherwise it becomes the page before lastPosition.
            if (prevPage != pendingPosition) {
                prevPage = lastPosition - 1;
            } else if (lastPosition > pendingPosition) {
                prevPage = lastPosition - 1;
            }
        } else {
            prevPage = lastPosition;
        }

        // When heading onto the pending page, for example with pending 3, a lastPosition of 2
        // gives a settled page of 2 and a lastPosition of 4 gives 3. Any other lastPosition leaves
        // the settled page unchanged.
        if (nextPage == pendingPosition) {
            if (lastPosition == pendingPosition - 1) {
                settledPage = lastPosition;
            }
            else if (lastPosition == pendingPosition + 1) {
                settledPage = lastPosition - 1;
            }
        } else {
            // Otherwise, pages past the pending one count one lower. With pending 3, a nextPage of
            // 5 gives 4, while a nextPage of 2 gives 2.
            if (nextPage > pendingPosition) {
                settledPage = nextPage - 1;
            } else {
                settledPage = nextPage;
            }
        }
    }

    /**
     * Stops adjusting scroll positions.
     */
    public void reset() {
        enabled = false;
        pendingPosition = -1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Once the pager is stable, the page just selected becomes the reference for the
                // next drag.
                lastPosition = selectedPosition;
                TeadsLog.d("TeadsOnPageChangeListe", "***** " + "state idle");
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // A drag that starts straight from settling rebases on the selection, because no
                // idle state arrived to do it.
                if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                    lastPosition = selectedPosition;
                }
                TeadsLog.d("TeadsOnPageChangeListe", "***** " + "state dragging");
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                TeadsLog.d("TeadsOnPageChangeListe", "***** " + "state settling");
        }

        scrollState = state;
        for (ViewPager.OnPageChangeListener listener : listeners) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        nextPage = position;
        // Only when idle does a selection move lastPosition at once. During a scroll it waits for
        // the next idle or drag.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            lastPosition = position;
        }

        for (ViewPager.OnPageChangeListener listener : listeners) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (enabled) {
            updatePages(position);
            // Scroll events are dropped when heading onto the pending page or when the previous
            // and settled estimates match. For example, with pending 3, last 2 and moving forward,
            // nextPage is 3, so nothing is forwarded.
            if (nextPage == pendingPosition || prevPage == settledPage) {
                return;
            }
            //Positions from the pending one on are shifted back by one.
            else if (settledPage >= pendingPosition) {
                // For example, with pending 3, last 4 and scrolling forward from position 4,
                // nextPage is 5, prevPage is 3 and settledPage is 4, so listeners receive position
                // 3.
                position--;
                // Clamped so that a shift at the first page never produces -1.
                if (position < 0) {
                    position = 0;
                }
            }
        }
        for (ViewPager.OnPageChangeListener listener : listeners) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Starts adjusting scroll positions around the given position.
     */
    public void setPendingPosition(final int position) {
        enabled = true;
        pendingPosition = position;
    }

    public void addListener(final ViewPager.OnPageChangeListener listener) {
        // The set is created lazily, so the dispatch loops expect addListener to have been called
        // before the pager sends any events.
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<>();
        }

        listeners.add(listener);
    }

    public void removeListener(final ViewPager.OnPageChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

}
