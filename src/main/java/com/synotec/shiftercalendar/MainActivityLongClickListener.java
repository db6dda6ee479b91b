/*
 * Long-click listener that sends the click to a MainActivity static method chosen by type: 0 goes
 * to invokeSetupViews20 and any other value to invokeSetupViews22. That method's result is
 * returned as the handled flag.
 */
package com.synotec.shiftercalendar;

import android.view.View;

public final class MainActivityLongClickListener implements View.OnLongClickListener {

    public final MainActivity mainActivity;

    public final int type;

    public MainActivityLongClickListener(final MainActivity mainActivity, final int type) {
        this.type = type;
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onLongClick(final View v) {
        return switch (this.type) {
            case 0 -> MainActivity.invokeSetupViews20(this.mainActivity, v);
            default -> MainActivity.invokeSetupViews22(this.mainActivity, v);
        };
    }
}
