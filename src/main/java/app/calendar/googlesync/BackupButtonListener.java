/*
 * Click handler for the backup screen; the integer kind, fixed when it is built, picks the action.
 * Kind 0 hides the soft keyboard from the activity's focus view and then goes back. Kind 1 opens
 * the support screen when MainActivity.PRO_VERSION is 1 and the pro-version screen otherwise. Any
 * other kind opens the pro-version screen. Both screen launches use the same enter animation pair.
 */
package app.calendar.googlesync;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

// BACKUP
public final class BackupButtonListener implements View.OnClickListener {

    public final Backup backup;
    public final int kind;

    public BackupButtonListener(Backup backup, int kind) {
        this.kind = kind;
        this.backup = backup;
    }



    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                {

                    InputMethodManager imm = (InputMethodManager) backup.getSystemService(Context.INPUT_METHOD_SERVICE);

                    // getSystemService can return null, so the keyboard is hidden only when the
                    // service exists; going back still happens either way.
                    if (imm != null)
                        imm.hideSoftInputFromWindow(backup.focusView.getWindowToken(), 0);

                    backup.onBackPressed();
                }
                break;
            case 1:
                {
                    Intent intent;
                    // Any PRO_VERSION other than 1, for example 0, leads to the upgrade screen.
                    if (MainActivity.PRO_VERSION != 1) {
                        intent = new Intent(backup, ProVersion.class);
                    } else {
                        intent = new Intent(backup, SupportUs.class);
                    }
                    backup.startActivity(intent);
                    // overridePendingTransition only applies when it is called right after
                    // startActivity, so this order must stay.
                    backup.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                }
                break;
            default:
                {
                    Intent intent = new Intent(backup, ProVersion.class);
                    backup.startActivity(intent);
                    backup.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                }
                break;
        }
    }
}
