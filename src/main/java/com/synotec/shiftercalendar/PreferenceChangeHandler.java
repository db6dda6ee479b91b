/*
 * Reacts to changes of a CheckBoxPreference in PreferenciasFragment in one of two ways, chosen by
 * type. Type 0 copies the new value onto the checkbox, calls the fragment's h method when it
 * becomes checked, clears the summary when it is unchecked, and accepts the change. Any other type
 * writes the value to adjustWeekNumber in the default shared preferences and opens a number-picker
 * dialog for a week-number offset. That dialog's buttons are handled by MultiActionClickListener
 * and ClickHandler.
 */
package com.synotec.shiftercalendar;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import android.graphics.drawable.ColorDrawable;

public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
  public final int type;

  public final PreferenciasFragment fragment;
  public final CheckBoxPreference preference;

  public PreferenceChangeHandler(@NonNull PreferenciasFragment fragment, @NonNull CheckBoxPreference preference, int type) {
    this.type = type;
    this.fragment = fragment;
    this.preference = preference;
  }

  @Override
  public final boolean onPreferenceChange(Preference changed, Object serializable) {
    switch (type) {
      case 0: {
        int i = PreferenciasFragment.p;
        PreferenciasFragment fragment = this.fragment;

        // The cast assumes the preference reports a Boolean; any other value type throws
        // ClassCastException.
        boolean newValue = (Boolean) serializable;
        CheckBoxPreference preference = this.preference;
        preference.setChecked(newValue);
        if (newValue) {
          fragment.h(preference);
        } else {
          preference.setSummary("");
        }

        // Returning true lets the preference framework also apply and store the new value.
        return true;
      }
      default: {
        CheckBoxPreference preference = this.preference;
        int i = PreferenciasFragment.p;
        PreferenciasFragment fragment = this.fragment;

        boolean newValue = (Boolean) serializable;
        // The value is written directly because this branch returns false, so the framework will
        // not store it.
        PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("adjustWeekNumber", newValue).apply();

        final FragmentActivity act = fragment.getActivity();
        // Keeps the soft keyboard hidden for the activity window while the picker dialog is up.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final androidx.appcompat.app.AlertDialog.Builder build = new androidx.appcompat.app.AlertDialog.Builder(act);
        LayoutInflater li = act.getLayoutInflater();
        final View dialogLayout = li.inflate(R.layout.dialog_number_picker, null);
        build.setView(dialogLayout);

        final LinearLayout dialogBackground = dialogLayout.findViewById(R.id.dialogBackground);
        // In dark mode the background is swapped for a dark drawable; otherwise the layout's own
        // background stays.
        if(MainActivity.darkMode) {
          dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        }

        // show() creates and displays the dialog in one step, and the window it returns is styled
        // further below.
        final Dialog dialog = build.show();
        final TextView txtTitle = dialogLayout.findViewById(R.id.txtTitle);
        final Button btnAccept = dialogLayout.findViewById(R.id.btnAccept);
        final Button btnCancel = dialogLayout.findViewById(R.id.btnCancel);
        NumberPicker numberPicker = dialogLayout.findViewById(R.id.numberPicker);

        btnCancel.setText(R.string.BorrarTexto);
        btnAccept.setText(R.string.Aceptar);
        txtTitle.setText(act.getString(R.string.settings_week_number_adjust));

        // Values from -50 to +50, positive ones with a leading "+"
        String[] myValuesArray = new String[101];
        // Each index i3 maps to the value i3 - 50: index 0 shows -50, 50 shows 0 with no sign, 51
        // shows +1 and 100 shows +50.
        for (int i3 = 0; i3 < myValuesArray.length; i3++) {
          final int value = (i3 - 50);
          myValuesArray[i3] = String.valueOf(value);
          if (value > 0) {
            myValuesArray[i3] = "+" + myValuesArray[i3];
          }
        }

        // Positions 0..100 index the 101 labels, so starting at 50 opens the picker on the label
        // 0, meaning no offset.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(100);
        numberPicker.setValue(50);
        // With wrapping, scrolling past +50 continues at -50.
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setDisplayedValues(myValuesArray);
        numberPicker.setVerticalScrollBarEnabled(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling rather than typed.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Accept receives the picker, dialog and preference with action code 5; cancel receives
        // the dialog and preference with code 4.
        btnAccept.setOnClickListener(new MultiActionClickListener(
                fragment,
                dialog,
                numberPicker,
                preference,
                5));
        btnCancel.setOnClickListener(new ClickHandler(fragment, dialog, preference, 4));

        final Window window = dialog.getWindow();
        // getWindow() may return null, in which case the animation and background styling are
        // skipped.
        if (window != null) {
          window.getAttributes().windowAnimations = R.style.DialogAnimation;
          // A ColorDrawable of colour 0 is fully transparent, so only the inflated layout's own
          // background is visible.
          window.setBackgroundDrawable(new ColorDrawable(0));
          window.setSoftInputMode(5);
        }

        // Returning false tells the framework not to apply the change itself, so the checkbox
        // state is left to the write above and the dialog's handlers.
        return false;
      }
    }
  }
}
