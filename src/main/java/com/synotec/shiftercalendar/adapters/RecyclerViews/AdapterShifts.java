/*
 * Lists ShiftItem entries as rows in a RecyclerView. Each row has a title, a preview day cell
 * styled with the shift's colours and text size, and an optional schedule line. Tapping a row
 * opens a ShiftConfigFragment for that shift in MainActivity's fragmentContainer2. The row
 * container's long-click listener and the drag handle's touch listener are given this adapter.
 * Drag reordering goes through swap, which exchanges two list entries and their order values and
 * saves both to the settings database. moveFinished then calls ShiftRepository.saveChanges and
 * rebuilds MainActivity's horizontal shift strip.
 */
package com.synotec.shiftercalendar.adapters.RecyclerViews;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import b.n.b.a_2;

import app.calendar.core.DatabaseSettings;
import app.calendar.core.model.ShiftItem;
import app.calendar.core.ui.ShiftConfigFragment;
import app.calendar.core.ui.ShiftRepository;
import app.calendar.core.touch.ItemTouchViewHolder;
import app.calendar.core.touch.listeners.ShiftDragTouchListener;
import app.calendar.core.touch.listeners.ShiftLongClickListener;

import com.huawei.secure.android.common.ssl.util.c_2;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CeldaDiaSinAcciones;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterShifts extends RecyclerView.Adapter<AdapterShifts.ShiftViewHolder> {

    private final MainActivity mainActivity;
    /**
     * onDragTouch casts this object to ShiftRepository, so the listener passed to the constructor
     * must be one. Otherwise the first touch on a drag handle throws ClassCastException.
     */
    private final DragStartListener mDragStartListener;
    private ArrayList<ShiftItem> shiftsArray;
    /**
     * Read once when the adapter is created. Changing the preference later does not affect this
     * adapter's row layouts.
     */
    private boolean darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);

    public AdapterShifts(MainActivity mainActivity, ArrayList<ShiftItem> shiftsArray, DragStartListener dragStartListener) {
        this.shiftsArray = shiftsArray;
        mDragStartListener = dragStartListener;
        this.mainActivity = mainActivity;
    }

    @NonNull
    @Override
    public ShiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // The dark and light row layouts are separate files, chosen once per created holder.
        if (darkMode) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_handle_right_dark, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_handle_right, parent, false);
        }
        return new ShiftViewHolder(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ShiftViewHolder viewHolder, int position) {
        final ShiftItem shift = shiftsArray.get(position);

        CeldaDiaSinAcciones mDay;

        String title;

        // Turno
        title = shift.name;

        // The title prefers the name and falls back to the abbreviation when the name is empty.
        if (title.isEmpty()) title = shift.abbreviation;
        viewHolder.title.setText(title);

        // CeldaDía

        // Vista Previa del Turno
        mDay = viewHolder.dayCell;

        // Rounds the preview cell's corners with a radius converted from 10 dp.
        mDay.setCorners(MainActivity.dimensionOnDp(10));
        mDay.cellContainer.setPadding(0, 0, 0, 0); // setPadding deshabilitado
        mDay.txtNumber.setPadding(0, 0, 0, 0); // setPadding deshabilitado

        // Number
        String text = shift.abbreviation;
        // The preview text uses the reverse order: the abbreviation first, and the name when the
        // abbreviation is null or empty.
        if (text == null || text.isEmpty()) text = shift.name;
        mDay.txtNumber.setText(text);

        // Background
        mDay.txtNumber.setBackgroundColor(shift.backgroundColor);

        // Font Color
        mDay.txtNumber.setTextColor(shift.textColor);

        // Text Size
        mDay.txtNumber.setTextSize(shift.textSize);

        // Si se encuentra activo el recordatorio, marcarlo en la celda del padre
        if (shift.reminder > 0) {

            mDay.reminderIndicator.setVisibility(View.VISIBLE);
        } else {

            mDay.reminderIndicator.setVisibility(View.GONE);
        }

        // Mostrar el horario del turno según su configuración
        // O su tiempo extra, si se encuentra configurado un tiempo extra
        String horario = "";

        // Mode 0 shows the configured time ranges. Any other mode shows the extra-time duration
        // instead.
        if (shift.extraTimeMode == 0) {

            if (shift.startTime1 != null && !shift.startTime1.isEmpty()) {

                if (shift.endTime1 != null && !shift.endTime1.isEmpty()) {

                    // Equal start and end times produce no range text for the first range.
                    if (!shift.startTime1.equals(shift.endTime1)) {

                        horario = "(" + c_2.k0(mainActivity, shift.startTime1) + "-" + c_2.k0(mainActivity, shift.endTime1) + ")";
                    }
                }
            }

            if (shift.startTime2 != null && !shift.startTime2.isEmpty()) {

                if (shift.endTime2 != null && !shift.endTime2.isEmpty()) {

                    if (!shift.startTime2.equals(shift.endTime2)) {

                        // The second range is appended only for split shifts, that is, when
                        // splitShift is 1, even if its times are filled in.
                        if (shift.splitShift == 1) {
                            horario = horario + " - (" + c_2.k0(mainActivity, shift.startTime2) + "-" + c_2.k0(mainActivity, shift.endTime2) + ")";
                        }
                    }
                }
            }
        } else {

            String mStrHours;
            String mStrMinutes;

            // extraTime must be exactly five characters. Characters 0–1 are the hours and 3–4 the
            // minutes, and character 2 is skipped. For example, "02:30" becomes "02", the hours
            // string, a space, "30", then the minutes string.
            if (shift.extraTime != null && shift.extraTime.length() == 5) {

                mStrHours = shift.extraTime.substring(0, 2);
                mStrMinutes = shift.extraTime.substring(3, 5);

                horario = mStrHours + mainActivity.getString(R.string.TiempoExtraHoras) + " " + mStrMinutes + mainActivity.getString(R.string.TiempoExtraMinutos);
            }
        }

        // An empty schedule hides the line completely, so it takes no space in the row.
        if (!horario.isEmpty()) {

            viewHolder.schedule.setText(horario);
            viewHolder.schedule.setVisibility(View.VISIBLE);
        } else {

            viewHolder.schedule.setVisibility(View.GONE);
        }

        // The lambda captures the bind-time position, which openShiftConfig only writes to the
        // log.
        viewHolder.container.setOnClickListener(view -> openShiftConfig(position, shift, view));
        viewHolder.container.setOnLongClickListener(new ShiftLongClickListener(this, shift));
        viewHolder.dragHandle.setOnTouchListener(new ShiftDragTouchListener(this, viewHolder));
    }

    /**
     * Builds a new ShiftConfigFragment for the shift and stores it in
     * mainActivity.fragmentShiftConfig. It then places the fragment in fragmentContainer2 through
     * a_2, which is created from the support FragmentManager.
     */
    public void openShiftConfig(int position, ShiftItem shift, View view) {
        Log.e("AdapterShifts", "position = " + position);
        mainActivity.fragmentShiftConfig = ShiftConfigFragment.newInstance(true, shift, false);
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        a_2 fragmentTransaction = new a_2(fragmentManager);
        // The container view's tag is set to the fragment object itself.
        mainActivity.fragmentContainer2.setTag(mainActivity.fragmentShiftConfig);
        fragmentTransaction.h(R.id.fragmentContainer2, mainActivity.fragmentShiftConfig);
        fragmentTransaction.c();
    }

    /**
     * The returned true marks the long press as handled.
     */
    public boolean onShiftLongClick(ShiftItem shift, View view) {
        c_2.Y(mainActivity, shift, true, false, MainActivity.darkMode);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onDragTouch(ShiftViewHolder viewHolder, View view, MotionEvent event) {
        // Only the initial finger-down starts a drag. Returning true for every event consumes all
        // touches on the handle.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((ShiftRepository) mDragStartListener).itemTouchHelper.m(viewHolder);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        if (shiftsArray != null) {
            return shiftsArray.size();
        } else {
            return 0;
        }
    }

    /**
     * Both indexes must be valid, or Collections.swap throws IndexOutOfBoundsException. The order
     * values are swapped after the entries, so each order stays with its position. For example,
     * A(order 0) at 0 and B(order 1) at 1 become B(order 0) at 0 and A(order 1) at 1.
     */
    public void swap(int firstPosition, int secondPosition) {
        Collections.swap(shiftsArray, firstPosition, secondPosition);

        // Mantener la posición consistente
        int aux = shiftsArray.get(firstPosition).order;
        shiftsArray.get(firstPosition).order = shiftsArray.get(secondPosition).order;
        shiftsArray.get(secondPosition).order = aux;

        // Opens the settings database at schema version 7 and also stores the helper in the static
        // MainActivity.baseDeDatos.
        DatabaseSettings baseDeDatos = new DatabaseSettings(mainActivity, DatabaseSettings.databaseName, null, 7);
        MainActivity.baseDeDatos = baseDeDatos;
        SQLiteDatabase db = baseDeDatos.getWritableDatabase();
        shiftsArray.get(firstPosition).update(db);
        shiftsArray.get(secondPosition).update(db);

        // Both the database and the helper are closed after the two row updates, so each swap
        // opens and closes its own connection.
        db.close();
        MainActivity.baseDeDatos.close();
        // notifyItemMoved matches a swap only when the two positions are neighbours, because the
        // items in between would shift.
        notifyItemMoved(firstPosition, secondPosition);
    }


    public void moveFinished() {
        // Saves through ShiftRepository.saveChanges with a null second argument, then refills
        // MainActivity's horizontal shift scroll view with false.
        ShiftRepository.saveChanges(mainActivity, null);
        mainActivity.fillShiftsScrollView(false, mainActivity.scrollHorizontalTurnos);
    }

    // Implemented by the screen that owns the drag helper
    public interface DragStartListener {
    }

    /**
     * View holder that implements {@link ItemTouchViewHolder} and has a
     * "handle" view that initiates a drag event when touched.
     */
    public static class ShiftViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public CeldaDiaSinAcciones dayCell;
        public ImageView dragHandle;
        public TextView title, schedule;
        public RelativeLayout container;

        public ShiftViewHolder(View itemView) {
            super(itemView);
            // The row container view gets the tap and long-press listeners, separate from the drag
            // handle.
            container = (RelativeLayout) itemView.findViewById(R.id.fondoItemLista);
            title = (TextView) itemView.findViewById(R.id.text);
            schedule = (TextView) itemView.findViewById(R.id.horario);
            dragHandle = (ImageView) itemView.findViewById(R.id.drag_handle);
            dayCell = (CeldaDiaSinAcciones) itemView.findViewById(R.id.CeldaDia);
        }

        /**
         * Required by ItemTouchViewHolder, but the holder changes nothing when a drag selects it
         * or ends.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
