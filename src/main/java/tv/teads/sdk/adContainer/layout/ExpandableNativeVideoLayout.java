/*
 * Adds height control to the ad layout. The view's own height is either set directly or animated
 * over 300 ms, between one pixel and the video height that getVideoContainerOptimalHeight computes
 * from the current width. Collapsed is judged from the layout params alone, so a view with no
 * params counts as collapsed.
 */
package tv.teads.sdk.adContainer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An ad layout that opens to the video's height and closes to one pixel, so that it keeps a
 * place on screen while closed.
 */
public abstract class ExpandableNativeVideoLayout extends NativeVideoLayout {
    private static final int COLLAPSED_HEIGHT = 1;

    public ExpandableNativeVideoLayout(Context context) {
        super(context);
    }

    public ExpandableNativeVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view without params gets new full-width ones. Existing params are changed only when
        // the height differs, which avoids a needless layout pass.
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else if (params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    private void animateHeight(final int to, Animation.AnimationListener listener) {
        // The start is the height measured when the animation begins, and each frame sets from
        // plus the interpolated share. Example: from 1 to 301 at time 0.5 gives 1 + 150 = 151.
        final int from = getHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setHeight(from + Math.round((to - from) * interpolatedTime));
            }
        };
        animation.setDuration(300);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    public void setCollapsed() {
        setHeight(COLLAPSED_HEIGHT);
    }

    public void setExpanded() {
        setHeight(getVideoContainerOptimalHeight());
    }

    public void expand(Animation.AnimationListener listener) {
        animateHeight(getVideoContainerOptimalHeight(), listener);
    }

    public void collapse(Animation.AnimationListener listener) {
        animateHeight(COLLAPSED_HEIGHT, listener);
    }

    public void clear() {
        // Resets the video views first, then shrinks the layout to one pixel.
        reset();
        setCollapsed();
    }

    /** Sizes the video container to the video's height. */
    public void updateSize() {
        ViewGroup.LayoutParams params = getVideoContainer().getLayoutParams();
        int height = getVideoContainerOptimalHeight();
        // Only a changed height triggers requestLayout.
        if (params.height != height) {
            params.height = height;
            getVideoContainer().requestLayout();
        }
    }

    /** After the host's layout changed: the video keeps its height for the new width. */
    public void updateLayout() {
        updateSize();
    }

    public boolean isCollapsed() {
        return getLayoutParams() == null || getLayoutParams().height <= COLLAPSED_HEIGHT;
    }

    /** The view hierarchy is built. */
    public boolean hasViewHierarchy() {
        return getVideoContainer() != null;
    }

}
