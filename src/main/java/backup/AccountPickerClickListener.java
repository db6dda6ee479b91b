/*
 * Opens the system Google account chooser when the bound view is clicked, limited to accounts of
 * type "com.google"; the chosen account comes back to the fragment's Backup activity under request
 * code 1.
 */
package backup;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.AccountPicker;

import java.util.Arrays;

public final class AccountPickerClickListener implements View.OnClickListener {

    public final BackupFragment fragment;

    public AccountPickerClickListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Arrays.asList("com.google")).build());
        fragment.activity.startActivityForResult(intent, 1);
    }

}
