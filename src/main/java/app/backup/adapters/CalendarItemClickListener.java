/*
 * Reacts to taps on a calendar row in the drawer list. Index 0 opens the name dialog for the row's
 * one-based calendar number. Any other index dismisses calendarsDialog and, unless fechaWidget is
 * nonzero or importaArchivo is set, makes that row's calendar the current one. Switching writes
 * shared static state in MainActivity and CalendarDatabaseHelper, reloads ShiftsFragment's shifts,
 * rebuilds the horizontal shift strip, restyles the children of baseLinearLayout, and redraws
 * ObjetoClaseCalendario plus the visible tab.
 */
package app.backup.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.data.ToggleSetting;
import app.data.ShiftRecord;
import app.modal.ShiftsFragment;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.ShiftDialogs;

/**
 * Click on the options icon (0) or on the calendar row (any other index) — opens the calendar name dialog or switches active calendar.
 * <p>From {@link CalendarListAdapter#onBindViewHolder}.</p>
 */
public final class CalendarItemClickListener implements View.OnClickListener {

    public final int index;
    public final CalendarListAdapter adapter;
    public final CalendarViewHolder holder;

    public CalendarItemClickListener(CalendarListAdapter adapter, CalendarViewHolder holder, int index) {
        this.index = index;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                // Calendar numbers are one-based: the row at position 0 is calendar 1.
                ShiftDialogs.showCalendarNameDialog(adapter.activity, holder.getAdapterPosition() + 1);
                break;
            default:
                if (adapter.activity.calendarsDialog != null) {
                    adapter.activity.calendarsDialog.dismiss();
                }

                int position = holder.getAdapterPosition();
                String calendarName = ((ToggleSetting) adapter.calendars.get(position)).key;
                MainActivity activity = adapter.activity;
                // A nonzero fechaWidget or a set importaArchivo makes this tap skip the switch.
                // fechaWidget is cleared only when importaArchivo is false: a value of 5 with no
                // import becomes 0, and the next tap switches. With importaArchivo true, nothing
                // changes.
                if (MainActivity.fechaWidget != 0 || MainActivity.importaArchivo) {
                    if (!MainActivity.importaArchivo) {
                        MainActivity.fechaWidget = 0;
                    }
                } else {
                    if (MainActivity.deshacerVisible) {
                        activity.ocultaDeshacer(activity.baseDeshacer);
                    }

                    // A null key shows the localized SinNombre text instead.
                    if (calendarName != null) {
                        activity.txtCalendarName.setText(calendarName);
                    } else {
                        activity.txtCalendarName.setText(adapter.context.getString(R.string.SinNombre));
                    }

                    // The row at position 2 becomes calendar 3 with database "dbCal3". The
                    // helper's databaseName is set here, before the shifts are reloaded below.
                    int position1 = holder.getAdapterPosition() + 1;
                    MainActivity.calendarioActual = "dbCal" + position1;
                    MainActivity.numeroCalendarioActual = position1;
                    CalendarDatabaseHelper.databaseName = MainActivity.calendarioActual;
                    MainActivity.redibujaCalendarioAnual = 1;

                    if (activity.scrollHorizontalTurnos != null && activity.scrollHorizontalTurnos.getChildCount() > 0) {
                        activity.scrollHorizontalTurnos.removeAllViews();
                    }


                    ShiftsFragment.reloadShifts(activity, null);
                    // The first reloaded shift becomes the selected one; a calendar with no shifts
                    // selects 0.
                    if (ShiftsFragment.shifts.size() > 0) {
                        int shiftRowId = ((ShiftRecord) ShiftsFragment.shifts.get(0)).rowId;
                        MainActivity.turnoSeleccionado = shiftRowId;
                    } else {
                        MainActivity.turnoSeleccionado = 0;
                    }

                    activity.fillShiftsScrollView(false, activity.scrollHorizontalTurnos);

                    // Child 0 gets a dark red border. Child 1 gets the selector_top icon and a
                    // black border with 5dp corners. Every later child gets a transparent border.
                    for (int k = 0; k < activity.baseLinearLayout.getChildCount(); k++) {
                        if (k == 0) {
                            TextView txtTempTitulo = (TextView) activity.baseLinearLayout.getChildAt(k);
                            txtTempTitulo.setCompoundDrawables(null, null, null, null);
                            txtTempTitulo.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                            // This cast requires background_paint_shifts_rounded_corners to
                            // inflate as a GradientDrawable; any other drawable type throws a
                            // ClassCastException.
                            GradientDrawable bgTempTituloBorde = (GradientDrawable) txtTempTitulo.getBackground();
                            bgTempTituloBorde.setStroke((int) MainActivity.dimensionOnDp(2), activity.getResources().getColor(R.color.rojoOscuro));
                        } else if (k == 1) {
                            TextView txtTempTitulo = (TextView) activity.baseLinearLayout.getChildAt(k);
                            Drawable d = activity.getResources().getDrawable(R.drawable.selector_top);
                            // The int cast happens before the division. For example,
                            // anchoCuadroColor 40 at escala 1.5 gives 60, then 30 px wide;
                            // altoCuadroColor 50 gives 75, then 15 px tall.
                            final int drawableSpace = (int) (MainActivity.anchoCuadroColor * MainActivity.escala) / 2;
                            final int drawableSize = (int) (MainActivity.altoCuadroColor * MainActivity.escala) / 5;
                            d.setBounds(0, 0, drawableSpace, drawableSize);
                            txtTempTitulo.setCompoundDrawables(null, d, null, null);
                            txtTempTitulo.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                            GradientDrawable bgTempTituloBorde = (GradientDrawable) txtTempTitulo.getBackground();
                            bgTempTituloBorde.setCornerRadius(MainActivity.dimensionOnDp(5));
                            bgTempTituloBorde.setStroke((int) MainActivity.dimensionOnDp(2), Color.BLACK);
                        } else {
                            TextView txtTempTitulo = (TextView) activity.baseLinearLayout.getChildAt(k);
                            txtTempTitulo.setCompoundDrawables(null, null, null, null);
                            txtTempTitulo.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                            GradientDrawable bgTempTituloBorde = (GradientDrawable) txtTempTitulo.getBackground();
                            bgTempTituloBorde.setStroke((int) MainActivity.dimensionOnDp(2), activity.getResources().getColor(R.color.transparente));
                        }
                    }


                    activity.scrollHorizontalTurnos.setScrollX(0);

                    // The view is hidden while redraw() runs and shown again afterwards; the
                    // string redraw returns becomes the botonHoy label.
                    MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
                    activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
                    MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);


                    // Only the visible tab is rebuilt: 1 rebuilds the year view and 2 the summary.
                    // Any other value leaves the tabs alone.
                    if (MainActivity.showingTab == 1) {
                        activity.tabYear.buildYearCalendar(activity);
                    } else if (MainActivity.showingTab == 2) {
                        activity.tabSummary.createSummary2();
                    }

                }
        }
    }
}
