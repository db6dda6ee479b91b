/*
 * Sends a click inside a date-picker dialog to one of two MainActivity handlers, passing the
 * clicked view, the picker, the dialog and the activity.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

public final class DatePickerClickListener implements View.OnClickListener{
	/**
	 * Set by whichever constructor ran: 0 when the dialog comes before the picker in the
	 * arguments, 1 when the picker comes first. onClick treats any value other than 0 like 1.
	 */
	public final int mode;
	public final MainActivity activity;
	public final AlertDialog dialog;
	public final DatePicker datePicker;

	public DatePickerClickListener(MainActivity activity, AlertDialog dialog, DatePicker datePicker){
		mode = 0;
		this.activity = activity;
		this.dialog = dialog;
		this.datePicker = datePicker;

	}public DatePickerClickListener(MainActivity activity, DatePicker datePicker, AlertDialog dialog){
		mode = 1;
		this.activity = activity;
		this.dialog = dialog;
		this.datePicker = datePicker;

	}

	@Override
	public void onClick(View v){

		switch(mode){
			case 0:{
				// In mode 0 the click goes to onRepeatDateSet; the default branch sends every
				// other mode to invokeDialogRepeatTo50 with the same four arguments.
				MainActivity.onRepeatDateSet(v, datePicker, dialog, activity);

				break;
			}default:
				MainActivity.invokeDialogRepeatTo50(v, datePicker, dialog, activity);
		}
	}
}
