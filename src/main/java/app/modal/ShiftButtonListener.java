/*
 * Handles the three buttons of the shifts panel, using the action code fixed at construction to
 * pick the behaviour. Action 0 puts a new ShiftRecord into the static
 * ShiftConfigFragment.currentShift and shows a config fragment in the second container. Action 1,
 * in the pro version, builds a radio-group dialog listing each other calendar database that holds
 * saved days, and passes the group and dialog to ClickHandler. Otherwise it shows the pro-version
 * dialog. Any other action code opens the ProVersion activity. All UI work goes through the owning
 * ShiftsFragment and its activity.
 */
package app.modal;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.ClickHandler;
import com.synotec.shiftercalendar.DialogDismissListener2;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.ShiftDialogs;
import com.synotec.shiftercalendar.activities.ProVersion;
import app.data.ShiftRecord;
import androidx.fragment.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

public final class ShiftButtonListener implements View.OnClickListener {

    /**
     * ShiftsFragment passes 0 for its new-shift button, 1 for the import button and 2 for the pro
     * advert. Any code other than 0 or 1 falls to the default branch.
     */
    public final int action;
    public final ShiftsFragment fragment;

    public ShiftButtonListener(ShiftsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (this.action) {
            case 0:

                // currentShift is static, so it is set before the transaction is committed. The
                // new fragment can then find the blank record when it is created. Delete is hidden
                // because the record is new.
                ShiftRecord shift = new ShiftRecord();
                ShiftConfigFragment fragmentShiftConfig = new ShiftConfigFragment();
                fragmentShiftConfig.useSecondContainer = true;
                ShiftConfigFragment.currentShift = shift;
                fragmentShiftConfig.isDeleteHidden = true;
                fragment.activity.fragmentShiftConfig = fragmentShiftConfig;
                FragmentManager fm = fragment.activity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // The container's tag holds the fragment it shows. The sliding-panel listeners
                // read fragmentContainer's tag in the same way to reach the fragment underneath.
                fragment.activity.fragmentContainer2.setTag(fragment.activity.fragmentShiftConfig);
                transaction.replace(R.id.fragmentContainer2, fragment.activity.fragmentShiftConfig);
                transaction.commit();
                break;

            case 1:

                // Becomes true once any calendar is added to the radio group. That decides between
                // showing the dialog and showing a toast.
                boolean turnosVacios_IO = false;

                if (MainActivity.PRO_VERSION == 1) {
                    AlertDialog.Builder alertImportDBBuilder = new AlertDialog.Builder(fragment.activity);
                    View importDBView = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_import_shifts, null);
                    alertImportDBBuilder.setView(importDBView);
                    LinearLayout lineaFondo = importDBView.findViewById(R.id.dialogBackground);
                    // pendingClose holds the darkMode preference, read in
                    // ShiftsFragment.onCreateView. Here it selects the dark dialog background.
                    if (fragment.pendingClose) lineaFondo.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                    TextView txtTitulo = importDBView.findViewById(R.id.txtTitle);
                    LinearLayout layoutImportarBD = importDBView.findViewById(R.id.container);
                    Button btn_Cancelar = importDBView.findViewById(R.id.btnCancel);
                    Button btn_Aceptar = importDBView.findViewById(R.id.btnAccept);
                    RadioGroup radioGroup = new RadioGroup(fragment.activity);
                    layoutImportarBD.addView(radioGroup);
                    RadioButton radioButton;
                    txtTitulo.setText(fragment.activity.getResources().getString(R.string.SeleccionaUnCalendario));
                    // The dialog is created before the loop so it already exists when the buttons
                    // are wired after the loop.
                    final AlertDialog dialog = alertImportDBBuilder.create();

                    // Offer every other calendar that already has saved days
                    for (int j = 0; j < 10; j++) {
                        SQLiteDatabase db;
                        Cursor cursor_tabla;
                        // A separate helper is opened for each calendar, so it is closed at the
                        // end of every pass to avoid leaving a calendar open.
                        CalendarDatabaseHelper ayudanteBD = new CalendarDatabaseHelper(fragment.activity, "dbCal" + (j+1));
                        db = ayudanteBD.getReadableDatabase();

                        // Calendars are named dbCal1 to dbCal10. The one named by
                        // CalendarDatabaseHelper.databaseName is skipped, and only a calendar
                        // whose dias table returns a row is listed. For example, with dbCal3
                        // active and days saved only in dbCal1 and dbCal7, two buttons are added.
                        if (!CalendarDatabaseHelper.databaseName.equals("dbCal" + (j+1))) {
                            cursor_tabla = db.rawQuery("SELECT fecha FROM dias", null);

                            if (cursor_tabla.moveToFirst()) {
                                Cursor cur = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
                                turnosVacios_IO = true;
                                radioButton = new RadioButton(fragment.activity);

                                if (cur.moveToFirst()) {
                                    radioButton.setTag("dbCal" + (j+1));
                                    // The tag and the id 10 + j are set only when nombreCalendario
                                    // returns a row. In the example above they are 10 and 16. A
                                    // button for a calendar without that row gets neither and
                                    // shows the SinNombre text.
                                    radioButton.setId(10 + j);

                                    // A null or empty stored name also falls back to the SinNombre
                                    // text.
                                    if (cur.getString(0) != null && !cur.getString(0).equals("") && !cur.getString(0).isEmpty()) radioButton.setText(cur.getString(0));
                                    else radioButton.setText(fragment.getString(R.string.SinNombre));

                                    radioGroup.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                }
                                else radioButton.setText(fragment.getString(R.string.SinNombre));

                                radioGroup.addView(radioButton);
                                cur.close();
                            }

                            cursor_tabla.close();
                        }

                        db.close();
                        ayudanteBD.close();
                    }

                    // Window styling and the button listeners below run whether or not the dialog
                    // was shown. When it was shown, they run after show().
                    if (turnosVacios_IO) dialog.show();
                    else Toast.makeText(fragment.activity, fragment.getString(R.string.CalendariosVacios), Toast.LENGTH_LONG).show();

                    Window window = dialog.getWindow();
                    if(window != null) {
                        window.getAttributes().windowAnimations = R.style.DialogAnimation;
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setSoftInputMode(5);
                    }
                    btn_Cancelar.setOnClickListener(new DialogDismissListener2(dialog, 5));
                    btn_Aceptar.setOnClickListener(new ClickHandler(fragment, radioGroup, dialog));
                }
                else ShiftDialogs.showProVersionDialog(fragment.activity, null, MainActivity.darkMode);

                break;

            default:

                // Opens the pro-version screen with the app's custom enter animations.
                Intent activity = new Intent(fragment.activity, ProVersion.class);
                fragment.activity.startActivity(activity);
                fragment.activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
        }
    }
}
