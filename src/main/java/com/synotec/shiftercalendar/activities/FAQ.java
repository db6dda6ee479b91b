/*
 * Builds the FAQ screen and gives every answer button a listener. Each button's position in the
 * actions array is the action number FaqActionListener receives, so the order of that array
 * decides what each button does. The support button has its own listener, FaqSupportListener in
 * mode 0. handleDefaultAction hands the unanswered question to MultiActionClickListener in mode 0.
 */
package com.synotec.shiftercalendar.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.R;

import app.calendar.googlesync.FaqActionListener;
import app.calendar.googlesync.FaqSupportListener;
import app.calendar.googlesync.MultiActionClickListener;

/**
 * Frequent questions, each with the button that solves it: Pro, the other stores, the
 * notification and auto-start settings, and the developer's contact.
 */
public class FAQ extends AppCompatActivity {
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarUtils.applyLanguage(this);
        context = this;
        setContentView(R.layout.activity_faq);
        // The index becomes the listener's action number (0 for btnFaqProVersion, 6 for
        // btnFaqContact), so reordering these ids changes every button's action after the moved
        // one.
        int[] actions = {R.id.btnFaqProVersion, R.id.btnFaqAppStore, R.id.btnFaqAppGallery, R.id.btnFaqNotifications,
                R.id.btnFaqAutoStart, R.id.btnVolver, R.id.btnFaqContact};
        for (int i = 0; i < actions.length; i++) {
            findViewById(actions[i]).setOnClickListener(new FaqActionListener(this, i));
        }
        findViewById(R.id.btnFaqSupport).setOnClickListener(new FaqSupportListener(this, 0));
    }

    /** The question not answered here: help (the videos) or a message to the developer. */
    public void handleDefaultAction() {
        // The listener is run at once with a null view instead of waiting for a tap.
        new MultiActionClickListener(0, this, this).onClick(null);
    }
}
