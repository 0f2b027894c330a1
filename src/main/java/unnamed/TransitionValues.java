package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A view and the values captured for it, by key.
 */
public class TransitionValues {

    public View view;

    public final Map<String, Object> values = new HashMap<>();
}
