/*
 * Switches the backup destination between local storage (action 0) and Google Drive (any other
 * action). It sets the activity's localBackup flag that BackupClickListener3 later reads,
 * refreshes the views and moves the pager to page 2. Drive needs canUseDrive and PRO_VERSION == 1;
 * without the first nothing happens, and without the second the pro-version dialog appears.
 */
package backup;

import android.view.View;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.ShiftDialogs;

public final class BackupModeClickListener implements View.OnClickListener {
    public final int action;
    public final BackupWhereFragment fragment;

    public BackupModeClickListener(BackupWhereFragment context, int action) {
        this.action = action;
        this.fragment = context;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                fragment.backupActivity.localBackup = true;
                BackupWhereFragment.updateBackupViews(fragment);
                fragment.backupActivity.viewPager.setCurrentItem(2);
                break;
            default:
                if (fragment.backupActivity.canUseDrive()) {
                    if (MainActivity.PRO_VERSION == 1) {
                        fragment.backupActivity.localBackup = false;
                        BackupWhereFragment.updateBackupViews(fragment);
                        fragment.backupActivity.viewPager.setCurrentItem(2);
                    } else
                        ShiftDialogs.showProVersionDialog(fragment.backupActivity, null, fragment.backupActivity.darkTheme);
                }
                break;
        }
    }
}
