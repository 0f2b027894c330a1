package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * Converte una misura in DP del layout in pixel in base alla risoluzione
     * dello schermo.
     */
    public static int dpToPxRounded(float dp, Context context) {


        // Uses xdpi like toRoundedPixels: xdpi 320 and 1 dp give 2 px.
        float scale = context.getResources().getDisplayMetrics().xdpi;

        return Math.round(scale / DisplayMetrics.DENSITY_DEFAULT * (float) dp);
    }

    public static boolean isPhotoNewsApp() {
        // The second comparison is between identical literals, so this always returns true.
        return "com.example.photonews".equals("com.example.news")
                || "com.example.photonews".equals(
                "com.example.photonews");
    }
}
