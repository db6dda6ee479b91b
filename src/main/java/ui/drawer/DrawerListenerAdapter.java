package ui.drawer;

import android.view.View;

/**
 * Empty bodies let subclasses override only the callbacks they need.
 */
public abstract class DrawerListenerAdapter implements DrawerListener {
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerStateChanged(int newState) {
    }
}
