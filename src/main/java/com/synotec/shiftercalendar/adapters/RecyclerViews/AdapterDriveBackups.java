/*
 * Shows a list of DriveBackupInfo entries as rows in a RecyclerView owned by the Backup activity.
 * Each row gets a 1-based position label, the backup name (or a fallback string), and its
 * modification time. A tap stores the row index in backup.selectedBackupPosition, changes which
 * buttons are visible and moves backup.viewPager to page 3. A long press opens an options dialog,
 * and its delete button gets the adapter's list and the row index. The adapter reads darkMode and
 * the button and pager fields straight from the Backup instance, so that activity must set them
 * before rows are bound or tapped.
 */
package com.synotec.shiftercalendar.adapters.RecyclerViews;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import app.calendar.core.CancelDialogListener;
import app.calendar.core.DeleteBackupListener;
import app.calendar.core.DialogDismissListener;
import app.calendar.core.TitleDismissListener;
import app.calendar.core.model.DriveBackupInfo;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class AdapterDriveBackups extends RecyclerView.Adapter<AdapterDriveBackups.DriveBackupViewHolder> {

    private final Backup backup;
    /**
     * Kept as the caller's list object. The same object is handed to DeleteBackupListener, so both
     * work on one list.
     */
    private List<DriveBackupInfo> driveBackupCalendarDataList;

    public static class DriveBackupViewHolder extends RecyclerView.ViewHolder {

        public TextView firstLine, secondLine, position;

        public DriveBackupViewHolder(View v) {
            super(v);
            firstLine = (TextView) v.findViewById(R.id.txtCalendarFirstLine);
            position = (TextView) v.findViewById(R.id.txtPosition);
            secondLine = (TextView) v.findViewById(R.id.txtCalendarSecondLine);
        }
    }

    public AdapterDriveBackups(Backup backup, List<DriveBackupInfo> driveBackupCalendarDataList) {
        this.driveBackupCalendarDataList = driveBackupCalendarDataList;
        this.backup = backup;

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called and never reads the
        // null list.
        if (driveBackupCalendarDataList != null) {
            return driveBackupCalendarDataList.size();
        } else {
            return 0;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final DriveBackupViewHolder viewHolder, int i) {
        viewHolder.itemView.setFocusable(false);

        // The holder's current adapter position is used for the row instead of the bind parameter
        // i.
        DriveBackupInfo calendarData = driveBackupCalendarDataList.get(viewHolder.getAdapterPosition());
        String nombreCal = calendarData.name;
        // The label is the index plus one, then ".-". For example, index 0 shows "1.-".
        String position = (viewHolder.getAdapterPosition() + 1) + ".-";

        viewHolder.position.setText(position);

        // Colours change only in dark mode. In light mode the colours come from the row layout.
        if (backup.darkMode) {
            viewHolder.position.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighter));
            viewHolder.firstLine.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
            viewHolder.secondLine.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
        }

        // modifiedTime is a boxed epoch-millisecond value. Null means there is no time to show.
        if (calendarData.modifiedTime != null) {

            Calendar cal = new GregorianCalendar();
            cal.setTimeInMillis(calendarData.modifiedTime);

            // Format the date using the pattern 'dd/MM/yyyy - HH:mm:ss'
            String pattern = "dd/MM/yyyy - HH:mm:ss";
            // A new formatter is built on every bind. It uses the device's default locale, and the
            // calendar uses the default time zone, so the text depends on device settings.
            SimpleDateFormat formater = new SimpleDateFormat(pattern, Locale.getDefault());
            String lastModifiedFormated = formater.format(cal.getTime());
            viewHolder.secondLine.setText(lastModifiedFormated);

        } else {
            // Cleared explicitly so a recycled row does not keep the previous entry's date.
            viewHolder.secondLine.setText(null);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read when the click happens, not when the row was bound, so it
                // stays correct after the list shifts.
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
                // Keeps the soft keyboard hidden while the options dialog is shown.
                backup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(backup);
                View mView = backup.getLayoutInflater().inflate(R.layout.dialog_backups_options, null);
                mBuilder.setView(mView);
                LinearLayout dialogBackground = mView.findViewById(R.id.dialogBackground);

                // Establecer el fondo del dialog con las esquinas redondeadas
                if (backup.darkMode)
                    dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

                // show() returns the dialog instance that every listener below needs, so the
                // listeners can only be wired after this call.
                AlertDialog dialog = mBuilder.show();
                RelativeLayout dialogContainer = (RelativeLayout) mView.findViewById(R.id.dialogContainer);
                TextView mtxtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                Button mbtnDeleteBackup = (Button) mView.findViewById(R.id.btnDeleteBackup);
                Button mbtnCancel = (Button) mView.findViewById(R.id.btnCancel);
                mtxtTitle.setText(driveBackupCalendarDataList.get(viewHolder.getAdapterPosition()).name);

                dialogContainer.setOnClickListener(new DialogDismissListener(dialog));
                mtxtTitle.setOnClickListener(new TitleDismissListener(dialog));
                // The row index is captured when the dialog opens. The delete listener gets that
                // index and the list it indexes into.
                mbtnDeleteBackup.setOnClickListener(new DeleteBackupListener(dialog, backup, driveBackupCalendarDataList, viewHolder.getAdapterPosition()));
                mbtnCancel.setOnClickListener(new CancelDialogListener(dialog));

                Window window = dialog.getWindow();
                if (window != null) {

                    int animationStyle = R.style.DialogAnimation;
                    // The animation style is written directly into the attributes of the dialog
                    // window, which is already showing.
                    window.getAttributes().windowAnimations = animationStyle;

                    // Fondo transparente y ubicar el dialogo según el gravity
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setGravity(Gravity.RIGHT);

                }

                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });

        if (nombreCal != null) {
            viewHolder.firstLine.setText(nombreCal);
        } else {
            // A null name falls back to the SinNombre string resource, read through the
            // application context.
            viewHolder.firstLine.setText(ApplicationClass.getAppContext().getText(R.string.SinNombre));
        }
    }

    @NonNull
    @Override
    public DriveBackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds item views to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_backup, parent, false);
        v.setFocusable(false);
        return new DriveBackupViewHolder(v);
    }
}
