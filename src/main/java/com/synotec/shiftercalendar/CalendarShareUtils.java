/*
 * Builds the views and option dialogs used to share the displayed month, or a calendar comparison,
 * as an image or PDF, and hands the finished file to an Android share chooser. buildDetailedLayout
 * reads the dias, festivos and tablaTurnos tables and fills an invisible RelativeLayout with
 * weekday headers, one cell per day and a month title. The dialog methods store the user's choices
 * in static MainActivity fields (fondoBlanco, incluirEstadistica, incluirLeyenda) and pass the
 * rest of the work to listener classes when Accept is pressed. createPdfFromImage wraps an
 * existing JPEG in a one-page A4 PDF and sends it through shareFile, which exposes the file
 * through a FileProvider URI.
 */
package com.synotec.shiftercalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.synotec.shiftercalendar.activities.CompareCalendars;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds only static members, so nothing here keeps per-instance state; the shared state lives in
 * these static fields and in MainActivity's static fields.
 */
public abstract class CalendarShareUtils {
    /**
     * Pixel sizes come from density-independent values multiplied by MainActivity.escala when the
     * class first loads, so escala must already be set by then. For example, escala 2.0 gives
     * PADDING 20, ROW_HEIGHT 100 and CELL_HEIGHT 70.
     */
    public static final int PADDING = (int) ((10) * MainActivity.escala);
    public static final int ROW_HEIGHT = (int) ((50) * MainActivity.escala);
    public static final int CELL_HEIGHT = (int) ((35) * MainActivity.escala);
    public static final int MARGIN = (int) ((10) * MainActivity.escala);
    /**
     * buildDetailedLayout declares local kk and jj that shadow these fields, so its icon decoding
     * leaves them unchanged.
     */
    public static int jj = 0, kk = 0;

    public static RelativeLayout buildDetailedLayout(@NonNull final MainActivity context){
        // Every generated day cell takes its size from the on-screen cell celdas[1], so the
        // visible calendar must already be laid out; before that, getWidth and getHeight return 0.
        // A 100×80 base cell gives 400×160 cells here.
        final int baseWidth = ClaseCalendario.celdas[1].cellView.getWidth();
        final int baseHeight = ClaseCalendario.celdas[1].cellView.getHeight();
        final int LayoutWidth = baseWidth * 4;
        final int LayoutHeight = baseHeight * 2;

        final RelativeLayout entireScreenRelativeLayout = new RelativeLayout(context);
        // The id lets other code find this layout in the activity. INVISIBLE keeps it in the
        // layout pass, so it is measured and positioned without being drawn on screen.
        entireScreenRelativeLayout.setId(R.id.baseFormatoDetallado);
        entireScreenRelativeLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layParamsFormatoDetallado = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
        context.baseMainActivity.addView(entireScreenRelativeLayout);

        if (entireScreenRelativeLayout.getChildCount() > 0) {
            entireScreenRelativeLayout.removeAllViews();
        }

        // Opens the default preferences file by its conventional name, package name plus
        // "_preferences", so the settings screen's keys can be read here.
        final SharedPreferences misPreferencias = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

        // CREA LA BASE DE DATOS
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
        String sql;

        // INICIO SEMANA
        TextView DiaInicioSemana;
        // One LayoutParams object is shared by all seven headers. It is four cells wide minus two
        // scaled pixels and sets no position rules.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams((int) (LayoutWidth - (2 * MainActivity.escala)), RelativeLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 1; i <= 7; i++) {

            DiaInicioSemana = new TextView(context);
            DiaInicioSemana.setLayoutParams(layParams);
            DiaInicioSemana.setBackgroundColor(Color.WHITE);
            DiaInicioSemana.setPadding((int) (2 * MainActivity.escala), 0, (int) (2 * MainActivity.escala), 0);
            DiaInicioSemana.setGravity(Gravity.CENTER_HORIZONTAL);

            Calendar fecha_aux = new GregorianCalendar();
            // Cells 1 to 7 form the grid's first row, so the headers follow whichever weekday
            // starts the grid. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If celdas[1]
            // falls on a Monday, the value 2 selects Lunes.
            fecha_aux.set(ClaseCalendario.celdas[i].year, ClaseCalendario.celdas[i].month, ClaseCalendario.celdas[i].day);
            int iDiaSemana = fecha_aux.get(Calendar.DAY_OF_WEEK);

            String sDiaSemana = "";
            if (iDiaSemana == 2) {
                sDiaSemana = context.getString(R.string.Lunes);
            } else if (iDiaSemana == 3) {
                sDiaSemana = context.getString(R.string.Martes);
            } else if (iDiaSemana == 4) {
                sDiaSemana = context.getString(R.string.Miercoles);
            } else if (iDiaSemana == 5) {
                sDiaSemana = context.getString(R.string.Jueves);
            } else if (iDiaSemana == 6) {
                sDiaSemana = context.getString(R.string.Viernes);
            } else if (iDiaSemana == 7) {
                sDiaSemana = context.getString(R.string.Sabado);
                // Saturday and Sunday headers get the dark red background only when
                // destacarFinDeSemana is true. The preference defaults to false.
                if (misPreferencias.getBoolean("destacarFinDeSemana", false)) {
                    DiaInicioSemana.setBackgroundColor(context.getResources().getColor(R.color.rojoOscuro));
                }
            } else if (iDiaSemana == 1) {
                if (misPreferencias.getBoolean("destacarFinDeSemana", false)) {
                    DiaInicioSemana.setBackgroundColor(context.getResources().getColor(R.color.rojoOscuro));
                }
                sDiaSemana = context.getString(R.string.Domingo);
            }
            DiaInicioSemana.setText(sDiaSemana);
            entireScreenRelativeLayout.addView(DiaInicioSemana);
        }

        // DIAS
        for (int i = 1; i < ClaseCalendario.celdas.length; i++) {

            DayCellView nuevaCelda = new DayCellView(context);
            entireScreenRelativeLayout.addView(nuevaCelda);

            nuevaCelda.setLayoutParams(layParamsFormatoDetallado);
            // dateCode is the key used to look up both the festivos and the dias rows for this
            // cell.
            final int vFecha = ClaseCalendario.celdas[i].dateCode;

            // COMPROBAR SI ES FESTIVO
            Cursor mCursorFest = db.rawQuery("SELECT fecha, fiesta, oculto FROM festivos WHERE fecha = '" + vFecha + "'", null);
            if (mCursorFest.moveToFirst()) {
                if (mCursorFest.getInt(2) != 1)
                    nuevaCelda.dia.setBackgroundResource(R.drawable.fondo_festivos);
                else nuevaCelda.dia.setBackgroundResource(0);
            } else nuevaCelda.dia.setBackgroundResource(0);

            mCursorFest.close();

            int notas = 0;
            boolean tieneNotas = false;
            int k;

            // The shift loop below reads turno1 and turno2 by position 1 and 2, so the order of
            // columns in this SELECT matters. The other columns are read by name.
            Cursor mCursor = db.rawQuery("SELECT fecha, turno1, turno2, notas, ingresoExtra, horasExtraT1, horasExtraT2, salidaAnticipadaT1, salidaAnticipadaT2, icono FROM dias WHERE fecha = '" + vFecha + "'", null);

            if (mCursor.moveToFirst()) {
                // k = 1 fills cita1 and k = 2 fills cita2. A shift id of 0 means no shift, so that
                // slot is left as created. Only the second slot is made visible explicitly.
                for (k = 1; k <= 2; k++) {
                    if (mCursor.getInt(k) != 0) {
                        // Loads the shift definition by id. Column 2 is the label, column 3 the
                        // background colour and column 4 the text colour, both colours stored as
                        // ARGB ints.
                        Cursor mCursor2 = db.rawQuery("SELECT _id, codigoSecuencial, texto, color, colorTexto FROM tablaTurnos WHERE _id = '" + mCursor.getInt(k) + "'", null);
                        if (mCursor2.moveToFirst()) {
                            if (k == 1) {
                                nuevaCelda.cita1.setText(mCursor2.getString(2));

                                // Underline the first shift if it has overtime or an early leave
                                if (((mCursor.getInt(mCursor.getColumnIndex("horasExtraT1")) > 0 || mCursor.getInt(mCursor.getColumnIndex("salidaAnticipadaT1")) > 0))) {
                                    nuevaCelda.cita1.setPaintFlags(nuevaCelda.cita1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                }

                                nuevaCelda.cita1.setTextColor(mCursor2.getInt(4));
                                nuevaCelda.cita1.setBackgroundColor(mCursor2.getInt(3));
                            } else {
                                // notas receives the turno2 column, the second shift's id. It
                                // becomes non-zero only when that id matched a tablaTurnos row,
                                // and later it decides where the notes text is placed.
                                notas = mCursor.getInt(2);
                                nuevaCelda.cita2.setText(mCursor2.getString(2));

                                // Underline the second shift if it has overtime or an early leave
                                if (((mCursor.getInt(mCursor.getColumnIndex("horasExtraT2")) > 0 || mCursor.getInt(mCursor.getColumnIndex("salidaAnticipadaT2")) > 0))) {
                                    nuevaCelda.cita2.setPaintFlags(nuevaCelda.cita2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                }

                                nuevaCelda.cita2.setTextColor(mCursor2.getInt(4));
                                nuevaCelda.cita2.setBackgroundColor(mCursor2.getInt(3));
                                nuevaCelda.cita2.setVisibility(View.VISIBLE);
                            }
                        }
                        mCursor2.close();
                    }
                }

                // A positive ingresoExtra only sets tieneNotas, which adds an asterisk before the
                // day number further down.
                if (mCursor.getInt(mCursor.getColumnIndex("ingresoExtra")) > 0) tieneNotas = true;

                // The icon column packs three icon indexes as decimal digits
                int ICO = mCursor.getInt(mCursor.getColumnIndex("icono"));
                int kk = ICO / 100;
                ICO = ICO - (kk * 100);
                int jj = ICO / 10;
                ICO = ICO - (jj * 10);

                if (kk > 0) {
                    ClaseCalendario.setIconImage(context, nuevaCelda.iconoIzquierda, kk);
                }
                if (jj > 0) {
                    ClaseCalendario.setIconImage(context, nuevaCelda.iconoCentro, jj);
                }
                if (ICO > 0) {
                    ClaseCalendario.setIconImage(context, nuevaCelda.iconoDerecha, ICO);
                }

                // The sql variable is reused to hold this day's notes as HTML.
                sql = mCursor.getString(mCursor.getColumnIndex("notas"));

                // Notes are shown only when the stored HTML is non-empty, its plain-text form is
                // non-empty, and muestraNotas, which defaults to true, allows it.
                if (sql != null && !sql.equals("")
                        && !sql.isEmpty()
                        && !Html.fromHtml(sql).toString().equals("")
                        && !Html.fromHtml(sql).toString().isEmpty()
                        && misPreferencias.getBoolean("muestraNotas", true)) {
                    String ok = (Html.fromHtml(sql).toString());
                    // Drops the last two characters of the plain-text form before parsing it as
                    // HTML again. For example, "Meet\n\n" becomes "Meet".
                    ok = ok.substring(0, ok.length() - 2);
                    nuevaCelda.notas.setText(Html.fromHtml(ok));
                    nuevaCelda.notas.setBackgroundColor(context.getResources().getColor(ClaseCalendario.getNotesBackgroundColor(context)));
                    nuevaCelda.notas.setTextColor(context.getResources().getColor(ClaseCalendario.getNotesTextColor(context)));

                    // When a second shift is present, the notes are centred vertically in the
                    // cell. Otherwise they sit above the centre icon if any icon is set, and cita1
                    // gets bottom padding equal to iconoCentro's current height.
                    if (notas != 0) {
                        RelativeLayout.LayoutParams layParamRL = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layParamRL.addRule(RelativeLayout.CENTER_VERTICAL);
                        layParamRL.setMargins(((int) (2 * MainActivity.escala)), 0, ((int) (2 * MainActivity.escala)), 0);
                        nuevaCelda.notas.setLayoutParams(layParamRL);

                    } else {
                        if (kk > 0 || jj > 0 || ICO > 0) {
                            RelativeLayout.LayoutParams layParamRL = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                            layParamRL.addRule(RelativeLayout.ABOVE, R.id.iconoCentro);

                            layParamRL.setMargins(((int) (2 * MainActivity.escala)), 0, ((int) (2 * MainActivity.escala)), 0);
                            nuevaCelda.notas.setLayoutParams(layParamRL);
                        }
                        // getHeight gives the view's measured height at this moment, so a view
                        // that has not been laid out yet contributes 0 padding.
                        nuevaCelda.cita1.setPadding(0, 0, 0, nuevaCelda.iconoCentro.getHeight());
                    }

                    nuevaCelda.notas.setVisibility(View.VISIBLE);
                }
            }
            mCursor.close();

            // Example: day 5 with extra income shows "*5", day 5 without it shows "  5", and day
            // 12 shows "12". The two leading spaces pad single-digit days toward the width of two
            // digits.
            if (tieneNotas) {

                nuevaCelda.dia.setText("*" + ClaseCalendario.celdas[i].day);
            } else if (ClaseCalendario.celdas[i].day < 10) {

                nuevaCelda.dia.setText("  " + ClaseCalendario.celdas[i].day);
            } else {

                nuevaCelda.dia.setText("" + ClaseCalendario.celdas[i].day);
            }
        }

        // The title is the month name plus the year of displayedDate. It is added last and has no
        // position rules, so it sits at the top-left corner and is drawn over earlier children.
        // Its height is MATCH_PARENT.
        final TextView textMonthYearShareCalendar = new TextView(context);
        textMonthYearShareCalendar.setGravity(Gravity.CENTER_HORIZONTAL);
        textMonthYearShareCalendar.setText(ClaseCalendario.getMonthName(context) + " " + ClaseCalendario.displayedDate.get(Calendar.YEAR));
        textMonthYearShareCalendar.setTextSize(20);

        RelativeLayout.LayoutParams layParamsMesShareCal = new RelativeLayout.LayoutParams((int) (LayoutWidth - (2 * MainActivity.escala)), RelativeLayout.LayoutParams.MATCH_PARENT);

        textMonthYearShareCalendar.setLayoutParams(layParamsMesShareCal);
        entireScreenRelativeLayout.addView(textMonthYearShareCalendar);

        return entireScreenRelativeLayout;
    }

    /**
     * Resets the shared flags so the white background is on and both statistics and key are off
     * before the dialog opens. The white checkbox is then checked to match.
     */
    public static void showShareImageDialog(@NonNull final MainActivity context, final boolean isShareIcon) {
        MainActivity.fondoBlanco = 1;
        MainActivity.incluirEstadistica = MainActivity.incluirLeyenda = 0;

        final AlertDialog.Builder alertDialogBuilderOptionsShareAsImage = new AlertDialog.Builder(context);

        final LayoutInflater inflater = context.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_share_as_image, null, false);
        alertDialogBuilderOptionsShareAsImage.setView(layout);

        final LinearLayout shareAsImageDialogBackground = layout.findViewById(R.id.dialogBackground);
        // MainActivity.darkMode picks the dark dialog background. Otherwise the background from
        // the layout file is kept.
        if (MainActivity.darkMode)
            shareAsImageDialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final CheckBox checkBoxWhiteBackground = layout.findViewById(R.id.checkBoxWhiteBackground);
        final CheckBox checkBoxShowStatistics = layout.findViewById(R.id.checkBoxShowStatistics);
        final CheckBox checkBoxShowKey = layout.findViewById(R.id.checkBoxShowKey);
        final Button buttonCancelar = layout.findViewById(R.id.btnCancel);
        final Button buttonAceptar = layout.findViewById(R.id.btnAccept);

        // Shows the statistics option, which the other share dialogs do not turn on.
        checkBoxShowStatistics.setVisibility(View.VISIBLE);

        checkBoxWhiteBackground.setChecked(true);
        checkBoxWhiteBackground.setOnCheckedChangeListener((buttonView, isChecked) -> MainActivity.fondoBlanco = isChecked ? 1 : 0);
        // These two listeners keep statistics and key opposite to each other. Checking statistics
        // calls setChecked(false) on the key box. The key's listener then sets statistics to true,
        // which it already is, so no further callback fires and incluirLeyenda becomes 0.
        checkBoxShowStatistics.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkBoxShowKey.setChecked(!isChecked);
            MainActivity.incluirEstadistica = isChecked ? 1 : 0;
        });
        checkBoxShowKey.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkBoxShowStatistics.setChecked(!isChecked);
            MainActivity.incluirLeyenda = isChecked ? 1 : 0;
        });

        // show() builds and displays the dialog and returns it. The button listeners below need
        // that instance so they can close it.
        final AlertDialog alertDialogOptionsShareAsImage = alertDialogBuilderOptionsShareAsImage.show();

        buttonCancelar.setOnClickListener(v -> alertDialogOptionsShareAsImage.dismiss());

        // Accept hands off to ShareClickListener with the context-first constructor, and any
        // dismissal runs DialogDismissListener with 0.
        buttonAceptar.setOnClickListener(new ShareClickListener(context, isShareIcon, alertDialogOptionsShareAsImage));

        alertDialogOptionsShareAsImage.setOnDismissListener(new DialogDismissListener(context, 0));

        // Applies the DialogAnimation style and a transparent window background, so only the
        // inflated layout's own background is seen.
        final Window window = alertDialogOptionsShareAsImage.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(5);
        }
    }

    /**
     * The comparison variant hides the key option and offers only the white-background choice. It
     * does not reset incluirEstadistica or incluirLeyenda. All the view arguments pass unchanged
     * to CompareShareListener, which runs when Accept is pressed.
     */
    public static void showCompareShareDialog(@NonNull final CompareCalendars context, final ScrollView scrollViewCalendars, final HorizontalScrollView scrollViewDaysOfWeek, final LinearLayout datesHeaderLayoutContactos, final LinearLayout datesHeaderLayout, final LinearLayout nameCalendarsHeaderLayout, final LinearLayout[] newFrameLayouts, final Button ShareButtonCalendar, final boolean isShareIcon) {
        MainActivity.fondoBlanco = 1;
        final AlertDialog.Builder alertDialogBuilderCompartirCalendarioOpcionesImagen = new AlertDialog.Builder(context);

        final LayoutInflater inflater = context.getLayoutInflater();

        @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.dialog_share_as_image, null);
        alertDialogBuilderCompartirCalendarioOpcionesImagen.setView(layout);

        final LinearLayout background = layout.findViewById(R.id.dialogBackground);
        // Dark styling here follows the CompareCalendars activity's darkTheme field rather than
        // MainActivity.darkMode.
        if (context.darkTheme)
            background.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final CheckBox checkBoxWhiteBackground = layout.findViewById(R.id.checkBoxWhiteBackground);
        final CheckBox checkBoxShowKey = layout.findViewById(R.id.checkBoxShowKey);
        final Button buttonCancelar = layout.findViewById(R.id.btnCancel);
        final Button buttonAceptar = layout.findViewById(R.id.btnAccept);

        checkBoxShowKey.setVisibility(View.GONE);

        final AlertDialog alertDialogOptionsShareAsImage = alertDialogBuilderCompartirCalendarioOpcionesImagen.show();

        final Window window = alertDialogOptionsShareAsImage.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(5);
        }

        // setChecked runs before the listener is attached, so it fires no callback. fondoBlanco is
        // already 1 from the start of the method.
        checkBoxWhiteBackground.setChecked(true);
        checkBoxWhiteBackground.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MainActivity.fondoBlanco = isChecked ? 1 : 0;
        });

        buttonCancelar.setOnClickListener(v -> alertDialogOptionsShareAsImage.dismiss());

        buttonAceptar.setOnClickListener(new CompareShareListener(alertDialogOptionsShareAsImage, context, scrollViewCalendars, scrollViewDaysOfWeek, datesHeaderLayoutContactos, datesHeaderLayout, nameCalendarsHeaderLayout, newFrameLayouts, ShareButtonCalendar, isShareIcon));
    }

    /**
     * Offers only the white-background option. Accept goes to ShareClickListener through its
     * dialog-first constructor, and no dismiss listener is set here.
     */
    public static void showShareDialogWithoutKey(@NonNull final MainActivity context, final boolean isShareIcon) {
        MainActivity.fondoBlanco = 1;

        final AlertDialog.Builder alertDialogBuilderCompartirCalendarioOpcionesImagen = new AlertDialog.Builder(context);

        final LayoutInflater inflater = context.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_share_as_image, null, false);
        alertDialogBuilderCompartirCalendarioOpcionesImagen.setView(layout);

        final LinearLayout shareAsImageDialogBackground = layout.findViewById(R.id.dialogBackground);
        if (MainActivity.darkMode)
            shareAsImageDialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final CheckBox checkBoxWhiteBackground = layout.findViewById(R.id.checkBoxWhiteBackground);
        final CheckBox checkBoxShowMessage = layout.findViewById(R.id.checkBoxShowKey);
        final Button buttonCancelar = layout.findViewById(R.id.btnCancel);
        final Button buttonAceptar = layout.findViewById(R.id.btnAccept);

        checkBoxWhiteBackground.setChecked(true);
        checkBoxWhiteBackground.setOnCheckedChangeListener((buttonView, isChecked) -> MainActivity.fondoBlanco = isChecked ? 1 : 0);

        checkBoxShowMessage.setVisibility(View.GONE);

        final AlertDialog alertDialogOptionsShareAsImage = alertDialogBuilderCompartirCalendarioOpcionesImagen.show();

        buttonCancelar.setOnClickListener(v -> alertDialogOptionsShareAsImage.dismiss());
        buttonAceptar.setOnClickListener(new ShareClickListener(alertDialogOptionsShareAsImage, context, isShareIcon));

        final Window window = alertDialogOptionsShareAsImage.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(5);
        }
    }

    /**
     * Builds a colour key of the shifts used in the displayed month and adds it, invisible, to the
     * activity layout. It then shows the options dialog, whose Accept button passes the key, the
     * detailed layout and the orientation to LegendShareListener.
     */
    public static void showShareLegendDialog(@NonNull final MainActivity context, final boolean isShareIcon,
                                             final RelativeLayout entireScreenRelativeLayoutFD,
                                             final boolean isOrientationLandscape) {
        MainActivity.fondoBlanco = 1;
        final AlertDialog.Builder alertDialogBuilderShareAsImage = new AlertDialog.Builder(context);

        final LayoutInflater inflater = context.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_share_as_image, null, false);
        alertDialogBuilderShareAsImage.setView(layout);

        final LinearLayout shareAsImageDialogBackground = layout.findViewById(R.id.dialogBackground);
        if (MainActivity.darkMode)
            shareAsImageDialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final CheckBox whiteBgCheckbox = layout.findViewById(R.id.checkBoxWhiteBackground);
        final CheckBox legendCheckbox = layout.findViewById(R.id.checkBoxShowKey);
        final Button cancelBtn = layout.findViewById(R.id.btnCancel);
        final Button acceptBtn = layout.findViewById(R.id.btnAccept);

        // The key flag starts off. Only the key checkbox's listener can turn it on.
        MainActivity.incluirLeyenda = 0;

        // This vertical container collects one row per distinct shift. It stays INVISIBLE so it is
        // laid out but not drawn on screen.
        LinearLayout LuLeyendaHorariosCompartirMes = new LinearLayout(context);
        LuLeyendaHorariosCompartirMes.setPadding((int) (10 * MainActivity.escala), 0, 0, (int) (10 * MainActivity.escala));
        LuLeyendaHorariosCompartirMes.setVisibility(View.INVISIBLE);

        ViewGroup.MarginLayoutParams layParamLm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layParamLm.setMargins((int) (10 * MainActivity.escala), (int) (MainActivity.escala), (int) (MainActivity.escala), (int) (5 * MainActivity.escala));

        LuLeyendaHorariosCompartirMes.setLayoutParams(layParamLm);

        // layParamLm is the object already given to the container and later given to every row.
        // This call changes the margins of all of them to one scaled pixel on each side.
        layParamLm.setMargins((int) MainActivity.escala, (int) MainActivity.escala, (int) MainActivity.escala, (int) MainActivity.escala);
        LuLeyendaHorariosCompartirMes.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layParamLmTurnos = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Starts on day 1 of the displayed month and year. The time of day comes from the current
        // clock and does not affect the day loop.
        int mes = ClaseCalendario.displayedDate.get(Calendar.MONTH);
        int ano = ClaseCalendario.displayedDate.get(Calendar.YEAR);
        Calendar fecha = new GregorianCalendar();
        fecha.set(Calendar.DAY_OF_MONTH, 1);
        fecha.set(Calendar.MONTH, mes);
        fecha.set(Calendar.YEAR, ano);

        // Replaces the shared MainActivity.baseDeDatos with a new helper, as buildDetailedLayout
        // does.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();

        Cursor mCursorTurnos = db.rawQuery("SELECT _id FROM tablaTurnos", null);
        if (mCursorTurnos.moveToFirst()) {

            LinearLayout LuLeyendaLinea1;
            LinearLayout LuLeyendaC1;
            TextView TvLeyenda;
            View vwC1;
            // Each colour swatch is a 20-density-pixel square with a one-scaled-pixel margin.
            int d = (int) (20 * MainActivity.escala);
            LinearLayout.LayoutParams layParamsVwC1 = new LinearLayout.LayoutParams(d, d);
            layParamsVwC1.setMargins((int) MainActivity.escala, (int) MainActivity.escala, (int) MainActivity.escala, (int) MainActivity.escala);

            // Counts are indexed by codigoSecuencial, not by row position, so each code must fall
            // between 0 and the shift count. The array is one slot larger than the number of
            // shifts. Java already zeroes new int arrays.
            int TiemposTurno[] = new int[mCursorTurnos.getCount() + 1];
            for (int i = 0; i < mCursorTurnos.getCount(); i++) {
                TiemposTurno[i] = 0;
            }

            int it;
            final int diasMes = fecha.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Walks every day of the month and builds the same year*10000 + month*100 + day key
            // used by the dias table. MONTH is zero-based, so year 1234, MONTH 2 and day 5 give
            // 12340205.
            for (int i = 1; i <= diasMes; i++) {
                it = fecha.get(Calendar.YEAR) * 10000;
                it += fecha.get(Calendar.MONTH) * 100;
                it += fecha.get(Calendar.DAY_OF_MONTH);

                Cursor mCursor = db.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '" + it + "'", null);
                if (mCursor.moveToFirst()) {

                    // This local kk shadows the static field. Values 1 and 2 select the turno1 and
                    // turno2 columns.
                    for (int kk = 1; kk <= 2; kk++) {

                        if (mCursor.getInt(kk) != 0) {

                            Cursor mCursor2 = db.rawQuery("SELECT _id, codigoSecuencial, texto, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido, tiempoDescanso, tiempoTurno, color FROM tablaTurnos WHERE _id = '" + mCursor.getInt(kk) + "'", null);
                            if (mCursor2.moveToFirst()) {

                                // A row is built only the first time a shift's count reaches 1.
                                // Each shift therefore appears once, in order of first use in the
                                // month, however many days it covers.
                                TiemposTurno[(mCursor2.getInt(1))]++;

                                if (TiemposTurno[(mCursor2.getInt(1))] == 1) {
                                    LuLeyendaLinea1 = new LinearLayout(context);
                                    LuLeyendaLinea1.setLayoutParams(layParamLm);
                                    LuLeyendaLinea1.setOrientation(LinearLayout.HORIZONTAL);

                                    LuLeyendaC1 = new LinearLayout(context);
                                    LuLeyendaC1.setLayoutParams(layParamLmTurnos);
                                    LuLeyendaC1.setBackgroundColor(Color.BLACK);

                                    vwC1 = new LinearLayout(context);
                                    vwC1.setLayoutParams(layParamsVwC1);
                                    // Column 10 is the shift's colour. The swatch sits inside a
                                    // black-backed container, which shows as a thin border through
                                    // the swatch's margins.
                                    vwC1.setBackgroundColor(mCursor2.getInt(10));

                                    LuLeyendaC1.addView(vwC1);

                                    TvLeyenda = new TextView(context);
                                    TvLeyenda.setPadding((int) (5 * MainActivity.escala), 0, 0, 0);
                                    String TiempoTurno = mCursor2.getString(2);

                                    // Hours are added only when both first-period times are
                                    // non-empty and different. Each time is read by fixed
                                    // positions as "HH:mm" and then passed through
                                    // formatTimeForPreference. A label "Morning" with 06:00 and
                                    // 14:00 becomes "Morning (… - …)" with the two formatted times
                                    // inside.
                                    if (mCursor2.getString(3) != null && !mCursor2.getString(3).equals("") && !mCursor2.getString(3).isEmpty() && mCursor2.getString(4) != null && !mCursor2.getString(4).equals("") && !mCursor2.getString(4).isEmpty() && !mCursor2.getString(3).equals(mCursor2.getString(4))) {

                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mCursor2.getString(3).substring(0, 2)));
                                        calendar.set(Calendar.MINUTE, Integer.parseInt(mCursor2.getString(3).substring(3, 5)));
                                        TiempoTurno += " (" + CalendarUtils.formatTimeForPreference(context, DateFormat.format("kk:mm", calendar).toString()) + " - ";

                                        calendar = Calendar.getInstance();
                                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mCursor2.getString(4).substring(0, 2)));
                                        calendar.set(Calendar.MINUTE, Integer.parseInt(mCursor2.getString(4).substring(3, 5)));
                                        TiempoTurno += CalendarUtils.formatTimeForPreference(context, DateFormat.format("kk:mm", calendar).toString()) + ")";

                                        // The second period is added after " / " only when
                                        // turnoPartido (column 7) is positive and its own two
                                        // times are non-empty and different.
                                        if (mCursor2.getString(5) != null && !mCursor2.getString(5).equals("") && !mCursor2.getString(5).isEmpty() && mCursor2.getString(6) != null && !mCursor2.getString(6).equals("") && !mCursor2.getString(6).isEmpty() && !mCursor2.getString(5).equals(mCursor2.getString(6)) && mCursor2.getInt(7) > 0) {

                                            calendar = Calendar.getInstance();
                                            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mCursor2.getString(5).substring(0, 2)));
                                            calendar.set(Calendar.MINUTE, Integer.parseInt(mCursor2.getString(5).substring(3, 5)));
                                            TiempoTurno += " / (" + CalendarUtils.formatTimeForPreference(context, DateFormat.format("kk:mm", calendar).toString()) + " - ";

                                            calendar = Calendar.getInstance();
                                            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mCursor2.getString(6).substring(0, 2)));
                                            calendar.set(Calendar.MINUTE, Integer.parseInt(mCursor2.getString(6).substring(3, 5)));
                                            TiempoTurno += CalendarUtils.formatTimeForPreference(context, DateFormat.format("kk:mm", calendar).toString()) + ")";
                                        }
                                    }
                                    TvLeyenda.setText(TiempoTurno);

                                    LuLeyendaLinea1.addView(LuLeyendaC1);
                                    LuLeyendaLinea1.addView(TvLeyenda);

                                    LuLeyendaHorariosCompartirMes.addView(LuLeyendaLinea1);
                                }
                            }
                            mCursor2.close();
                        }
                    }
                }
                // Advances to the next day before the next loop pass builds its key, then closes
                // this day's cursor.
                fecha.add(Calendar.DAY_OF_MONTH, 1);
                mCursor.close();
            }
        }

        // The key is added to the activity's view tree, invisible, whether or not any shift rows
        // were created.
        LuLeyendaHorariosCompartirMes.setId(R.id.baseLeyendaHorariosCompartirMes);
        context.baseMainActivity.addView(LuLeyendaHorariosCompartirMes);

        whiteBgCheckbox.setChecked(true);
        whiteBgCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> MainActivity.fondoBlanco = isChecked ? 1 : 0);

        legendCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> MainActivity.incluirLeyenda = isChecked ? 1 : 0);

        AlertDialog alertDialogOptionWidgetCompartir = alertDialogBuilderShareAsImage.show();

        // Cancel goes through HelpMenuListener with 0 rather than a plain dismiss.
        cancelBtn.setOnClickListener(new HelpMenuListener(alertDialogOptionWidgetCompartir, context, 0));

        LegendShareListener onClickListenerCompartirLeyenda = new LegendShareListener(alertDialogOptionWidgetCompartir, isShareIcon, context, LuLeyendaHorariosCompartirMes, isOrientationLandscape, entireScreenRelativeLayoutFD);
        acceptBtn.setOnClickListener(onClickListenerCompartirLeyenda);

        final Window window = alertDialogOptionWidgetCompartir.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(5);
        }
    }

    /**
     * infoScreenshot is a file name inside the app's external Images folder. Its last four
     * characters are swapped for ".pdf" in the pdf folder, so "month.jpg" becomes "month.pdf". The
     * image is placed on one A4 page, scaled to fit and centred with no margins, and the PDF is
     * then shared.
     */
    public static void createPdfFromImage(Activity activity, String infoScreenshot) {

        String menosjpg = (infoScreenshot.substring(0, infoScreenshot.length() - 4)); //QUITA JPG DEL FINAL
        String pdffile = menosjpg + ".pdf";
        String pdfpath = activity.getExternalFilesDir(null) + "/pdf/";
        File dirpdf = new File(pdfpath);
        String destpdf = dirpdf.toString() + "/" + pdffile;
        String dirpath = activity.getExternalFilesDir(null) + "/Images/";
        File directory = new File(dirpath);
        String destin = directory.toString() + "/" + infoScreenshot;

        Log.e("Compartir", "PDF File = " + pdffile);
        Log.e("Compartir", "PDF PATH = " + dirpdf.toString());
        Log.e("Compartir", "IMAGE File = " + infoScreenshot);
        Log.e("Compartir", "IMAGE PATH = " + directory.toString());

        try {
            // Both folders are created if missing before the image is read and the PDF is written.
            // The JPEG itself must already exist in Images.
            dirpdf.mkdirs();
            directory.mkdirs();

            Image imageObject = Image.getInstance(destin);
            float imageWidth = imageObject.getWidth();
            float imageHeight = imageObject.getHeight();

            Rectangle defaultPageSize = PageSize.A4;
            // Portrait images keep the default page; landscape ones turn it.
            Rectangle pageSize = imageWidth > imageHeight ? defaultPageSize.rotate() : defaultPageSize;
            imageObject.scaleToFit(pageSize.getWidth(), pageSize.getHeight());
            float x = (pageSize.getWidth() - imageObject.getScaledWidth()) / 2;
            float y = (pageSize.getHeight() - imageObject.getScaledHeight()) / 2;
            imageObject.setAbsolutePosition(x, y);

            // Zero margins on every side let the absolute position computed above map straight
            // onto the page.
            Document documentPdf = new Document(pageSize, 0, 0, 0, 0);
            PdfWriter.getInstance(documentPdf, new FileOutputStream(destpdf));
            documentPdf.open();
            documentPdf.add(imageObject);
            documentPdf.close();

            shareFile(activity, destpdf, true);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            Log.e("Compartir", "ERROR: " + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Sends the file with ACTION_SEND as a PDF or a JPEG. The content URI comes from the
     * FileProvider registered under the package name plus ".provider", which must match the
     * provider authority in the app manifest.
     */
    public static void shareFile(Activity activity, String file, boolean isPdf) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (isPdf) shareIntent.setType("application/pdf");
        else shareIntent.setType("image/jpeg");

        File file1 = new File(file);
        // These flags let the receiving app read and write the content URI without needing storage
        // permissions itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file1);

        Log.e("Compartir", "FILE: " + file +
                "  --  " + file1.exists());

        Log.e("Compartir", "URI: " + photoURI.toString());
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        // Subject and message come from the application context's strings. The message is followed
        // by two store lines, one per platform.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, ApplicationClass.getAppContext().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, ApplicationClass.getAppContext().getString(R.string.TextoCompartir) + "\n"
                + "(Android) https://play.google.com/store/apps/details?id=YOUR_ANDROID_APP_ID"
                + "\n" + "(iOS) https://apps.apple.com/app/idYOUR_IOS_APP_ID" + "\n");

        // createChooser asks the user to pick a target app each time, titled with the Compartir
        // string.
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.Compartir)));
    }
}
