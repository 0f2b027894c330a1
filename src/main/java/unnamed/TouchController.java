/*
 * Turns touches and scrolling on a container into TouchCallback calls. Every pointer move and
 * every scroll change in the container's view tree reports onTouchMove. A pointer going up reports
 * onTouchUp only if the gesture stayed within 10 pixels of where it went down. release detaches
 * the scroll listener and drops the callback, and attach installs a callback and the listener
 * again.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class TouchController implements View.OnTouchListener {
    private static String TAG = "TouchController";

    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private ViewGroup container;

    private TouchCallback callback;

    //Touch related
    private float downX;

    private float downY;

    private boolean isTouching = false;

    public TouchController(final ViewGroup container, final TouchCallback callback) {
        this.container = container;
        this.callback = callback;

        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                // The callback field is read at scroll time, so it follows attach and release.
                if (TouchController.this.callback != null) {
                    TouchController.this.callback.onTouchMove();
                }
            }
        };

        this.container.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    public void release() {
        container.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        callback = null;
    }

    public void attach(final TouchCallback callback) {
        this.callback = callback;
        // Re-adds the scroll listener that release removed.
        container.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * Gives the same onTouchMove as a view-tree scroll, for scrolls reported from outside.
     */
    public void notifyScrolled() {
        if (callback != null) {
            callback.onTouchMove();
        }
    }

    /**
     * Reports a tap when the pointer goes up without having moved more than 10 pixels.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer-index bits, so the switch compares only the action itself.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isTouching && callback != null) {
                    callback.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, after a down at (100,100), a move to (105,108) keeps the tap, while
                // a move to (111,100) cancels it. Moves report onTouchMove either way.
                if (isTouching && (Math.abs(downX - event.getX()) > 10 || Math.abs(downY - event.getY()) > 10)) {
                    isTouching = false;
                }
                if (callback != null) {
                    callback.onTouchMove();
                }
        }
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
