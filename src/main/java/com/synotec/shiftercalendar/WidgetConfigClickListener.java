/*
 * Button handler for the widget configuration screen, with mode choosing the action: 0 opens the
 * Pro version screen, 1 saves the calendar chosen for this widget and finishes with RESULT_OK, and
 * any other mode just finishes. Saving stores the file name "dbCal" plus the checkbox number under
 * a key tied to the widget id. It then broadcasts an update to every WidgetCalendario instance.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.synotec.shiftercalendar.activities.ProVersion;

public final class WidgetConfigClickListener implements View.OnClickListener {
    public final int mode;
    public final WidgetConfiguration configuration;

    public WidgetConfigClickListener(WidgetConfiguration configuration, int mode) {
        this.mode = mode;
        this.configuration = configuration;
    }

    @Override
    public void onClick(View v) {
        int mode = this.mode;
        WidgetConfiguration configuration = this.configuration;
        switch (mode) {
            case 0:
                configuration.startActivity( new Intent( configuration, ProVersion.class));
                configuration.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                return;
            case 1:
                int seleccion = -1;
                // Reads the first ten checkboxes, and the last checked one wins: e.g. boxes at
                // indexes 1 and 4 checked give seleccion 5 and the value dbCal5. With none checked
                // it stays -1.
                for (int i = 0; i < 10; i++)
                    if (configuration.calendarChecks[i].isChecked())
                        seleccion = i + 1;

                if (seleccion != -1) {
                    SharedPreferences.Editor editor = configuration.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE).edit();
                    // One key per widget id, so each placed widget keeps its own calendar.
                    String keyName = "calendarioWidget_" + configuration.appWidgetId;
                    editor.putString(keyName, "dbCal" + seleccion);
                    editor.apply();

                    Intent intent2 = new Intent(configuration.context, WidgetCalendario.class);
                    intent2.setAction("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET_EXTERIOR");

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(configuration.getApplication());
                    ComponentName componentName = new ComponentName(configuration.getApplication(), WidgetCalendario.class);
                    // Sends every id of this provider, so all widget instances are asked to
                    // refresh, not just the one being configured.
                    intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(componentName));

                    configuration.sendBroadcast(intent2);
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configuration.appWidgetId);
                    // The widget host adds the widget only when the configuration activity ends
                    // with RESULT_OK and this widget id.
                    configuration.setResult(Activity.RESULT_OK, resultValue);
                    configuration.finish();
                } else {
                    Toast.makeText(configuration.context, configuration.getResources().getString(R.string.SeleccionaUnCalendario), Toast.LENGTH_LONG).show();
                }
                return;
            case 2:
            default:
                // Finishes without setting a result in this listener.
                configuration.finish();
        }
    }
}
