package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayRecordTest {

    @Test
    public void loadsTheDayRowOrNullWhenTheDayIsEmpty() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE dias (fecha INTEGER PRIMARY KEY, turno1 INTEGER, turno2 INTEGER, alarma1 INTEGER,"
                + " alarma2 INTEGER, notas TEXT, notificacion INTEGER, hora TEXT, alarma1T2 INTEGER, alarma2T2 INTEGER,"
                + " sonido TEXT, notificacionDiaAntes INTEGER, notificacion2 INTEGER, notificacion2DiaAntes INTEGER,"
                + " hora2 TEXT, sonido2 TEXT, instruccionesDibujo TEXT, foto BLOB, horasExtraT1 INTEGER,"
                + " horasExtraT2 INTEGER, ingresoExtra REAL, salidaAnticipadaT1 INTEGER, salidaAnticipadaT2 INTEGER,"
                + " icono INTEGER, horasExtraT1Acumula INTEGER, horasExtraT2Acumula INTEGER)");
        db.execSQL("INSERT INTO dias (fecha, turno1, turno2, notas, ingresoExtra, icono) VALUES (20261114, 3, 5, 'night', 12.5, 123)");

        DayRecord day = DayRecord.loadByDate(db, 20261114);
        assertEquals(3, day.shift1);
        assertEquals(5, day.shift2);
        assertEquals("night", day.notes);
        assertEquals(12.5f, day.extraIncome, 0.001f);
        assertEquals(123, day.icon);
        assertNull(DayRecord.loadByDate(db, 20261115));
        db.close();
    }
}
