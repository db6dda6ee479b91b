/*
 * Abstract ViewGroup base whose constructor always passes a null Context upward.
 */
package ui.drawer;

import android.view.ViewGroup;

public abstract class DrawerLayoutBase extends ViewGroup {
    protected DrawerLayoutBase() {
        super(null);
    }
}
