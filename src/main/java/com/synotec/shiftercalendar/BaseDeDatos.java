/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, covering six tables:
 * days, shift types, calendar names, patterns, pattern contents and holidays. On a fresh install
 * onCreate builds every table from the full CREATE statements and seeds seven default shift types,
 * renumbering their display order after each insert. On an existing install onUpgrade adds, step
 * by step, the columns and tables that older schema versions lack. The CREATE strings must
 * therefore stay equal to the oldest schema plus every upgrade step, or new and upgraded installs
 * would differ. Callers open it with DB_NAME and v_db.
 */
package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

/**
 * Clase encargada de crear la base de datos con las tablas dias y tablaTurnos, crear los campos y
 * de actualizar la misma cuando se cambie la versión de la aplicación
 */

public class BaseDeDatos extends SQLiteOpenHelper {

    //Setup for the database
    public static String DB_NAME = "dbCal1";
    /**
     * Schema version handed to SQLiteOpenHelper; when it is higher than the stored version,
     * onUpgrade runs with the stored value, and its switch handles old versions 1 through 6, so
     * any of them reaches 7.
     */
    public static int v_db = 7;

    /**
     * One row per date keyed by fecha, holding up to two shifts per day with their alarms, notes,
     * drawing, photo and extra-hour data; the full column list is what upgraded installs reach
     * after every ALTER in onUpgrade.
     */
    String sqlCreate = "CREATE TABLE dias (fecha INTEGER PRIMARY KEY, turno1 INTEGER, turno2 INTEGER," +
            " alarma1 INTEGER, alarma2 INTEGER, notas TEXT, notificacion INTEGER, hora " +
            "INTEGER, alarma1T2 INTEGER, alarma2T2 INTEGER, sonido TEXT, notificacionDiaAntes INTEGER," +
            "notificacion2 INTEGER, notificacion2DiaAntes INTEGER, hora2 INTEGER, sonido2 TEXT, instruccionesDibujo " +
            "TEXT, foto BLOB,horasExtraT1 INTEGER, horasExtraT2 INTEGER, ingresoExtra INTEGER, salidaAnticipadaT1 INTEGER," +
            " salidaAnticipadaT2 INTEGER,icono INTEGER, horasExtraT1Acumula INTEGER, horasExtraT2Acumula INTEGER)";

    /**
     * Shift types; codigoSecuencial holds the display order and is rewritten into a 1-based
     * ranking each time onCreate inserts a default row.
     */
    String sqlCreate2 = "CREATE TABLE tablaTurnos (_id INTEGER PRIMARY KEY, texto TEXT, horaAlarma TEXT," +
            " alarma INTEGER, alarmaDiaAntes INTEGER, color INTEGER, colorTexto INTEGER," +
            " codigoSecuencial INTEGER, textSize REAL, horaAlarma2 TEXT, alarma2 INTEGER," +
            " alarma2DiaAntes INTEGER, sonido1 TEXT, sonido2 TEXT,abreviatura TEXT, horaInicio1 TEXT," +
            " horaFinal1 TEXT, horaInicio2 TEXT, horaFinal2 TEXT, turnoPartido INTEGER," +
            " realizarAccion TEXT,ingresosHora INTEGER, ingresoHoraExtra INTEGER, tiempoDescanso INTEGER," +
            " tiempoTurno INTEGER, calcularTiempoTurnoManual INTEGER)";

    String sqlCreate3 = "CREATE TABLE nombreCalendario (_id INTEGER PRIMARY KEY, nombre TEXT, posicion INTEGER, moneda TEXT)";

    String sqlCreate4 = "CREATE TABLE patrones (_id INTEGER PRIMARY KEY, nombre TEXT, numeroDias INTEGER)";

    /**
     * Rows point to patrones._id through idPatron, one per day of a pattern with up to two shift
     * values; nothing in the schema enforces the link, so deleting a pattern must also delete
     * these rows by hand.
     */
    String sqlCreate5 = "CREATE TABLE contenidoPatron (_id INTEGER PRIMARY KEY, idPatron INTEGER, dia INTEGER, turno1 INTEGER, turno2 INTEGER)";

    String sqlCreate6 = "CREATE TABLE festivos (_id INTEGER PRIMARY KEY, fecha INTEGER, fiesta TEXT, oculto INTEGER)";

    /**
     * Kept so onCreate can read the localized default shift names from string resources.
     */
    Context contextoBD;

    public BaseDeDatos(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);
        contextoBD = contexto;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A read-only handle cannot run CREATE or INSERT, so a writable one is requested in that
        // case; all later steps use db2.
        SQLiteDatabase db2;

        // En el caso de que la base de datos esté en modo solo lectura (readonly) se cambia al modo escritura
        if (db.isReadOnly())
            db2 = BaseDeDatos.this.getWritableDatabase();
        else
            db2 = db;

        // Fresh installs get every table at once in its latest form, so onUpgrade never runs for
        // them.
        db2.execSQL(sqlCreate);
        db2.execSQL(sqlCreate2);
        db2.execSQL(sqlCreate3);
        db2.execSQL(sqlCreate4);
        db2.execSQL(sqlCreate5);
        db2.execSQL(sqlCreate6);

        ContentValues valores;
        Cursor cursor;
        Cursor cursor2;

        //Default things when you install the app
        for (int j = 0; j < 7; j++) {
            valores = new ContentValues();

            //Default things
            valores.put("horaAlarma", "00:00");
            valores.put("alarma", 0);
            valores.put("alarmaDiaAntes", 0);
            valores.put("horaAlarma2", "00:00");
            valores.put("alarma2", 0);
            valores.put("alarma2DiaAntes", 0);
            // Black text at size 12 and disabled alarms are the baseline; only the birthday entry
            // (j == 1) turns an alarm on.
            valores.put("colorTexto", Color.rgb(0, 0, 0));
            valores.put("textSize", 12f);
            valores.put("codigoSecuencial", 0);
            valores.put("horaInicio2", "00:00");
            valores.put("horaFinal2", "00:00");
            valores.put("turnoPartido", 0);
            valores.put("realizarAccion","000000");

            //Descriptions means color and name default
            if (j == 0) {
                valores.put("texto", contextoBD.getString(R.string.Vacaciones));
                valores.put("abreviatura", contextoBD.getString(R.string.VacacionesAbreviatura));
                valores.put("color", Color.parseColor("#FFF79A"));
                valores.put("horaInicio1", "00:00");
                valores.put("horaFinal1", "00:00");
            } else if (j == 1) {
                valores.put("texto", contextoBD.getString(R.string.Cumpleanos));
                valores.put("abreviatura", contextoBD.getString(R.string.CumpleanosAbreviatura));
                valores.put("color", Color.parseColor("#6ECFF6"));
                valores.put("horaInicio1", "00:00");
                valores.put("horaFinal1", "00:00");
                // Birthday shift alarm fires at 19:00 and alarmaDiaAntes set to 1 flags it for the
                // day before.
                valores.put("horaAlarma", "19:00");
                valores.put("alarma", 1);
                valores.put("alarmaDiaAntes", 1);
            } else if (j == 2) {
                valores.put("texto", contextoBD.getString(R.string.Libre));
                valores.put("abreviatura", contextoBD.getString(R.string.LibreAbreviatura));
                valores.put("color", Color.parseColor("#C4DF9B"));
                valores.put("horaInicio1", "00:00");
                valores.put("horaFinal1", "00:00");
            } else if (j == 3) {
                valores.put("texto", contextoBD.getString(R.string.Noche));
                valores.put("abreviatura", contextoBD.getString(R.string.NocheAbreviatura));
                valores.put("color", Color.parseColor("#6ECFF6"));
                // Night shift ends at 07:00, earlier than its 21:00 start, meaning it runs past
                // midnight into the next day.
                valores.put("horaInicio1", "21:00");
                valores.put("horaFinal1", "07:00");
            } else if (j == 4) {
                valores.put("texto", contextoBD.getString(R.string.Manana));
                valores.put("abreviatura", contextoBD.getString(R.string.MananaAbreviatura));
                valores.put("color", Color.parseColor("#F49AC2"));
                valores.put("horaInicio1", "08:00");
                valores.put("horaFinal1", "14:00");
            } else if (j == 5) {
                valores.put("texto", contextoBD.getString(R.string.MananaNoche));
                valores.put("abreviatura", contextoBD.getString(R.string.MananaNocheAbreviatura));
                valores.put("color", Color.parseColor("#F7977A"));
                valores.put("horaInicio1", "07:00");
                valores.put("horaFinal1", "14:00");
                valores.put("horaInicio2", "21:00");
                valores.put("horaFinal2", "07:00");
                // The only seeded split shift: turnoPartido 1 enables the second range, 21:00 to
                // 07:00, on top of 07:00 to 14:00.
                valores.put("turnoPartido",1);
            } else if (j == 6) {
                valores.put("texto", contextoBD.getString(R.string.Tarde));
                valores.put("abreviatura", contextoBD.getString(R.string.TardeAbreviatura));
                valores.put("color", Color.parseColor("#F7977A"));
                valores.put("horaInicio1", "14:00");
                valores.put("horaFinal1", "21:00");
            }

            // Each inserted row starts with codigoSecuencial 0, so the following update is what
            // gives it a place in the order.
            db2.insert("tablaTurnos", null, valores);

            //With this instruction, the secuencia is reorder
            cursor2 = db2.rawQuery("update tablaTurnos set codigoSecuencial = (select count(*) from tablaTurnos t2 where t2.codigoSecuencial <= tablaTurnos.codigoSecuencial)",null);
            // rawQuery only compiles the statement; moving the cursor is what makes the update
            // actually run.
            cursor2.moveToFirst();

            //With this instruction, we take the _id of all the shifts for the array shifts of CursorDSLV
            cursor = db2.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize FROM tablaTurnos ORDER BY codigoSecuencial", null);
            if (cursor.moveToFirst()) {
                for (int i=0; i < cursor.getCount();i++) {
                    CursorDSLV.ArrayIdsTurnos[i] = cursor.getInt(0);
                    cursor.moveToNext();
                }
            }

            cursor2.close();
            cursor.close();
        }
    }

    //Upgrade database (With this you can add new columns or tables when This App actualize)
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases have no break, so the switch starts at the stored version and falls through every
        // later step; for example, version 3 runs the steps for 3, 4, 5 and 6. A version outside 1
        // to 6 matches no case and changes nothing.
        switch (oldVersion) {
            case 1:         db.execSQL("ALTER TABLE dias ADD COLUMN instruccionesDibujo TEXT");
                            db.execSQL("ALTER TABLE dias ADD COLUMN foto BLOB");
            case 2:         db.execSQL("ALTER TABLE dias ADD COLUMN horasExtraT1 INTEGER");
                            db.execSQL("ALTER TABLE dias ADD COLUMN horasExtraT2 INTEGER");
                            db.execSQL("ALTER TABLE dias ADD COLUMN ingresoExtra INTEGER");
                            db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN ingresosHora INTEGER");
                            db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN ingresoHoraExtra INTEGER");
                            db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN tiempoDescanso INTEGER");
                            db.execSQL("ALTER TABLE nombreCalendario ADD COLUMN moneda TEXT");
            case 3:         db.execSQL("ALTER TABLE dias ADD COLUMN salidaAnticipadaT1 INTEGER");
                            db.execSQL("ALTER TABLE dias ADD COLUMN salidaAnticipadaT2 INTEGER");
                            db.execSQL("ALTER TABLE dias ADD COLUMN icono INTEGER");
                            db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN calcularTiempoTurnoManual INTEGER");
                            db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN tiempoTurno INTEGER");
            // patrones and contenidoPatron did not exist before version 5, so they are created
            // here from the same statements onCreate uses.
            case 4:         db.execSQL(sqlCreate4);
                            db.execSQL(sqlCreate5);
                            db.execSQL("ALTER TABLE dias ADD COLUMN horasExtraT1Acumula INTEGER");
                            db.execSQL("ALTER TABLE dias ADD COLUMN horasExtraT2Acumula INTEGER");
            // festivos is first created without oculto, because the next step adds that column; a
            // database at version 6 already has the table and only needs the column.
            case 5:         db.execSQL("CREATE TABLE festivos (_id INTEGER PRIMARY KEY, fecha INTEGER, fiesta TEXT)");
            case 6:         db.execSQL("ALTER TABLE festivos ADD COLUMN oculto INTEGER");
            break;
        }
    }
}
