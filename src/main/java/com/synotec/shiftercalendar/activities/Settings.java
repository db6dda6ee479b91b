/*
 * Reads darkMode from the preferences before super.onCreate, so the dark theme is set before any
 * view is inflated. It then places PreferenciasFragment in settingsContainer. Its buttons use
 * SettingsClickListener: 0 closes the screen and 1 opens Pro.
 */
package com.synotec.shiftercalendar.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.PreferenciasFragment;
import com.synotec.shiftercalendar.R;

import app.calendar.googlesync.SettingsClickListener;

/**
 * The settings screen: PreferenciasFragment's list under a bar with close and Pro. darkMode is
 * the theme this screen was built with; a change of it restarts the screen.
 */
public class Settings extends AppCompatActivity {
    public static boolean darkMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        // setTheme only affects views inflated after it, so it has to come before super.onCreate
        // and setContentView.
        if (darkMode) setTheme(R.style.SettingsDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.btnVolver).setOnClickListener(new SettingsClickListener(this, 0));
        findViewById(R.id.btnProVersion).setOnClickListener(new SettingsClickListener(this, 1));
        // After recreation the fragment manager restores the existing fragment, and adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settingsContainer, new PreferenciasFragment()).commit();
        }
    }
}
