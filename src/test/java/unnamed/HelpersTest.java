/*
 * Robolectric tests of small helpers: a fade drawable that draws its placeholder only while the
 * fade runs, a default http scheme added to bare URLs, decimal rounding, and the minimum API level
 * check. The drawable test idles the main looper so the fade can finish. The version test rewrites
 * Build.VERSION.SDK_INT and then restores it.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {

    @Test
    public void fadeDrawableDrawsItsPlaceholderOnlyDuringTheFade() {
        // A one-element array lets the anonymous drawable count its draws, since a captured local
        // cannot be reassigned.
        int[] placeholderDraws = {0};
        ColorDrawable placeholder = new ColorDrawable(Color.GRAY) {
            @Override
            public void draw(Canvas canvas) {
                placeholderDraws[0]++;
            }
        };
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        FadeDrawable drawable =
                new FadeDrawable(RuntimeEnvironment.getApplication(), bitmap, placeholder);
        drawable.setBounds(0, 0, 10, 10);
        drawable.setAlpha(128);
        // Bounds and alpha set on the fade drawable are passed on to the placeholder.
        assertEquals(new Rect(0, 0, 10, 10), placeholder.getBounds());
        assertEquals(128, placeholder.getAlpha());
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        drawable.draw(canvas);
        assertEquals(1, placeholderDraws[0]);
        // The fade's alpha is only for that draw.
        assertEquals(128, drawable.getAlpha());

        // 200 ms of main-looper time is enough for the fade to end; the two draws after it leave
        // the count at 1, and the placeholder is dropped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        drawable.draw(canvas);
        drawable.draw(canvas);
        assertEquals(1, placeholderDraws[0]);
        assertNull(drawable.placeholder);
    }

    @Test
    public void urlUtilsAddsHttpOnlyWhenTheSchemeIsMissing() {
        assertEquals("http://example.com/a?b=1", UrlUtils.withDefaultScheme("example.com/a?b=1"));
        assertEquals("https://example.com/", UrlUtils.withDefaultScheme("https://example.com/"));
    }

    @Test
    public void mathUtilsRoundsAndOnlyJellyBeanAndLaterAreSupported() {
        // 16/9 is 1.7777…, so rounding to three places gives 1.778, not the truncated 1.777.
        assertEquals(1.778, MathUtils.roundTo(16f / 9f, 3), 0);
        assertEquals(3.14, MathUtils.roundTo(3.14159, 2), 0);
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
            assertTrue(VersionCheck.isSupported());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
            assertFalse(VersionCheck.isSupported());
        } finally {
            // SDK_INT is restored even when an assertion fails, so later tests see the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
