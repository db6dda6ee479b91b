/*
 * Shows the current calendar's patterns from the patrones table in PatternsViewAdapter, each row
 * as {_id, nombre, numeroDias}. The list is reloaded whenever the pattern editor returns without
 * applying a pattern. patternLauncher is the single launcher for that editor, and its RESULT_OK is
 * passed on so this list closes too. The buttons use PatternsListClickListener by action number: 0
 * for the Pro ad, 1 for a new pattern and 2 for back.
 */
package com.synotec.shiftercalendar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import app.calendar.googlesync.PatternsListClickListener;
import app.calendar.googlesync.PatternsViewAdapter;

/**
 * The stored patterns (table patrones) of the current calendar: rename, delete, edit (activities
 * Patterns) or add one. When a pattern has been applied to the calendar the list closes with
 * RESULT_OK, so the main screen can offer the undo.
 */
public class PatternsList extends AppCompatActivity {
    public Context context;
    public Activity activity;
    public boolean darkMode;
    public PatternsViewAdapter adapter;
    public ActivityResultLauncher<Intent> patternLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context holds the Context returned by applyLanguage, while activity holds this screen
        // itself.
        context = CalendarUtils.applyLanguage(this);
        activity = this;
        darkMode = MainActivity.darkMode;
        setContentView(R.layout.activity_patterns_list);
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why the launcher is created here in onCreate.
        patternLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                // The editor may have changed the day count that the rows hand to it.
                loadPatterns();
            }
        });
        RecyclerView list = findViewById(R.id.listaPatrones);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PatternsViewAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.botonNuevoPatron).setOnClickListener(new PatternsListClickListener(this, 1));
        findViewById(R.id.volverListaPatrones).setOnClickListener(new PatternsListClickListener(this, 2));
        findViewById(R.id.imgProAd).setOnClickListener(new PatternsListClickListener(this, 0));
        loadPatterns();
    }

    /** Reads the patterns again and shows them; an empty list starts with a new pattern. */
    public void loadPatterns() {
        adapter.rows.clear();
        // A new helper is stored in the shared MainActivity.baseDeDatos on each load and closed
        // again at the end of this method.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(this, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, nombre, numeroDias FROM patrones", null);
        while (cursor.moveToNext()) {
            // The listener and the adapter read the values by position: 0 is the id, 1 the name
            // and 2 the day count.
            adapter.rows.add(new Object[]{cursor.getInt(0), cursor.getString(1), cursor.getInt(2)});
        }
        cursor.close();
        db.close();
        MainActivity.baseDeDatos.close();
        adapter.notifyDataSetChanged();
        // This runs on every reload, so if the editor is left without saving while there are still
        // no patterns, it opens again.
        if (adapter.rows.isEmpty()) {
            findViewById(R.id.botonNuevoPatron).performClick();
        }
    }
}
