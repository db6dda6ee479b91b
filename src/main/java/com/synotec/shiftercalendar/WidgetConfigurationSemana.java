/*
 * Reuses the month widget's configuration screen for the week widget, changing only which listener
 * class each of its three buttons gets.
 */
package com.synotec.shiftercalendar;

import android.view.View;

/**
 * The week widget's configuration: the same screen as the month widget's, whose buttons go to
 * WidgetClickHandler (0 Pro version, 1 save "calendarioWidgetSemana_<id>", 2 cancel).
 */
public class WidgetConfigurationSemana extends WidgetConfiguration {
    /** Read by WidgetClickHandler, unused. */
    public static int j;

    /**
     * Overrides the binding that the parent's onCreate calls, so the check boxes and widget id
     * prepared there reach WidgetClickHandler through this activity.
     */
    @Override
    void bindButtons(View pro, View accept, View cancel) {
        pro.setOnClickListener(new WidgetClickHandler(this, 0));
        accept.setOnClickListener(new WidgetClickHandler(this, 1));
        cancel.setOnClickListener(new WidgetClickHandler(this, 2));
    }
}
