/*
 * Handles two quick-view dialog buttons for one day cell. Mode 0 saves the quick-view changes and
 * closes the quick view when needed. Any other mode closes the quick view and then opens the day's
 * text detail after a short delay.
 */
package com.synotec.shiftercalendar;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class QuickViewClickListener implements View.OnClickListener{
	public final int mode;
	public final AlertDialog dialog;
	public final MainActivity activity;
	public final CeldaDia day;

	public QuickViewClickListener(AlertDialog dialog, MainActivity activity, CeldaDia day, int mode){
		this.mode = mode;
		this.dialog = dialog;
		this.activity = activity;
		this.day = day;

	}

	@Override
	public void onClick(View view){
		switch(mode){
			case 0:{
				dialog.dismiss();
				// Computed before saving, so the check compares the day with celdaVistaRapida as
				// it stood at click time. A null day also counts as closing.
				boolean closing = day == null || day == MainActivity.celdaVistaRapida;
				activity.grabaCambiosVistaRapida(day);
				if (closing) activity.ocultaVistaRapida(day);

				break;
			}default:{
				dialog.dismiss();
				activity.ocultaVistaRapida(day);
				if(day != null){
					Handler gestor = new Handler();
					// The detail opens 550 ms after the quick view is hidden, and only when there
					// is a day to open.
					gestor.postDelayed(new AbriDetalleTextoAsync(day, 0), 550);

				}
			}
		}
	}
}
