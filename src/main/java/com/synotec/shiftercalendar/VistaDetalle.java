package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The detail screen of one day (extras "Fecha", "Dia", "Mes", "Year"): its shifts, notes,
 * drawing, photo, alarms and extra hours. Edits collect in dayValues until they are saved.
 */
public class VistaDetalle extends AppCompatActivity {
    /** The day's two shifts as chosen (tablaTurnos ids, 0 = none). */
    public static int turno1, turno2;
    /** The notification sounds picked for the day. */
    public static String sonidoNotificacion1 = "", sonidoNotificacion2 = "";
    /** The drawing's commands as edited, and as they were when the day opened. */
    public static String instrucciones = "", emptyInstructions = "";
    /** The photo as edited (null once removed), and as it was when the day opened. */
    public static Drawable currentPhoto, emptyPhoto;
    public static ImageView photoView;
    /** The day's photo or background, shared with Zoom. */
    public static Drawable noteDrawable;

    public SharedPreferences preferences;
    public boolean darkMode;
    /** The day's date key and the calendar database it belongs to. */
    public int dayDate;
    public String dbName = CalendarDatabaseHelper.databaseName;
    public ContentValues dayValues = new ContentValues();

    /** Writes the pending edits into the day's row, creating the row first if the day has none. */
    public void saveDetail() {
        if (dayValues.size() == 0) {
            return;
        }
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(this, dbName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
        String[] args = {String.valueOf(dayDate)};
        Cursor row = db.rawQuery("SELECT fecha FROM dias WHERE fecha = ?", args);
        if (!row.moveToFirst()) {
            ContentValues key = new ContentValues();
            key.put("fecha", dayDate);
            db.insert("dias", null, key);
        }
        row.close();
        db.update("dias", dayValues, "fecha = ?", args);
        db.close();
        MainActivity.baseDeDatos.close();
        MainActivity.redibujaCalendarioAnual = 1;
        dayValues = new ContentValues();
    }

    /** Closes the day, telling the screen that opened it what to do next (the result code). */
    public void finishWithRequest(int request) {
        setResult(request);
        finish();
    }
}
