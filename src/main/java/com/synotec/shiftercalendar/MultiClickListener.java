/*
 * Handles two unrelated clicks. Which one is fixed by the constructor used. Mode 0 opens the app's
 * store page, records that the prompt should not be shown again, and closes the prompt dialog.
 * Mode 1 flips the "tituloImagenes" preference of a VistaDetalle and has it refresh the option
 * row.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class MultiClickListener implements View.OnClickListener{
	public final int mode;
	/**
	 * Holds the Activity in mode 0 and the checkbox TextView in mode 1. Both types implement
	 * KeyEvent.Callback, so one field can hold either.
	 */
	public final KeyEvent.Callback context;
	public final Object editorOrLayout;
	public final Object owner;

	public MultiClickListener(Activity context, SharedPreferences.Editor sharedPref, AlertDialog dialog){
		mode = 0;
		this.context = context;
		editorOrLayout = sharedPref;
		owner = dialog;

	}public MultiClickListener(VistaDetalle owner, TextView checkBox, RelativeLayout layout){
		mode = 1;
		this.owner = owner;
		context = checkBox;
		editorOrLayout = layout;

	}

	@Override
	public void onClick(View view){

		switch(mode) {
			case 0:{
				try{
					((Activity)context).startActivity(new Intent("android.intent.action.VIEW",
							Uri.parse("market://details?id=com.synotec.shiftercalendar")));
				}catch(ActivityNotFoundException e){
					// No app handles the store link; continue so the choice is saved.
				}

				SharedPreferences.Editor sharedPrefEditor = (SharedPreferences.Editor)editorOrLayout;
				// A null editor skips saving the choice, but the dialog is still dismissed.
				if(sharedPrefEditor != null){
					sharedPrefEditor.putBoolean("dontshowagain", true);
					// commit writes the preference synchronously before the dialog closes.
					sharedPrefEditor.commit();

				}((AlertDialog)owner).dismiss();
				break;
			}default:{
				VistaDetalle muestra = (VistaDetalle)owner;
				// The preference defaults to true, so the first tap on a fresh install turns it
				// off. The row view is updated after the new value is stored.
				if(muestra.preferences.getBoolean("tituloImagenes", true)) {
					muestra.preferences.edit().putBoolean("tituloImagenes", false).apply();

				}else{
					muestra.preferences.edit().putBoolean("tituloImagenes", true).apply();

				}muestra.updateOptionState("tituloImagenes", (TextView)context, (RelativeLayout)editorOrLayout);
			}
		}
	}
}
