/*
 * Checks under Robolectric what VisibilityPropagation captures from a view and reads back:
 * visibility, centre, a stored visibility, and defaults for missing values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisibilityPropagationTest {

    /**
     * An anonymous subclass, so the class's own capture and getters are the ones tested.
     */
    private final VisibilityPropagation propagation = new VisibilityPropagation() { };

    /**
     * Builds values for the view, optionally pre-storing a visibility under the visibility key,
     * then runs captureValues on them.
     */
    private TransitionValues captured(View view, Integer storedVisibility) {
        TransitionValues values = new TransitionValues();
        values.view = view;
        if (storedVisibility != null) {
            values.values.put("android:visibility:visibility", storedVisibility);
        }
        propagation.captureValues(values);
        return values;
    }

    @Test
    public void capturesVisibilityAndCentreOfAView() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 51, 30);
        view.setTranslationX(10.4f);
        view.setTranslationY(-3.6f);
        view.setVisibility(View.INVISIBLE);

        // A detached view is at 0,0 on screen: rounded translation plus half the size.
        TransitionValues values = captured(view, null);
        assertEquals(View.INVISIBLE, propagation.getViewVisibility(values));
        // Layout 51 by 30 gives halves 51 / 2 = 25 and 15; translations 10.4 and -3.6 round to 10
        // and -4, so the centre is 35, 11.
        assertEquals(10 + 25, propagation.getViewX(values));
        assertEquals(-4 + 15, propagation.getViewY(values));

        // A visibility already captured under the visibility key wins over the view's own.
        assertEquals(View.VISIBLE, propagation.getViewVisibility(captured(view, View.VISIBLE)));

        // Null values, or values with nothing captured, give GONE for visibility and -1 for either
        // coordinate.
        assertEquals(View.GONE, propagation.getViewVisibility(null));
        assertEquals(-1, propagation.getViewX(null));
        assertEquals(-1, propagation.getViewY(new TransitionValues()));
    }
}
