/*
 * Handles the buttons of the help, calendar-import and shift dialogs, using the mode fixed at
 * construction. Most modes dismiss the dialog they belong to and then act on MainActivity. Mode 1
 * can open a second confirmation dialog whose accept button is a mode-7 listener. That listener
 * runs the same finishCalendarImport step as the no-overwrite path.
 */
package com.synotec.shiftercalendar;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.modal.ShiftsFragment;
import com.synotec.shiftercalendar.activities.FAQ;
import com.synotec.shiftercalendar.activities.VideoTutorials;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

public final class HelpMenuListener implements View.OnClickListener{
	public final int mode;
	public final AlertDialog dialog;
	public final MainActivity activity;

	/**
	 * Both constructors store the same three fields. They differ only in the order of the activity
	 * and dialog arguments, and neither order changes behavior.
	 */
	public HelpMenuListener(AlertDialog dialog, MainActivity activity, int mode){
		this.mode = mode;
		this.dialog = dialog;
		this.activity = activity;

	}public HelpMenuListener(MainActivity activity, AlertDialog dialog, int mode){
		this.mode = mode;
		this.activity = activity;
		this.dialog = dialog;

	}

	@Override
	public void onClick(View view){

		switch(mode){
			case 0:{
				dialog.cancel();
				// The legend view is removed by id without a check. The detailed-format view is
				// removed only when it is present.
				activity.baseMainActivity.removeView(activity.baseMainActivity.findViewById(R.id.baseLeyendaHorariosCompartirMes));
				if(activity.baseMainActivity.findViewById(R.id.baseFormatoDetallado) != null)
					activity.baseMainActivity.removeView(activity.baseMainActivity.findViewById(R.id.baseFormatoDetallado));

				break;
			}case 1:{
				int slot = activity.radioButtonSeleccionado;
				// A slot of 0 or below means no calendar was chosen, so a toast asks the user to
				// pick one. In every outcome of this mode the current dialog is dismissed at the
				// end, even after the confirmation dialog has been shown.
				if(slot > 0){
					// When the chosen slot already holds data, the import waits for confirmation.
					// The title and cancel button only close that dialog, and accept completes the
					// import.
					if(activity.radioButtonSeleccionadoOcupado){
						AlertDialog.Builder optionsDialog = new AlertDialog.Builder(activity);
						View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirmation, null);
						optionsDialog.setView(dialogView);
						LinearLayout baseDialog = (LinearLayout)dialogView.findViewById(R.id.dialogBackground);
						// In dark mode the confirmation dialog gets the dark background before it
						// is shown.
						if(MainActivity.darkMode)
							baseDialog.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
						AlertDialog mostrarDialog = optionsDialog.show();
						TextView titulo = (TextView)dialogView.findViewById(R.id.txtTitle);
						TextView message = (TextView)dialogView.findViewById(R.id.txtMessage);
						Button btnGuardarTurno = (Button)dialogView.findViewById(R.id.btnAccept);
						Button cancel = (Button)dialogView.findViewById(R.id.btnCancel);
						titulo.setText(activity.getString(R.string.Importar));
						message.setText(activity.getString(R.string.import_calendar_overwrite));
						titulo.setOnClickListener(new CloseDialogListener(mostrarDialog, 22));
						btnGuardarTurno.setOnClickListener(new HelpMenuListener(activity, mostrarDialog, 7));
						cancel.setOnClickListener(new CloseDialogListener(mostrarDialog, 23));
						Window window = mostrarDialog.getWindow();
						if(window != null){
							window.getAttributes().windowAnimations = R.style.DialogAnimation;
							// A transparent window background lets the dialog layout's own rounded
							// background show.
							window.setBackgroundDrawable(new ColorDrawable(0));
							window.setSoftInputMode(5);
						}
					}else{
						// When the slot is empty, the import finishes at once without asking.
						ShiftDialogs.finishCalendarImport(activity);

					}
				}else{
					Toast toast = Toast.makeText(activity, activity.getString(R.string.SeleccionaUnCalendario), Toast.LENGTH_SHORT);
					toast.show();
				}dialog.dismiss();

				break;
			}case 2:{
				dialog.dismiss();
				ShiftsFragment.reloadShifts(activity, null);
				// The strip's cells hold the shift objects, so they are rebuilt from the reload.
				activity.fillShiftsScrollView(false, activity.scrollHorizontalTurnos);
				if(activity.fragmentShiftConfig != null){
					// wasShown is reset before the simulated app-bar tap, so the config fragment
					// handles that tap as if it had never been shown.
					activity.fragmentShiftConfig.wasShown = false;
					activity.fragmentShiftConfig.appBarView.performClick();
				}

				break;
			}case 3:{
				dialog.dismiss();
				// Saving the flag keeps the alarm-problems warning hidden later. The alert button
				// is hidden, and any open alarm-problems dialog is closed.
				ApplicationClass.getPreferences().edit().putBoolean("HIDE_ALARM_PROBLEMS_WARNING", true).apply();
				activity.btnAlert.setVisibility(View.GONE);
				if(activity.alarmsProblemsAlertDialog != null){
					activity.alarmsProblemsAlertDialog.dismiss();
				}
				break;
			}case 4:{
				dialog.dismiss();
				activity.tutorial();

				break;
			}case 5:{
				dialog.dismiss();
				Intent showFAQ = new Intent(activity, FAQ.class);
				activity.startActivity(showFAQ);
				activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);

				break;
			}case 6:{
				dialog.dismiss();
				Intent showTutorials = new Intent(activity, VideoTutorials.class);
				activity.startActivity(showTutorials);
				activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);

				break;
			}case 7:{
				// This is the accept path of the overwrite confirmation built in mode 1. The
				// import runs before the confirmation dialog closes.
				ShiftDialogs.finishCalendarImport(activity);
				dialog.dismiss();

				break;
			}default:
				MainActivity.invokeDialogRepeatTo51(view, dialog, activity);

		}
	}
}
