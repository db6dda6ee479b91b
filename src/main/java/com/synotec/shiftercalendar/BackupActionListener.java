/*
 * Handles the click actions of the backup screens and the pattern list, with the `action` code
 * choosing one of five behaviours. Codes 0 and 2 close an options dialog and open a delete
 * confirmation inflated from dialog_confirmation. The accept button of that confirmation gets a
 * new instance of this class: code 0 hands it code 3, which deletes a local backup, and code 2
 * hands it code 1, which deletes a Drive backup through DeleteDriveFileTask. Any other code, which
 * the PatternsList constructor sets as 4, starts the Patterns activity for one pattern. All fields
 * are fixed at construction and only read in onClick.
 */
package com.synotec.shiftercalendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.activities.Patterns;
import com.synotec.shiftercalendar.activities.PatternsList;

import java.io.File;
import java.util.List;

import app.data.FileEntry;
import app.data.DriveBackupEntry;
import backup.DeleteDriveFileTask;
import android.graphics.drawable.ColorDrawable;

public final class BackupActionListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; the PatternsList constructor always stores 4, which reaches
     * the default branch.
     */
    public final int action;
    /**
     * For codes 0 to 3 this is the dialog to dismiss; for the default branch it is the ImageButton
     * whose Integer tag holds the pattern id.
     */
    public final KeyEvent.Callback source;
    /**
     * Holds either the entry list the row position indexes into (DriveBackupEntry items for code
     * 1, FileEntry items for local code 3) or the PatternsList activity.
     */
    public final Object data;
    public final int position;
    /**
     * Holds the Backup activity for codes 0 to 3, or the EditText whose text becomes the pattern
     * name.
     */
    public final KeyEvent.Callback target;

    public BackupActionListener(PatternsList patternsList, ImageButton imageButton, EditText editText, int position) {
        this.action = 4;
        this.data = patternsList;
        this.source = imageButton;
        this.target = editText;
        this.position = position;
    }

    public BackupActionListener(AlertDialog dialog, Backup backup, List list, int position, int action) {
        this.action = action;
        this.source = dialog;
        this.target = backup;
        this.data = list;
        this.position = position;
    }

    /**
     * Stores the same fields as the constructor above, with the parameters in another order; the
     * confirmation dialogs built in onClick use this one.
     */
    public BackupActionListener(AlertDialog dialog, List list, int position, Backup backup, int action) {
        this.action = action;
        this.source = dialog;
        this.data = list;
        this.position = position;
        this.target = backup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentAction = this.action;
        int itemPosition = this.position;
        Object listData = this.data;
        KeyEvent.Callback callback = this.target;
        KeyEvent.Callback sourceView = this.source;
        switch (currentAction) {
            case 0:
                AlertDialog optionsDialog = (AlertDialog) sourceView;
                optionsDialog.dismiss();
                Backup backup = (Backup) callback;
                List list = (List) listData;
                int selectedPosition = this.position;
                // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard is closed before the
                // confirmation appears.
                backup.getWindow().setSoftInputMode(3);
                AlertDialog.Builder builder = new AlertDialog.Builder(backup);
                View dialogView = backup.getLayoutInflater().inflate(R.layout.dialog_confirmation, (ViewGroup) null);
                builder.setView(dialogView);
                LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.dialogBackground);
                // The dark background is set before show so the dialog never appears with the
                // light one.
                if (backup.darkTheme) {
                    linearLayout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }
                // show() both creates and displays the dialog; the views below come from
                // dialogView, which is already inflated, so looking them up after showing still
                // works.
                AlertDialog confirmDialog = builder.show();
                RelativeLayout relativeLayout = (RelativeLayout) dialogView.findViewById(R.id.dialogContainer);
                TextView textView = (TextView) dialogView.findViewById(R.id.txtTitle);
                TextView textView2 = (TextView) dialogView.findViewById(R.id.txtMessage);
                Button button = (Button) dialogView.findViewById(R.id.btnAccept);
                Button button2 = (Button) dialogView.findViewById(R.id.btnCancel);
                textView.setText(backup.getString(R.string.backup_delete_backup));
                textView2.setText(backup.getString(R.string.backup_delete_backup_confirmation));
                // A tap on the outer container, the title or the cancel button only closes the
                // confirmation; each listener gets its own code.
                relativeLayout.setOnClickListener(new DialogDismissClickListener(confirmDialog, 21));
                textView.setOnClickListener(new DialogDismissClickListener(confirmDialog, 22));
                // Accepting runs code 3 on the same list and position, which deletes the local
                // backup file.
                button.setOnClickListener(new BackupActionListener(confirmDialog, list, selectedPosition, backup, 3));
                button2.setOnClickListener(new DialogDismissClickListener(confirmDialog, 23));
                Window window = confirmDialog.getWindow();
                if (window != null) {
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                    // A transparent window background lets the layout's own background drawable
                    // show its shape.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE.
                    window.setSoftInputMode(5);
                    return;
                }
                return;
            case 1:
                ((AlertDialog) sourceView).dismiss();
                // An entry without a Drive file id is skipped silently; the dialog is already gone
                // at that point.
                String fileId = ((DriveBackupEntry) ((List) listData).get(itemPosition)).fileId;
                if (fileId != null) {
                    // The deletion is left to the task, which gets the activity and the row
                    // position; the list itself is not changed here.
                    new DeleteDriveFileTask((Backup) callback, fileId, itemPosition).execute(new Void[0]);
                    return;
                }
                return;
            case 2:
                AlertDialog optionsDialog2 = (AlertDialog) sourceView;
                optionsDialog2.dismiss();
                Backup backup2 = (Backup) callback;
                List list2 = (List) listData;
                int selectedPosition2 = this.position;
                backup2.getWindow().setSoftInputMode(3);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(backup2);
                View dialogView2 = backup2.getLayoutInflater().inflate(R.layout.dialog_confirmation, (ViewGroup) null);
                builder2.setView(dialogView2);
                LinearLayout linearLayout2 = (LinearLayout) dialogView2.findViewById(R.id.dialogBackground);
                if (backup2.darkTheme) {
                    linearLayout2.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }
                AlertDialog confirmDialog2 = builder2.show();
                RelativeLayout relativeLayout2 = (RelativeLayout) dialogView2.findViewById(R.id.dialogContainer);
                TextView textView3 = (TextView) dialogView2.findViewById(R.id.txtTitle);
                TextView textView4 = (TextView) dialogView2.findViewById(R.id.txtMessage);
                Button button3 = (Button) dialogView2.findViewById(R.id.btnAccept);
                Button button4 = (Button) dialogView2.findViewById(R.id.btnCancel);
                textView3.setText(backup2.getString(R.string.backup_delete_backup));
                textView4.setText(backup2.getString(R.string.backup_delete_backup_confirmation));
                relativeLayout2.setOnClickListener(new DialogDismissClickListener(confirmDialog2, 15));
                textView3.setOnClickListener(new DialogDismissClickListener(confirmDialog2, 16));
                // Accepting runs code 1, which deletes the Drive backup at this position.
                button3.setOnClickListener(new BackupActionListener(confirmDialog2, list2, selectedPosition2, backup2, 1));
                button4.setOnClickListener(new DialogDismissClickListener(confirmDialog2, 17));
                Window window2 = confirmDialog2.getWindow();
                if (window2 != null) {
                    window2.getAttributes().windowAnimations = R.style.DialogAnimation;
                    window2.setBackgroundDrawable(new ColorDrawable(0));
                    window2.setSoftInputMode(5);
                    return;
                }
                return;
            case 3:
                ((AlertDialog) sourceView).dismiss();
                // The static flag decides whether backups are plain File entries taken from `data`
                // or DocumentFile entries kept on the activity.
                if (!Backup.useDocumentFiles) {
                    List list3 = (List) listData;
                    File file = ((FileEntry) list3.get(itemPosition)).file;
                    // The row is removed only when the file exists and delete() returns true; if
                    // the delete fails, the list and the adapter stay as they were.
                    if (file != null && file.delete()) {
                        Log.e("DeleteBackup", "file: " + file.getAbsolutePath());
                        // The list shrinks before notifyItemRemoved, so the adapter sees a size
                        // that matches the notification.
                        list3.remove(itemPosition);
                        ((Backup) callback).localAdapter.notifyItemRemoved(itemPosition);
                        return;
                    }
                    return;
                }
                Backup backup3 = (Backup) callback;
                // The document branch deletes the activity's selectedFile, not an entry taken from
                // `data`; the position is used only to drop the row from documentBackups.
                androidx.documentfile.provider.DocumentFile document = backup3.selectedFile;
                if (document == null || !document.delete()) {
                    return;
                }
                backup3.documentBackups.remove(itemPosition);
                backup3.documentAdapter.notifyItemRemoved(itemPosition);
                return;
            default:
                // The pattern id comes from the button's tag, which must be an Integer; a missing
                // tag would throw here.
                int intValue = ((Integer) ((ImageButton) sourceView).getTag()).intValue();
                PatternsList patternsList = (PatternsList) listData;
                Intent intent = new Intent(patternsList.context, Patterns.class);
                Bundle bundle = new Bundle();
                // Extras sent: idPatron is the tag id, nombre is the EditText's current text, and
                // numeroDias is the stored position value.
                bundle.putInt("idPatron", intValue);
                bundle.putString("nombre", ((EditText) callback).getText().toString());
                bundle.putInt("numeroDias", itemPosition);
                intent.putExtras(bundle);
                // Launching through patternLauncher sends the result back to PatternsList; the
                // enter animation is set right after the launch.
                patternsList.patternLauncher.launch(intent);
                patternsList.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                return;
        }
    }
}
