/*
 * Holds the values of one row of the dias table and reads that row by its date. loadByDate starts
 * from a record with default field values and overwrites each kept field from the first matching
 * row. It returns null when the query finds nothing, and several selected columns are read and
 * discarded. The class keeps no shared state, and callers work with its public fields directly.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DayRecord {
    public int date = 0;
    public int shift1 = 0;
    public int shift2 = 0;
    public int alarm1 = 0;
    public int alarm2 = 0;
    /**
     * Empty by default, but loadByDate copies the column value as it is, so a NULL notas column
     * leaves this null.
     */
    public String notes = "";
    public int notification = 0;
    public int notification2 = 0;
    public String drawingInstructions = "";
    /**
     * Empty array by default; a NULL foto column makes loadByDate store null here instead.
     */
    public byte[] photo = new byte[0];
    public int extraHours1 = 0;
    public int extraHours2 = 0;
    public float extraIncome = 0.0f;
    public int earlyExit1 = 0;
    public int earlyExit2 = 0;
    public int icon = 0;
    public int extraHours1Accumulated = 0;
    public int extraHours2Accumulated = 0;

    /**
     * Returns a record for the given date value, or null when no row has that fecha. The value is
     * placed inside quotes in the SQL text, and only the first row is used if several match.
     */
    public static DayRecord loadByDate(SQLiteDatabase database, int dateYmd) {
        DayRecord result = new DayRecord();

        String sql = "SELECT fecha, turno1, turno2, alarma1, alarma2, notas, notificacion, "
                + "hora, alarma1T2, alarma2T2, sonido, notificacionDiaAntes,"
                + "notificacion2, notificacion2DiaAntes, hora2, sonido2, "
                + "instruccionesDibujo, foto,horasExtraT1, horasExtraT2, "
                + "ingresoExtra, salidaAnticipadaT1, salidaAnticipadaT2,"
                + "icono, horasExtraT1Acumula, horasExtraT2Acumula FROM dias WHERE fecha = '";
        Cursor cursor = database.rawQuery(sql + dateYmd + "'", null);

        // moveToFirst is false for an empty result, which leads to the null return below.
        if(cursor.moveToFirst()) {
            result.date = cursor.getInt(cursor.getColumnIndex("fecha"));
            result.shift1 = cursor.getInt(cursor.getColumnIndex("turno1"));
            result.shift2 = cursor.getInt(cursor.getColumnIndex("turno2"));
            result.alarm1 = cursor.getInt(cursor.getColumnIndex("alarma1"));
            result.alarm2 = cursor.getInt(cursor.getColumnIndex("alarma2"));
            result.notes = cursor.getString(cursor.getColumnIndex("notas"));
            result.notification = cursor.getInt(cursor.getColumnIndex("notificacion"));
            // These columns are read but not kept
            cursor.getString(cursor.getColumnIndex("hora"));
            cursor.getInt(cursor.getColumnIndex("alarma1T2"));
            cursor.getInt(cursor.getColumnIndex("alarma2T2"));
            cursor.getString(cursor.getColumnIndex("sonido"));
            cursor.getInt(cursor.getColumnIndex("notificacionDiaAntes"));
            result.notification2 = cursor.getInt(cursor.getColumnIndex("notificacion2"));
            cursor.getInt(cursor.getColumnIndex("notificacion2DiaAntes"));
            cursor.getString(cursor.getColumnIndex("hora2"));
            cursor.getString(cursor.getColumnIndex("sonido2"));
            result.drawingInstructions = cursor.getString(cursor.getColumnIndex("instruccionesDibujo"));
            result.photo = cursor.getBlob(cursor.getColumnIndex("foto"));
            result.extraHours1 = cursor.getInt(cursor.getColumnIndex("horasExtraT1"));
            result.extraHours2 = cursor.getInt(cursor.getColumnIndex("horasExtraT2"));
            result.extraIncome = cursor.getFloat(cursor.getColumnIndex("ingresoExtra"));
            result.earlyExit1 = cursor.getInt(cursor.getColumnIndex("salidaAnticipadaT1"));
            result.earlyExit2 = cursor.getInt(cursor.getColumnIndex("salidaAnticipadaT2"));
            result.icon = cursor.getInt(cursor.getColumnIndex("icono"));
            result.extraHours1Accumulated = cursor.getInt(cursor.getColumnIndex("horasExtraT1Acumula"));
            result.extraHours2Accumulated = cursor.getInt(cursor.getColumnIndex("horasExtraT2Acumula"));
        } else {
            result = null;
        }

        // The cursor is closed on both the found and the not-found path before returning.
        cursor.close();
        return result;
    }
}
