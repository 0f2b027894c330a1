/*
 * Declares the operations of an ad container: building a normal or full-screen view hierarchy,
 * routing container touches to a TouchCallback, and showing, plus callbacks for view and layout
 * changes.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public interface AdContainer {

    interface AdContainerCallback {

        void onViewDetached(Bundle savedInstanceState);

        void onViewAttached(View view);

        void onLayoutChanged();

        void reapplyState();
    }

    void setFullScreenViewHierarchy();

    void setViewHierarchy();

    void setTouchListener(ViewGroup container, TouchCallback callback);

    void show();
}
