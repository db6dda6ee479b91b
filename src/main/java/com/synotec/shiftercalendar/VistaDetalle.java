package com.synotec.shiftercalendar;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;

public class VistaDetalle extends AppCompatActivity {
    /** The day's photo or background, shared with Zoom. */
    public static Drawable noteDrawable;
}
