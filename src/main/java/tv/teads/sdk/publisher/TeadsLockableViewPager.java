/*
 * Blocks swiping only while the lock is on and the current page is the ad page; in that state both
 * touch hooks return false, so the pager neither intercepts nor handles the gesture. setLock and
 * setAdOn are independent, so both must be set before the lock takes effect.
 */
package tv.teads.sdk.publisher;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose ad page can be locked: while locked on it, the user cannot swipe away.
 */
public class TeadsLockableViewPager extends ViewPager {
    private boolean locked;
    /**
     * -1 means there is no ad page; no page index equals it, so the lock has no effect until
     * setAdOn is called.
     */
    private int adPosition = -1;

    public TeadsLockableViewPager(Context context) {
        super(context);
    }

    public TeadsLockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setAdOn(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdOff() {
        adPosition = -1;
    }

    private boolean swipeLocked() {
        return locked && getCurrentItem() == adPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The check short-circuits: while the pager is locked on the ad page, the superclass never
        // sees the event and so cannot start a drag.
        return !swipeLocked() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeLocked() && super.onTouchEvent(event);
    }
}
