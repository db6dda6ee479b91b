/*
 * Draws a seven-day strip of a shift calendar as a home-screen widget, starting from the date held
 * in calendar. onUpdate and the custom ACTUALIZAR_WIDGET broadcast in onReceive both lead to
 * updateWidget. updateWidget opens the SQLite file chosen for that widget ID and builds one cell
 * per day from the dias, tablaTurnos and festivos tables and the user's preferences, then hands
 * the finished views to AppWidgetManager. calendar is shared mutable state: updateWidget advances
 * it one day per column and sets it back to its starting date before returning. A tap on the
 * widget opens MainActivity with the displayed start month and the calendar file as extras.
 */
package com.synotec.shiftercalendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Besides the date fields below, the provider keeps only the last built RemoteViews. Every update
 * rebuilds the whole view tree from the database instead of patching what is already on screen.
 */
public class WidgetSemana extends AppWidgetProvider {

    /**
     * Rebuilt from widget_calendario_semana at the start of each updateWidget call, so nothing set
     * on it survives from one update to the next.
     */
    public RemoteViews remoteViews;
    /**
     * First day the widget shows, initialised to the moment of construction. updateWidget reads
     * it, walks it forward seven days and restores it, and onReceive resets it to year, month and
     * day before each update.
     */
    public final GregorianCalendar calendar = new GregorianCalendar();
    /**
     * year, month and day start as the construction date and are overwritten with the current date
     * on every updateWidget call. onReceive uses them to move calendar back to that date.
     */
    public int year = calendar.get(Calendar.YEAR);
    public int month = calendar.get(Calendar.MONTH);
    public int day = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Shows an icon with the given ID and makes its ImageView visible.
     *
     * @param remoteViews the RemoteViews of the widget
     * @param iconId      ID of the iconView to update
     * @param numero      icon number to show
     */
    public static void muestraIcono(RemoteViews remoteViews, int iconId, int numero) {
        // Visibility is set before the switch, so a numero outside 1 to 8 leaves the view visible
        // with whatever image the layout gives it.
        remoteViews.setViewVisibility(iconId, View.VISIBLE);
        // The codes match the single digits packed into the icono column, which updateWidget
        // splits apart before calling this once per slot.
        switch (numero) {
            case 1:
                remoteViews.setImageViewResource(iconId, R.drawable.iconos_cambio);
                break;
            case 2:
                remoteViews.setImageViewResource(iconId, R.drawable.iconos_dollar);
                break;
            case 3:
                remoteViews.setImageViewResource(iconId, R.drawable.iconos_importante);
                break;
            case 4:
                remoteViews.setImageViewResource(iconId, R.drawable.iconos_festivo);
                break;
            case 5:
                remoteViews.setImageViewResource(iconId, R.drawable.iconos_medico);
                break;
            case 6:
                remoteViews.setImageViewResource(iconId, R.drawable.iconos_mascota);
                break;
            case 7:
                remoteViews.setImageViewResource(iconId, R.drawable.iconos_favorito);
                break;
            case 8:
                remoteViews.setImageViewResource(iconId, R.drawable.iconos_coche);
                break;
        }
    }

    @Override
    public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Unlike onReceive, this path does not reset calendar first, so each widget ID is drawn
        // from calendar's current date. updateWidget restores that date after each call, so every
        // ID in the array gets the same week.
        for (final int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // super.onReceive dispatches the standard app widget broadcasts, including
        // APPWIDGET_UPDATE to onUpdate, so the custom action below is handled in addition to
        // those.
        super.onReceive(context, intent);

        // Validate the intent action to receive broadcasts
        if (intent.getAction() != null && (intent.getAction().equals("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET"))) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The sender must put the target widget IDs in EXTRA_APPWIDGET_IDS. An intent without
            // extras or without that array updates nothing.
            final Bundle extras = intent.getExtras();

            if (extras != null) {
                // Only the listed IDs are redrawn; other instances of this widget keep what they
                // show until their own update.
                final int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (appWidgetIds != null) {
                    for (int appWidgetId : appWidgetIds) {
                        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                            // On the first pass year, month and day hold the construction date or
                            // the date recorded by an earlier updateWidget. That call overwrites
                            // them with the current date, so later IDs in the same loop start from
                            // today.
                            calendar.set(year, month, day);
                            updateWidget(context, appWidgetManager, appWidgetId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the week for one widget ID. It records today's date in the fields and snapshots
     * calendar's start date. For seven consecutive days it then queries the day row, the shift
     * rows and the holiday row and fills one column. Finally it wires the click intent, restores
     * calendar and pushes the views. The database is opened and closed within this call.
     */
    public final void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {

        // Get the language for the calendar month and days
        boolean isDarkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        // isDarkMode comes from the app-wide preferences, unlike the options below, which come
        // from the default SharedPreferences. It only chooses the fallback background for empty
        // days. updatedContext is used only to look up the header strings; colors and layouts
        // still come from context.
        Context updatedContext = DateUtils.applyLanguage(context);

        // Get the last used calendar file name from multi-calendar SharedPreferences
        final SharedPreferences multiCalendarioSharedPreferences = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
        // Each widget ID has its own key, so two widgets can show different calendar files. A
        // widget with no stored choice falls back to the file name dbCal1.
        final String nombreCalendario = multiCalendarioSharedPreferences.getString("calendarioWidgetSemana_" + appWidgetId, "dbCal1");

        // A fresh calendar gives the current date, which is stored in the fields for onReceive to
        // reuse. It does not touch calendar, which may point to another week.
        final Calendar usuario = new GregorianCalendar();
        year = usuario.get(Calendar.YEAR);
        month = usuario.get(Calendar.MONTH);
        day = usuario.get(Calendar.DATE);

        // Leer el mes y año para mostrarlo en el calendario
        int yearCalendar = calendar.get(Calendar.YEAR);
        // Start-date snapshot. The loop advances calendar, and these three values are used
        // afterwards to restore it and to build the click extras.
        int monthCalendar = calendar.get(Calendar.MONTH);
        int dayCalendar = calendar.get(Calendar.DATE);

        // Open the database
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, nombreCalendario);
        // Assigning the static MainActivity.baseDeDatos replaces whatever helper it held with one
        // opened on this widget's file. Both the helper and the handle are closed at the end of
        // this method.
        SQLiteDatabase baseDeDatosWidget = MainActivity.baseDeDatos.getWritableDatabase();

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_calendario_semana);

        // Remove all previous views per column before filling them to avoid duplicates
        remoteViews.removeAllViews(R.id.contenidoColumna1);
        remoteViews.removeAllViews(R.id.contenidoColumna2);
        remoteViews.removeAllViews(R.id.contenidoColumna3);
        remoteViews.removeAllViews(R.id.contenidoColumna4);
        remoteViews.removeAllViews(R.id.contenidoColumna5);
        remoteViews.removeAllViews(R.id.contenidoColumna6);
        remoteViews.removeAllViews(R.id.contenidoColumna7);

        // Define the array IDs of content columns to identify the view by index
        final int contenidoColumnasVistas[] = new int[]{R.id.contenidoColumna1, R.id.contenidoColumna2, R.id.contenidoColumna3, R.id.contenidoColumna4,
                R.id.contenidoColumna5, R.id.contenidoColumna6, R.id.contenidoColumna7};

        // Fecha de la celda
        int fecha = 0;

        // Define the array IDs of date columns
        final int columnasFechaVistas[] = new int[]{R.id.tituloColumna1, R.id.tituloColumna2, R.id.tituloColumna3, R.id.tituloColumna4, R.id.tituloColumna5, R.id.tituloColumna6, R.id.tituloColumna7};

        // Leemos si el fondo del widget es transparente o negro
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // fondoWidget defaults to true, so a widget with no saved preference gets the transparent
        // rounded background. Otherwise it gets the black rounded one.
        if (sharedPreferences.getBoolean("fondoWidget", true)) {
            remoteViews.setInt(R.id.baseCalendario, "setBackgroundResource", R.drawable.borde_redondeado_transparente);
        } else {
            remoteViews.setInt(R.id.baseCalendario, "setBackgroundResource", R.drawable.borde_negro_redondeado_fondo_negro);
        }

        // Headers are repainted on every update. The first column gets the pinkish highlight and
        // the rest get neutral grey; weekend columns may then be overridden to rojoOscuro inside
        // the loop.
        remoteViews.setInt(columnasFechaVistas[0], "setBackgroundColor", Color.parseColor("#FF8888"));
        remoteViews.setInt(columnasFechaVistas[1], "setBackgroundColor", Color.parseColor("#DDDDDD"));
        remoteViews.setInt(columnasFechaVistas[2], "setBackgroundColor", Color.parseColor("#DDDDDD"));
        remoteViews.setInt(columnasFechaVistas[3], "setBackgroundColor", Color.parseColor("#DDDDDD"));
        remoteViews.setInt(columnasFechaVistas[4], "setBackgroundColor", Color.parseColor("#DDDDDD"));
        remoteViews.setInt(columnasFechaVistas[5], "setBackgroundColor", Color.parseColor("#DDDDDD"));
        remoteViews.setInt(columnasFechaVistas[6], "setBackgroundColor", Color.parseColor("#DDDDDD"));

        // Loop to fill 7 days (one week)
        for (int i = 0; i < 7; i++) {
            // Encodes the date as year*10000 + month*100 + day, using Calendar's zero-based month.
            // For example, MONTH 11, day 31 gives year*10000 + 1131. Rows in dias and festivos
            // only match when stored with this same encoding. Because calendar.add at the end of
            // the loop rolls over month and year, the seventh column can fall in the next month or
            // year.
            fecha = (calendar.get(Calendar.YEAR) * 10000) + (calendar.get(Calendar.MONTH) * 100) + calendar.get(Calendar.DAY_OF_MONTH);

            // A fresh cell is inflated from celda_dia_widget for every day and attached to column
            // i as a nested RemoteViews.
            RemoteViews remoteViewsCelda = new RemoteViews(context.getPackageName(), R.layout.celda_dia_widget);

            // Only the seventh, rightmost cell gets extra right and bottom padding. setViewPadding
            // takes whole pixels, so the dimensionOnDp results are rounded.
            if (i == 6) {
                remoteViewsCelda.setViewPadding(R.id.Celda, 0, 0, Math.round(MainActivity.dimensionOnDp(2)), Math.round(MainActivity.dimensionOnDp(1)));
            }

            // Set day name and color for weekends for the first 7 columns
            if (i == 0) {
                // Column 0 is labelled with the Hoy string whatever calendar's date is, and it
                // keeps the highlight color set above.
                remoteViews.setTextViewText(columnasFechaVistas[i], updatedContext.getString(R.string.Hoy).toUpperCase());
            } else {
                // Calendar numbers the weekdays from Sunday 1 through Saturday 7, which is the
                // order the cases follow.
                switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                    case 1:
                        remoteViews.setTextViewText(columnasFechaVistas[i], updatedContext.getString(R.string.Dom).toUpperCase()); // Sunday
                        // Weekend headers turn dark red only when destacarFinDeSemana is on, which
                        // defaults to off. The same check appears for Saturday below.
                        if (sharedPreferences.getBoolean("destacarFinDeSemana", false))
                            remoteViews.setInt(columnasFechaVistas[i], "setBackgroundColor", ContextCompat.getColor(context, R.color.rojoOscuro));
                        break;
                    case 2:
                        remoteViews.setTextViewText(columnasFechaVistas[i], updatedContext.getString(R.string.Lun).toUpperCase()); // Monday
                        break;
                    case 3:
                        remoteViews.setTextViewText(columnasFechaVistas[i], updatedContext.getString(R.string.Mar).toUpperCase()); // Tuesday
                        break;
                    case 4:
                        remoteViews.setTextViewText(columnasFechaVistas[i], updatedContext.getString(R.string.Mie).toUpperCase()); // Wednesday
                        break;
                    case 5:
                        remoteViews.setTextViewText(columnasFechaVistas[i], updatedContext.getString(R.string.Jue).toUpperCase()); // Thursday
                        break;
                    case 6:
                        remoteViews.setTextViewText(columnasFechaVistas[i], updatedContext.getString(R.string.Vie).toUpperCase()); // Friday
                        break;
                    case 7:
                        remoteViews.setTextViewText(columnasFechaVistas[i], updatedContext.getString(R.string.Sab).toUpperCase()); // Saturday
                        if (sharedPreferences.getBoolean("destacarFinDeSemana", false))
                            remoteViews.setInt(columnasFechaVistas[i], "setBackgroundColor", ContextCompat.getColor(context, R.color.rojoOscuro));
                        break;
                }
            }

            // Leer la base de datos
            int checkIncludeIcons = 0;
            // checkIncludeIcons is a 0/1 flag for the alarm bell, and checkIncludeRegisters
            // records whether the note or the drawing instructions have content. nota and
            // instrucciones stay empty when the day has no row.
            boolean checkIncludeRegisters = false;
            String instrucciones = "";
            String nota = "";
            // The column order fixes the indices read below. Columns 1 and 2 are the two shift
            // IDs, 3/4 and 8/9 the per-day alarms for shift one and two, and 5 the note. Columns 6
            // and 12 are notification flags, 10 the drawing instructions, 11 the photo blob, 13/16
            // and 14/17 the extra-hours and early-leave values per shift, 15 extra income and 18
            // the packed icon digits. Adding or reordering columns shifts every one of these.
            String sentenciaSQL = "SELECT fecha, turno1, turno2, alarma1, alarma2, notas, notificacion, hora, alarma1T2, alarma2T2, instruccionesDibujo, foto, notificacion2, horasExtraT1, horasExtraT2, ingresoExtra, salidaAnticipadaT1, salidaAnticipadaT2, icono FROM dias WHERE fecha = '" + fecha + "'";

            // Only the first row for the date is used. c is closed at the end of the loop body,
            // after the holiday and notes steps.
            Cursor c = baseDeDatosWidget.rawQuery(sentenciaSQL, null);

            if (c.moveToFirst()) {
                nota = c.getString(5);
                instrucciones = c.getString(10);

                // Mostrar la alarma programada en el día
                if ((c.getInt(6) > 0) || (c.getInt(12) > 0)) {
                    // Either notification column being positive turns on the alarm flag, before
                    // any shift alarms are checked.
                    checkIncludeIcons = 1;
                }

                // Mostrar un asterisco junto al día si tiene registrado un ingreso extra
                if (c.getInt(15) > 0) {
                    // A positive ingresoExtra prefixes the day number with an asterisk, instead of
                    // the two leading spaces otherwise used to centre one-digit days.
                    remoteViewsCelda.setTextViewText(R.id.dia, "*" + calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    if (calendar.get(Calendar.DAY_OF_MONTH) < 10) { // Añadimos espacios delante del día para centrarlo
                        remoteViewsCelda.setTextViewText(R.id.dia, "  " + calendar.get(Calendar.DAY_OF_MONTH));
                    } else {
                        remoteViewsCelda.setTextViewText(R.id.dia, "" + calendar.get(Calendar.DAY_OF_MONTH));
                    }
                }

                // Obtener hasta 3 iconos que se almacenan como un número de tres cifras, p. ej. 125
                // 1 = iconos_cambio
                // 2 = iconos_dollar
                // 3 = iconos_importante
                // 4 = iconos_festivo
                // 5 = iconos_medico
                // 6 = iconos_mascota
                // 7 = iconos_favorito
                // 8 = iconos_coche
                int valorIconos = c.getInt(18);
                // Splits the packed value by decimal digits. 125 gives iconoIzquierda 1, mod 25,
                // iconoCentro 2 and iconoDerecha 5. 30 gives 0, 3 and 0, so only the centre slot
                // shows an icon.
                int iconoIzquierda = valorIconos / 100;
                int mod = valorIconos - (iconoIzquierda * 100);
                int iconoCentro = mod / 10;
                int iconoDerecha = mod - (iconoCentro * 10);

                // Si hay 1 icono seleccionado lo muestra
                if (iconoIzquierda > 0) {
                    // Each slot is handled on its own, and a zero digit hides only that slot.
                    muestraIcono(remoteViewsCelda, R.id.iconoIzquierda, iconoIzquierda);
                } else {
                    // Ocultar el icono si no hay imagen para mostrar
                    remoteViewsCelda.setViewVisibility(R.id.iconoIzquierda, View.GONE);
                }
                // Si hay 2 iconos seleccionados lo muestra
                if (iconoCentro > 0) {
                    muestraIcono(remoteViewsCelda, R.id.iconoCentro, iconoCentro);
                } else {
                    // Ocultar el icono si no hay imagen para mostrar
                    remoteViewsCelda.setViewVisibility(R.id.iconoCentro, View.GONE);
                }
                // Si hay 3 iconos seleccionados lo muestra
                if (iconoDerecha > 0) {
                    muestraIcono(remoteViewsCelda, R.id.iconoDerecha, iconoDerecha);
                } else {
                    // Ocultar el icono si no hay imagen para mostrar
                    remoteViewsCelda.setViewVisibility(R.id.iconoDerecha, View.GONE);
                }

                // Mostrar si hay alarmas programadas para el turno T1 o T2
                if (c.getInt(1) > 0) {
                    // For shift one, the flag is set when its tablaTurnos row has a positive
                    // alarma (column 2) while the day's alarma1 is zero, or a positive alarma2
                    // (column 7) while the day's alarma2 is zero. A shift ID with no tablaTurnos
                    // row sets nothing.
                    Cursor cursorTurnos = baseDeDatosWidget.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2 FROM tablaTurnos WHERE _id = '" + c.getInt(1) +
                            "'", null);
                    if (cursorTurnos.moveToFirst()) { // La guardia está registrada en la tabla de turnos
                        // Miramos si alguna de las alarmas del turno no ha sido programada
                        if (((cursorTurnos.getInt(2) > 0) && (c.getInt(3) == 0)) || ((cursorTurnos.getInt(7) > 0) && (c.getInt(4) == 0))) {
                            checkIncludeIcons = 1;
                        }
                    }
                    cursorTurnos.close();
                }
                // Same test for shift two, checked against the day's alarma1T2 and alarma2T2
                // columns (8 and 9).
                if (c.getInt(2) > 0) {
                    Cursor cursorTurnos = baseDeDatosWidget.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2 FROM tablaTurnos WHERE _id = '" + c.getInt(2) +
                            "'", null);
                    if (cursorTurnos.moveToFirst()) { // La guardia está registrada en la tabla de turnos
                        // Miramos si alguna de las alarmas del turno no ha sido programada
                        if (((cursorTurnos.getInt(2) > 0) && (c.getInt(8) == 0)) || ((cursorTurnos.getInt(7) > 0) && (c.getInt(9) == 0))) {
                            checkIncludeIcons = 1;
                        }
                    }
                    cursorTurnos.close();
                }

                // Mostrar el icono de alarma en toda la celda si hay alguna alarma para los turnos ese día
                if ((checkIncludeIcons == 1) || (c.getInt(12) > 0)) {
                    // The bell is only ever made visible here; a cell with no alarm keeps the
                    // layout's own visibility for R.id.alarmas.
                    remoteViewsCelda.setViewVisibility(R.id.alarmas, View.VISIBLE);
                }

                // Show note/photo icons in the day cell if it contains notes or instructions
                if (sharedPreferences.getBoolean("iconosNotas", true)) {

                    // Check if day has registered notes or instructions
                    checkIncludeRegisters = false;
                    // This block runs only when iconosNotas is on, which defaults to true. The
                    // note counts only if its text is still non-empty after Html.fromHtml strips
                    // markup. instrucciones counts if it is merely non-empty, with no HTML
                    // stripping.
                    if (((nota != null) && !nota.equals("") && !nota.isEmpty() && !Html.fromHtml(nota).toString().equals("") && !Html.fromHtml(nota).toString().isEmpty()) || ((instrucciones != null) && (!instrucciones.equals("")) && (!instrucciones.isEmpty()))) {
                        checkIncludeRegisters = true;
                    }

                    // Check if day contains photo
                    boolean includePhoto = false;
                    // Any non-null blob counts as a photo, whatever its length.
                    if ((c.getBlob(11)) != null) {
                        includePhoto = true;
                    }

                    // Show icon only if notes exist but no photo
                    if (checkIncludeRegisters && !includePhoto) {
                        // The three ifs are mutually exclusive, so at most one of the notas, foto
                        // or notafoto images is set. With neither notes nor photo, R.id.notas is
                        // left as the layout defines it.
                        remoteViewsCelda.setImageViewResource(R.id.notas, R.drawable.notas);
                        remoteViewsCelda.setViewVisibility(R.id.notas, View.VISIBLE);
                    }

                    // Show icon only if photo exists but no notes
                    if (!checkIncludeRegisters && includePhoto) {
                        remoteViewsCelda.setImageViewResource(R.id.notas, R.drawable.foto);
                        remoteViewsCelda.setViewVisibility(R.id.notas, View.VISIBLE);
                    }

                    // Show combined icon if both notes and photo exist
                    if (checkIncludeRegisters && includePhoto) {
                        remoteViewsCelda.setImageViewResource(R.id.notas, R.drawable.notafoto);
                        remoteViewsCelda.setViewVisibility(R.id.notas, View.VISIBLE);
                    }

                }

                // The cell is attached to its column here, before the shift-label, holiday and
                // notes steps below set further properties on remoteViewsCelda.
                remoteViews.addView(contenidoColumnasVistas[i], remoteViewsCelda);

                // Add shift text and configuration from the shift table if a shift exists on this day
                if ((c.getInt(1) > 0) && (c.getInt(2) > 0)) {
                    // Get configuration properties and name for shift T1
                    Cursor cursorT = baseDeDatosWidget.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2, abreviatura FROM tablaTurnos WHERE _id = '" + c.getInt(1) + "'", null);

                    // Both shifts set: each is looked up separately in tablaTurnos and drawn into
                    // cita1 and cita2. The cursor variable is reused for the second lookup after
                    // the first is closed.
                    if (cursorT.moveToFirst()) { // Found the shift in configuration table
                        String abreviatura = cursorT.getString(8);
                        // If abbreviation exists, only display that
                        if ((abreviatura != null) && (!abreviatura.equals("")) && (!abreviatura.isEmpty())) {
                            // abreviatura takes priority over the full texto. The label is
                            // underlined through Html.fromHtml when horasExtraT1 or
                            // salidaAnticipadaT1 is positive. Background color, text color and
                            // text size then come straight from the tablaTurnos row. A missing row
                            // leaves cita1 with the layout defaults.
                            if ((c.getInt(13) > 0) || (c.getInt(16) > 0)) {
                                remoteViewsCelda.setTextViewText(R.id.cita1, Html.fromHtml("<u>" + abreviatura + "</u>"));
                            } else {
                                remoteViewsCelda.setTextViewText(R.id.cita1, abreviatura);
                            }
                        } else // Not abbreviation, show shift text name
                        {
                            if ((c.getInt(13) > 0) || (c.getInt(16) > 0)) {
                                remoteViewsCelda.setTextViewText(R.id.cita1, Html.fromHtml("<u>" + cursorT.getString(1) + "</u>"));
                            } else {
                                remoteViewsCelda.setTextViewText(R.id.cita1, cursorT.getString(1));
                            }
                        }

                        // Set background color configuration for combination of shifts on the day
                        remoteViewsCelda.setInt(R.id.cita1, "setBackgroundColor", cursorT.getInt(3));
                        // Set text color configuration for combination of shifts on the day
                        remoteViewsCelda.setTextColor(R.id.cita1, cursorT.getInt(4));
                        // Set text size configuration for combination of shifts on the day
                        remoteViewsCelda.setFloat(R.id.cita1, "setTextSize", cursorT.getFloat(6));
                    }
                    cursorT.close();

                    // Get configuration properties and name for shift T2
                    cursorT = baseDeDatosWidget.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2, abreviatura FROM tablaTurnos WHERE _id = '" + c.getInt(2) + "'", null);

                    // Same rules for shift two, except the underline depends on horasExtraT2 and
                    // salidaAnticipadaT2 (columns 14 and 17), and the result goes into cita2.
                    if (cursorT.moveToFirst()) { // Found the shift in configuration table
                        String abreviatura = cursorT.getString(8);
                        // If abbreviation exists, only display that
                        if ((abreviatura != null) && (!abreviatura.equals("")) && (!abreviatura.isEmpty())) {
                            if ((c.getInt(14) > 0) || (c.getInt(17) > 0)) {
                                remoteViewsCelda.setTextViewText(R.id.cita2, Html.fromHtml("<u>" + abreviatura + "</u>"));
                            } else {
                                remoteViewsCelda.setTextViewText(R.id.cita2, abreviatura);
                            }
                        } else // Not abbreviation, show shift text name
                        {
                            if ((c.getInt(14) > 0) || (c.getInt(17) > 0)) {
                                remoteViewsCelda.setTextViewText(R.id.cita2, Html.fromHtml("<u>" + cursorT.getString(1) + "</u>"));
                            } else {
                                remoteViewsCelda.setTextViewText(R.id.cita2, cursorT.getString(1));
                            }
                        }

                        // Set background color configuration for combination of shifts on the day
                        remoteViewsCelda.setInt(R.id.cita2, "setBackgroundColor", cursorT.getInt(3));
                        // Set text color configuration for combination of shifts on the day
                        remoteViewsCelda.setTextColor(R.id.cita2, cursorT.getInt(4));
                        // Set text size configuration for combination of shifts on the day
                        remoteViewsCelda.setFloat(R.id.cita2, "setTextSize", cursorT.getFloat(6));
                    }
                    cursorT.close();
                } else if ((c.getInt(1) > 0) && (c.getInt(2) == 0)) {
                    // Get configuration properties and name of T1 shift
                    Cursor cursorT = baseDeDatosWidget.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2, abreviatura FROM tablaTurnos WHERE _id = '" + c.getInt(1) + "'", null);

                    // Only shift one is set: it is drawn exactly as above, and cita2 is removed so
                    // the cell shows a single label.
                    if (cursorT.moveToFirst()) { // Found the shift in configuration table
                        String abreviatura = cursorT.getString(8);
                        // If abbreviation exists, only display that
                        if ((abreviatura != null) && (!abreviatura.equals("")) && (!abreviatura.isEmpty())) {
                            if ((c.getInt(13) > 0) || (c.getInt(16) > 0)) {
                                remoteViewsCelda.setTextViewText(R.id.cita1, Html.fromHtml("<u>" + abreviatura + "</u>"));
                            } else {
                                remoteViewsCelda.setTextViewText(R.id.cita1, abreviatura);
                            }
                        } else // Not abbreviation, show shift text name
                        {
                            if ((c.getInt(13) > 0) || (c.getInt(16) > 0)) {
                                remoteViewsCelda.setTextViewText(R.id.cita1, Html.fromHtml("<u>" + cursorT.getString(1) + "</u>"));
                            } else {
                                remoteViewsCelda.setTextViewText(R.id.cita1, cursorT.getString(1));
                            }
                        }

                        // Set background color configuration for shift T1
                        remoteViewsCelda.setInt(R.id.cita1, "setBackgroundColor", cursorT.getInt(3));
                        // Set text color configuration for shift T1
                        remoteViewsCelda.setTextColor(R.id.cita1, cursorT.getInt(4));
                        // Set text size configuration for shift T1
                        remoteViewsCelda.setFloat(R.id.cita1, "setTextSize", cursorT.getFloat(6));
                    }
                    // Hide shift T2 row since no shift is assigned
                    remoteViewsCelda.setViewVisibility(R.id.cita2, View.GONE);
                    cursorT.close();
                } else if ((c.getInt(1) == 0) && (c.getInt(2) == 0)) {
                    // A row with no shift, such as a day that only has a note or icons, gets the
                    // same empty-day styling as a day with no row at all.
                    remoteViewsCelda.setTextViewText(R.id.cita1, sharedPreferences.getString("textoTurnoVacio", ""));
                    // In dark mode the fallback background is colorPrimaryLighterPlus instead of
                    // white. A saved colorFondoTurnoVacio overrides both.
                    if (isDarkMode)
                        remoteViewsCelda.setInt(R.id.cita1, "setBackgroundColor", sharedPreferences.getInt("colorFondoTurnoVacio", ApplicationClass.getAppContext().getResources().getColor(R.color.colorPrimaryLighterPlus)));
                    else
                        remoteViewsCelda.setInt(R.id.cita1, "setBackgroundColor", sharedPreferences.getInt("colorFondoTurnoVacio", Color.WHITE));
                    remoteViewsCelda.setTextColor(R.id.cita1, sharedPreferences.getInt("colorTextoTurnoVacio", Color.BLACK));
                    // The empty-day text color is applied to the day number as well, so the label
                    // and the number share the chosen color.
                    remoteViewsCelda.setTextColor(R.id.dia, sharedPreferences.getInt("colorTextoTurnoVacio", Color.BLACK));
                    // textSizeTurnoVacio is stored as a float and defaults to 12.
                    remoteViewsCelda.setFloat(R.id.cita1, "setTextSize", (sharedPreferences.getFloat("textSizeTurnoVacio", 12)));
                    // Hide shift T2 row since no shift is assigned
                    remoteViewsCelda.setViewVisibility(R.id.cita2, View.GONE);
                }
            }
            // Day shift not found for this day so apply empty day configuration
            else {
                // No dias row for this date: the cell gets empty-day styling and its day number.
                // It is attached to its column here, because the attach step above is only reached
                // when a row exists.
                remoteViewsCelda.setTextViewText(R.id.cita1, sharedPreferences.getString("textoTurnoVacio", ""));
                if (isDarkMode)
                    remoteViewsCelda.setInt(R.id.cita1, "setBackgroundColor", sharedPreferences.getInt("colorFondoTurnoVacio", ApplicationClass.getAppContext().getResources().getColor(R.color.colorPrimaryLighterPlus)));
                else
                    remoteViewsCelda.setInt(R.id.cita1, "setBackgroundColor", sharedPreferences.getInt("colorFondoTurnoVacio", Color.WHITE));
                remoteViewsCelda.setTextColor(R.id.cita1, sharedPreferences.getInt("colorTextoTurnoVacio", Color.BLACK));
                remoteViewsCelda.setTextColor(R.id.dia, sharedPreferences.getInt("colorTextoTurnoVacio", Color.BLACK));
                remoteViewsCelda.setFloat(R.id.cita1, "setTextSize", (sharedPreferences.getFloat("textSizeTurnoVacio", 12)));
                // Hide shift T2 row since no shift is assigned
                remoteViewsCelda.setViewVisibility(R.id.cita2, View.GONE);

                // Set day number in background cell
                if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                    remoteViewsCelda.setTextViewText(R.id.dia, "  " + calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    remoteViewsCelda.setTextViewText(R.id.dia, "" + calendar.get(Calendar.DAY_OF_MONTH));
                }

                // nota is still empty on this path, and the reset below keeps the notes step on
                // its hide branch.
                remoteViews.addView(contenidoColumnasVistas[i], remoteViewsCelda);

                // Reset note variable since no shift register was found
                nota = "";
            }

            // Check if the day is a registered holiday
            Cursor cursorFestivos = baseDeDatosWidget.rawQuery("SELECT fecha, fiesta, oculto FROM festivos WHERE fecha = '" + fecha + "'", null);
            // If a registered holiday exists for this day and is not hidden
            if (cursorFestivos.moveToFirst() && cursorFestivos.getInt(2) != 1) {
                // festivos is keyed by the same fecha value, and a row with oculto equal to 1 is
                // treated as no holiday. moveToFirst is checked before getInt, so an empty result
                // never reads a column. Resource 0 clears the holiday background on ordinary days.
                remoteViewsCelda.setInt(R.id.dia, "setBackgroundResource", R.drawable.fondo_festivos);
            } else {
                remoteViewsCelda.setInt(R.id.dia, "setBackgroundResource", 0);
            }
            // The holiday cursor is closed each iteration, separately from c.
            cursorFestivos.close();

            // If a registered note exists for this day
            if (((nota != null) && (!nota.equals("")) && (!nota.isEmpty()) && (!Html.fromHtml(nota).toString().equals("")) && (!Html.fromHtml(nota).toString().isEmpty())) && sharedPreferences.getBoolean("muestraNotas", true)) {
                // Uses the same HTML-stripped emptiness test as the icon step, plus the
                // muestraNotas preference, which defaults to true.
                remoteViewsCelda.setViewVisibility(R.id.textoNotas, View.VISIBLE);
                remoteViewsCelda.setTextViewText(R.id.textoNotas, Html.fromHtml(nota));

                // Get properties for note: background color
                switch (Integer.parseInt("0" + sharedPreferences.getString("NotasColorFondo", "1"))) {
                    // These options are stored as strings, and prefixing 0 lets Integer.parseInt
                    // read them: 3 becomes 03 and parses to 3. Non-numeric text throws
                    // NumberFormatException. Codes 1 to 8 pick white, black, red, green, blue,
                    // light blue, yellow and violet. Any other code falls to default, which
                    // repeats white.
                    case 1:
                        // Transparency must be one of 0, 25, 50, 75, 90 or 100, and defaults to
                        // 50. 0 gives the fully transparent color for every hue. Any other value
                        // matches no case and leaves the background as it was.
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blancoTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blancoTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blancoTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blancoTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blanco));
                                break;
                        }
                        break;
                    case 2:
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.negroTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.negroTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.negroTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.negroTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.negro));
                                break;
                        }
                        break;
                    case 3:
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.rojoTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.rojoTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.rojoTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.rojoTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.rojo));
                                break;
                        }
                        break;
                    case 4:
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.verdeTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.verdeTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.verdeTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.verdeTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.verde));
                                break;
                        }
                        break;
                    case 5:
                        // Painting background color with transparency percentage
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.azulTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.azulTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.azulTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.azulTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.azul));
                                break;
                        }
                        break;
                    case 6:
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.celesteTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.celesteTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.celesteTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.celesteTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.celeste));
                                break;
                        }
                        break;
                    case 7:
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.amarilloTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.amarilloTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.amarilloTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.amarilloTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.amarillo));
                                break;
                        }
                        break;
                    case 8:
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.violetaTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.violetaTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.violetaTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.violetaTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.violeta));
                                break;
                        }
                        break;
                    default:
                        switch (Integer.parseInt("0" + sharedPreferences.getString("NotasTransparencia", "50"))) {
                            case 0:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.transparente));
                                break;
                            case 25:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blancoTransparente25));
                                break;
                            case 50:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blancoTransparente50));
                                break;
                            case 75:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blancoTransparente75));
                                break;
                            case 90:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blancoTransparente90));
                                break;
                            case 100:
                                remoteViewsCelda.setInt(R.id.textoNotas, "setBackgroundColor", ContextCompat.getColor(context, R.color.blanco));
                                break;
                        }
                        break;
                }

                // Establecemos el color del texto de las notas
                switch (Integer.parseInt("0" + sharedPreferences.getString("NotasColorTexto", "2"))) {
                    // Text color codes follow the same 1 to 8 order as the background. The default
                    // string 2 and any unmatched code both give black.
                    case 1:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.blanco));
                        break;
                    case 2:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.negro));
                        break;
                    case 3:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.rojo));
                        break;
                    case 4:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.verde));
                        break;
                    case 5:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.azul));
                        break;
                    case 6:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.celeste));
                        break;
                    case 7:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.amarillo));
                        break;
                    case 8:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.violeta));
                        break;
                    default:
                        remoteViewsCelda.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.negro));
                        break;
                }

                // Set text size for notes
                remoteViewsCelda.setFloat(R.id.textoNotas, "setTextSize", Integer.parseInt("0" + sharedPreferences.getString("TextSize", "10")));

                // If the day has notes, do not show abbreviations or shift texts unless configured to
                if (!sharedPreferences.getBoolean("muestraTurnosConNotas", false)) {
                    // muestraTurnosConNotas defaults to false, so a day with a visible note
                    // normally hides its shift labels by blanking cita1 and cita2. The note's text
                    // size comes from the TextSize string, parsed with the same 0 prefix and
                    // defaulting to 10.
                    remoteViewsCelda.setTextViewText(R.id.cita1, "");
                    remoteViewsCelda.setTextViewText(R.id.cita2, "");
                }
            } else {
                // When no note is shown, the notes text view is removed, leaving its space to the
                // shift labels.
                remoteViewsCelda.setViewVisibility(R.id.textoNotas, View.GONE);
            }
            // Close shift register
            c.close();

            // Add one day to calendar
            calendar.add(Calendar.DATE, 1);
        }

        // Tapping anywhere on the widget base opens MainActivity with the displayed start month
        // and this widget's calendar file.
        Intent intent = new Intent(context, MainActivity.class);
        Bundle mBopcion = new Bundle();
        // Passing date to open calendar on the displayed month
        mBopcion.putInt("fechaWidget", (yearCalendar * 10000) + (monthCalendar * 100) + 1);
        mBopcion.putInt("yearWidget", yearCalendar);
        mBopcion.putInt("monthWidget", monthCalendar);
        mBopcion.putString("archivoCalendarioWidget", nombreCalendario);
        intent.putExtras(mBopcion);

        PendingIntent pendingIntent;
        // The request code is the widget ID, so each widget gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes that widget's extras on every update. From API 31 a
        // mutability flag is required, hence FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        remoteViews.setOnClickPendingIntent(R.id.baseCalendario, pendingIntent);

        // Set calendar back to the first displayed date before finishing
        calendar.set(yearCalendar, monthCalendar, dayCalendar);

        // Just before this, calendar is set back to the snapshot, undoing the seven daily steps so
        // the next update without a reset draws the same week instead of the following one. The
        // database handle and the helper assigned at the top are then both closed before the views
        // are pushed.
        baseDeDatosWidget.close();
        MainActivity.baseDeDatos.close();
        // Pushes the complete view tree for this widget ID, replacing whatever the widget showed
        // before.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

}
