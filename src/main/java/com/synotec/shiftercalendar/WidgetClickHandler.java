package com.synotec.shiftercalendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.synotec.shiftercalendar.activities.ProVersion;

/**
 * Click handler for the weekly widget configuration screen. Type 0 opens ProVersion, type 1 saves
 * the chosen calendar and finishes, and any other type just finishes.
 */
public final class WidgetClickHandler implements View.OnClickListener {
  public final int type;

  public final WidgetConfigurationSemana activity;

  public WidgetClickHandler(@NonNull WidgetConfigurationSemana activity,  int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    switch (type) {
      case 0: {
        int i = WidgetConfigurationSemana.j;
        WidgetConfigurationSemana activity = this.activity;

        activity.startActivity(new Intent(activity, ProVersion.class));
        activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
        return;
      }
      case 1: {
        int dbTag = -1;

        // If several of calendarChecks[0..9] are checked, the highest index wins. Index 2 gives dbTag 3, stored
        // as "dbCal3". If none is checked, the value stays -1.
        for(int a = 0; a < 10; a++) {
          if(activity.calendarChecks[a].isChecked()) {
            dbTag = (a+1);
          }
        }

        if(dbTag != -1) {
          int i = WidgetConfigurationSemana.j;
          WidgetConfigurationSemana activity = this.activity;

          //  Modificar la configuración para que el calendario seleccionado para ese widget sea el calendario "dbCal" + dbTag;
          SharedPreferences settings = activity.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
          SharedPreferences.Editor prefs = settings.edit();

          // The key is suffixed with activity.appWidgetId, so each widget instance keeps its own calendar.
          prefs.putString("calendarioWidgetSemana_" + activity.appWidgetId, "dbCal"+dbTag);
          prefs.apply();

          // It is the responsibility of the configuration activity to update the app widget
          AppWidgetManager ac;
          int [] ids;
          Intent updateIntent = new Intent(activity.context, WidgetSemana.class);

          updateIntent.setAction("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET");
          ac = AppWidgetManager.getInstance(activity.getApplication());
          // The broadcast carries every WidgetSemana id, not only the one being configured.
          ids = ac.getAppWidgetIds(new ComponentName(activity.getApplication(), WidgetSemana.class));
          updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

          activity.sendBroadcast(updateIntent);

          // Make sure we pass back the original appWidgetId
          Intent resultValue = new Intent();
          resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
          activity.setResult(Activity.RESULT_OK, resultValue);

          activity.finish();

        } else {
          // With nothing selected, the screen stays open and no result is set.
          final Toast toast = Toast.makeText(activity.context, activity.getResources().getString(R.string.SeleccionaUnCalendario), Toast.LENGTH_LONG);
          toast.show();
        }

        return;
      }
      default: {
        int i = WidgetConfigurationSemana.j;
        WidgetConfigurationSemana activity = this.activity;
        activity.finish();
        return;
      }
    }
  }
}
