package com.synotec.shiftercalendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.data.ToggleSetting;

/**
 * Fills names and MainActivity.Nombres for the ten databases dbCal1 to dbCal10; index i matches
 * dbCal(i + 1).
 */
public final class CalendarDataLoader extends Thread {

  public final Context context;
  public final MainActivity activity;
  public final List names;

  public CalendarDataLoader(Context context, MainActivity activity, ArrayList names) {
    this.context = context;
    this.activity = activity;
    this.names = names;
  }

  @Override
  public void run() {
    super.run();

    // Recorremos los 10 calendarios
    for (int i = 0; i < 10; i++) {
      // Indicamos el nombre de la base de datos del calendario
      CalendarDatabaseHelper.databaseName = "dbCal" + (i + 1);
      ToggleSetting toggleSetting = new ToggleSetting();

      // Abrimos cada BDD para obtener el nombre del calendario con su índice
      MainActivity.baseDeDatos = new CalendarDatabaseHelper(ApplicationClass.getAppContext(), CalendarDatabaseHelper.databaseName);
      SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();

      // Comprobamos si hay datos
      Cursor cursor = db.rawQuery("SELECT fecha FROM dias", null);

      // enabled is set only when the calendar has at least one day row.
      if (cursor.moveToFirst()) {
        toggleSetting.enabled = true;
      }
      cursor.close();

      // Obtenemos el nombre del calendario registrado
      cursor = db.rawQuery("SELECT nombre FROM nombreCalendario", null);

      if (cursor.moveToFirst()) {
        // Obtenemos el nombre del calendario
        MainActivity.Nombres[i] = cursor.getString(0);

        // Si el nombre está vacío, se le coloca el nombre por defecto
        if (MainActivity.Nombres[i] == null || MainActivity.Nombres[i].equals("") || MainActivity.Nombres[i].isEmpty()) {
          // A missing or blank name falls back to SinNombre. context is preferred, and activity is
          // used only when context is null.
          if (this.context != null) {
            MainActivity.Nombres[i] = context.getString(R.string.SinNombre);
          } else {
            MainActivity.Nombres[i] = activity.getString(R.string.SinNombre);
          }
        }
        toggleSetting.key = MainActivity.Nombres[i];
        names.add(MainActivity.Nombres[i]);
      } else {
        // With no name row, key stays null while names still gets SinNombre, so names keeps one
        // entry per calendar.
        toggleSetting.key = null;
        if (this.context != null) {
          names.add(context.getString(R.string.SinNombre));
          MainActivity.Nombres[i] = context.getString(R.string.SinNombre);
        } else {
          names.add(activity.getString(R.string.SinNombre));
          MainActivity.Nombres[i] = activity.getString(R.string.SinNombre);
        }
      }
      MainActivity.calendarDataList.add(toggleSetting);
      cursor.close();
      // Each database is closed before the next one replaces databaseName. After the loop the
      // static name is pointed back at calendarioActual.
      db.close();
      MainActivity.baseDeDatos.close();
    }

    // Mostramos el nombre del calendario actual
    activity.txtCalendarName.setText((CharSequence) names.get(MainActivity.numeroCalendarioActual - 1));

    // Por último indicar cuál es el calendario activo
    CalendarDatabaseHelper.databaseName = MainActivity.calendarioActual;

    // Notificamos al adapter que los datos han cambiado
    if (activity.adapterCalendars != null) {
      activity.adapterCalendars.notifyDataSetChanged();
    }
  }
}
