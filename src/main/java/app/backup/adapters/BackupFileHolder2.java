/*
 * Caches the four text views of a backup row, a position label and three text lines, looked up
 * once when the holder is built; BackupEntryHolder binds its file rows into it.
 */
package app.backup.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.R;

public final class BackupFileHolder2 extends RecyclerView.ViewHolder {
    public final TextView positionText;
    public final TextView firstLineText;
    public final TextView secondLineText;
    public final TextView thirdLineText;


    public BackupFileHolder2(View v) {
        super(v);
        this.positionText = v.findViewById(R.id.txtPosition);
        this.firstLineText = v.findViewById(R.id.txtCalendarFirstLine);
        this.secondLineText = v.findViewById(R.id.txtCalendarSecondLine);
        this.thirdLineText = v.findViewById(R.id.txtCalendarThirdLine);
    }
}
