/*
 * Handles the two buttons on the backup result page. Action 0 closes the backup activity. Any
 * other action restores a backup into the calendar slot whose radio button is checked. For a local
 * backup it resolves the source file, copying a document URI to a temporary file first, and then
 * asks for confirmation; on accept it copies that file over the slot's database. For any other
 * backup the same confirmation dialog is built, but accept is handed to DialogOptionClickListener
 * with the activity, the fragment and the slot index. All state is read from the fragment and its
 * Backup activity.
 */
package backup;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.CloseDialogListener;
import com.synotec.shiftercalendar.DialogDismissClickListener;
import com.synotec.shiftercalendar.DialogOptionClickListener;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import android.graphics.drawable.ColorDrawable;
import com.synotec.shiftercalendar.MainActivity;

public final class BackupClickListener2 implements View.OnClickListener {
    /**
     * Chosen at construction: the fragment passes 0 for its done button and 1 for its go button,
     * and any value other than 0 takes the restore path.
     */
    private final int action;

    private final BackupResultFragment2 fragment;

    public BackupClickListener2(BackupResultFragment2 fragment, int v) {
        action = v;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BackupResultFragment2 fragment;
        int index;
        switch (action) {
            case 0:
                fragment = this.fragment;
                // Closes the Backup activity; nothing else is saved or changed here.
                fragment.backup.finish();
                break;

            default:

                fragment = this.fragment;
                // Index of the checked calendar radio button, or -1 when none is checked, which
                // leads to the toast at the end.
                index = CalendarUtils.getCheckedIndex(fragment.radioButtons);
                if (index != -1) {
                    Log.e("BackFragSelOrPos", "positionToStoreBackup = " + index);
                    if (fragment.backup.localBackup) {
                        Uri uri = null;
                        File tempFile = null;
                        // The static flag picks the source: the URI of the document chosen in
                        // selectedFile, or the File of the localBackups entry at selectedPosition.
                        if (Backup.useDocumentFiles) {
                            uri = fragment.backup.selectedFile.getUri();
                        } else {
                            tempFile = fragment.backup.localBackups.get(fragment.backup.selectedPosition).file;
                        }
                        // A backup chosen by URI is first copied to a temporary file
                        if (tempFile == null && uri != null) {
                            // The copy goes to the database path "temporal" and overwrites
                            // whatever is there. Errors are logged and shown, and no dialog is shown.
                            tempFile = new File(fragment.backup.getDatabasePath("temporal").getPath());
                            // Both streams are closed by try-with-resources. The copy runs in
                            // 1024-byte chunks and stops once read returns no bytes or end of
                            // stream.
                            try (InputStream in = fragment.backup.getContentResolver().openInputStream(uri);
                                 OutputStream out = new FileOutputStream(tempFile)) {
                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, read);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(fragment.backup, fragment.backup.getString(R.string.Error), Toast.LENGTH_LONG).show();
                                return;
                            } catch (IOException e) {
                                Log.e("BackFragSelOrPos", "IO ERROR: " + e.getLocalizedMessage());
                                e.printStackTrace();
                                Toast.makeText(fragment.backup, fragment.backup.getString(R.string.Error), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Slot names are 1-based while the radio index is 0-based, so index 0
                        // gives "dbCal1" and index 9 gives "dbCal10".
                        String db = "dbCal" + (index + 1);
                        File restoredDb = new File(ApplicationClass.getInstance().getDatabasePath(db).toString());
                        // Keeps the keyboard hidden in the activity while the dialog is up.
                        fragment.backup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.backup);
                        final LayoutInflater inflater = fragment.backup.getLayoutInflater();
                        // Inflated without a parent because the dialog supplies the window it is
                        // attached to.
                        final View subView = inflater.inflate(R.layout.dialog_confirmation, null);
                        dialogBuilder.setView(subView);
                        LinearLayout dialogBackground = subView.findViewById(R.id.dialogBackground);
                        if (fragment.backup.darkTheme)
                            dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                        // show() both creates and displays the dialog. The views already exist in
                        // subView, so their texts and listeners can be set after it is showing.
                        final AlertDialog alertDialog = dialogBuilder.show();

                        RelativeLayout dialogContainer = subView.findViewById(R.id.dialogContainer);
                        TextView txtTitle = subView.findViewById(R.id.txtTitle);
                        TextView txtMessage = subView.findViewById(R.id.txtMessage);
                        Button btnAccept = subView.findViewById(R.id.btnAccept);
                        Button btnCancel = subView.findViewById(R.id.btnCancel);
                        txtTitle.setText(fragment.backup.getString(R.string.CargaBackup));
                        txtMessage.setText(fragment.backup.getString(R.string.PreguntaCargaBackup));
                        // Tapping outside the card area or on the title dismisses the dialog; the
                        // numbers passed are kept as given.
                        dialogContainer.setOnClickListener(new DialogDismissClickListener(alertDialog, 24));
                        txtTitle.setOnClickListener(new DialogDismissClickListener(alertDialog, 25));
                        // tempFile is reassigned above, so the lambda needs this final copy to
                        // capture it.
                        final File finalTempFile = tempFile;
                        btnAccept.setOnClickListener(clicked -> {
                            // The backup's bytes replace the slot's database; then the result page shows.
                            alertDialog.dismiss();
                            try {
                                // If copyFile throws, the error is only logged: the dialog is
                                // already gone, the redraw flag is not set and the page does not
                                // change.
                                CalendarUtils.copyFile(finalTempFile, restoredDb);
                                // Set only after a successful copy, the same flag the result
                                // fragment sets when it opens in restore mode.
                                MainActivity.redibujaCalendarioAnual = 1;
                                fragment.backup.viewPager.setCurrentItem(4);
                            } catch (IOException e) {
                                Log.e("BackFragSelOrPos", "IO ERROR: " + e.getLocalizedMessage());
                            }
                        });
                        btnCancel.setOnClickListener(new DialogDismissClickListener(alertDialog, 26));
                        // getWindow can be null, in which case the animation, background and input
                        // mode are left at their defaults.
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.windowAnimations = R.style.DialogAnimation;
                            // A transparent window background lets the layout's own drawable, dark
                            // or light, show as the dialog's shape.
                            window.setBackgroundDrawable(new ColorDrawable(0));
                            window.setSoftInputMode(5);
                        }
                    } else {
                        // Same dialog as above, but with CloseDialogListener for dismissal and
                        // DialogOptionClickListener, which receives the activity, this fragment
                        // and the slot index, for accept.
                        fragment.backup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.backup);
                        final LayoutInflater inflater = fragment.backup.getLayoutInflater();
                        final View subView = inflater.inflate(R.layout.dialog_confirmation, null);
                        dialogBuilder.setView(subView);
                        LinearLayout dialogBackground = subView.findViewById(R.id.dialogBackground);
                        if (fragment.backup.darkTheme)
                            dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                        final AlertDialog alertDialog = dialogBuilder.show();

                        RelativeLayout dialogContainer = subView.findViewById(R.id.dialogContainer);
                        TextView txtTitle = subView.findViewById(R.id.txtTitle);
                        TextView txtMessage = subView.findViewById(R.id.txtMessage);
                        Button btnAccept = subView.findViewById(R.id.btnAccept);
                        Button btnCancel = subView.findViewById(R.id.btnCancel);
                        txtTitle.setText(fragment.backup.getString(R.string.CargaBackup));
                        txtMessage.setText(fragment.backup.getString(R.string.PreguntaCargaBackup));
                        dialogContainer.setOnClickListener(new CloseDialogListener(alertDialog, 24));
                        txtTitle.setOnClickListener(new CloseDialogListener(alertDialog, 25));
                        btnAccept.setOnClickListener(new DialogOptionClickListener(alertDialog, fragment.backup, fragment, index));
                        btnCancel.setOnClickListener(new CloseDialogListener(alertDialog, 26));
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.windowAnimations = R.style.DialogAnimation;
                            window.setBackgroundDrawable(new ColorDrawable(0));
                            window.setSoftInputMode(5);
                        }
                    }
                } else {
                    // Selección de usuario incorrecta (debe seleccionar un destino)
                    Toast.makeText(fragment.backup, fragment.backup.getString(R.string.Posicion), Toast.LENGTH_LONG).show();
                }
            break;
        }
    }
}
