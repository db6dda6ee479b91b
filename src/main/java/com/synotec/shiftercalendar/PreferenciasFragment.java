package com.synotec.shiftercalendar;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * The settings list of activities.Settings: the calendar's look and behaviour, stored in the
 * default preferences that the rest of the app reads.
 */
public class PreferenciasFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferencias, rootKey);
    }
}
