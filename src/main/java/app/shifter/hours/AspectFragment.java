/*
 * Builds the appearance tab of the shift editor. It inflates a dark or light layout, hands its
 * views to the activity's shared fragmentShiftConfig, and fills two horizontal rows of color
 * swatches, one for background and one for text, from the palette tables in CalendarUtils. It then
 * loads the abbreviation, text size and both colors of the static ShiftConfigFragment.currentShift
 * into those views and marks the matching swatches with a tick. The text, seek bar and swatch
 * listeners are attached only after the initial values are in place. All state lives on the
 * activity's fragmentShiftConfig and on currentShift, so both must exist before this view is
 * created.
 */
package app.shifter.hours;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.ScrollRunnable;
import app.calendar.googlesync.PatternNameWatcher;

import java.util.ArrayList;
import app.modal.ShiftConfigFragment;

public class AspectFragment extends Fragment {

    public static final int INITIAL_INDEX = 0;

    /**
     * Returns null, which leaves the fragment without a view, when there is no hosting
     * MainActivity or it has no fragmentShiftConfig yet; otherwise it returns the populated root
     * view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs before inflation, so the layout is inflated after the language has been applied.
        CalendarUtils.applyLanguage(getContext());
        // The darkMode preference defaults to false, so the light layout is used unless the flag
        // has been stored as true.
        boolean amoledTheme = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        View rootView = amoledTheme ?
                inflater.inflate(R.layout.tab_turnos_aspecto_dark, container, false) :
                inflater.inflate(R.layout.tab_turnos_aspecto, container, false);

        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return null;
        if (activity.fragmentShiftConfig == null) return null;

        // Stores the inflated views on the shared config object so that its listeners and other
        // code can read and change them after this method returns.
        activity.fragmentShiftConfig.nameInput = rootView.findViewById(R.id.abreviatura);
        activity.fragmentShiftConfig.backgroundColorToggle = rootView.findViewById(R.id.toggleButtonCustomColorFondo);
        activity.fragmentShiftConfig.textColorToggle = rootView.findViewById(R.id.toggleButtonCustomColorText);
        activity.fragmentShiftConfig.backgroundColorScroll = rootView.findViewById(R.id.scrollColores);
        activity.fragmentShiftConfig.textColorScroll = rootView.findViewById(R.id.scrollColoresTexto);
        activity.fragmentShiftConfig.textSizeSeekBar = rootView.findViewById(R.id.sliderTextSize);
        activity.fragmentShiftConfig.textSizeLabel = rootView.findViewById(R.id.textoTextSize);

        RelativeLayout scrollBaseLayout = rootView.findViewById(R.id.baseScrollColores);

        ScrollView scrollLayout = rootView.findViewById(R.id.scrollViewAspecto);
        if (MainActivity.PRO_VERSION == 1) {
            scrollLayout.setVerticalFadingEdgeEnabled(false);
        }

        // The list is rebuilt on every view creation, so swatch indices always refer to the
        // palette in use now. Each hex entry gets a leading "#" for Color.parseColor; for example
        // "FF0000" becomes "#FF0000", an opaque red.
        activity.fragmentShiftConfig.backgroundColors = new ArrayList<>();
        final String[][] colorPalettes = (MainActivity.PRO_VERSION == 1) ?
                CalendarUtils.colorPalettesAlt :
                CalendarUtils.colorPalettesFull;

        for (String[] paleta : colorPalettes) {
            for (String color : paleta) {
                activity.fragmentShiftConfig.backgroundColors.add(Color.parseColor("#" + color));
            }
        }

        // Index of the last background swatch. For example, 40 parsed colors give 39, and the loop
        // below runs for i from 0 to 39.
        int max = activity.fragmentShiftConfig.backgroundColors.size() - 1;

        activity.fragmentShiftConfig.backgroundColorRow = new LinearLayout(activity);
        activity.fragmentShiftConfig.backgroundColorRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i <= max; i++) {
            TextView textView = new TextView(activity);
            // The tag equals the swatch's position, which is what findViewWithTag(i) looks for
            // further down.
            textView.setTag(i);

            // The text color is set to the swatch color so the selection loop below can match a
            // shift's stored color by comparing it with getCurrentTextColor().
            textView.setTextColor(activity.fragmentShiftConfig.backgroundColors.get(i));
            textView.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
            // The cast only works if the rounded-corner background resource inflates to a
            // GradientDrawable.
            GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
            gradientDrawable.setCornerRadius(MainActivity.dimensionOnDp(5));
            gradientDrawable.setColor(activity.fragmentShiftConfig.backgroundColors.get(i));

            textView.setWidth((int) (MainActivity.anchoCuadroColor * MainActivity.escala));
            textView.setHeight((int) (MainActivity.altoCuadroColor * MainActivity.escala));
            textView.setPadding(0, 0, 0, (int) (5 * MainActivity.escala));

            // The view must be added first because LinearLayout only creates default LayoutParams
            // in addView; calling getLayoutParams() earlier would return null.
            activity.fragmentShiftConfig.backgroundColorRow.addView(textView);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.setMargins(0, 0, (int) (activity.fragmentShiftConfig.tabCount * MainActivity.escala), 0);
            textView.setLayoutParams(params);

            // The last argument tells the click listener which row it belongs to: 0 for background
            // colors, 1 for text colors.
            textView.setOnClickListener(new ColorClickListener(this, activity, textView, 0));
        }
        activity.fragmentShiftConfig.backgroundColorScroll.addView(activity.fragmentShiftConfig.backgroundColorRow);

        activity.fragmentShiftConfig.textColors = new ArrayList<>();
        final String[][] baseColors = (MainActivity.PRO_VERSION == 1) ?
                CalendarUtils.colorPalettesExtended :
                CalendarUtils.colorPalettesBasic;

        for (String[] colorArray : baseColors) {
            for (String color : colorArray) {
                activity.fragmentShiftConfig.textColors.add(Color.parseColor("#" + color));
            }
        }

        activity.fragmentShiftConfig.textColorRow = new LinearLayout(activity);
        activity.fragmentShiftConfig.textColorRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i <= max; i++) {
            TextView textView = new TextView(activity);
            textView.setTag(i);
            textView.setTextColor(activity.fragmentShiftConfig.textColors.get(i));
            textView.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
            GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
            gradientDrawable.setCornerRadius(MainActivity.dimensionOnDp(5));
            gradientDrawable.setColor(activity.fragmentShiftConfig.textColors.get(i));

            textView.setWidth((int) (MainActivity.anchoCuadroColor * MainActivity.escala));
            textView.setHeight((int) (MainActivity.anchoCuadroColor * MainActivity.escala));
            textView.setPadding(0, 0, 0, (int) (5 * MainActivity.escala));

            activity.fragmentShiftConfig.textColorRow.addView(textView);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.setMargins(0, 0, (int) (activity.fragmentShiftConfig.tabCount * MainActivity.escala), 0);
            textView.setLayoutParams(params);

            // Same row setup as above, but with the text-color palette and row code 1.
            textView.setOnClickListener(new ColorClickListener(this, activity, textView, 1));
        }
        activity.fragmentShiftConfig.textColorScroll.addView(activity.fragmentShiftConfig.textColorRow);

        activity.fragmentShiftConfig.nameInput.setText(ShiftConfigFragment.currentShift.abbreviation);

        // Puts the cursor at the end of the loaded abbreviation instead of at the start.
        Selection.setSelection(activity.fragmentShiftConfig.nameInput.getText(), activity.fragmentShiftConfig.nameInput.getText().length());

        // The seek bar starts at the minimum text size, so its progress is offset from the stored size
        int textSize = ShiftConfigFragment.currentShift.textSize;
        // For example, a stored size of 14 with hourCount 8 gives seek bar progress 6, and the
        // label still shows 14.
        int valorSeekBar = textSize - activity.fragmentShiftConfig.hourCount;

        activity.fragmentShiftConfig.textSizeLabel.setText(String.valueOf(textSize));
        activity.fragmentShiftConfig.textSizeSeekBar.setProgress(valorSeekBar);

        activity.fragmentShiftConfig.backgroundColorToggle.setOnClickListener(new ToggleClickListener(0, activity, amoledTheme));
        activity.fragmentShiftConfig.textColorToggle.setOnClickListener(new ToggleClickListener(1, activity, amoledTheme));

        // Finds the stored background and text colors among the swatches and clears any tick left
        // from an earlier selection. If a color appears at several positions, the last matching
        // index wins. findViewWithTag on the child returns the child itself, because its own tag
        // equals i.
        for (int i = 0; i < activity.fragmentShiftConfig.backgroundColorRow.getChildCount(); i++) {
            TextView childHour = (TextView) activity.fragmentShiftConfig.backgroundColorRow.getChildAt(i).findViewWithTag(i);

            TextView childMin = (TextView) activity.fragmentShiftConfig.textColorRow.getChildAt(i).findViewWithTag(i);

            if (ShiftConfigFragment.currentShift.color == childHour.getCurrentTextColor()) {
                activity.fragmentShiftConfig.selectedHour = i;
            }
            if (ShiftConfigFragment.currentShift.textColor == childMin.getCurrentTextColor()) {
                activity.fragmentShiftConfig.selectedMinute = i;
            }
            childHour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            childMin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A tick is drawn only when a valid background index was found. Its size is one third of
        // the swatch's width and height, and it sits below the swatch text. The toggle then gets
        // the transparent blue background, or the light blue one when there is no selection.
        if (activity.fragmentShiftConfig.selectedHour >= 0) {
            TextView child = (TextView) activity.fragmentShiftConfig.backgroundColorRow.getChildAt(activity.fragmentShiftConfig.selectedHour)
                    .findViewWithTag(activity.fragmentShiftConfig.selectedHour);

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tick, activity.getTheme());
            if (drawable != null) {
                drawable.setBounds(0, 0, (int) (MainActivity.anchoCuadroColor * MainActivity.escala) / 3, (int) (MainActivity.altoCuadroColor * MainActivity.escala) / 3);
            }
            child.setCompoundDrawables(null, null, null, drawable);
            activity.fragmentShiftConfig.backgroundColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_transparent);
        } else {
            activity.fragmentShiftConfig.backgroundColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_light);
        }

        // Same marking for the text-color row, driven by selectedMinute and the text color toggle.
        if (activity.fragmentShiftConfig.selectedMinute >= 0) {
            TextView child = (TextView) activity.fragmentShiftConfig.textColorRow.getChildAt(activity.fragmentShiftConfig.selectedMinute)
                    .findViewWithTag(activity.fragmentShiftConfig.selectedMinute);

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tick, activity.getTheme());
            if (drawable != null) {
                drawable.setBounds(0, 0, (int) (MainActivity.anchoCuadroColor * MainActivity.escala) / 3, (int) (MainActivity.altoCuadroColor * MainActivity.escala) / 3);
            }
            child.setCompoundDrawables(null, null, null, drawable);
            activity.fragmentShiftConfig.textColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_transparent);
        } else {
            activity.fragmentShiftConfig.textColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_light);
        }

        activity.fragmentShiftConfig.backgroundColorScroll.scrollTo(100, 0);
        // The posted runnable runs after the current layout pass, when the scroll view has
        // measured content to scroll within.
        activity.fragmentShiftConfig.backgroundColorScroll.post(new ScrollRunnable(activity, 2));

        // The name and seek bar listeners are attached only after setText and setProgress above,
        // so loading the initial values does not fire them.
        activity.fragmentShiftConfig.nameInput.addTextChangedListener(
                new PatternNameWatcher(this, activity, 1));

        activity.fragmentShiftConfig.textSizeSeekBar.setOnSeekBarChangeListener(
                new SeekBarListener(activity));

        Log.e("AspectFragment", "VIEW LOADED");
        return rootView;
    }
}
