/*
 * Supplies empty slide and state-change callbacks, so subclasses implement only the drawer open
 * and close callbacks.
 */
package ui.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public abstract class DrawerListenerAdapter implements DrawerLayout.DrawerListener {
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerStateChanged(int newState) {
    }
}
