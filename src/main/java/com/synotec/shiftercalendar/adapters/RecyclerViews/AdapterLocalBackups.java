/*
 * Shows the Backup activity's localBackups list as RecyclerView rows, each with a 1-based
 * position, a name and a date. The date comes from the backup file's last-modified time, or from
 * driveModifiedTime when the entry has a driveUri and a non-zero Drive time. A "-" is shown when
 * neither source is present. A tap records the index in backup.selectedBackupPosition and moves
 * the view pager to page 3. A long press opens an options dialog whose delete listener gets
 * backup.localBackups and the row index. The list is not stored here, so every count and bind
 * reads the current backup.localBackups field.
 */
package com.synotec.shiftercalendar.adapters.RecyclerViews;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.core.LocalCancelDialogListener;
import app.calendar.core.LocalDeleteBackupListener;
import app.calendar.core.LocalDialogDismissListener;
import app.calendar.core.LocalTitleDismissListener;
import app.calendar.core.model.LocalBackupFile;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AdapterLocalBackups extends RecyclerView.Adapter<AdapterLocalBackups.LocalBackupViewHolder> {

    /**
     * The only state the adapter holds. The rows, the selected index and the theme flag all live
     * on this activity.
     */
    private final Backup backup;

    public static class LocalBackupViewHolder extends RecyclerView.ViewHolder {

        public TextView firstLine, secondLine, position;

        public LocalBackupViewHolder(View v) {
            super(v);
            firstLine = (TextView) v.findViewById(R.id.txtCalendarFirstLine);
            position = (TextView) v.findViewById(R.id.txtPosition);
            secondLine = (TextView) v.findViewById(R.id.txtCalendarSecondLine);
        }
    }

    /**
     * No list is passed in. Replacing backup.localBackups changes what later binds and counts see,
     * once the adapter is notified.
     */
    public AdapterLocalBackups(Backup backup) {
        this.backup = backup;

    }

    @Override
    public int getItemCount() {
        // A null localBackups field gives zero rows instead of an exception.
        if (backup.localBackups != null) {
            return backup.localBackups.size();
        } else {
            return 0;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final LocalBackupViewHolder viewHolder, int i) {
        LocalBackupFile calendarData = backup.localBackups.get(viewHolder.getAdapterPosition());
        String nombreCal = calendarData.name;
        // The label is the index plus one, then ".-". For example, index 2 shows "3.-".
        String position = (viewHolder.getAdapterPosition() + 1) + ".-";

        viewHolder.position.setText(position);

        if (backup.darkMode) {
            viewHolder.position.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighter));
            viewHolder.firstLine.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
            viewHolder.secondLine.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
        }

        // The calendar starts at the current time. That value is only formatted, never displayed,
        // when neither date source below applies.
        Calendar cal = new GregorianCalendar();
        File file = calendarData.file;

        if (file != null) {
            cal.setTimeInMillis(file.lastModified());
        }

        Uri fileDrive = calendarData.driveUri;
        Long fechaModDrive = calendarData.driveModifiedTime;
        // The Drive time takes priority over the file time. If the file and a Drive time of 0 are
        // both present, the file time is kept. If the file is null and a Drive URI and non-zero
        // Drive time are present, the Drive time is used.
        if (fileDrive != null && fechaModDrive != null && fechaModDrive != 0L) {
            cal.setTimeInMillis(fechaModDrive);
        }

        // Format the date using the pattern 'dd/MM/yyyy - HH:mm:ss'
        String pattern = "dd/MM/yyyy - HH:mm:ss";
        // The pattern yields day/month/four-digit year, then 24-hour hours, minutes and seconds.
        // The locale and time zone come from the device.
        SimpleDateFormat formater = new SimpleDateFormat(pattern, Locale.getDefault());
        String lastModifiedFormated = formater.format(cal.getTime());

        // This is the negation of both date sources above. "-" appears only when there is no file
        // and no usable Drive time.
        if ((file == null) && (fileDrive == null || fechaModDrive == null || fechaModDrive == 0L)) {
            viewHolder.secondLine.setText("-");
        } else {
            viewHolder.secondLine.setText(lastModifiedFormated);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at click time, not bind time, so it matches the current
                // list order.
                backup.selectedBackupPosition = viewHolder.getAdapterPosition();

                backup.btnStartRestore.setVisibility(View.GONE); // Ocultar el boton de inicio de restauración
                backup.layoutRestoreOptions.setVisibility(View.VISIBLE); // Mostrar el boton de restauración y eliminación
                backup.btnCreateBackup.setVisibility(View.VISIBLE); // Botón para crear nuevo backup
                backup.viewPager.setCurrentItem(3); // Llevar al usuario a la siguiente página de información
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Hides the soft keyboard before the options dialog appears.
                backup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(backup);
                View mView = backup.getLayoutInflater().inflate(R.layout.dialog_backups_options, null);
                mBuilder.setView(mView);
                LinearLayout dialogBackground = mView.findViewById(R.id.dialogBackground);

                // Establecer el fondo del dialog con las esquinas redondeadas
                if (backup.darkMode)
                    dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

                // The dialog has to exist before the dismiss, cancel and delete listeners are
                // built, because each one receives it.
                AlertDialog dialog = mBuilder.show();
                RelativeLayout dialogContainer = (RelativeLayout) mView.findViewById(R.id.dialogContainer);
                TextView mtxtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                Button mbtnDeleteBackup = (Button) mView.findViewById(R.id.btnDeleteBackup);
                Button mbtnCancel = (Button) mView.findViewById(R.id.btnCancel);
                mtxtTitle.setText(backup.localBackups.get(viewHolder.getAdapterPosition()).name);

                dialogContainer.setOnClickListener(new LocalDialogDismissListener(dialog));
                mtxtTitle.setOnClickListener(new LocalTitleDismissListener(dialog));
                // The index is captured when the dialog opens, and the delete listener gets the
                // activity's live localBackups list.
                mbtnDeleteBackup.setOnClickListener(new LocalDeleteBackupListener(dialog, backup, backup.localBackups, viewHolder.getAdapterPosition()));
                mbtnCancel.setOnClickListener(new LocalCancelDialogListener(dialog));

                Window window = dialog.getWindow();
                if (window != null) {

                    int animationStyle = R.style.DialogAnimation;
                    window.getAttributes().windowAnimations = animationStyle;

                    // Fondo transparente y ubicar el dialogo según el gravity
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setGravity(Gravity.RIGHT);

                }

                // Consuming the long press stops the tap listener from also running.
                return true;
            }
        });

        if (nombreCal != null) {
            viewHolder.firstLine.setText(nombreCal);
        } else {
            // A null backup name falls back to the SinNombre string resource.
            viewHolder.firstLine.setText(ApplicationClass.getAppContext().getText(R.string.SinNombre));
        }
    }

    @NonNull
    @Override
    public LocalBackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached, because RecyclerView attaches item views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_backup, parent, false);
        v.setFocusable(false);
        return new LocalBackupViewHolder(v);
    }
}
