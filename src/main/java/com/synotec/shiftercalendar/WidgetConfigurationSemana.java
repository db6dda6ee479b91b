package com.synotec.shiftercalendar;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

/**
 * The week widget's configuration: the same screen as the month widget's, whose buttons go to
 * WidgetClickHandler (0 Pro version, 1 save "calendarioWidgetSemana_<id>", 2 cancel). g, i and b
 * are the calendar checks, the widget id and the context under the names the handler reads.
 */
public class WidgetConfigurationSemana extends WidgetConfiguration {
    /** Read by WidgetClickHandler, unused. */
    public static int j;
    public CompoundButton[] g;
    public int i;
    public Context b;

    @Override
    void bindButtons(View pro, View accept, View cancel) {
        g = calendarChecks;
        i = appWidgetId;
        b = context;
        pro.setOnClickListener(new WidgetClickHandler(this, 0));
        accept.setOnClickListener(new WidgetClickHandler(this, 1));
        cancel.setOnClickListener(new WidgetClickHandler(this, 2));
    }
}
