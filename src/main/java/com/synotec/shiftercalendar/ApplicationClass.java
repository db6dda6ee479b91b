/*
 * Static fields hold the Application object and its application context from onCreate onward, so
 * code without a Context can reach them; before onCreate runs, both are null. getPreferences
 * reopens the default shared preferences through that context on each call. Because the class
 * implements Configuration.Provider, WorkManager takes its configuration from here when it first
 * starts.
 */
package com.synotec.shiftercalendar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

/**
 * The Application: gives every part of the app its context and the default preferences store,
 * and WorkManager its configuration (it starts on first use).
 */
public class ApplicationClass extends Application implements Configuration.Provider {
    private static ApplicationClass instance;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The application context lives as long as the process, so keeping it in a static field
        // holds no Activity.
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

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // An empty Builder, so WorkManager runs with its default settings.
        return new Configuration.Builder().build();
    }
}
