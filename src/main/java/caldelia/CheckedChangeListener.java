/*
 * Watches one of the two upload checkboxes that HolidaysOrUploadFragment stores on the activity,
 * reaching them through the fragment's activity field.
 */
package caldelia;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final HolidaysOrUploadFragment fragment;

    public CheckedChangeListener(HolidaysOrUploadFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    // Keeps at least one of the two upload checkboxes checked
    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean check) {
        // Index 0 is given to the notes checkbox and 1 to the shifts checkbox, so unchecking notes
        // checks shifts and unchecking shifts checks notes; checking either box does nothing.
        switch (this.index) {
            case 0:
                if (!check)
                    this.fragment.activity.uploadShiftsCheckBox.setChecked(true);
                break;
            default:
                if (!check)
                    this.fragment.activity.uploadNotesCheckBox.setChecked(true);
                break;
        }
    }
}
