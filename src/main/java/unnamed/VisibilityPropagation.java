/*
 * Extends Transition to record each view's visibility and on-screen center into TransitionValues
 * under two property keys, which getTransitionProperties also reports. Getters read the values
 * back: visibility falls back to GONE and each center coordinate to -1 when nothing was captured.
 */
package unnamed;

import android.view.View;

/**
 * Captures the visibility and the on-screen center of a view so that
 * visibility changes can be propagated from it.
 */
public abstract class VisibilityPropagation extends Transition {

    private static final String PROPNAME_VISIBILITY =
            "android:visibilityPropagation:visibility";

    private static final String PROPNAME_CENTER =
            "android:visibilityPropagation:center";

    private static final String[] PROPAGATE_VISIBILITY_PROPERTIES = {
            PROPNAME_VISIBILITY,
            PROPNAME_CENTER,
    };

    /**
     * Index 0 reads x and 1 reads y from the stored center array.
     */
    private static int getCenterCoordinate(TransitionValues transitionValues, int index) {
        if (transitionValues == null) {
            return -1;
        }
        int[] coordinates = (int[]) transitionValues.values.get(PROPNAME_CENTER);
        if (coordinates == null) {
            return -1;
        }
        return coordinates[index];
    }

    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;

        // Visibility
        Integer visibility = (Integer) transitionValues.values.get("android:visibility:visibility");
        // A visibility already captured under the android:visibility key wins; the live view value
        // is used only when it is absent.
        if (visibility == null) {
            visibility = view.getVisibility();
        }
        transitionValues.values.put(PROPNAME_VISIBILITY, visibility);

        // Center
        int[] center = new int[2];
        // Center example: screen location (100, 200), translation (4.6, 0) and size 51 by 30 give
        // x 100+5+25 = 130 and y 200+0+15 = 215, the halves truncated by integer division.
        view.getLocationOnScreen(center);
        center[0] += Math.round(view.getTranslationX());
        center[0] += view.getWidth() / 2;
        center[1] += Math.round(view.getTranslationY());
        center[1] += view.getHeight() / 2;
        transitionValues.values.put(PROPNAME_CENTER, center);
    }

    @Override
    public String[] getTransitionProperties() {
        return PROPAGATE_VISIBILITY_PROPERTIES;
    }

    public int getViewVisibility(TransitionValues transitionValues) {
        if (transitionValues == null) {
            return View.GONE;
        }
        Integer visibility = (Integer) transitionValues.values.get(PROPNAME_VISIBILITY);
        if (visibility == null) {
            return View.GONE;
        }
        return visibility;
    }

    public int getViewX(TransitionValues transitionValues) {
        return getCenterCoordinate(transitionValues, 0);
    }

    public int getViewY(TransitionValues transitionValues) {
        return getCenterCoordinate(transitionValues, 1);
    }
}
