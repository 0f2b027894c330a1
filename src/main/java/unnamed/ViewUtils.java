/*
 * Static helpers for display size, text measurement, background setting and hit testing; each
 * takes an older API path on earlier Android versions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * View utility class used to set background of a view, retrieve the device
 * height etc.
 */
public class ViewUtils {

    /**
     * Returns the display height in pixels for the current orientation, using getSize from API 13
     * and getHeight before that.
     */
    public static int getDisplayHeight(Display display) {
        int orientationHeight;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            orientationHeight = size.y;
        } else {
            orientationHeight = display.getHeight();
        }
        return orientationHeight;
    }

    /**
     * Measures the text view as if laid out within the default display's width and returns the
     * resulting measured height.
     */
    public static int measureHeight(TextView tv) {
        Context context = tv.getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int adWidth;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            adWidth = size.x;
        } else {
            adWidth = display.getWidth();
        }
        // AT_MOST lets the text wrap at the screen width, and an UNSPECIFIED height lets it grow
        // to fit every line.
        tv.measure(View.MeasureSpec.makeMeasureSpec(adWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return tv.getMeasuredHeight();
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

   /**
    * Tests a screen-space point against the view's on-screen rectangle with edges excluded: for a
    * view at x 100 with width 50, both x 100 and x 150 fall outside.
    */
   public static boolean isPointInView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        //point is inside view bounds
        return ((x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight())));
    }
}
