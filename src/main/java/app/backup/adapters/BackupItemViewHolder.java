/*
 * Holds the four text views of one backup row. They are looked up once by id when the row is
 * created, so binding can fill them without repeated lookups.
 */
package app.backup.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.R;

/**
 * ViewHolder for backup rows inside {@link BackupEntryHolder}.
 */
public final class BackupItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView firstLineText;
    public final TextView positionText;
    public final TextView secondLineText;
    public final TextView thirdLineText;

    /**
     * findViewById returns null for any id missing from the inflated layout, which leaves that
     * field null.
     */
    public BackupItemViewHolder(View itemView) {
        super(itemView);
        firstLineText = itemView.findViewById(R.id.txtCalendarFirstLine);
        positionText = itemView.findViewById(R.id.txtPosition);
        secondLineText = itemView.findViewById(R.id.txtCalendarSecondLine);
        thirdLineText = itemView.findViewById(R.id.txtCalendarThirdLine);
    }

}
