/*
 * Handles clicks for many MainActivity views, using the mode fixed at construction. Mode 0 opens
 * the account chooser, and modes 1 to 26 each pass the activity and clicked view to one
 * MainActivity static handler. Mode 27, mode 28 and any other mode set one digit of the
 * shift-config code and refresh it.
 */
package com.synotec.shiftercalendar;

import android.content.Intent;
import android.view.View;

import app.shifter.hours.ShiftActionsFragment;
import app.modal.ShiftConfigFragment;

public final class GoogleAccountClickListener implements View.OnClickListener{
	public final int mode;
	public final MainActivity activity;

	public GoogleAccountClickListener(MainActivity activity, int mode){
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		Intent txt;

		switch(mode){
			case 0:{
				// The flag is set before the chooser starts, while the activity is still in front.
				activity.lockModoSeleccion = true;
				// mCredential builds the account-picker intent. The launcher registered on the
				// activity starts it and receives the selected account.
				txt = activity.mCredential.newChooseAccountIntent();
				activity.selectGoogleAccountFromMainActivityResultLauncher.launch(txt);
				// The activity's own enter animations are used for the chooser transition instead
				// of the default ones.
				activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);

				break;
			}case 1:
				MainActivity.invokeAlarmas65(activity, v);

				break;
			case 2:
				MainActivity.forwardAlarmasClick66(activity, v);

				break;
			case 3:
				MainActivity.forwardTutorialClick31(activity, v);

				break;
			case 4:
				MainActivity.invokeSetupViews6(activity, v);

				break;
			case 5:
				MainActivity.onSetupClickQuinary(activity, v);

				break;
			case 6:
				MainActivity.onSetupClickPrimary(activity, v);

				break;
			case 7:
				MainActivity.forwardSetupViewsClick18(activity, v);

				break;
			case 8:
				MainActivity.onSetupClickQuaternary(activity, v);

				break;
			case 9:
				MainActivity.handleSetupClickAlarm(activity, v);

				break;
			case 10:
				MainActivity.invokeSetupViews23(activity, v);

				break;
			case 11:
				MainActivity.handleSetupTutorialClick(activity, v);

				break;
			case 12:
				MainActivity.invokeSetupViews25(activity, v);

				break;
			case 13:
				MainActivity.handleSetupEditClick(activity, v);

				break;
			case 14:
				MainActivity.onSetupClickSecondary(activity, v);

				break;
			case 15:
				MainActivity.invokeSetupViews27(activity, v);

				break;
			case 16:
				MainActivity.invokeSetupViews28(activity, v);

				break;
			case 17:
				MainActivity.forwardSetupViewsClick29(activity, v);

				break;
			case 18:
				MainActivity.invokeSetupViews8(activity, v);

				break;
			case 19:
				MainActivity.handleSetupViewClick(activity, v);

				break;
			case 20:
				MainActivity.invokeSetupViews10(activity, v);

				break;
			case 21:
				MainActivity.invokeSetupViews11(activity, v);

				break;
			case 22:
				MainActivity.forwardSetupViewsClick12(activity, v);

				break;
			case 23:
				MainActivity.onSetupClickTertiary(activity, v);

				break;
			case 24:
				MainActivity.invokeSetupViews14(activity, v);

				break;
			case 25:
				MainActivity.invokeSetupViews15(activity, v);

				break;
			case 26:
				MainActivity.forwardFillShiftsClick38(activity, v);

				break;
			case 27:{
				int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
				ShiftConfigFragment shiftConfigFragment = activity.fragmentShiftConfig;
				// Modes 27 and above need fragmentShiftConfig to be non-null, because it is
				// dereferenced without a check. Mode 27 sets the first digit to 1, mode 28 sets
				// the fourth digit to 1, and any higher mode sets the fourth digit to 2. Each of
				// these modes then calls updateCode on the same fragment.
				int i = 1;
				shiftConfigFragment.codeDigit1 = i;
				activity.fragmentShiftConfig.updateCode();

				break;
			}case 28:{
				int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
				ShiftConfigFragment shiftConfigFragment = activity.fragmentShiftConfig;
				int i = 1;
				shiftConfigFragment.codeDigit4 = i;
				activity.fragmentShiftConfig.updateCode();

				break;
			}
			default:{
				int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
				ShiftConfigFragment shiftConfigFragment = activity.fragmentShiftConfig;
				int i = 2;
				shiftConfigFragment.codeDigit4 = i;
				activity.fragmentShiftConfig.updateCode();

				break;
			}
		}
	}
}
