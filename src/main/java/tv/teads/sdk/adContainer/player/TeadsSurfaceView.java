/*
 * Sizes a video SurfaceView so that its height follows its measured width divided by the video's
 * width-to-height ratio. It also keeps a flag saying whether its surface exists; the view only
 * stores and returns that flag, and other code must set it. Setting the ratio requests a new
 * layout, so the next onMeasure applies it.
 */
package tv.teads.sdk.adContainer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The video surface: it keeps the video's width to height ratio and remembers whether its
 * surface exists.
 */
public class TeadsSurfaceView extends SurfaceView {
    private boolean surfaceCreated;
    private float widthHeightRatio;

    public TeadsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreated(boolean created) {
        surfaceCreated = created;
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    public void setVideoWidthHeightRatio(float ratio) {
        widthHeightRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0, which is the default before setVideoWidthHeightRatio is called, or a
        // negative ratio keeps the size the parent measured; this check also prevents a division
        // by zero.
        if (widthHeightRatio > 0) {
            int width = getMeasuredWidth();
            // The height spec is ignored here; for example, a width of 1000 with a ratio of 1.5
            // gives a height of round(666.67) = 667.
            setMeasuredDimension(width, Math.round(width / widthHeightRatio));
        }
    }
}
