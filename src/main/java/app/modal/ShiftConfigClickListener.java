/*
 * A single listener class serves every button of the shift editor, told apart by the action number
 * given at creation. Any number other than 1, 2 or 4 falls into the close path. Delete passes the
 * shift's rowId and the fragment's pendingClose to the dialog helper, while save and Pro act on
 * the fragment or its activity directly.
 */
package app.modal;

import android.content.Intent;
import android.view.View;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.ShiftDialogs;
import com.synotec.shiftercalendar.activities.ProVersion;

/**
 * The shift editor's buttons: 0 the app bar and 3 cancel close it (asking first when the shift
 * was changed), 1 deletes the shift, 2 saves it, 4 opens the Pro version.
 */
public final class ShiftConfigClickListener implements View.OnClickListener {
    public final ShiftConfigFragment fragment;
    public final int action;

    public ShiftConfigClickListener(ShiftConfigFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 1:
                ShiftDialogs.showDeleteShiftDialog(ShiftConfigFragment.currentShift.rowId, fragment.activity, fragment.pendingClose);
                break;
            case 2:
                fragment.saveToDatabase();
                break;
            case 4:
                // The Pro screen opens over the editor with the app's enter animation; the editor
                // itself stays open.
                fragment.activity.startActivity(new Intent(fragment.activity, ProVersion.class));
                fragment.activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            default:
                // wasShown is the "changed" flag: a changed shift asks before closing.
                if (fragment.wasShown) fragment.onHide();
                else fragment.animateFadeOut();
        }
    }
}
