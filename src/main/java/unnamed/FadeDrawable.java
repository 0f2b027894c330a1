/*
 * Draws a bitmap that fades in over 200 ms on top of a placeholder drawable. The constructor
 * records the start time. Each draw call computes how much of the fade has elapsed, draws the
 * placeholder, then draws the bitmap at a proportionally scaled alpha. Once the fade is complete
 * it drops the placeholder and draws only the bitmap. Alpha, bounds and color filter changes are
 * forwarded to the placeholder while it still exists.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

/**
 * Manages the fade animation for the poster bitmap so that easing the jarring shift from drawable
 * to bitmap.
 */
public class FadeDrawable extends BitmapDrawable {
    private static final Paint PAINT = new Paint();
    private final float density;

    /**
     * Target alpha from the last setAlpha call; the fade scales it and restores it after each
     * partial draw.
     */
    int alpha = 255;
    Drawable placeholder;
    boolean fading;
    long startTime;

    public FadeDrawable(Context context, Bitmap src, Drawable placeholder) {
        super(context.getResources(), src);
        density = context.getResources().getDisplayMetrics().density;
        this.placeholder = placeholder;
        fading = true;
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!fading) {
            super.draw(canvas);
        } else {
            // Fraction of the fade elapsed: 100 ms after start gives 0.5, so with alpha 255 the
            // bitmap is drawn at 127.
            float normalized = (SystemClock.uptimeMillis() - startTime) / 200.0f; // 200 ms
            if (normalized >= 1.0f) {
                fading = false;
                // Dropping the placeholder ends forwarding, so later alpha, bounds and filter
                // calls reach only the bitmap.
                placeholder = null;
                super.draw(canvas);
            } else {
                if (placeholder != null) {
                    placeholder.draw(canvas);
                }
                super.setAlpha((int) (normalized * alpha));
                super.draw(canvas);
                // Restores the stored alpha so the next frame, and the final plain draw, scale
                // from the full value again.
                super.setAlpha(alpha);

                // Request another frame on API level 10 and below
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    invalidateSelf();
                }
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (placeholder != null) {
            placeholder.setBounds(bounds);
        }
        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (placeholder != null) {
            placeholder.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (placeholder != null) {
            placeholder.setColorFilter(cf);
        }
        super.setColorFilter(cf);
    }
}
