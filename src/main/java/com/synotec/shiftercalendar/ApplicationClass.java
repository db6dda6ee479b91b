package com.synotec.shiftercalendar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The Application: gives every part of the app its context and the default preferences store.
 */
public class ApplicationClass extends Application {
    private static ApplicationClass instance;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
