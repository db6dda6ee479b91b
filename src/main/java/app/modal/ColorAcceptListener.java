/*
 * Applies the colour set on the three seek bars to the shift being edited. onClick builds one RGB
 * value and stores it in ShiftConfigFragment.currentShift as either the text or the background
 * colour, then repaints the preview. It sets selectedMinute or selectedHour to -1 to record that
 * no preset is chosen, clears the ticks on the matching preset row, marks the edit as changed and
 * closes the dialog. ColorDialogDismissListener later reads that -1 to decide how the toggle
 * looks.
 */
package app.modal;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

/**
 * Accept in the custom colour dialog: the shift takes the colour (background or text), the
 * preview shows it, no preset swatch stays ticked and the custom toggle shows as chosen.
 */
public final class ColorAcceptListener implements View.OnClickListener {
    public final ShiftConfigFragment fragment;
    public final SeekBar red;
    public final SeekBar green;
    public final SeekBar blue;
    public final boolean isTextColor;
    public final AlertDialog dialog;

    public ColorAcceptListener(ShiftConfigFragment fragment, SeekBar red, SeekBar green, SeekBar blue, boolean isTextColor, AlertDialog dialog) {
        this.fragment = fragment;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.isTextColor = isTextColor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Each bar gives one channel; for example, progress 255, 128 and 0 gives rgb(255, 128, 0).
        int color = Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
        // Set to 1 on every accept, whichever of the two colours changed.
        MainActivity.redibujaCalendarioAnual = 1;
        if (isTextColor) {
            ShiftConfigFragment.currentShift.textColor = color;
            fragment.borderPreview.shift1Text.setTextColor(color);
            fragment.borderPreview.dayText.setTextColor(color);
            // For the text colour, selectedMinute holds the chosen preset; -1 means none.
            fragment.selectedMinute = -1;
            untick(fragment.textColorRow);
            fragment.textColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_light);
        } else {
            ShiftConfigFragment.currentShift.color = color;
            fragment.borderPreview.shift1Text.setBackgroundColor(color);
            // For the background colour, selectedHour plays the same role, and -1 clears it.
            fragment.selectedHour = -1;
            untick(fragment.backgroundColorRow);
            fragment.backgroundColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_light);
        }
        fragment.updateModified();
        dialog.dismiss();
    }

    /**
     * Removes the tick drawable from each preset swatch in a row. Each child looks itself up by
     * its own tag; a child with no tag gives null and is skipped.
     */
    private static void untick(android.widget.LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView swatch = row.getChildAt(i).findViewWithTag(row.getChildAt(i).getTag());
            if (swatch != null) swatch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
