/*
 * Builds the shift hours and alarms tab, hands every view in it to the activity's shift
 * configuration fragment, and fills those views from the static current shift held by
 * ShiftConfigFragment. onCreateView picks a dark or light layout from preferences and stores the
 * view references on activity.fragmentShiftConfig. It then reads the currency from the calendar
 * table and pushes income, break time, sound names, duration, alarm, split-shift and schedule
 * values into those views. Only after every value is in place does it attach click, checked-change
 * and text-change listeners, each built with an integer code. The configuration fragment keeps
 * reading and changing these views after this method returns.
 */
package app.shifter.hours;

import android.animation.LayoutTransition;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.modal.ShiftConfigFragment;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.io.File;
import com.synotec.shiftercalendar.RangeInputFilter;

public class ShiftHoursFragment extends Fragment {
    /**
     * Preferences handle taken when the fragment object is constructed; onCreateView reads the
     * dark mode flag through ApplicationClass directly rather than through this field.
     */
    public final SharedPreferences preferences = ApplicationClass.getPreferences();
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation and before the getString calls below, so the layout and the
        // resource strings are resolved after the language has been applied.
        CalendarUtils.applyLanguage(getContext());
        View vista;
        // A missing key reads as false, so the light layout is the default.
        boolean darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        if (darkMode) {
            vista = inflater.inflate(R.layout.tab_turnos_horarios_dark, container, false);
        } else {
            vista = inflater.inflate(R.layout.tab_turnos_horarios, container, false);
        }
        MainActivity activity = (MainActivity) getActivity();
        // Every later step dereferences fragmentShiftConfig, so without this guard a detached
        // fragment or an unbuilt config fragment would throw; returning null means the freshly
        // inflated view is dropped and the tab shows nothing.
        if (activity == null || activity.fragmentShiftConfig == null) {
            return null;
        }
        // Each inflation overwrites these references, so the config fragment always works on the
        // views of the latest layout rather than on an earlier, discarded one.
        activity.fragmentShiftConfig.currencySymbolInput = vista.findViewById(R.id.InputSimboloMoneda);
        activity.fragmentShiftConfig.hourlyIncomeInput = vista.findViewById(R.id.InputIngresoHora);
        activity.fragmentShiftConfig.overtimeIncomeInput = vista.findViewById(R.id.InputIngresoHoraExtra);
        activity.fragmentShiftConfig.breakTimeInput = vista.findViewById(R.id.InputTiempoDescanso);
        activity.fragmentShiftConfig.hourlyIncomeLabel = vista.findViewById(R.id.IngresoHora);
        activity.fragmentShiftConfig.overtimeIncomeLabel = vista.findViewById(R.id.IngresoHoraExtra);
        activity.fragmentShiftConfig.shiftHoursInput = vista.findViewById(R.id.InputHorasTurno);
        activity.fragmentShiftConfig.shiftMinutesInput = vista.findViewById(R.id.InputMinutosTurno);
        activity.fragmentShiftConfig.calculateTimeCheckBox = vista.findViewById(R.id.checkBoxCalculaTiempoTurnoManual);
        activity.fragmentShiftConfig.alarm1CheckBox = vista.findViewById(R.id.alarma);
        activity.fragmentShiftConfig.alarm1Content = vista.findViewById(R.id.contenidoAlarma1);
        activity.fragmentShiftConfig.alarm1DayBeforeCheckBox = vista.findViewById(R.id.alarmaDiaAntes);
        activity.fragmentShiftConfig.alarm2CheckBox = vista.findViewById(R.id.alarma2);
        activity.fragmentShiftConfig.alarm2Content = vista.findViewById(R.id.contenidoAlarma2);
        activity.fragmentShiftConfig.alarm2DayBeforeCheckBox = vista.findViewById(R.id.alarma2DiaAntes);
        activity.fragmentShiftConfig.alarm1TimeText = vista.findViewById(R.id.textoHora1);
        activity.fragmentShiftConfig.alarm2TimeText = vista.findViewById(R.id.textoHora2);
        activity.fragmentShiftConfig.alarm1SoundText = vista.findViewById(R.id.textoSonido1);
        activity.fragmentShiftConfig.alarm2SoundText = vista.findViewById(R.id.textoSonido2);
        activity.fragmentShiftConfig.alarm1SoundButton = vista.findViewById(R.id.cambiaSonido1);
        activity.fragmentShiftConfig.alarm2SoundButton = vista.findViewById(R.id.cambiaSonido2);
        activity.fragmentShiftConfig.startTime1Text = vista.findViewById(R.id.textoHoraInicio1);
        activity.fragmentShiftConfig.endTime1Text = vista.findViewById(R.id.textoHoraFinal1);
        activity.fragmentShiftConfig.startTime2Text = vista.findViewById(R.id.textoHoraInicio2);
        activity.fragmentShiftConfig.endTime2Text = vista.findViewById(R.id.textoHoraFinal2);
        activity.fragmentShiftConfig.splitShiftCheckBox = vista.findViewById(R.id.turnoPartido);
        activity.fragmentShiftConfig.endsDayAfterText = vista.findViewById(R.id.txtEndsDayAfter);
        activity.fragmentShiftConfig.secondScheduleLayout = vista.findViewById(R.id.segundoHorario);
        activity.fragmentShiftConfig.breakTimeLayout = vista.findViewById(R.id.baseTiempoDescanso);
        activity.fragmentShiftConfig.alarmOptionsLayout = vista.findViewById(R.id.baseOpcionesAlarmas);
        activity.fragmentShiftConfig.schedulesContainer = vista.findViewById(R.id.containerHorarios);
        activity.fragmentShiftConfig.secondEndsNextDayText = vista.findViewById(R.id.finalizaDiaSiguienteHorario2);
        // Hours are bounded by 24 and minutes by 60 through RangeInputFilter, both passed as
        // strings; setFilters replaces any filters declared on these fields in the layout.
        activity.fragmentShiftConfig.shiftHoursInput.setFilters(new InputFilter[]{new RangeInputFilter("24")});
        activity.fragmentShiftConfig.shiftMinutesInput.setFilters(new InputFilter[]{new RangeInputFilter("60")});
        TextView horasExtra = vista.findViewById(R.id.textView5);
        TextView minutosExtra = vista.findViewById(R.id.textView6);
        // The labels are padded with a space on both sides, so they sit apart from the hour and
        // minute fields beside them.
        String textoHorasExtra = " " + getString(R.string.TiempoExtraHoras) + " ";
        String textoMinutosExtra = " " + getString(R.string.TiempoExtraMinutos) + " ";
        horasExtra.setText(textoHorasExtra);
        minutosExtra.setText(textoMinutosExtra);
        // Logged at error level on every inflation, so it appears even when lower log levels are
        // filtered.
        Log.e("ScheduleFragment", "VIEW LOADED");
        // getLayoutTransition is null unless the container animates layout changes, hence the null
        // checks; enabling CHANGING also animates the resizing when alarm content or the second
        // schedule is shown or hidden below.
        if (activity.fragmentShiftConfig.alarmOptionsLayout != null) {
            LayoutTransition layoutTransition = activity.fragmentShiftConfig.alarmOptionsLayout.getLayoutTransition();
            if (layoutTransition != null) {
                layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
        if (activity.fragmentShiftConfig.schedulesContainer != null) {
            LayoutTransition layoutTransition = activity.fragmentShiftConfig.schedulesContainer.getLayoutTransition();
            if (layoutTransition != null) {
                layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
        ScrollView scrollView = vista.findViewById(R.id.turnosHorarios);
        // In the pro build the scroll view's top and bottom fade is turned off.
        if (MainActivity.PRO_VERSION == 1) {
            scrollView.setVerticalFadingEdgeEnabled(false);
        }
        // A new helper replaces the static MainActivity.baseDeDatos on every inflation; the
        // writable database stays open through all the reads below and is closed near the end of
        // this method.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
        Cursor filaCalendario = db.rawQuery("SELECT _id, moneda FROM nombreCalendario", null);
        // Only the first row of nombreCalendario is read, and column index 1 is moneda per the
        // select list; with no row the else branch uses the app-wide default currency.
        if (filaCalendario.moveToFirst()) {
            String miMoneda = filaCalendario.getString(1);
            // A stored symbol such as "$" becomes the field text and prefixes both labels, giving
            // "$ " followed by the hourly and overtime income strings; a null or empty symbol
            // falls back to MainActivity.tipoMoneda exactly as when no row exists.
            if (miMoneda != null && !miMoneda.isEmpty()) {
                activity.fragmentShiftConfig.currencySymbolInput.setText(miMoneda);
                activity.fragmentShiftConfig.hourlyIncomeLabel.setText(miMoneda + " " + getResources().getString(R.string.IngresoHora));
                activity.fragmentShiftConfig.overtimeIncomeLabel.setText(miMoneda + " " + getResources().getString(R.string.IngresoHoraExtra));
            } else {
                activity.fragmentShiftConfig.currencySymbolInput.setText(MainActivity.tipoMoneda);
                activity.fragmentShiftConfig.hourlyIncomeLabel.setText(MainActivity.tipoMoneda + " " + getResources().getString(R.string.IngresoHora));
                activity.fragmentShiftConfig.overtimeIncomeLabel.setText(MainActivity.tipoMoneda + " " + getResources().getString(R.string.IngresoHoraExtra));
            }
        } else {
            activity.fragmentShiftConfig.currencySymbolInput.setText(MainActivity.tipoMoneda);
            activity.fragmentShiftConfig.hourlyIncomeLabel.setText(MainActivity.tipoMoneda + " " + getResources().getString(R.string.IngresoHora));
            activity.fragmentShiftConfig.overtimeIncomeLabel.setText(MainActivity.tipoMoneda + " " + getResources().getString(R.string.IngresoHoraExtra));
        }
        // The cursor is closed as soon as the currency is read; the database itself stays open
        // until after loadBreakTimesFromTags.
        filaCalendario.close();
        activity.fragmentShiftConfig.hourlyIncomeInput.setText(ShiftConfigFragment.currentShift.hourlyIncome);
        activity.fragmentShiftConfig.overtimeIncomeInput.setText(ShiftConfigFragment.currentShift.overtimeIncome);
        // breakTime is passed through String.valueOf so it is shown as its text value.
        activity.fragmentShiftConfig.breakTimeInput.setText(String.valueOf(ShiftConfigFragment.currentShift.breakTime));
        // Only the file name of the stored sound path is shown, so a path ending in
        // "/tones/bell.ogg" displays "bell.ogg"; a null or empty path shows the default sound
        // label.
        if (ShiftConfigFragment.currentShift.sound1 != null && !ShiftConfigFragment.currentShift.sound1.isEmpty()) {
            File file = new File(ShiftConfigFragment.currentShift.sound1);
            activity.fragmentShiftConfig.alarm1SoundText.setText(file.getName());
        } else {
            activity.fragmentShiftConfig.alarm1SoundText.setText(getResources().getString(R.string.SonidoPorDefecto));
        }
        if (ShiftConfigFragment.currentShift.sound2 != null && !ShiftConfigFragment.currentShift.sound2.isEmpty()) {
            File file = new File(ShiftConfigFragment.currentShift.sound2);
            activity.fragmentShiftConfig.alarm2SoundText.setText(file.getName());
        } else {
            activity.fragmentShiftConfig.alarm2SoundText.setText(getResources().getString(R.string.SonidoPorDefecto));
        }
        // A positive manualShiftTimeCalc means the duration is typed by hand: the calculate box is
        // cleared, both fields are enabled and reset to "00", and the break time row is hidden.
        if (ShiftConfigFragment.currentShift.manualShiftTimeCalc > 0) {
            activity.fragmentShiftConfig.calculateTimeCheckBox.setChecked(false);
            activity.fragmentShiftConfig.shiftHoursInput.setEnabled(true);
            activity.fragmentShiftConfig.shiftHoursInput.setText("00");
            activity.fragmentShiftConfig.shiftMinutesInput.setEnabled(true);
            activity.fragmentShiftConfig.shiftMinutesInput.setText("00");
            // Manual duration is stored as "HH:MM"
            if (ShiftConfigFragment.currentShift.shiftTime != null && !ShiftConfigFragment.currentShift.shiftTime.isEmpty()
                    && ShiftConfigFragment.currentShift.shiftTime.length() >= 5) {
                activity.fragmentShiftConfig.shiftHoursInput.setText(ShiftConfigFragment.currentShift.shiftTime.substring(0, 2));
                activity.fragmentShiftConfig.shiftMinutesInput.setText(ShiftConfigFragment.currentShift.shiftTime.substring(3, 5));
            }
            activity.fragmentShiftConfig.breakTimeLayout.setVisibility(View.GONE);
        } else {
            // In automatic mode the break time row is shown and the fields are locked to the
            // computed duration; calcularDuracion returns hours at index 0 and minutes at index 1,
            // shown unpadded, so 8 hours 5 minutes shows "8" and "5".
            activity.fragmentShiftConfig.calculateTimeCheckBox.setChecked(true);
            activity.fragmentShiftConfig.breakTimeLayout.setVisibility(View.VISIBLE);
            int[] tiempoTotal = ShiftConfigFragment.calcularDuracion();
            activity.fragmentShiftConfig.shiftHoursInput.setText(String.valueOf(tiempoTotal[0]));
            activity.fragmentShiftConfig.shiftMinutesInput.setText(String.valueOf(tiempoTotal[1]));
            activity.fragmentShiftConfig.shiftHoursInput.setEnabled(false);
            activity.fragmentShiftConfig.shiftMinutesInput.setEnabled(false);
        }
        // Each alarm flag counts as on when positive; the alarm's content block is shown or hidden
        // together with its checkbox.
        if (ShiftConfigFragment.currentShift.alarm > 0) {
            activity.fragmentShiftConfig.alarm1CheckBox.setChecked(true);
            activity.fragmentShiftConfig.alarm1Content.setVisibility(View.VISIBLE);
        } else {
            activity.fragmentShiftConfig.alarm1CheckBox.setChecked(false);
            activity.fragmentShiftConfig.alarm1Content.setVisibility(View.GONE);
        }
        if (ShiftConfigFragment.currentShift.alarmDayBefore > 0) {
            activity.fragmentShiftConfig.alarm1DayBeforeCheckBox.setChecked(true);
        } else {
            activity.fragmentShiftConfig.alarm1DayBeforeCheckBox.setChecked(false);
        }
        if (ShiftConfigFragment.currentShift.alarm2 > 0) {
            activity.fragmentShiftConfig.alarm2CheckBox.setChecked(true);
            activity.fragmentShiftConfig.alarm2Content.setVisibility(View.VISIBLE);
        } else {
            activity.fragmentShiftConfig.alarm2CheckBox.setChecked(false);
            activity.fragmentShiftConfig.alarm2Content.setVisibility(View.GONE);
        }
        if (ShiftConfigFragment.currentShift.alarm2DayBefore > 0) {
            activity.fragmentShiftConfig.alarm2DayBeforeCheckBox.setChecked(true);
        } else {
            activity.fragmentShiftConfig.alarm2DayBeforeCheckBox.setChecked(false);
        }
        // The preview icon mirrors the two checkboxes just set from the current shift; INVISIBLE
        // rather than GONE keeps its space in the preview layout, and borderPreview must already
        // exist on the config fragment.
        if (activity.fragmentShiftConfig.alarm1CheckBox.isChecked() ||
                activity.fragmentShiftConfig.alarm2CheckBox.isChecked()) {
            activity.fragmentShiftConfig.borderPreview.alarmIcon.setVisibility(View.VISIBLE);
        } else {
            activity.fragmentShiftConfig.borderPreview.alarmIcon.setVisibility(View.INVISIBLE);
        }
        // Alarm times are formatted only when set; a null time leaves the text the layout already
        // holds.
        if (ShiftConfigFragment.currentShift.alarmTime != null) {
            CalendarUtils.setFormattedTime(activity, ShiftConfigFragment.currentShift.alarmTime, activity.fragmentShiftConfig.alarm1TimeText);
        }
        if (ShiftConfigFragment.currentShift.alarmTime2 != null) {
            CalendarUtils.setFormattedTime(activity, ShiftConfigFragment.currentShift.alarmTime2, activity.fragmentShiftConfig.alarm2TimeText);
        }
        // The second schedule block follows the split shift flag, while the second "ends next day"
        // text is hidden in both branches.
        if (ShiftConfigFragment.currentShift.splitShift > 0) {
            activity.fragmentShiftConfig.splitShiftCheckBox.setChecked(true);
            activity.fragmentShiftConfig.secondEndsNextDayText.setVisibility(View.GONE);
            activity.fragmentShiftConfig.secondScheduleLayout.setVisibility(View.VISIBLE);
        } else {
            activity.fragmentShiftConfig.splitShiftCheckBox.setChecked(false);
            activity.fragmentShiftConfig.secondEndsNextDayText.setVisibility(View.GONE);
            activity.fragmentShiftConfig.secondScheduleLayout.setVisibility(View.GONE);
        }
        // The raw times are kept as view tags next to their formatted text, so later code can read
        // back the unformatted value; the second schedule is tagged and formatted even when the
        // split shift is off.
        activity.fragmentShiftConfig.startTime1Text.setTag(ShiftConfigFragment.currentShift.startTime1);
        activity.fragmentShiftConfig.endTime1Text.setTag(ShiftConfigFragment.currentShift.endTime1);
        activity.fragmentShiftConfig.startTime2Text.setTag(ShiftConfigFragment.currentShift.startTime2);
        activity.fragmentShiftConfig.endTime2Text.setTag(ShiftConfigFragment.currentShift.endTime2);
        CalendarUtils.setFormattedTime(activity, ShiftConfigFragment.currentShift.startTime1, activity.fragmentShiftConfig.startTime1Text);
        CalendarUtils.setFormattedTime(activity, ShiftConfigFragment.currentShift.endTime1, activity.fragmentShiftConfig.endTime1Text);
        CalendarUtils.setFormattedTime(activity, ShiftConfigFragment.currentShift.startTime2, activity.fragmentShiftConfig.startTime2Text);
        CalendarUtils.setFormattedTime(activity, ShiftConfigFragment.currentShift.endTime2, activity.fragmentShiftConfig.endTime2Text);
        // Called once the four schedule tags hold the current shift's times and before the
        // database is closed.
        activity.fragmentShiftConfig.loadBreakTimesFromTags();
        // Both the database and the static helper are closed here, so MainActivity.baseDeDatos is
        // left closed after inflation.
        db.close();
        MainActivity.baseDeDatos.close();
        // Listeners are attached only after all values above are set, so those setText and
        // setChecked calls do not trigger them; each SettingsClickListener gets a distinct code
        // from 0 to 13 identifying the view it serves.
        activity.fragmentShiftConfig.alarm1SoundButton.setOnClickListener(new SettingsClickListener(this, activity, 4));
        activity.fragmentShiftConfig.alarm2SoundButton.setOnClickListener(new SettingsClickListener(this, activity, 8));
        activity.fragmentShiftConfig.alarm1CheckBox.setOnClickListener(new SettingsClickListener(this, activity, 9));
        activity.fragmentShiftConfig.alarm1DayBeforeCheckBox.setOnClickListener(new SettingsClickListener(this, activity, 10));
        activity.fragmentShiftConfig.alarm2CheckBox.setOnClickListener(new SettingsClickListener(this, activity, 11));
        activity.fragmentShiftConfig.alarm2DayBeforeCheckBox.setOnClickListener(new SettingsClickListener(this, activity, 12));
        // The alarm checkboxes carry both a click listener and a checked-change listener, with
        // codes 0 and 1 for the first and second alarm.
        activity.fragmentShiftConfig.alarm1CheckBox.setOnCheckedChangeListener(new CheckChangeListener(activity, 0));
        activity.fragmentShiftConfig.alarm2CheckBox.setOnCheckedChangeListener(new CheckChangeListener(activity, 1));
        activity.fragmentShiftConfig.calculateTimeCheckBox.setOnClickListener(new SettingsClickListener(this, activity, 13));
        // Text watchers are added after the initial text, so they react only to later edits; codes
        // 0 to 5 cover hours, minutes, currency, hourly income, overtime income and break time in
        // that order.
        activity.fragmentShiftConfig.shiftHoursInput.addTextChangedListener(new ConfigTextWatcher(this, activity, 0));
        activity.fragmentShiftConfig.shiftMinutesInput.addTextChangedListener(new ConfigTextWatcher(this, activity, 1));
        activity.fragmentShiftConfig.currencySymbolInput.addTextChangedListener(new ConfigTextWatcher(this, activity, 2));
        activity.fragmentShiftConfig.hourlyIncomeInput.addTextChangedListener(new ConfigTextWatcher(this, activity, 3));
        activity.fragmentShiftConfig.overtimeIncomeInput.addTextChangedListener(new ConfigTextWatcher(this, activity, 4));
        activity.fragmentShiftConfig.breakTimeInput.addTextChangedListener(new ConfigTextWatcher(this, activity, 5));
        activity.fragmentShiftConfig.alarm1TimeText.setOnClickListener(new SettingsClickListener(this, activity, 0));
        activity.fragmentShiftConfig.alarm2TimeText.setOnClickListener(new SettingsClickListener(this, activity, 1));
        activity.fragmentShiftConfig.startTime1Text.setOnClickListener(new SettingsClickListener(this, activity, 2));
        activity.fragmentShiftConfig.endTime1Text.setOnClickListener(new SettingsClickListener(this, activity, 3));
        activity.fragmentShiftConfig.startTime2Text.setOnClickListener(new SettingsClickListener(this, activity, 5));
        activity.fragmentShiftConfig.endTime2Text.setOnClickListener(new SettingsClickListener(this, activity, 6));
        activity.fragmentShiftConfig.splitShiftCheckBox.setOnClickListener(new SettingsClickListener(this, activity, 7));
        // The returned view holds the same widgets that fragmentShiftConfig now references.
        return vista;
    }
}
