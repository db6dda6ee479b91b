/*
 * Lets the user pick which of ten calendars a newly added home-screen widget shows. onCreate sets
 * a cancelled result first and reads the widget id from the launching intent, closing at once when
 * there is none. Otherwise it labels ten check boxes with each calendar's stored name through
 * calendarName and hands the three buttons to bindButtons. A subclass overrides bindButtons to
 * send the same screen to another click handler. The listeners are given this activity, with its
 * public check boxes and widget id.
 */
package com.synotec.shiftercalendar;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The month widget's configuration, opened by the home screen when the widget is added
 * (EXTRA_APPWIDGET_ID): the ten calendars to pick one from (WidgetConfigClickListener 1 saves it),
 * cancel (2), and the Pro version (0) for users without it. Leaving without saving returns
 * RESULT_CANCELED, so the home screen drops the widget.
 */
public class WidgetConfiguration extends AppCompatActivity {
    public CheckBox[] calendarChecks = new CheckBox[10];
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before the id check, so the early finish for a missing id also reports a
        // cancelled result.
        setResult(RESULT_CANCELED);
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Missing extras, or extras without the id, leave INVALID_APPWIDGET_ID, and the activity
        // closes before any layout is set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setContentView(R.layout.widget_configuration);
        // The ids are in calendar order, so index i holds calendar i + 1; for example, index 0 is
        // labelled from dbCal1.
        int[] ids = {R.id.checkCalendarioWidget1, R.id.checkCalendarioWidget2, R.id.checkCalendarioWidget3, R.id.checkCalendarioWidget4,
                R.id.checkCalendarioWidget5, R.id.checkCalendarioWidget6, R.id.checkCalendarioWidget7, R.id.checkCalendarioWidget8,
                R.id.checkCalendarioWidget9, R.id.checkCalendarioWidget10};
        for (int i = 0; i < 10; i++) {
            calendarChecks[i] = findViewById(ids[i]);
            // Each label opens that calendar's database, so creating the screen opens ten
            // databases in turn.
            calendarChecks[i].setText(calendarName(this, i + 1));
        }
        // PRO_VERSION is stored as an int, and only exactly 1 counts as Pro. The hidden Pro button
        // still gets its listener below.
        boolean pro = ApplicationClass.getPreferences().getInt("PRO_VERSION", 0) == 1;
        findViewById(R.id.btnProWidget).setVisibility(pro ? View.GONE : View.VISIBLE);
        bindButtons(findViewById(R.id.btnProWidget), findViewById(R.id.btnAceptarWidget), findViewById(R.id.btnCancelarWidget));
    }

    /**
     * Called once, at the end of onCreate. The codes 0, 1 and 2 pick the Pro, accept and cancel
     * action inside the listener.
     */
    void bindButtons(View pro, View accept, View cancel) {
        pro.setOnClickListener(new WidgetConfigClickListener(this, 0));
        accept.setOnClickListener(new WidgetConfigClickListener(this, 1));
        cancel.setOnClickListener(new WidgetConfigClickListener(this, 2));
    }

    /** The name the user gave calendar dbCal<number>, or "No name". */
    static String calendarName(Context context, int number) {
        // The number is 1-based and forms the file name, so 3 opens dbCal3. Only the first row of
        // nombreCalendario is read. No row, a null name and an empty name all fall back to the
        // SinNombre string. The cursor, database and helper are closed in that order before
        // returning.
        CalendarDatabaseHelper helper = new CalendarDatabaseHelper(context, "dbCal" + number);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        helper.close();
        return name == null || name.isEmpty() ? context.getString(R.string.SinNombre) : name;
    }
}
