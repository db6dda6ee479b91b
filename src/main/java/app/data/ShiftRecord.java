/*
 * Describes one shift type stored in tablaTurnos: its label, colours, two alarm times, two work
 * periods, income strings and timing options. A new instance gets a random colour from a palette
 * chosen by MainActivity.PRO_VERSION and a label from the app's string resources. loadById fills
 * an instance from one row, sameContent compares two instances field by field, and save writes
 * every field back. A rowId of -1 marks a record not yet tied to a row.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.DateUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ShiftRecord implements Serializable {
    /**
     * -1 means no database row yet; save leaves _id out of the values in that case.
     */
    public int rowId = -1;
    /**
     * Both text and abbreviation take their default from a string resource through
     * ApplicationClass's instance, so every construction, including the one inside loadById,
     * performs that lookup.
     */
    public String text = ApplicationClass.getInstance().getString(R.string.Nuevo);
    public String alarmTime = "08:00";
    public int alarm = 0;
    public int alarmDayBefore = 0;
    public int color = 0;
    public int textColor = Color.BLACK;
    public int sequenceCode = -1;
    public int textSize = 12;
    public String alarmTime2 = "17:00";
    public int alarm2 = 0;
    public int alarm2DayBefore = 0;
    public String sound1 = "";
    public String sound2 = "";
    public String abbreviation = ApplicationClass.getInstance().getString(R.string.Nuevo);
    public String startTime1 = "14:00";
    public String endTime1 = "14:00";
    public String startTime2 = "15:00";
    public String endTime2 = "15:00";
    public int splitShift = 0;
    public String action = "000000";
    public String hourlyIncome = "";
    public String overtimeIncome = "";
    public int breakTime = 0;
    public String shiftTime = "0";
    public int manualShiftTimeCalc = 0;

    /**
     * Flattens every row of the chosen palette into one list of parsed colours, then picks a
     * random default colour. Palette entries hold hex digits without a '#', which is prepended
     * before Color.parseColor.
     */
    public ShiftRecord() {
        final List<Integer> colorList = new ArrayList<>();
        // A PRO_VERSION equal to 1 selects colorPalettesAlt; any other value selects
        // colorPalettesFull.
        String[][] palette = (MainActivity.PRO_VERSION == 1) ? DateUtils.colorPalettesAlt
                : DateUtils.colorPalettesFull;
        for(String[] row : palette) {
            for (String aRow : row) {
                colorList.add(Color.parseColor("#" + aRow));
            }
        }
        // Random default color, never one of the last palette entries
        color = colorList.get(new Random().nextInt(colorList.size() - 1 - 7));
    }

    /**
     * Returns the shift stored under rowId, or null when there is none. A new ShiftRecord, with
     * its random colour, is built before the query runs. Every selected column then overwrites its
     * field, so no constructor default survives a successful load, and NULL string columns come
     * back as null.
     */
    public static ShiftRecord loadById(SQLiteDatabase sqLiteDatabase, int rowId) {
        ShiftRecord result = new ShiftRecord();

        String sql = "SELECT _id, texto, horaAlarma, alarma, alarmaDiaAntes, color"
                + ", colorTexto, codigoSecuencial, textSize, horaAlarma2, alarma2"
                + ", alarma2DiaAntes, sonido1, sonido2, abreviatura, horaInicio1"
                + ", horaFinal1, horaInicio2, horaFinal2, turnoPartido,"
                + "realizarAccion, ingresosHora, ingresoHoraExtra, tiempoDescanso"
                + ", tiempoTurno, calcularTiempoTurnoManual FROM tablaTurnos " +
                " WHERE _id = '";
        // The id is placed in quotes inside the SQL text, and only the first matching row is read.
        Cursor cursor = sqLiteDatabase.rawQuery(sql + rowId + "'", null);

        if(cursor.moveToFirst()) {
            result.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            result.text = cursor.getString(cursor.getColumnIndex("texto"));
            result.alarmTime = cursor.getString(cursor.getColumnIndex("horaAlarma"));
            result.alarm = cursor.getInt(cursor.getColumnIndex("alarma"));
            result.alarmDayBefore = cursor.getInt(cursor.getColumnIndex("alarmaDiaAntes"));
            result.color = cursor.getInt(cursor.getColumnIndex("color"));
            result.textColor = cursor.getInt(cursor.getColumnIndex("colorTexto"));
            result.sequenceCode = cursor.getInt(cursor.getColumnIndex("codigoSecuencial"));
            result.textSize = cursor.getInt(cursor.getColumnIndex("textSize"));
            result.alarmTime2 = cursor.getString(cursor.getColumnIndex("horaAlarma2"));
            result.alarm2 = cursor.getInt(cursor.getColumnIndex("alarma2"));
            result.alarm2DayBefore = cursor.getInt(cursor.getColumnIndex("alarma2DiaAntes"));
            result.sound1 = cursor.getString(cursor.getColumnIndex("sonido1"));
            result.sound2 = cursor.getString(cursor.getColumnIndex("sonido2"));
            result.abbreviation = cursor.getString(cursor.getColumnIndex("abreviatura"));
            result.startTime1 = cursor.getString(cursor.getColumnIndex("horaInicio1"));
            result.endTime1 = cursor.getString(cursor.getColumnIndex("horaFinal1"));
            result.startTime2 = cursor.getString(cursor.getColumnIndex("horaInicio2"));
            result.endTime2 = cursor.getString(cursor.getColumnIndex("horaFinal2"));
            result.splitShift = cursor.getInt(cursor.getColumnIndex("turnoPartido"));
            result.action = cursor.getString(cursor.getColumnIndex("realizarAccion"));
            result.hourlyIncome = cursor.getString(cursor.getColumnIndex("ingresosHora"));
            result.overtimeIncome = cursor.getString(cursor.getColumnIndex("ingresoHoraExtra"));
            result.breakTime = cursor.getInt(cursor.getColumnIndex("tiempoDescanso"));
            result.shiftTime = cursor.getString(cursor.getColumnIndex("tiempoTurno"));
            result.manualShiftTimeCalc = cursor.getInt(cursor.getColumnIndex("calcularTiempoTurnoManual"));
        } else {
            result = null;
        }

        // Closed on both outcomes before returning.
        cursor.close();
        return result;
    }

    /**
     * True only when every field, rowId included, is equal; the checks stop at the first
     * difference. For string fields two nulls count as equal and a null never equals a non-null
     * value, so text null against "Night" returns false at the second check. Neither argument may
     * itself be null, since rowId is read from both first.
     */
    public static boolean sameContent(ShiftRecord shift1, ShiftRecord shift2) {
        if (shift1.rowId != shift2.rowId){
            return false;
        } else if ((shift1.text == null && shift2.text != null) ||
                (shift1.text != null && !shift1.text.equals(shift2.text))) {
            return false;
        } else if ((shift1.alarmTime == null && shift2.alarmTime != null) ||
                (shift1.alarmTime != null && !shift1.alarmTime.equals(shift2.alarmTime))) {
            return false;
        } else if (shift1.alarm != shift2.alarm) {
            return false;
        } else if (shift1.alarmDayBefore != shift2.alarmDayBefore) {
            return false;
        } else if (shift1.color != shift2.color) {
            return false;
        } else if (shift1.textColor != shift2.textColor) {
            return false;
        } else if (shift1.sequenceCode != shift2.sequenceCode) {
            return false;
        } else if (shift1.textSize != shift2.textSize) {
            return false;
        } else if ((shift1.alarmTime2 == null && shift2.alarmTime2 != null) ||
                (shift1.alarmTime2 != null && !shift1.alarmTime2.equals(shift2.alarmTime2))) {
            return false;
        } else if (shift1.alarm2 != shift2.alarm2) {
            return false;
        } else if (shift1.alarm2DayBefore != shift2.alarm2DayBefore) {
            return false;
        } else if ((shift1.sound1 == null && shift2.sound1 != null) ||
                (shift1.sound1 != null && !shift1.sound1.equals(shift2.sound1))) {
            return false;
        } else if ((shift1.sound2 == null && shift2.sound2 != null) ||
                (shift1.sound2 != null && !shift1.sound2.equals(shift2.sound2))) {
            return false;
        } else if ((shift1.abbreviation == null && shift2.abbreviation != null) ||
                (shift1.abbreviation != null && !shift1.abbreviation.equals(shift2.abbreviation))) {
            return false;
        } else if ((shift1.startTime1 == null && shift2.startTime1 != null) ||
                (shift1.startTime1 != null && !shift1.startTime1.equals(shift2.startTime1))) {
            return false;
        } else if ((shift1.endTime1 == null && shift2.endTime1 != null) ||
                (shift1.endTime1 != null && !shift1.endTime1.equals(shift2.endTime1))) {
            return false;
        } else if ((shift1.startTime2 == null && shift2.startTime2 != null) ||
                (shift1.startTime2 != null && !shift1.startTime2.equals(shift2.startTime2))) {
            return false;
        } else if ((shift1.endTime2 == null && shift2.endTime2 != null) ||
                (shift1.endTime2 != null && !shift1.endTime2.equals(shift2.endTime2))) {
            return false;
        } else if (shift1.splitShift != shift2.splitShift) {
            return false;
        } else if ((shift1.action == null && shift2.action != null) ||
                (shift1.action != null && !shift1.action.equals(shift2.action))) {
            return false;
        } else if ((shift1.hourlyIncome == null && shift2.hourlyIncome != null) ||
                (shift1.hourlyIncome != null && !shift1.hourlyIncome.equals(shift2.hourlyIncome))) {
            return false;
        } else if ((shift1.overtimeIncome == null && shift2.overtimeIncome != null) ||
                (shift1.overtimeIncome != null && !shift1.overtimeIncome.equals(shift2.overtimeIncome))) {
            return false;
        } else if (shift1.breakTime != shift2.breakTime) {
            return false;
        } else if ((shift1.shiftTime == null && shift2.shiftTime != null) ||
                (shift1.shiftTime != null && !shift1.shiftTime.equals(shift2.shiftTime))) {
            return false;
        } else return shift1.manualShiftTimeCalc == shift2.manualShiftTimeCalc;
    }

    /**
     * Writes all fields as one row of tablaTurnos with CONFLICT_REPLACE: when _id is present and a
     * row with that id exists, that row is replaced by these values. With rowId -1 the _id column
     * is left out, so its value comes from the table definition. The new id is not read back, so
     * rowId stays at -1 afterwards.
     */
    public void save(SQLiteDatabase sqLiteDatabase) {
        ContentValues values = new ContentValues();

        if (rowId != -1) {
            values.put("_id", rowId);
        }

        values.put("texto", text);
        values.put("horaAlarma", alarmTime);
        values.put("alarma", alarm);
        values.put("alarmaDiaAntes", alarmDayBefore);
        values.put("color", color);
        values.put("colorTexto", textColor);
        values.put("codigoSecuencial", sequenceCode);
        values.put("textSize", textSize);
        values.put("horaAlarma2", alarmTime2);
        values.put("alarma2", alarm2);
        values.put("alarma2DiaAntes", alarm2DayBefore);
        values.put("sonido1", sound1);
        values.put("sonido2", sound2);
        values.put("abreviatura", abbreviation);
        values.put("horaInicio1", startTime1);
        values.put("horaFinal1", endTime1);
        values.put("horaInicio2", startTime2);
        values.put("horaFinal2", endTime2);
        values.put("turnoPartido", splitShift);
        values.put("realizarAccion", action);
        values.put("ingresosHora", hourlyIncome);
        values.put("ingresoHoraExtra", overtimeIncome);
        values.put("tiempoDescanso", breakTime);
        values.put("calcularTiempoTurnoManual", manualShiftTimeCalc);
        values.put("tiempoTurno", shiftTime);

        sqLiteDatabase.insertWithOnConflict("tablaTurnos", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
