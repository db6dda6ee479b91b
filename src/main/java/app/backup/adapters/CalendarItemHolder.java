/*
 * Holds the views of one shift row: the container, name and schedule texts, the drag handle and a
 * day-cell preview, all found once in the constructor. The ItemTouchViewHolder callbacks for
 * selection and clearing do nothing, so a dragged row gets no visual change from this holder.
 */
package app.backup.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.CeldaDiaSinAcciones;
import com.synotec.shiftercalendar.R;

import touch.ItemTouchViewHolder;

public final class CalendarItemHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
    public final RelativeLayout container;
    public final TextView text, schedule;
    public final ImageView dragHandle;
    public final CeldaDiaSinAcciones cell;

    public CalendarItemHolder(View v) {
        super(v);
        container = v.findViewById(R.id.fondoItemLista);
        text = v.findViewById(R.id.text);
        schedule = v.findViewById(R.id.horario);
        dragHandle = v.findViewById(R.id.drag_handle);
        cell = v.findViewById(R.id.CeldaDia);
    }

    @Override
    public void onItemSelected() {
        // Nothing to do here
    }

    @Override
    public void onItemClear() {
        // Nothing to do here
    }
}
