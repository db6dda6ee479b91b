/*
 * Loads the preference screen from XML and attaches listeners: language, dark mode and four
 * click-only entries share PreferencesActionListener, told apart by index, while the two
 * week-number boxes share PreferenceChangeHandler. Checked week-number boxes get their summary at
 * once from the stored adjustment, and a list rebuilt after recreation scrolls back to a saved
 * position.
 */
package com.synotec.shiftercalendar;

import android.os.Bundle;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The settings list of activities.Settings: the calendar's look and behaviour, stored in the
 * default preferences that the rest of the app reads.
 */
public class PreferenciasFragment extends PreferenceFragmentCompat {
    public static int p;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferencias, rootKey);
        // Indexes 0 and 1 react to value changes, 2 to 5 to clicks; each key must match one in the
        // XML.
        findPreference("listaIdioma").setOnPreferenceChangeListener(new PreferencesActionListener(this, 0));
        findPreference("darkMode").setOnPreferenceChangeListener(new PreferencesActionListener(this, 1));
        findPreference("privacyPolicy").setOnPreferenceClickListener(new PreferencesActionListener(this, 2));
        findPreference("privacyOptions").setOnPreferenceClickListener(new PreferencesActionListener(this, 3));
        findPreference("translations").setOnPreferenceClickListener(new PreferencesActionListener(this, 4));
        findPreference("supportUs").setOnPreferenceClickListener(new PreferencesActionListener(this, 5));
        CheckBoxPreference weekNumbers = findPreference("MuestraNumeroSemana");
        weekNumbers.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, weekNumbers, 0));
        // Only a checked box gets the summary here; an unchecked one keeps the summary from the
        // XML.
        if (weekNumbers.isChecked()) h(weekNumbers);
        CheckBoxPreference adjustWeekNumber = findPreference("adjustWeekNumber");
        adjustWeekNumber.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, adjustWeekNumber, 1));
        if (adjustWeekNumber.isChecked()) h(adjustWeekNumber);
    }

    /** A checked week-number box shows the adjustment picked (weekNumberAdjustment, 50 = none) as its summary. */
    public void h(CheckBoxPreference preference) {
        // The stored value is offset by 50: 52 shows +2, 47 shows -3 from the number's own sign,
        // and 50 or a missing key shows 0.
        int value = PreferenceManager.getDefaultSharedPreferences(requireContext()).getInt("weekNumberAdjustment", 50) - 50;
        preference.setSummary((value > 0 ? "+" : "") + value);
    }

    /** After a dark-mode restart the list comes back where it was (CalendarUtils.spareInt/spareInt2). */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Position 0 counts as nothing saved, and the layout manager must be linear for the offset
        // scroll.
        if (CalendarUtils.spareInt > 0 && getListView().getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getListView().getLayoutManager()).scrollToPositionWithOffset(CalendarUtils.spareInt, CalendarUtils.spareInt2);
            // Reset so later recreations don't scroll again.
            CalendarUtils.spareInt = 0;
        }
    }
}
