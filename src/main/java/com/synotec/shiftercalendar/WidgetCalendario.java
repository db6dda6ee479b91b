/*
 * Draws a home-screen widget with a six-week month grid of shifts, icons, alarms, notes and
 * holidays, read from a SQLite calendar file chosen per widget id, and handles the widget's
 * buttons. onUpdate and the custom broadcasts in onReceive all lead to updateWidget, which
 * rebuilds the whole RemoteViews tree for one widget id and pushes it to AppWidgetManager. The
 * static displayCalendar holds the month shown by every instance. The month arrows shift it and
 * redraw all instances, the title button resets it to the stored current date, and updateWidget
 * walks it through 42 days and then restores it. updateWidget also stores a helper for the chosen
 * file in MainActivity.baseDeDatos and closes it before returning.
 */
package com.synotec.shiftercalendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Widget provider whose rendering state, apart from the view tree, lives in static fields shared
 * by every instance and every call.
 */
public class WidgetCalendario extends AppWidgetProvider {

    /**
     * Replaced at the start of each updateWidget call and sent to updateAppWidget at its end. Only
     * updateWidget writes it.
     */
    public RemoteViews remoteViews;
    /**
     * Month cursor shared by all widget instances, set to the moment the class is loaded. Between
     * updateWidget's first set and its final restore, it points at grid days rather than at the
     * shown month.
     */
    public static final GregorianCalendar displayCalendar = new GregorianCalendar();
    /**
     * Today's date as of the last updateWidget call, or of class load before any call. The refresh
     * action jumps displayCalendar back to these three values, and the cell loop compares against
     * them to mark today. MONTH is zero-based, as in Calendar.
     */
    public static int currentYear = displayCalendar.get(Calendar.YEAR);
    public static int currentMonth = displayCalendar.get(Calendar.MONTH);
    public static int currentDay = displayCalendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Makes the icon slot visible first, then loads the drawable for codes 1 to 8. Any other code
     * leaves the slot visible with whatever image the cell layout gives it. Callers hide the slot
     * themselves when a digit is 0 and call this only for positive values.
     */
    public static void setIcon(RemoteViews view, int iconosCalendarioId, int iconoClase) {
        view.setViewVisibility(iconosCalendarioId, View.VISIBLE);

        switch (iconoClase) {
            case 1:
                view.setImageViewResource(iconosCalendarioId, R.drawable.iconos_cambio);
                break;
            case 2:
                view.setImageViewResource(iconosCalendarioId, R.drawable.iconos_dollar);
                break;
            case 3:
                view.setImageViewResource(iconosCalendarioId, R.drawable.iconos_importante);
                break;
            case 4:
                view.setImageViewResource(iconosCalendarioId, R.drawable.iconos_festivo);
                break;
            case 5:
                view.setImageViewResource(iconosCalendarioId, R.drawable.iconos_medico);
                break;
            case 6:
                view.setImageViewResource(iconosCalendarioId, R.drawable.iconos_mascota);
                break;
            case 7:
                view.setImageViewResource(iconosCalendarioId, R.drawable.iconos_favorito);
                break;
            case 8:
                view.setImageViewResource(iconosCalendarioId, R.drawable.iconos_coche);
                break;
        }
    }

    /**
     * Returns the month name from string resources plus the year, for whatever month
     * displayCalendar holds at call time, so updateWidget calls it only after restoring the
     * calendar. The passed context decides which language the resource lookup uses.
     * GregorianCalendar months run from 0 to 11, so one case always matches and the initial null
     * is replaced.
     */
    public static String getMonthYearTitle(Context context) {
        // Local variable that shadows the static currentYear, so the title uses the shown year
        // rather than today's.
        int currentYear = displayCalendar.get(Calendar.YEAR);
        String nombre = null;
        switch (displayCalendar.get(Calendar.MONTH)) {
            case 0:
                nombre = context.getString(R.string.Enero) + " " + currentYear;
                break;
            case 1:
                nombre = context.getString(R.string.Febrero) + " " + currentYear;
                break;
            case 2:
                nombre = context.getString(R.string.Marzo) + " " + currentYear;
                break;
            case 3:
                nombre = context.getString(R.string.Abril) + " " + currentYear;
                break;
            case 4:
                nombre = context.getString(R.string.Mayo) + " " + currentYear;
                break;
            case 5:
                nombre = context.getString(R.string.Junio) + " " + currentYear;
                break;
            case 6:
                nombre = context.getString(R.string.Julio) + " " + currentYear;
                break;
            case 7:
                nombre = context.getString(R.string.Agosto) + " " + currentYear;
                break;
            case 8:
                nombre = context.getString(R.string.Septiembre) + " " + currentYear;
                break;
            case 9:
                nombre = context.getString(R.string.Octubre) + " " + currentYear;
                break;
            case 10:
                nombre = context.getString(R.string.Noviembre) + " " + currentYear;
                break;
            case 11:
                nombre = context.getString(R.string.Diciembre) + " " + currentYear;
                break;
        }
        return nombre;
    }

    /**
     * Renders one widget: the weekday header, a 6 by 7 day grid starting on the configured first
     * weekday, an optional week-number column, and the click targets. displayCalendar is moved to
     * the first of the shown month, rewound to the start of the grid, advanced one day per cell,
     * and finally reset to the year, month and day it had on entry. Each cell queries dias and
     * festivos once and tablaTurnos several times, all through the same database handle, which is
     * closed at the end.
     */
    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        /*
         *
         * FUNCIONES DEL WIDGET
         *
         * */

        String archivoWidget;
        // Header TextViews in display order; index 0 receives the configured first weekday.
        int[] dias = {R.id.Dia1, R.id.Dia2, R.id.Dia3, R.id.Dia4, R.id.Dia5, R.id.Dia6, R.id.Dia7};
        Cursor cur;

        // Read from the application-wide preference store, not from prefs below. It only changes
        // the default background colour for days without shifts.
        boolean DarkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);

        // A new tree on every call, so nothing from the previous render survives except what the
        // layout itself defines.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_calendario);

        /**
         * LANGUAGE
         */
        Context localizedContext = DateUtils.applyLanguage(context);

        /**
         * BASE DE DATOS DEL INTENT
         */
        SharedPreferences sharedPref = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
        // Each widget id has its own calendar file name, stored in WidgetPrefs under
        // calendarioWidget_ plus the id. Ids never configured fall back to this name. The same
        // name is passed to MainActivity when the grid is tapped.
        String defaultArchivo = "dbCal1";
        archivoWidget = sharedPref.getString("calendarioWidget_" + appWidgetId, defaultArchivo);

        // Refreshes the stored today values on every render, so the today marker follows the
        // device clock at the time of the redraw.
        Calendar Hoy = new GregorianCalendar();
        currentYear = Hoy.get(Calendar.YEAR);
        currentMonth = Hoy.get(Calendar.MONTH);
        currentDay = Hoy.get(Calendar.DAY_OF_MONTH);

        // Position of the shared calendar on entry. Month also decides which cells use the dimmed
        // layout, and Year and Month feed the MainActivity extras.
        int Year = displayCalendar.get(Calendar.YEAR);
        int Month = displayCalendar.get(Calendar.MONTH);
        int Day = displayCalendar.get(Calendar.DAY_OF_MONTH);

        // Moving to day 1 lets the grid start in the week that contains the first of the month.
        // Day is restored near the end of the method.
        displayCalendar.set(Year, Month, 1);

        /**
         * CARGA EN PRIMER DÍA DE LA SEMANA DE LOS PREFERS
         */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A separate calendar at the current instant, used only to produce the weekday names in
        // the chosen order. It never touches displayCalendar.
        Calendar currentcal = Calendar.getInstance();
        String temp = prefs.getString("FirstDayOfWeek", String.valueOf(currentcal.getFirstDayOfWeek()));
        // The stored value is a Calendar weekday constant as text (SUNDAY is 1 through SATURDAY is
        // 7). The 0 prefix lets an empty string parse as 0, which falls back to the locale's first
        // day. For example "2" parses as 02, which is MONDAY.
        int firstWeekday = Integer.parseInt("0" + temp);
        if (firstWeekday == 0) { firstWeekday = currentcal.getFirstDayOfWeek(); }

        // Steps forward from today until the weekday matches, at most six steps for a value from 1
        // to 7, so the first header label is the configured first weekday. When today already
        // matches, the loop is skipped.
        if (currentcal.get(Calendar.DAY_OF_WEEK) != firstWeekday) {
            do {
                currentcal.add(Calendar.DAY_OF_MONTH, 1);
            } while (currentcal.get(Calendar.DAY_OF_WEEK) != firstWeekday);
        }

        for (int i = 0; i < 7; i++) {
            // Labels use the default locale, not the localized context used for the title. A
            // trailing dot is removed and the name is cut to three characters, so an upper-cased
            // short name such as "MIÉ." becomes "MIÉ".
            String texto = currentcal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).toUpperCase();
            if (texto.substring(texto.length() - 1).equals(".")) {
                texto = texto.substring(0, texto.length() - 1);
            }
            if (texto.length() > 3) {
                texto = texto.substring(0, 3);
            }

            remoteViews.setTextViewText(dias[i], texto);
            // With destacarFinDeSemana on, the Saturday and Sunday headers get the rojoOscuro
            // colour and the other days light grey. With it off (the default), every header is
            // light grey.
            if (prefs.getBoolean("destacarFinDeSemana", false)) {
                if (currentcal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || currentcal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    remoteViews.setInt(dias[i], "setBackgroundColor", context.getResources().getColor(R.color.rojoOscuro));
                } else {
                    remoteViews.setInt(dias[i], "setBackgroundColor", Color.parseColor("#DDDDDD"));
                }
            } else {
                remoteViews.setInt(dias[i], "setBackgroundColor", Color.parseColor("#DDDDDD"));
            }
            // Moves to the next weekday label. After seven steps currentcal is one week later and
            // is not used again.
            currentcal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // An alias, not a copy: rewinding widgetCalendar rewinds displayCalendar itself, which the
        // cell loop then walks.
        GregorianCalendar widgetCalendar = displayCalendar;
        // Number of days between the grid's first weekday and the first of the month. Example: the
        // 1st is a Wednesday (4) and weeks start on Monday (2), which gives 2, so the grid opens
        // on the preceding Monday. A month that starts on a Sunday (1) gives -1, which wraps to 6.
        int currentWeekday = widgetCalendar.get(Calendar.DAY_OF_WEEK) - firstWeekday;
        if (currentWeekday < 0) currentWeekday += 7;

        widgetCalendar.add(Calendar.DAY_OF_MONTH, -currentWeekday);

        /**
         * FIN DE CARGA EN PRIMER DÍA DE LA SEMANA DE LOS PREFERS
         */

        MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, archivoWidget);
        // The helper for this widget's file is stored in MainActivity's static baseDeDatos field,
        // replacing whatever it held, and both it and this handle are closed at the end of the
        // method.
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

        // Empties all eight column containers before cells are appended. Column 0 holds week
        // numbers and columns 1 to 7 hold day cells.
        remoteViews.removeAllViews(R.id.contenidoColumna0);
        remoteViews.removeAllViews(R.id.contenidoColumna1);
        remoteViews.removeAllViews(R.id.contenidoColumna2);
        remoteViews.removeAllViews(R.id.contenidoColumna3);
        remoteViews.removeAllViews(R.id.contenidoColumna4);
        remoteViews.removeAllViews(R.id.contenidoColumna5);
        remoteViews.removeAllViews(R.id.contenidoColumna6);
        remoteViews.removeAllViews(R.id.contenidoColumna7);

        // Day columns, indexed by the cell's position in the week (l in the loop below). Column 0
        // is handled separately.
        int[] columnas = {R.id.contenidoColumna1, R.id.contenidoColumna2, R.id.contenidoColumna3, R.id.contenidoColumna4, R.id.contenidoColumna5, R.id.contenidoColumna6, R.id.contenidoColumna7};

        // Establecer fondo del widget según el estado de transparencia
        boolean fondoTransparente = prefs.getBoolean("fondoWidget", true);
        // fondoWidget defaults to true, so the transparent rounded frame is used until the user
        // turns it off.
        if (fondoTransparente) {
            remoteViews.setInt(R.id.baseCalendario, "setBackgroundResource", R.drawable.borde_redondeado_transparente);
        } else {
            // Usar drawable con fondo negro opaco y borde visible
            remoteViews.setInt(R.id.baseCalendario, "setBackgroundResource", R.drawable.borde_negro_redondeado_fondo_negro);
        }

        // Padding values for setViewPadding, which takes pixels. The outer frame uses the first
        // three; cells in the last column use the second and fourth as right and bottom padding.
        int margenProvisionalSemanas = Math.round(MainActivity.dimensionOnDp(4));
        int margenProvisionalDerecha = Math.round(MainActivity.dimensionOnDp(2));
        int margenProvisionalDerechaInferior = Math.round(MainActivity.dimensionOnDp(2));
        int margenProvisionalDerecha_Bottom = Math.round(MainActivity.dimensionOnDp(1));
        // Six rows of seven cells cover any month: at most six leading days plus 31 days is 37,
        // which fits in 42. The grid therefore spills into the previous and next months as needed.
        for (int k = 0; k < 6; k++) {
            for (int l = 0; l < 7; l++) {

                int mYear = (displayCalendar.get(Calendar.YEAR));
                int mMonth = (displayCalendar.get(Calendar.MONTH));
                int mDay = (displayCalendar.get(Calendar.DAY_OF_MONTH));

                // Key of the dias and festivos rows, built with the zero-based month. For example,
                // 15 March 2024 gives 2024*10000 + 2*100 + 15 = 20240215. With months 0 to 11 and
                // days 1 to 31, every date gets a distinct key.
                int CodigoFecha = (mYear * 10000) + (mMonth * 100) + mDay;
                // Column positions used below: 1 and 2 are the shift ids, 3/4 and 8/9 the per-day
                // alarm fields of each shift, 5 the notes, 6 and 12 the two notification fields,
                // 10 the drawing data, 11 the photo, 13/14 the extra hours, 15 the extra income,
                // 16/17 the early leave, and 18 the icon code.
                cur = db.rawQuery("SELECT fecha, turno1, turno2, alarma1, alarma2, notas, notificacion, hora, alarma1T2, alarma2T2, instruccionesDibujo, foto, notificacion2, horasExtraT1, horasExtraT2, ingresoExtra, salidaAnticipadaT1, salidaAnticipadaT2, " +
                        "icono FROM dias WHERE fecha = '" + CodigoFecha + "'", null);

                // Declared outside both branches because the week-number, padding, holiday and
                // notes steps after the if still modify the cell chosen here.
                RemoteViews celdas;
                // These stay null when the day has no row, which hides the notes overlay later on.
                String notas = null;
                String instruccionesDibujo = null;
                if (cur.moveToFirst()) {
                    notas = cur.getString(5);
                    instruccionesDibujo = cur.getString(10);
                    // Days outside the month captured before the loop use the alpha layout, so
                    // days from the adjacent months are drawn with a different layout than the
                    // shown month.
                    if (displayCalendar.get(Calendar.MONTH) == Month)
                        celdas = new RemoteViews(context.getPackageName(), R.layout.celda_dia_widget);
                    else
                        celdas = new RemoteViews(context.getPackageName(), R.layout.celda_dia_widget_alpha);

                    // Collects any reason to show the alarm marker, whichever shift it comes from.
                    // The checks below can only turn it on, never off.
                    boolean alarma1T1 = false;
                    int alarmaT1Snooze = cur.getInt(6);
                    int alarmaT2Snooze = cur.getInt(12);

                    // Either notification field above zero is enough on its own to show the
                    // marker.
                    if (alarmaT1Snooze > 0 || alarmaT2Snooze > 0) {
                        alarma1T1 = true;
                    }
                    // Today's cell gets red day text, plus the circle marker unless
                    // widgetCircleCurrentDay is off. Other days take the text colour of the first
                    // shift's template.
                    if (displayCalendar.get(Calendar.DAY_OF_MONTH) == currentDay && displayCalendar.get(Calendar.MONTH) == currentMonth && displayCalendar.get(Calendar.YEAR)== currentYear) {
                        celdas.setTextColor(R.id.dia, Color.RED);
                        if (prefs.getBoolean("widgetCircleCurrentDay", true)) {
                            celdas.setViewVisibility(R.id.marcadorHoy, View.VISIBLE);
                        }
                    } else {
                        // Looks up colorTexto for the first shift id. When no template row
                        // matches, for example for id 0, the layout's colour stays.
                        Cursor cur2 = db.rawQuery("SELECT _id, colorTexto FROM tablaTurnos WHERE _id = '" + cur.getInt(1) + "'", null);
                        if (cur2.moveToFirst()) {
                            celdas.setTextColor(R.id.dia, cur2.getInt(1));
                        }
                        cur2.close();
                    }
                    // A positive extra income puts an asterisk before the number, as in "*7".
                    // Otherwise single-digit days get two leading spaces, as in "  7".
                    if (cur.getInt(15) > 0) {
                        celdas.setTextViewText(R.id.dia, "*" + displayCalendar.get(Calendar.DAY_OF_MONTH)); // INGRESO EXTRA
                    } else if (displayCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
                        celdas.setTextViewText(R.id.dia, "  " + displayCalendar.get(Calendar.DAY_OF_MONTH));
                    } else {
                        celdas.setTextViewText(R.id.dia, (displayCalendar.get(Calendar.DAY_OF_MONTH)) + "");
                    }

                    int iconoClase = cur.getInt(18);

                    // The icon code packs three slots as decimal digits: hundreds for the left
                    // slot, tens for the centre, units for the right. For example 205 gives left 2
                    // (dollar drawable), centre 0 (hidden) and right 5 (medical drawable).
                    int iconoClaseIzquierda = iconoClase / 100;
                    int iconoClaseRestante = iconoClase - (iconoClaseIzquierda * 100); // 134 - (1 * 100) = 34
                    int iconoClaseCentral = iconoClaseRestante / 10; // 34 / 10 = 3
                    int iconoClaseDerecha = iconoClaseRestante - (iconoClaseCentral * 10); // 34 - (3 * 10) = 4

                    // A zero digit removes the slot with GONE; setIcon makes non-zero slots
                    // visible.
                    if (iconoClaseIzquierda > 0) { setIcon(celdas, R.id.iconoIzquierda, iconoClaseIzquierda); } else { celdas.setViewVisibility(R.id.iconoIzquierda, View.GONE); }
                    if (iconoClaseCentral > 0) { setIcon(celdas, R.id.iconoCentro, iconoClaseCentral); } else { celdas.setViewVisibility(R.id.iconoCentro, View.GONE); }
                    if (iconoClaseDerecha > 0) { setIcon(celdas, R.id.iconoDerecha, iconoClaseDerecha); } else { celdas.setViewVisibility(R.id.iconoDerecha, View.GONE); }

                    // The marker also shows when the first shift's template has alarma or alarma2
                    // above zero while the day's matching field (3 or 4) is 0.
                    if (cur.getInt(1) > 0) {
                        Cursor cur2 = db.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2 FROM tablaTurnos WHERE _id = '" + cur.getInt(1) + "'", null);
                        if (cur2.moveToFirst()) {
                            int alarma = cur2.getInt(2);
                            int alarma2 = cur2.getInt(7);
                            if ((alarma > 0 && cur.getInt(3) == 0) || (alarma2 > 0 && cur.getInt(4) == 0)) { alarma1T1 = true; }
                        }
                        cur2.close();
                    }

                    // Same check for the second shift, using the day's fields 8 and 9.
                    if (cur.getInt(2) > 0) {
                        Cursor cur2 = db.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2 FROM tablaTurnos WHERE _id = '" + cur.getInt(2) + "'", null);
                        if (cur2.moveToFirst()) {
                            int alarma = cur2.getInt(2);
                            int alarma2 = cur2.getInt(7);
                            if ((alarma > 0 && cur.getInt(8) == 0) || (alarma2 > 0 && cur.getInt(9) == 0)) { alarma1T1 = true; }
                        }
                        cur2.close();
                    }

                    // The marker is only ever made visible here; the layout decides the hidden
                    // default.
                    if (alarma1T1 == true) {
                        celdas.setViewVisibility(R.id.alarmas, View.VISIBLE);
                    }

                    // Note icons are on by default. The icon depends on whether the day has
                    // visible note text or drawing data, and whether a photo blob exists.
                    if (prefs.getBoolean("iconosNotas", true)){
                        Boolean txtNotes = false;
                        Boolean txtphoto = false;

                        // Notes count only when text remains after the HTML is rendered to plain
                        // text, so a note made only of tags that render to nothing shows no icon.
                        // Drawing data counts whenever it is non-empty.
                        if (notas != null && !notas.equals("") && !notas.isEmpty() && !Html.fromHtml(notas).toString().equals("") && !Html.fromHtml(notas).toString().isEmpty()) {
                            txtNotes = true;
                        } else if (instruccionesDibujo != null && !instruccionesDibujo.equals("") && !instruccionesDibujo.isEmpty()) {
                            txtNotes = true;
                        }
                        if (cur.getBlob(11) != null) {
                            txtphoto = true;
                        }
                        // Picks one of three drawables: notes only, photo only, or both. With
                        // neither, the slot keeps the visibility the layout gives it.
                        if (txtNotes == true && txtphoto == false) {
                            celdas.setImageViewResource(R.id.notas, R.drawable.notas);
                            celdas.setViewVisibility(R.id.notas, View.VISIBLE);
                        }
                        if (txtNotes == false && txtphoto == true) {
                            celdas.setImageViewResource(R.id.notas, R.drawable.foto);
                            celdas.setViewVisibility(R.id.notas, View.VISIBLE);
                        }
                        if (txtNotes == true && txtphoto == true) {
                            celdas.setImageViewResource(R.id.notas, R.drawable.notafoto);
                            celdas.setViewVisibility(R.id.notas, View.VISIBLE);
                        }
                    }

                    // The cell is added before its shift slots are filled in. The calls that
                    // follow keep modifying the same celdas object, which goes out with the whole
                    // tree at updateAppWidget.
                    remoteViews.addView(columnas[l], celdas);

                    // Rules shared by both shift slots: the abbreviation is shown when non-empty,
                    // otherwise the full text. The text is underlined through HTML when that shift
                    // has extra hours or early leave. Background, text colour and text size come
                    // from the shift's template row.
                    if (cur.getInt(1) > 0 && cur.getInt(2) > 0) { // TURNO T1 y T2
                        Cursor cur2 = db.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2, abreviatura FROM tablaTurnos WHERE _id = '" + cur.getInt(1) + "'", null);
                        if (cur2.moveToFirst()) {
                            String abreviatura = cur2.getString(8);
                            if ((abreviatura != null && !abreviatura.equals("") && !abreviatura.isEmpty())) {
                                // Fields 13 and 16 belong to the first shift; 14 and 17 are used
                                // for the second.
                                if (cur.getInt(13) > 0 || cur.getInt(16) > 0) {
                                    celdas.setTextViewText(R.id.cita1, Html.fromHtml("<u>" + abreviatura + "</u>"));
                                } else {
                                    celdas.setTextViewText(R.id.cita1, abreviatura);
                                }
                            } else {
                                if (cur.getInt(13) > 0 || cur.getInt(16) > 0) {
                                    celdas.setTextViewText(R.id.cita1, Html.fromHtml("<u>" + cur2.getString(1) + "</u>"));
                                } else {
                                    celdas.setTextViewText(R.id.cita1, cur2.getString(1));
                                }
                            }
                            celdas.setInt(R.id.cita1, "setBackgroundColor", cur2.getInt(3));
                            celdas.setTextColor(R.id.cita1, cur2.getInt(4));
                            celdas.setFloat(R.id.cita1, "setTextSize", cur2.getFloat(6));

                        }
                        cur2.close();
                        // The second slot takes the template of the second shift id and follows
                        // the same rules.
                        Cursor cur3 = db.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2, abreviatura FROM tablaTurnos WHERE _id = '" + cur.getInt(2) + "'", null);
                        if (cur3.moveToFirst()) {
                            String titulo = cur3.getString(8);
                            if ((titulo != null && !titulo.equals("") && !titulo.isEmpty())) {
                                if (cur.getInt(14) > 0 || cur.getInt(17) > 0) {
                                    celdas.setTextViewText(R.id.cita2, Html.fromHtml("<u>" + titulo + "</u>"));
                                } else {
                                    celdas.setTextViewText(R.id.cita2, titulo);
                                }
                            } else {
                                if (cur.getInt(14) > 0 || cur.getInt(17) > 0) {
                                    celdas.setTextViewText(R.id.cita2, Html.fromHtml("<u>" + cur3.getString(1) + "</u>"));
                                } else {
                                    celdas.setTextViewText(R.id.cita2, cur3.getString(1));
                                }
                            }
                            celdas.setInt(R.id.cita2, "setBackgroundColor", cur3.getInt(3));
                            celdas.setTextColor(R.id.cita2, cur3.getInt(4));
                            celdas.setFloat(R.id.cita2, "setTextSize", cur3.getFloat(6));
                        }
                        cur3.close();
                    } else if (cur.getInt(1) > 0 && cur.getInt(2) == 0) { // SOLO T1
                        // Only the first shift is set, so the second slot is removed from the
                        // layout with GONE.
                        Cursor cur2 = db.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2, abreviatura FROM tablaTurnos WHERE _id = '" + cur.getInt(1) + "'", null);
                        if (cur2.moveToFirst()) {
                            String abreviatura = cur2.getString(8);
                            if ((abreviatura != null && !abreviatura.equals("") && !abreviatura.isEmpty())) {
                                if (cur.getInt(13) > 0 || cur.getInt(16) > 0) {
                                    celdas.setTextViewText(R.id.cita1, Html.fromHtml("<u>" + abreviatura + "</u>"));
                                } else {
                                    celdas.setTextViewText(R.id.cita1, abreviatura);
                                }
                            } else {
                                if (cur.getInt(13) > 0 || cur.getInt(16) > 0) {
                                    celdas.setTextViewText(R.id.cita1, Html.fromHtml("<u>" + cur2.getString(1) + "</u>"));
                                } else {
                                    celdas.setTextViewText(R.id.cita1, cur2.getString(1));
                                }
                            }
                            celdas.setInt(R.id.cita1, "setBackgroundColor", cur2.getInt(3));
                            celdas.setTextColor(R.id.cita1, cur2.getInt(4));
                            celdas.setFloat(R.id.cita1, "setTextSize", cur2.getFloat(6));
                        }
                        celdas.setViewVisibility(R.id.cita2, View.GONE);
                        cur2.close();
                    } else if (cur.getInt(1) == 0 && cur.getInt(2) == 0) { // SIN TURNOS

                        // No shift at all: the first slot shows the user's empty-day text, colours
                        // and size. The day number takes the same text colour, overriding the
                        // colour set earlier, including today's red. A day with only the second
                        // shift id set matches none of the three branches and keeps the layout's
                        // slot content.
                        celdas.setTextViewText(R.id.cita1, prefs.getString("textoTurnoVacio", ""));
                        if (DarkMode) {
                            // In dark mode the fallback background is colorPrimaryLighterPlus,
                            // otherwise white. A stored colorFondoTurnoVacio wins in both cases.
                            celdas.setInt(R.id.cita1, "setBackgroundColor", prefs.getInt("colorFondoTurnoVacio", ApplicationClass.getAppContext().getResources().getColor(R.color.colorPrimaryLighterPlus)));
                        } else {
                            celdas.setInt(R.id.cita1, "setBackgroundColor", prefs.getInt("colorFondoTurnoVacio", Color.WHITE));
                        }

                        celdas.setTextColor(R.id.cita1, prefs.getInt("colorTextoTurnoVacio", Color.BLACK));
                        celdas.setTextColor(R.id.dia, prefs.getInt("colorTextoTurnoVacio", Color.BLACK));

                        // The size defaults to 12 when textSizeTurnoVacio was never saved.
                        celdas.setFloat(R.id.cita1, "setTextSize", prefs.getFloat("textSizeTurnoVacio", 12));
                        celdas.setViewVisibility(R.id.cita2, View.GONE);
                    }
                } else {
                    // No row for this day: the same empty-shift styling, but today's red and
                    // marker are applied afterwards, so they win. No icons, alarm marker, note
                    // icon or asterisk can appear.
                    if (displayCalendar.get(Calendar.MONTH) == Month)
                        celdas = new RemoteViews(context.getPackageName(), R.layout.celda_dia_widget);
                    else
                        celdas = new RemoteViews(context.getPackageName(), R.layout.celda_dia_widget_alpha);

                    celdas.setTextViewText(R.id.cita1, prefs.getString("textoTurnoVacio", ""));
                    if (DarkMode) {
                        celdas.setInt(R.id.cita1, "setBackgroundColor", prefs.getInt("colorFondoTurnoVacio", ApplicationClass.getAppContext().getResources().getColor(R.color.colorPrimaryLighterPlus)));
                    } else {
                        celdas.setInt(R.id.cita1, "setBackgroundColor", prefs.getInt("colorFondoTurnoVacio", Color.WHITE));
                    }

                    celdas.setTextColor(R.id.cita1, prefs.getInt("colorTextoTurnoVacio", Color.BLACK));
                    celdas.setTextColor(R.id.dia, prefs.getInt("colorTextoTurnoVacio", Color.BLACK));

                    celdas.setFloat(R.id.cita1, "setTextSize", prefs.getFloat("textSizeTurnoVacio", 12));
                    if (displayCalendar.get(Calendar.DAY_OF_MONTH) == currentDay && displayCalendar.get(Calendar.MONTH) == currentMonth && displayCalendar.get(Calendar.YEAR) == currentYear) {
                        celdas.setTextColor(R.id.dia, Color.RED);
                        if (prefs.getBoolean("widgetCircleCurrentDay", true)) {
                            celdas.setViewVisibility(R.id.marcadorHoy, View.VISIBLE);
                        }
                    }
                    celdas.setViewVisibility(R.id.cita2, View.GONE);
                    if (displayCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
                        celdas.setTextViewText(R.id.dia, "  " + displayCalendar.get(Calendar.DAY_OF_MONTH));
                    } else {
                        celdas.setTextViewText(R.id.dia, (displayCalendar.get(Calendar.DAY_OF_MONTH)) + "");
                    }

                    remoteViews.addView(columnas[l], celdas);
                }
                // The first cell of each row also handles the week-number column and, in row 0
                // only, the outer frame padding.
                if (l == 0) {
                    // widgetWeekNumber decides when it has been saved; otherwise the
                    // MuestraNumeroSemana setting is used, which defaults to off.
                    boolean numeroSemanas = prefs.getBoolean("widgetWeekNumber", prefs.getBoolean("MuestraNumeroSemana", false));
                    if (numeroSemanas) {
                        if (k == 0) {
                            // With week numbers shown, the frame's left padding is 0. Without them
                            // it is margenProvisionalSemanas, set in the else branch below.
                            remoteViews.setViewPadding(R.id.baseCalendario, 0, margenProvisionalSemanas, margenProvisionalDerecha, margenProvisionalDerechaInferior);
                        }
                        RemoteViews celdasS = new RemoteViews(context.getPackageName(), R.layout.remote_view_widget_numero_semana);
                        // displayCalendar still points at this row's first day here, because it is
                        // only advanced at the end of the cell.
                        celdasS.setTextViewText(R.id.cita1, ClaseCalendario.getWeekNumber(context, displayCalendar));
                        remoteViews.addView(R.id.contenidoColumna0, celdasS);
                    } else if (k == 0) {
                        remoteViews.setViewPadding(R.id.baseCalendario, margenProvisionalSemanas, margenProvisionalSemanas, margenProvisionalDerecha, margenProvisionalDerechaInferior);
                    }
                } else if (l == 6) {
                    // Cells in the last column get extra right and bottom padding.
                    celdas.setViewPadding(R.id.Celda, 0, 0, margenProvisionalDerecha, margenProvisionalDerecha_Bottom);
                }

                // Destacar festivos
                Cursor curFestivos = db.rawQuery("SELECT fecha, fiesta, oculto FROM festivos WHERE fecha = '" + CodigoFecha + "'", null);
                // A festivos row marks a holiday unless its oculto field is 1. Every cell either
                // gets the holiday background or has its background cleared to none. Holiday day
                // numbers turn black, overriding today's red.
                if (curFestivos.moveToFirst()) {
                    if (curFestivos.getInt(2) != 1) {
                        celdas.setInt(R.id.dia, "setBackgroundResource", R.drawable.fondo_festivos);
                        celdas.setTextColor(R.id.dia, Color.BLACK);
                    } else {
                        celdas.setInt(R.id.dia, "setBackgroundResource", 0);
                    }
                } else {
                    celdas.setInt(R.id.dia, "setBackgroundResource", 0);
                }
                curFestivos.close();

                // DIBUJAR SOBRE LA CELDA PARA EL WIDGET
                // NOTAS DE TEXTO

                if ((notas != null && !notas.equals("") && !notas.isEmpty() && !Html.fromHtml(notas).toString().equals("") && !Html.fromHtml(notas).toString().isEmpty()) && prefs.getBoolean("muestraNotas", true)) {

                    // The overlay shows only for notes with visible text after HTML rendering, and
                    // only while muestraNotas is on (the default). A day without a row has null
                    // notes and always ends in the GONE branch.
                    celdas.setViewVisibility(R.id.textoNotas, View.VISIBLE);
                    celdas.setTextViewText(R.id.textoNotas, Html.fromHtml(notas));

                    // The background is chosen by colour index (1 blanco, 2 negro, 3 rojo, 4
                    // verde, 5 azul, 6 celeste, 7 amarillo, 8 violeta, anything else like 1) and
                    // by transparency level. Only the levels 0, 25, 50, 75, 90 and 100 match; any
                    // other level leaves the layout background. Level 0 is transparente whatever
                    // the colour. The 0 prefix makes an empty string parse as 0, which selects the
                    // default case.
                    switch (Integer.parseInt("0" + prefs.getString("NotasColorFondo", "1"))) {
                        case 1:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blancoTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blancoTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blancoTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blancoTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blanco));
                                    break;
                            }
                            break;
                        case 2:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.negroTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.negroTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.negroTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.negroTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.negro));
                                    break;
                            }
                            break;
                        case 3:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.rojoTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.rojoTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.rojoTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.rojoTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.rojo));
                                    break;
                            }
                            break;
                        case 4:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.verdeTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.verdeTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.verdeTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.verdeTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.verde));
                                    break;
                            }
                            break;
                        case 5:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.azulTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.azulTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.azulTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.azulTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.azul));
                                    break;
                            }
                            break;
                        case 6:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.celesteTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.celesteTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.celesteTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.celesteTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.celeste));
                                    break;
                            }
                            break;
                        case 7:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.amarilloTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.amarilloTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.amarilloTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.amarilloTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.amarillo));
                                    break;
                            }
                            break;
                        case 8:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.violetaTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.violetaTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.violetaTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.violetaTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.violeta));
                                    break;
                            }
                            break;
                        default:
                            switch (Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"))) {
                                case 0:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.transparente));
                                    break;
                                case 25:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blancoTransparente25));
                                    break;
                                case 50:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blancoTransparente50));
                                    break;
                                case 75:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blancoTransparente75));
                                    break;
                                case 90:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blancoTransparente90));
                                    break;
                                case 100:
                                    celdas.setInt(R.id.textoNotas, "setBackgroundColor", context.getResources().getColor(R.color.blanco));
                                    break;
                            }
                    }

                    // The text colour index uses the same colour names as the background. The
                    // default is 2 (negro), and unknown values also give negro.
                    switch (Integer.parseInt("0" + prefs.getString("NotasColorTexto", "2"))) {
                        case 1:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.blanco));
                            break;
                        case 2:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.negro));
                            break;
                        case 3:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.rojo));
                            break;
                        case 4:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.verde));
                            break;
                        case 5:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.azul));
                            break;
                        case 6:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.celeste));
                            break;
                        case 7:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.amarillo));
                            break;
                        case 8:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.violeta));
                            break;
                        default:
                            celdas.setTextColor(R.id.textoNotas, context.getResources().getColor(R.color.negro));
                            break;
                    }
                    // Takes the TextSize preference, default "10", and passes it as a float to
                    // setTextSize.
                    celdas.setFloat(R.id.textoNotas, "setTextSize", Integer.parseInt("0" + prefs.getString("TextSize", "10")));
                    // Unless muestraTurnosConNotas is on, both shift slots are blanked, leaving
                    // only the note text in the cell.
                    if (!prefs.getBoolean("muestraTurnosConNotas", false)) {
                        celdas.setTextViewText(R.id.cita1, "");
                        celdas.setTextViewText(R.id.cita2, "");
                    }
                } else {
                    // Hides the overlay for days without visible notes.
                    celdas.setViewVisibility(R.id.textoNotas, View.GONE);
                }
                // Closes this day's row. The shared calendar is then advanced one day, so after
                // the loop it sits 42 days past the grid's first day until it is restored below.
                cur.close();

                // FIN DE DIBUJAR SOBRE LA CELDA PARA EL WIDGET

                // CAMBIO DE DÍA

                displayCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }

        }

        // Crear un intent para el botón de actualización
        Intent refreshIntent = new Intent(context, WidgetCalendario.class);
        // Tapping the title button (botonHoy) sends this action. onReceive handles it by jumping
        // back to the stored current date.
        refreshIntent.setAction("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET");
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent refreshPendingIntent;
        // Android 12 and later require an explicit mutability flag on PendingIntents; older
        // versions get only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code is the widget id. The three broadcasts share it but carry different
            // actions, so they remain distinct PendingIntents.
            refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Establecer el intent para el botón de actualización
        remoteViews.setOnClickPendingIntent(R.id.botonHoy, refreshPendingIntent);

        // *** INICIO CÓDIGO BOTÓN MES SIGUIENTE ***
        Intent nextMonthIntent = new Intent(context, WidgetCalendario.class);
        // Next-month action: onReceive adds one month to the shared calendar and redraws every
        // instance.
        nextMonthIntent.setAction("com.synotec.shiftercalendar.MES_SIGUIENTE_WIDGET");
        nextMonthIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent nextMonthPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            nextMonthPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, nextMonthIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            nextMonthPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, nextMonthIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Establecer el intent para el botón siguiente
        remoteViews.setOnClickPendingIntent(R.id.botonMas, nextMonthPendingIntent);
        // *** FIN DEL CÓDIGO DEL BOTÓN MES SIGUIENTE ***

        // *** INICIO CÓDIGO BOTÓN MES ANTERIOR ***
        Intent previousMonthIntent = new Intent(context, WidgetCalendario.class);
        // Previous-month action, the mirror of the next-month one.
        previousMonthIntent.setAction("com.synotec.shiftercalendar.MES_ANTERIOR_WIDGET");
        previousMonthIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent previousMonthPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            previousMonthPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, previousMonthIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            previousMonthPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, previousMonthIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Establecer el intent para el botón anterior
        remoteViews.setOnClickPendingIntent(R.id.botonMenos, previousMonthPendingIntent);
        // *** FIN DEL CÓDIGO DEL BOTÓN MES ANTERIOR ***

        // *** INICIO CÓDIGO ABRIR MAINACTIVITY MEDIANTE TOQUE SOBRE EL CALENDARIO ***
        Intent serviceIntent = new Intent(context, MainActivity.class);
        // The extras tell MainActivity which month and which calendar file to open.
        Bundle bundle = new Bundle();

        // Uses the same zero-based encoding as dias.fecha and points at day 1. For example, March
        // 2024 gives 2024*10000 + 2*100 + 1 = 20240201.
        int fechaSeleccionada  = (Year * 10000) + (Month * 100) + 1;

        bundle.putInt("fechaWidget", fechaSeleccionada);
        bundle.putInt("yearWidget", Year);
        bundle.putInt("monthWidget", Month);
        bundle.putString("archivoCalendarioWidget", archivoWidget);

        serviceIntent.putExtras(bundle);

        PendingIntent serviceIntentPending;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // With FLAG_UPDATE_CURRENT, each redraw replaces the extras of the existing
            // PendingIntent for this widget id with the month now shown.
            serviceIntentPending = PendingIntent.getActivity(context, appWidgetId, serviceIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            serviceIntentPending = PendingIntent.getActivity(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Tapping anywhere on the frame opens MainActivity; the three buttons have their own
        // intents.
        remoteViews.setOnClickPendingIntent(R.id.baseCalendario, serviceIntentPending);
        // *** FIN CÓDIGO ABRIR MAINACTIVITY MEDIANTE TOQUE SOBRE EL CALENDARIO ***

        displayCalendar.set(Year, Month, Day);
        // The calendar has just been reset to the entry Year, Month and Day, so the title names
        // the shown month. Computed before that reset, it would name a later month, because the
        // loop leaves the calendar 42 days past the grid start.
        remoteViews.setTextViewText(R.id.botonHoy, getMonthYearTitle(localizedContext));

        ///////////////////// FINAL //////////////////////////////////

        db.close();
        // Both handles are closed before the views are pushed; nothing after this point reads the
        // database.
        MainActivity.baseDeDatos.close();

        // Replaces this widget id's whole view tree with the one built above.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Runs the base class first, which dispatches the standard widget broadcasts (an update
     * broadcast reaches onUpdate this way), then checks the four custom actions. The checks are
     * separate ifs, but an intent carries a single action, so at most one block runs.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Logs every received action at error level under the tag WidgetCalendario.
        Log.e("WidgetCalendario", "INTENT ACTION: " + intent.getAction());

        // Title-button refresh: jumps the shared calendar to the stored current date and redraws
        // every instance of this provider, not only the one tapped. The stored date comes from the
        // last redraw, or from class load.
        if (intent.getAction() != null && intent.getAction().equals("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName thisWidget = new ComponentName(context, WidgetCalendario.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

            displayCalendar.set(currentYear, currentMonth, currentDay);
            onUpdate(context , appWidgetManager , appWidgetIds);
            // Set again after the redraw, so the shared calendar ends on that date.
            displayCalendar.set(currentYear, currentMonth, currentDay);
        }

        // Refresh requested with explicit ids in EXTRA_APPWIDGET_IDS. The shown month is kept,
        // missing extras or ids do nothing, and INVALID_APPWIDGET_ID entries are skipped.
        if (intent.getAction() != null && intent.getAction().equals("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET_EXTERIOR")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            Bundle extras = intent.getExtras();
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (appWidgetIds != null) {
                    for (int appWidgetId : appWidgetIds) {
                        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                            updateWidget(context, appWidgetManager, appWidgetId);
                        }
                    }
                }
            }
        }


        if (intent.getAction() != null && intent.getAction().equals(("com.synotec.shiftercalendar.MES_ANTERIOR_WIDGET"))) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName thisWidget = new ComponentName(context, WidgetCalendario.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

            // Calendar.add clamps the day, so 31 March minus one month becomes 28 or 29 February.
            // The grid uses only the year and month, so the clamped day does not change what is
            // drawn.
            displayCalendar.add(Calendar.MONTH, -1);
            onUpdate(context , appWidgetManager , appWidgetIds);
        }

        if (intent.getAction() != null && intent.getAction().equals(("com.synotec.shiftercalendar.MES_SIGUIENTE_WIDGET"))) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName thisWidget = new ComponentName(context, WidgetCalendario.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

            // One month forward for all instances. The year rolls over, so December 2024 plus one
            // month becomes January 2025.
            displayCalendar.add(Calendar.MONTH, 1);
            onUpdate(context , appWidgetManager , appWidgetIds);
        }
    }

    /**
     * Redraws each given id in turn; a null array does nothing. Every id reads the same
     * displayCalendar, so all instances show the same month.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }
}
