/*
 * Runs however the custom colour dialog closes, by accept or by cancel. It sets the toggle's
 * background from the fragment's preset index: -1 (no preset, as ColorAcceptListener leaves it)
 * gives the light blue background, and any other value gives the transparent one.
 */
package app.modal;

import android.content.DialogInterface;

import com.synotec.shiftercalendar.R;

/**
 * However the custom colour dialog closes, the toggle shows as chosen only when no preset swatch
 * is selected.
 */
public final class ColorDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ShiftConfigFragment fragment;
    public final boolean isTextColor;

    public ColorDialogDismissListener(ShiftConfigFragment fragment, boolean isTextColor) {
        this.fragment = fragment;
        this.isTextColor = isTextColor;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // selectedMinute tracks the text-colour preset and selectedHour the background preset.
        boolean preset = isTextColor ? fragment.selectedMinute != -1 : fragment.selectedHour != -1;
        int background = preset ? R.drawable.background_button_normal_blue_transparent : R.drawable.background_button_normal_blue_light;
        if (isTextColor) fragment.textColorToggle.setBackgroundResource(background);
        else fragment.backgroundColorToggle.setBackgroundResource(background);
    }
}
