/*
 * Reacts to a tap on one colour swatch of the shift configuration screen by ticking it and
 * unticking the rest of its row. With listenerType 0 it works on backgroundColorRow and stores the
 * swatch's text colour as the shift's fill colour; with any other value it works on textColorRow
 * and stores it as the shift's text colour. Both paths walk every child of the row, tick the one
 * whose position equals the tapped label's tag, refresh the preview in
 * fragmentShiftConfig.borderPreview, centre the scroll view on the chosen swatch and finally call
 * updateModified.
 */
package app.shifter.hours;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import app.modal.ShiftConfigFragment;

public final class ColorClickListener implements View.OnClickListener {
    /**
     * 0 selects the background-colour row; every other value falls to the default branch and the
     * text-colour row.
     */
    public final int listenerType;
    public final MainActivity activity;
    public final AspectFragment owner;
    /**
     * The tapped swatch; its tag must hold the swatch's position in the row, as an Integer or a
     * string of digits.
     */
    public final TextView label;

    public ColorClickListener(AspectFragment owner, MainActivity activity, TextView label, int listenerType) {
        this.listenerType = listenerType;
        this.owner = owner;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        int id = this.listenerType;
        View v2 = this.label;
        MainActivity mainActivity = this.activity;
        Fragment fragment = this.owner;
        switch(id) {
            case 0: {
                int init = AspectFragment.INITIAL_INDEX;
                for(int i = 0; i < mainActivity.fragmentShiftConfig.backgroundColorRow.getChildCount(); ++i) {
                    // A null tag becomes the string "null" and parseInt throws
                    // NumberFormatException; with an empty row the body never runs, nothing is
                    // ticked and only updateModified is reached.
                    int clickedChoiceOptionTag = Integer.parseInt("" + ((Object)v2.getTag()));
                    View amPmChoiceOptionView = mainActivity.fragmentShiftConfig.backgroundColorRow.getChildAt(i);
                    if (i == clickedChoiceOptionTag) {
                        // Only the background-colour branch sets this flag; the text-colour branch
                        // leaves it as it is.
                        MainActivity.redibujaCalendarioAnual = 1;
                        mainActivity.fragmentShiftConfig.selectedHour = i;
                        // findViewWithTag compares with equals against the boxed Integer, checking
                        // the child itself first, so the swatch must be tagged with an Integer; a
                        // String tag returns null here.
                        TextView clickedChoiceOption = amPmChoiceOptionView.findViewWithTag(clickedChoiceOptionTag);
                        Drawable picto = ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.tick, mainActivity.getTheme());
                        if (picto != null) {
                            // The tick is a third of the scaled swatch size: anchoCuadroColor 90
                            // and escala 2.0 give (int)180.0 / 3 = 60 pixels wide.
                            picto.setBounds(0, 0, ((int)(((float)MainActivity.anchoCuadroColor) * MainActivity.escala)) / 3, ((int)(((float)MainActivity.altoCuadroColor) * MainActivity.escala)) / 3);
                        }
                        // setCompoundDrawables draws with the bounds already set on the drawable,
                        // which is why setBounds runs first; a null drawable leaves the bottom
                        // slot empty.
                        clickedChoiceOption.setCompoundDrawables(null, null, null, picto);
                        // fondo normal del botón de color de fondo
                        mainActivity.fragmentShiftConfig.backgroundColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_transparent);
                        // actualiza color turno
                        ShiftConfigFragment.currentShift.color = clickedChoiceOption.getCurrentTextColor();
                        mainActivity.fragmentShiftConfig.borderPreview.shift1Text.setBackgroundColor(ShiftConfigFragment.currentShift.color);
                        // centra el scroll en la posición del color seleccionado
                        int scrollX = (((int)(((float) MainActivity.anchoCuadroColor) * MainActivity.escala)) + ((int)(((float) MainActivity.separacionEntreCuadrosTurno) * MainActivity.escala))) * i;
                        int center = scrollX - mainActivity.fragmentShiftConfig.backgroundColorScroll.getWidth() / 2;
                        center += mainActivity.fragmentShiftConfig.backgroundColorScroll.getPaddingLeft()
                                + ((int)((float) (MainActivity.anchoCuadroColor + MainActivity.separacionEntreCuadrosTurno) * MainActivity.escala / 2));
                        mainActivity.fragmentShiftConfig.backgroundColorScroll.smoothScrollTo(center,0);
                    }
                    else {
                        // quita el tick de los que no están seleccionados
                        Object checkTag = mainActivity.fragmentShiftConfig.backgroundColorRow.getChildAt(i).getTag();
                        ((TextView) amPmChoiceOptionView.findViewWithTag(checkTag)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                // Runs after the loop whether or not any child matched the tag.
                mainActivity.fragmentShiftConfig.updateModified();
                break;
            }
            default: {
                int init = AspectFragment.INITIAL_INDEX;
                for(int i = 0; i < mainActivity.fragmentShiftConfig.textColorRow.getChildCount(); ++i) {
                    int minuteIndex = Integer.parseInt("" + ((Object)v2.getTag()));
                    View minuteOptionView = mainActivity.fragmentShiftConfig.textColorRow.getChildAt(i);
                    if (i == minuteIndex) {
                        // Same walk as the background branch, but the index goes to selectedMinute
                        // and the redraw flag is not set.
                        mainActivity.fragmentShiftConfig.selectedMinute = i;
                        TextView minuteOption = minuteOptionView.findViewWithTag(minuteIndex);
                        Drawable picto = ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.tick, mainActivity.getTheme());
                        if (picto != null) {
                            picto.setBounds(0, 0, ((int)(((float)MainActivity.anchoCuadroColor) * MainActivity.escala)) / 3, ((int)(((float)MainActivity.altoCuadroColor) * MainActivity.escala)) / 3);
                        }
                        minuteOption.setCompoundDrawables(null, null, null, picto);
                        // fondo normal del botón de color de texto
                        mainActivity.fragmentShiftConfig.textColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_transparent);
                        // actualiza color del texto del turno
                        ShiftConfigFragment.currentShift.textColor = minuteOption.getCurrentTextColor();
                        // The text colour goes to both shift1Text and dayText of the preview,
                        // whereas the fill colour only goes to shift1Text.
                        mainActivity.fragmentShiftConfig.borderPreview.shift1Text.setTextColor(ShiftConfigFragment.currentShift.textColor);
                        mainActivity.fragmentShiftConfig.borderPreview.dayText.setTextColor(ShiftConfigFragment.currentShift.textColor);

                        // centra el scroll en la posición del color seleccionado
                        int scrollX = (((int)(((float) MainActivity.anchoCuadroColor) * MainActivity.escala)) + ((int)(((float) MainActivity.separacionEntreCuadrosTurno) * MainActivity.escala))) * i;
                        int center = scrollX - mainActivity.fragmentShiftConfig.backgroundColorScroll.getWidth() / 2;
                        center += mainActivity.fragmentShiftConfig.backgroundColorScroll.getPaddingLeft()
                                + ((int)((float) (MainActivity.anchoCuadroColor + MainActivity.separacionEntreCuadrosTurno) * MainActivity.escala / 2));
                        mainActivity.fragmentShiftConfig.textColorScroll.smoothScrollTo(center,0);
                    }
                    else {
                        // quita el tick de los que no están seleccionados
                        Object checkTag = mainActivity.fragmentShiftConfig.textColorRow.getChildAt(i).getTag();
                        ((TextView) minuteOptionView.findViewWithTag(checkTag)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                mainActivity.fragmentShiftConfig.updateModified();
                break;
            }
        }
    }
}
