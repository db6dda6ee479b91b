/*
 * Runs the per-dialog cleanup when a dialog closes, chosen by the mode given at construction. Each
 * branch casts target itself, so a target of the wrong type fails with a ClassCastException only
 * at dismiss time.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * One dismiss listener for several dialogs. Modes 0 to 3 expect a MainActivity target; any other
 * mode expects an AudioPlayerHolder.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener{
	public final int mode;
	public final Object target;

	public DialogDismissListener(Object target, int mode){
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onDismiss(DialogInterface dialog){

		switch(mode){
			case 0:{
				MainActivity activity = (MainActivity)target;
				// Width 0 with a weight lets the weights split the row. The name and time columns
				// get 3 each and the repetitions and global-time columns 1.5 each, so the first
				// two are twice as wide.
				LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
				activity.columnaNombreTurno.setLayoutParams(parameters);
				activity.columnaTiempoTurno.setLayoutParams(parameters);
				parameters = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
				activity.columnaRepeticionesTurno.setLayoutParams(parameters);
				activity.columnaTiempoGlobal.setLayoutParams(parameters);

				break;
			}case 1:{
				MainActivity activity = (MainActivity)target;
				Log.e("EditMenu", "onDismiss");
				// Marks no dialog as shown and unlocks paging on the view pager before the
				// selection is dealt with.
				CalendarUtils.dialogVisible = false;
				activity.viewPager.setPagingLocked(false);
				// Unless keepSelection is set, the selected range is reset to 0 at both ends. The
				// calendar is redrawn only when the dismissing flag is set.
				if(!CalendarUtils.keepSelection){
					MainActivity.fechaInicial = 0;
					MainActivity.fechaFinal = 0;

				}if(CalendarUtils.dismissing)
					MainActivity.ObjetoClaseCalendario.redraw();
			}break;case 2:{
				MainActivity activity = (MainActivity)target;
				MainActivity.onExtraHoursDismissed(activity, dialog);

				break;
			}case 3:{
				MainActivity activity = (MainActivity)target;
				MainActivity.onDialogDismissed(activity, dialog);

				break;
			}default:
				((AudioPlayerHolder)target).player.reset();
		}
	}
}
