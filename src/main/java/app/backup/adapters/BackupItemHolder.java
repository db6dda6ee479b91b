/*
 * Holds the position label and three text lines of a backup row, found once in the constructor;
 * BackupFileHolder binds local backup entries into it.
 */
package app.backup.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.R;

public final class BackupItemHolder extends RecyclerView.ViewHolder {
    public final TextView firstLineText;
    public final TextView positionText;
    public final TextView secondLineText;
    public final TextView thirdLineText;


    public BackupItemHolder(View v) {
        super(v);
        this.firstLineText = v.findViewById(R.id.txtCalendarFirstLine);
        this.positionText = v.findViewById(R.id.txtPosition);
        this.secondLineText = v.findViewById(R.id.txtCalendarSecondLine);
        this.thirdLineText = v.findViewById(R.id.txtCalendarThirdLine);
    }
}
