/*
 * Adapter for a RecyclerView that lists calendars, each row showing its 1-based number and name. A
 * row's calendar number is its adapter position plus one, and that number names its database file
 * through CalendarUtils.databaseName("dbCal", n); MainActivity.Nombres is indexed by the 0-based
 * position. Tapping a row makes that calendar current: it writes MainActivity's static fields and
 * DatabaseSettings.currentCalendar, reloads shifts and redraws the visible views. Touching the
 * drag handle reports to DragStartListener, and swap() exchanges two calendars' list entries,
 * database files, names and current-calendar number, undoing its changes if an existing file could
 * not be moved.
 */
package com.synotec.shiftercalendar.adapters.RecyclerViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.support.common.util.CalendarUtils;
import app.calendar.core.DatabaseSettings;
import app.calendar.core.LocaleHelper;
import app.calendar.core.model.CalendarItem;
import app.calendar.core.data.ShiftRepository;
import app.calendar.core.touch.ItemTouchViewHolder;

import com.huawei.secure.android.common.ssl.util.c_2;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterCalendars extends RecyclerView.Adapter<AdapterCalendars.CalendarViewHolder> {



    /**
     * Kept by reference, not copied; swap() reorders it in place, so the caller's list follows the
     * drag order.
     */
    private final List<CalendarItem> calendarList;
    /**
     * Null until the first swap; after each swap it holds a copy of the new order, which only
     * moveFinished reads.
     */
    private List<CalendarItem> reorderedListCalendarId;
    private final DragStartListener mDragStartListener;
    private final MainActivity mainActivity;
    private final Context localizedContext;




    /**
     * Notified on touch-down on a row's handle, so the owner can start dragging that row.
     */
    public interface DragStartListener {
        void onCalendarsDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    public AdapterCalendars(MainActivity mainActivity, List<CalendarItem> calendarList, DragStartListener mDragStartListener) {
        this.calendarList = calendarList;
        this.mDragStartListener = mDragStartListener;
        this.mainActivity = mainActivity;
        // Used only to read the SinNombre fallback text.
        this.localizedContext = LocaleHelper.wrap(mainActivity);

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return calendarList != null ? calendarList.size() : 0;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(final CalendarViewHolder holder, final int position) {





        // The position is read through holder.getAdapterPosition() rather than the position
        // argument; the listeners below also read it when the event fires, so after a drag they
        // use the row's current position, not the one it had when bound.
        final String name = calendarList.get(holder.getAdapterPosition()).name;


        // Numbering is 1-based, so position 0 shows "1.-".
        String positionText = (holder.getAdapterPosition() + 1) + ".-";
        holder.positionText.setText(positionText);


        holder.itemView.setTag(name);

        // Bound rows are recycled, so the background is set on every bind to either the
        // highlighted or the normal look.
        EncenderBotonCalendarioActualCircular(holder);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                // Both a null and an empty name fall back to SinNombre; the number passed is the
                // 1-based calendar number.
                if (name != null && !name.isEmpty()) {
                    c_2.Q(mainActivity, name, holder.getAdapterPosition() + 1);

                } else {
                    c_2.Q(mainActivity, localizedContext.getString(R.string.SinNombre), holder.getAdapterPosition() + 1);
                }
                return true;
            }
        });

        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_2.P(mainActivity, holder.getAdapterPosition() + 1);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The calendars dialog is dismissed before any other step.
                if(mainActivity.calendarsDialog !=null) mainActivity.calendarsDialog.dismiss();

                final String calendarName = calendarList.get(holder.getAdapterPosition()).name;
                // Only a null name falls back here; an empty name is shown as an empty title.
                if (calendarName != null ) mainActivity.txtCalendarName.setText(calendarName);
                else mainActivity.txtCalendarName.setText(localizedContext.getString(R.string.SinNombre));

                // A switch happens only while no widget date is pending and no import is running;
                // with a widget date set, the click only clears fechaWidget, so a later click
                // switches.
                if (MainActivity.fechaWidget == 0 && MainActivity.importaArchivo == false)
                {
                    if (MainActivity.deshacerVisible) mainActivity.ocultaDeshacer(mainActivity.baseDeshacer);

                    // The three current-calendar fields must agree, because swap() later reads
                    // numeroCalendarioActual to move the current calendar; for position 2 the
                    // number is 3 and the database name is built from 3.
                    MainActivity.calendarioActual = CalendarUtils.databaseName("dbCal", holder.getAdapterPosition() + 1);
                    MainActivity.numeroCalendarioActual = holder.getAdapterPosition() + 1;
                    DatabaseSettings.currentCalendar = MainActivity.calendarioActual;


                    MainActivity.redibujaCalendarioAnual = 1;

                    // Old shift views are removed so the strip is rebuilt only from the newly
                    // loaded shifts.
                    if (mainActivity.scrollHorizontalTurnos != null && mainActivity.scrollHorizontalTurnos.getChildCount() > 0)
                    {
                        mainActivity.scrollHorizontalTurnos.removeAllViews();
                    }

                    // Runs after the current-calendar fields are set; the first loaded shift's id
                    // becomes the selected shift, or 0 when the calendar has no shifts.
                    ShiftRepository.load(mainActivity, null);

                    if (ShiftRepository.shifts.size() > 0) MainActivity.turnoSeleccionado = ShiftRepository.shifts.get(0).id;
                    else MainActivity.turnoSeleccionado = 0;

                    mainActivity.fillShiftsScrollView(false, mainActivity.scrollHorizontalTurnos);

                    // Child 0 gets a dark red 2 dp stroke, child 1 gets the selector_top image
                    // above its text and a black stroke, and every other child gets a transparent
                    // stroke, so the first two children are marked and the rest are reset.
                    for (int i = 0; i < mainActivity.baseLinearLayout.getChildCount(); i++)
                    {
                        if (i == 0)
                        {
                            TextView tv = (TextView) mainActivity.baseLinearLayout.getChildAt(i);
                            tv.setCompoundDrawables(null, null, null, null);

                            tv.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                            GradientDrawable gradientDrawable = (GradientDrawable)tv.getBackground();

                            int stroke = (int)MainActivity.dimensionOnDp(2);
                            gradientDrawable.setStroke(stroke, mainActivity.getResources().getColor(R.color.rojoOscuro));
                        }
                        else if (i == 1)
                        {
                            TextView tv = (TextView) mainActivity.baseLinearLayout.getChildAt(i);
                            Drawable imgCuadradoColor = mainActivity.getResources().getDrawable(R.drawable.selector_top);

                            // The int cast is applied before the division, so the result is
                            // integer-divided: anchoCuadroColor 41 at escala 1.5 gives 61.5, cast
                            // to 61, halved to 30 px wide; altoCuadroColor 40 at 1.5 gives 60,
                            // divided by 5 to 12 px tall.
                            imgCuadradoColor.setBounds(0, 0, (int) (MainActivity.anchoCuadroColor * MainActivity.escala) / 2, (int) (MainActivity.altoCuadroColor * MainActivity.escala) / 5);
                            tv.setCompoundDrawables(null, imgCuadradoColor, null, null);
                            tv.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                            GradientDrawable gradientDrawable = (GradientDrawable)tv.getBackground();

                            int stroke = (int) CalendarUtils.scaledDimension(5, gradientDrawable, 2);
                            gradientDrawable.setStroke(stroke, Color.BLACK);
                        }
                        else
                        {
                            TextView tv = (TextView) mainActivity.baseLinearLayout.getChildAt(i);
                            tv.setCompoundDrawables(null, null, null, null);
                            tv.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                            GradientDrawable gradientDrawable = (GradientDrawable)tv.getBackground();

                            int stroke = (int)MainActivity.dimensionOnDp(2);
                            gradientDrawable.setStroke(stroke, mainActivity.getResources().getColor(R.color.transparente));
                        }
                    }

                    // The shift strip is scrolled back to its start for the new calendar.
                    mainActivity.scrollHorizontalTurnos.setScrollX(0);

                    // The calendar view is hidden while it redraws; redraw() returns the text
                    // shown on botonHoy.
                    MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
                    mainActivity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
                    MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);

                    // Only the tab being shown is refreshed: 1 redraws the year tab and 2
                    // refreshes the summary.
                    if (MainActivity.showingTab == 1) mainActivity.tabYear.redraw(mainActivity);
                    else if (MainActivity.showingTab == 2) mainActivity.tabSummary.refresh();
                }
                else if (MainActivity.importaArchivo == false) MainActivity.fechaWidget = 0;
            }
        });

        holder.handle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                {
                    mDragStartListener.onCalendarsDragStarted(holder);
                }
                // Returning true consumes every touch on the handle, so the row's click and
                // long-click do not fire from it.
                return true;
            }
        });

        // A null name falls back to SinNombre, while an empty name is shown as it is.
        if (name != null) holder.firstLine.setText(name);
        else holder.firstLine.setText(localizedContext.getString(R.string.SinNombre));
    }

    private void EncenderBotonCalendarioActualCircular(CalendarViewHolder holder)
    {
        // A number of 0 or less means no calendar is current, so no row is highlighted.
        if (MainActivity.numeroCalendarioActual > 0 && MainActivity.numeroCalendarioActual == holder.getAdapterPosition() + 1)
        {
            holder.itemView.setBackgroundResource(R.drawable.background_button_normal_blue);
        }
        else holder.itemView.setBackgroundResource(R.drawable.background_button_normal);
    }


    @Override
    @NonNull
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_calendar, parent, false);
        return new CalendarViewHolder(view);
    }

    public static class CalendarViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        public TextView firstLine;
        public TextView positionText;
        public Drawable oldBackground;

        public ImageView handle;
        public ImageView leftIcon;

        public CalendarViewHolder(View itemView) {
            super(itemView);

            firstLine = itemView.findViewById(R.id.txtCalendarFirstLine);
            positionText = itemView.findViewById(R.id.txtPosition);
            handle = itemView.findViewById(R.id.handle);
            leftIcon = itemView.findViewById(R.id.leftIcon);
        }

        @Override
        public void onItemSelected() {
            // Saved so that onItemClear can fade back to it; this means onItemSelected must run
            // before onItemClear.
            oldBackground = itemView.getBackground();

            Drawable layers[] = new Drawable[2];
            layers[0] = itemView.getBackground();
            // Cross-fades from the current background to the red selected background over 200 ms.
            layers[1] = ResourcesCompat.getDrawable(ApplicationClass.getInstance().getResources(), R.drawable.background_button_selected_red, ApplicationClass.getInstance().getTheme());

            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);

            transitionDrawable.setCrossFadeEnabled(true);

            itemView.setBackground(transitionDrawable);

            transitionDrawable.startTransition(200);

        }

        @Override
        public void onItemClear() {
            Log.w("adapterSubsCalendars", "ON ITEM CLEAR()");
            Drawable layers[] = new Drawable[2];
            // The current background is the transition set in onItemSelected, and it fades back to
            // the background saved there.
            layers[0] = itemView.getBackground();
            layers[1] = oldBackground;

            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);

            transitionDrawable.setCrossFadeEnabled(true);

            itemView.setBackground(transitionDrawable);

            transitionDrawable.startTransition(200);

        }
    }

    /**
     * Exchanges the calendars at two 0-based adapter positions: list entries, database files,
     * Nombres entries and, if either is current, the current-calendar fields.
     */
    public void swap(int firstPosition, int secondPosition)

    {
        Collections.swap(calendarList, firstPosition, secondPosition);
        reorderedListCalendarId = new ArrayList<>();
        reorderedListCalendarId.addAll(calendarList);

        // Saved so that a failed file move can restore the current calendar.
        int numeroAnterior = MainActivity.numeroCalendarioActual;
        String calendarioAnterior = MainActivity.calendarioActual;
        String currentAnterior = DatabaseSettings.currentCalendar;

        // The current calendar follows its data: with positions 0 and 1 and current number 1, its
        // file moves to calendar 2's name, so the number becomes 2.
        if (MainActivity.numeroCalendarioActual == firstPosition + 1)
        {
            MainActivity.numeroCalendarioActual = secondPosition + 1;
            MainActivity.calendarioActual = CalendarUtils.databaseName("dbCal", MainActivity.numeroCalendarioActual);
            DatabaseSettings.currentCalendar = MainActivity.calendarioActual;
        }
        else if (MainActivity.numeroCalendarioActual == secondPosition + 1)
        {
            MainActivity.numeroCalendarioActual = firstPosition + 1;
            MainActivity.calendarioActual = CalendarUtils.databaseName("dbCal", MainActivity.numeroCalendarioActual);
            DatabaseSettings.currentCalendar = MainActivity.calendarioActual;
        }

        int segundoCal = secondPosition + 1;

        // File names come from the 1-based numbers, while Nombres below uses the 0-based
        // positions.
        String nombreArchivosCalendario = CalendarUtils.databaseName("dbCal", firstPosition + 1);
        String nombreArchivosCalendario2 = CalendarUtils.databaseName("dbCal", segundoCal);


        // swap the two database files through a temporary name
        File file1 = new File(ApplicationClass.getInstance().getDatabasePath(nombreArchivosCalendario).toString());
        // The temporary name lets the two files trade names without one overwriting the other.
        File file2 = new File(ApplicationClass.getInstance().getDatabasePath("dbTemporal").toString());
        File file3 = new File(ApplicationClass.getInstance().getDatabasePath(nombreArchivosCalendario2).toString());

        // Existence is checked before any move, so a missing file counts as moved: if only the
        // first file exists, the first rename succeeds, the second fails but is allowed, and the
        // temporary file then takes the second name.
        boolean existe1 = file1.exists();
        boolean existe3 = file3.exists();

        boolean exito1 = file1.renameTo(file2);
        Log.e("renombraArchivo", "" + file1.getName() + " to " + file2.getName() + " = " + exito1);

        // Each later rename runs only if the step before it succeeded or had no file to move.
        boolean exito2 = (exito1 || !existe1) && file3.renameTo(file1);
        Log.e("renombraArchivo", "" + file3.getName() + " to " + file1.getName() + " = " + exito2);

        boolean exito3 = (exito2 || !existe3) && file2.renameTo(file3);
        Log.e("renombraArchivo", "" + file2.getName() + " to " + file3.getName() + " = " + exito3);

        // Names are swapped only when every existing file was moved; otherwise the moves, the list
        // and the current calendar are put back and no move is reported.
        if ((exito1 || !existe1) && (exito2 || !existe3) && (exito3 || !existe1))
        {
            // Nombres is indexed by 0-based position.
            String nombreTemporal = MainActivity.Nombres[firstPosition];
            MainActivity.Nombres[firstPosition] = MainActivity.Nombres[secondPosition];
            MainActivity.Nombres[secondPosition] = nombreTemporal;
        }
        else
        {
            // The renames are undone in reverse order: the first file goes back to the second
            // name, then the temporary file goes back to the first name.
            if (exito2) file1.renameTo(file3);
            if (exito1) file2.renameTo(file1);
            Collections.swap(calendarList, firstPosition, secondPosition);
            reorderedListCalendarId = new ArrayList<>(calendarList);
            MainActivity.numeroCalendarioActual = numeroAnterior;
            MainActivity.calendarioActual = calendarioAnterior;
            DatabaseSettings.currentCalendar = currentAnterior;
            return;
        }

        // Observers are told about the move once the files have been swapped.
        notifyItemMoved(firstPosition, secondPosition);
    }

    /**
     * Only logs the final order when a swap has happened; it stores nothing.
     */
    public void moveFinished()
    {
        if (reorderedListCalendarId != null)
        {
            Log.w("sCAL ADAPTER", "POSICION FINAL = " + reorderedListCalendarId.toString());
        }
    }

}
