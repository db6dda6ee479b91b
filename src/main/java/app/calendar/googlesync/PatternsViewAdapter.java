/*
 * Builds and binds the rows of the patterns screen entirely in code, with no layout file.
 * onCreateViewHolder lays out each row right to left, starting from the delete button.
 * onBindViewHolder fills the row from rows[position] and attaches its listeners. The owner is
 * stored as Object and cast back to PatternsList in both methods, so the adapter only works with a
 * PatternsList context. rows is filled from outside, and getItemCount simply follows its size.
 */
package app.calendar.googlesync;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.BackupActionListener;
import com.synotec.shiftercalendar.activities.PatternsList;

import java.util.ArrayList;

/**
 * The rows of PatternsList, one per pattern: its name (edited in place), its number of days, and
 * the edit and delete buttons. rows holds {_id, nombre, numeroDias}.
 */
public final class PatternsViewAdapter extends RecyclerView.Adapter<PatternsViewAdapter.Row> {
    /**
     * Typed Object, but it always holds a PatternsList, since the only constructor takes one; both
     * view methods cast it back.
     */
    public final Object owner;
    /**
     * Each entry is read as an Integer id at 0, a String name at 1 and a day count at 2. The day
     * count is also cast to Integer for the edit button, so any other type there throws
     * ClassCastException on bind.
     */
    public final ArrayList<Object[]> rows = new ArrayList<>();

    public PatternsViewAdapter(PatternsList owner) {
        this.owner = owner;
    }

    /**
     * Keeps the four views of one row so binding needs no view lookups.
     */
    public static final class Row extends RecyclerView.ViewHolder {
        public final EditText name;
        public final TextView days;
        public final ImageButton edit;
        public final ImageButton delete;

        Row(RelativeLayout layout, EditText name, TextView days, ImageButton edit, ImageButton delete) {
            super(layout);
            this.name = name;
            this.days = days;
            this.edit = edit;
            this.delete = delete;
        }
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatternsList list = (PatternsList) owner;
        // Layout chain: delete is pinned to the right, edit sits left of delete, days left of
        // edit, and the name fills the rest from the parent's left edge. Each view needs its id
        // set before the next one refers to it through LEFT_OF.
        RelativeLayout layout = new RelativeLayout(list);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageButton delete = new ImageButton(list);
        // The framework ids serve only as distinct ids inside the row, for the RelativeLayout
        // rules.
        delete.setId(android.R.id.button1);
        delete.setImageResource(android.R.drawable.ic_menu_delete);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(delete, params);
        ImageButton edit = new ImageButton(list);
        edit.setId(android.R.id.button2);
        edit.setImageResource(android.R.drawable.ic_menu_edit);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, delete.getId());
        layout.addView(edit, params);
        TextView days = new TextView(list);
        days.setId(android.R.id.text2);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, edit.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(days, params);
        // The name gets no id because no other view is placed against it.
        EditText name = new EditText(list);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, days.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(name, params);
        return new Row(layout, name, days, edit, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        PatternsList list = (PatternsList) owner;
        Object[] pattern = rows.get(position);
        int id = (Integer) pattern[0];
        // The tags carry the patrones _id: the listeners read it to know which row to change.
        row.name.setTag(id);
        row.edit.setTag(id);
        row.delete.setTag(id);
        row.name.setText((String) pattern[1]);
        // The day count is shown in brackets; for example, 14 becomes "(14)".
        row.days.setText("(" + pattern[2] + ")");
        row.name.addTextChangedListener(new PatternNameWatcher(list, row.name, 0));
        // The edit listener receives the name field and the pattern's day count, while the delete
        // listener gets mode 2 and the delete button carrying the id tag.
        row.edit.setOnClickListener(new BackupActionListener(list, row.edit, row.name, (Integer) pattern[2]));
        row.delete.setOnClickListener(new MultiActionClickListener(2, list, row.delete));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
