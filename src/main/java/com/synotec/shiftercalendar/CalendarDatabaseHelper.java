/*
 * Opens the app's SQLite calendar database, builds its days, shifts, calendar name, pattern,
 * pattern content and holiday tables, and migrates older schemas up to version 7. The first time
 * the shifts table is created, it inserts seven localized default shifts and renumbers their order
 * codes after each insert. Which set of defaults it inserts depends on the static databaseName,
 * read while onCreate runs. Upgrades start at the stored version and fall through every later step
 * in turn.
 */
package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import app.modal.ShiftsFragment;

public final class CalendarDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Fixed file name used only by the constructor that takes an error handler; the other
	 * constructor opens whatever name it is given.
	 */
	private static final String DATABASE_NAME = "dbCalImport";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each new
	 * version needs a matching case there.
	 */
	private static final int DATABASE_VERSION = 7;
	/**
	 * Static and mutable, so every instance shares it; onCreate compares it with "Tutorial" to
	 * pick which seven default shifts to insert.
	 */
	public static String databaseName = "dbCal1";

	/**
	 * Opens dbCalImport and passes the given object as the DatabaseErrorHandler argument of
	 * SQLiteOpenHelper, with no cursor factory.
	 */
	public CalendarDatabaseHelper(final Context context, final DatabaseCursorFactory errorHandler) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, errorHandler);
	}

	/**
	 * Opens the file with the given name at the same schema version, using the default cursor
	 * factory and error handling.
	 */
	public CalendarDatabaseHelper(final Context context, final String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	/**
	 * Runs each time a connection is configured, before create or upgrade, and turns write-ahead
	 * logging off for this helper.
	 */
	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		setWriteAheadLoggingEnabled(false);
	}
	
	/**
	 * Every table is created with IF NOT EXISTS, so the call does not fail when some tables
	 * already exist. Default shifts are inserted only when tablaTurnos was missing before this
	 * call.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Create tables when install
		boolean createRows = false;
		// Switches to the helper's writable database if the one passed in is read-only, because
		// every step below writes.
		if (db.isReadOnly()) db = getWritableDatabase();
		// Default shifts are only inserted when the shifts table did not exist yet
		try (final Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'tablaTurnos'", null)) {
			// A null cursor or no matching row means the table is missing. This check must run
			// before the CREATE TABLE below, or the table would always be found.
			createRows = cursor == null || !cursor.moveToFirst();
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS dias (fecha INTEGER PRIMARY KEY, turno1 INTEGER, turno2 INTEGER,"
				+ " alarma1 INTEGER, alarma2 INTEGER, notas TEXT, notificacion INTEGER, hora INTEGER, alarma1T2 INTEGER, alarma2T2 INTEGER, sonido TEXT,"
				+ " notificacionDiaAntes INTEGER,notificacion2 INTEGER, notificacion2DiaAntes INTEGER, hora2 INTEGER, sonido2 TEXT, instruccionesDibujo TEXT, foto BLOB,"
				+ "horasExtraT1 INTEGER, horasExtraT2 INTEGER, ingresoExtra INTEGER, salidaAnticipadaT1 INTEGER, salidaAnticipadaT2 INTEGER,"
				+ "icono INTEGER, horasExtraT1Acumula INTEGER, horasExtraT2Acumula INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS tablaTurnos (_id INTEGER PRIMARY KEY, texto TEXT, horaAlarma TEXT, alarma INTEGER, alarmaDiaAntes INTEGER, color INTEGER, colorTexto INTEGER, codigoSecuencial INTEGER, textSize REAL, horaAlarma2 TEXT, alarma2 INTEGER, alarma2DiaAntes INTEGER, sonido1 TEXT, sonido2 TEXT,"
				+ "abreviatura TEXT, horaInicio1 TEXT, horaFinal1 TEXT, horaInicio2 TEXT, horaFinal2 TEXT, turnoPartido INTEGER, realizarAccion TEXT,"
				+ "ingresosHora INTEGER, ingresoHoraExtra INTEGER, tiempoDescanso INTEGER, tiempoTurno INTEGER, calcularTiempoTurnoManual INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS nombreCalendario (_id INTEGER PRIMARY KEY, nombre TEXT, posicion INTEGER, moneda TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS patrones (_id INTEGER PRIMARY KEY, nombre TEXT, numeroDias INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS contenidoPatron (_id INTEGER PRIMARY KEY, idPatron INTEGER, dia INTEGER, turno1 INTEGER, turno2 INTEGER)");
		// festivos gets oculto here directly, which matches the schema that the version 5 and 6
		// upgrade steps produce.
		db.execSQL("CREATE TABLE IF NOT EXISTS festivos (_id INTEGER PRIMARY KEY, fecha INTEGER, fiesta TEXT, oculto INTEGER)");
		if (createRows) {
			//Insert default values
			for (int i = 0; i < 7; i++) {
				// Each pass builds one shift row, and i chooses which of the seven presets fills
				// it.
				final ContentValues values = new ContentValues();
				// Names and abbreviations come from the context returned by
				// CalendarUtils.applyLanguage, so they are stored as text in that language at
				// creation time.
				final Context context = CalendarUtils.applyLanguage(ApplicationClass.getAppContext());

				// The Tutorial set is holidays, birthday, free, night, morning, split
				// morning/night and afternoon. Any other name gets holidays, birthday, free, split
				// morning/afternoon, night, afternoon and morning. The first three presets are the
				// same in both sets.
				if (databaseName.equals("Tutorial")) {
					values.put("horaAlarma", "00:00");
					values.put("alarma", 0);
					values.put("alarmaDiaAntes", 0);
					values.put("horaAlarma2", "00:00");
					values.put("alarma2", 0);
					values.put("alarma2DiaAntes", 0);
					// Black text is only a starting value, because every preset below overwrites
					// colorTexto.
					values.put("colorTexto", Color.rgb(0, 0, 0));
					values.put("textSize", 12F);
					values.put("codigoSecuencial", 0);

					values.put("horaInicio2", "00:00");
					values.put("horaFinal2", "00:00");
					values.put("turnoPartido",0);
					values.put("realizarAccion", "000000");
					//Add default shifts
					if ( i == 0) {
						values.put("texto", context.getString(R.string.Vacaciones));
						values.put("abreviatura", context.getString(R.string.VacacionesAbreviatura));
						values.put("color", Color.parseColor("#F7977A"));
						values.put("colorTexto", Color.parseColor("#550804"));
						values.put("horaInicio1", "00:00");
						values.put("horaFinal1", "00:00");
					}
					else if ( i == 1 ) {
						values.put("texto", context.getString(R.string.Cumpleanos));
						values.put("abreviatura", context.getString(R.string.CumpleanosAbreviatura));
						values.put("color", Color.parseColor("#9BDCF8"));
						values.put("colorTexto", Color.parseColor("#005F71"));
						values.put("horaInicio1", "00:00");
						values.put("horaFinal1", "00:00");
						// Of all the presets in both sets, only the birthday one turns on the
						// first alarm, at 19:00 and flagged for the day before; the rest keep
						// alarma 0.
						values.put("horaAlarma", "19:00");
						values.put("alarma", 1);
						values.put("alarmaDiaAntes", 1);
					}
					else if ( i == 2 ) {
						values.put("texto", context.getString(R.string.Libre));
						values.put("abreviatura", context.getString(R.string.LibreAbreviatura));
						values.put("color", Color.parseColor("#C7E9CE"));
						values.put("colorTexto", Color.parseColor("#166558"));
						values.put("horaInicio1", "00:00");
						values.put("horaFinal1", "00:00");
					}
					else if ( i == 3 ) {
						values.put("texto", context.getString(R.string.Noche));
						values.put("abreviatura", context.getString(R.string.NocheAbreviatura));
						values.put("color", Color.parseColor("#E1BAEC"));
						values.put("colorTexto", Color.parseColor("#5C0958"));
						values.put("horaInicio1", "21:00");
						// The end is stored as an earlier clock time than the start, and both are
						// kept as plain HH:mm text.
						values.put("horaFinal1", "07:00");
					}
					else if ( i == 4 ) {
						values.put("texto", context.getString(R.string.Manana));
						values.put("abreviatura", context.getString(R.string.MananaAbreviatura));
						values.put("color", Color.parseColor("#7ACDC8"));
						values.put("colorTexto", Color.parseColor("#005F71"));
						values.put("horaInicio1", "08:00");
						values.put("horaFinal1", "14:00");
					}
					else if ( i == 5 ) {
						values.put("texto", context.getString(R.string.MananaNoche));
						values.put("abreviatura", context.getString(R.string.MananaNocheAbreviatura));
						values.put("color", Color.parseColor("#F49AC2"));
						values.put("colorTexto", Color.parseColor("#6B052E"));
						values.put("horaInicio1", "07:00");
						values.put("horaFinal1", "14:00");
						values.put("horaInicio2", "21:00");
						values.put("horaFinal2", "07:00");
						// Only split presets set turnoPartido to 1 and fill the second start/end
						// pair. The others keep 00:00 and 0 from the defaults above.
						values.put("turnoPartido",1);
					}
					else {
						values.put("texto", context.getString(R.string.Tarde));
						values.put("abreviatura", context.getString(R.string.TardeAbreviatura));
						values.put("color", Color.parseColor("#FFF699"));
						values.put("colorTexto", Color.parseColor("#5C5C63"));
						values.put("horaInicio1", "14:00");
						values.put("horaFinal1", "21:00");
					}
				}
				else {
					//Values
					values.put("horaAlarma", "00:00");
					values.put("alarma", 0);
					values.put("alarmaDiaAntes", 0);
					values.put("horaAlarma2", "00:00");
					values.put("alarma2", 0);
					values.put("alarma2DiaAntes", 0);
					values.put("colorTexto", Color.rgb(0, 0, 0));
					values.put("textSize", 12F);
					values.put("codigoSecuencial", 0);

					values.put("horaInicio2", "00:00");
					values.put("horaFinal2", "00:00");
					values.put("turnoPartido",0);
					values.put("realizarAccion", "000000");
					//Add default shifts
					if ( i == 0) {
						values.put("texto", context.getString(R.string.Vacaciones));
						values.put("abreviatura", context.getString(R.string.VacacionesAbreviatura));
						values.put("color", Color.parseColor("#F7977A"));
						values.put("colorTexto", Color.parseColor("#550804"));
						values.put("horaInicio1", "00:00");
						values.put("horaFinal1", "00:00");
					}
					else if ( i == 1 ) {
						values.put("texto", context.getString(R.string.Cumpleanos));
						values.put("abreviatura", context.getString(R.string.CumpleanosAbreviatura));
						values.put("color", Color.parseColor("#9BDCF8"));
						values.put("colorTexto", Color.parseColor("#005F71"));
						values.put("horaInicio1", "00:00");
						values.put("horaFinal1", "00:00");
						values.put("horaAlarma", "19:00");
						values.put("alarma", 1);
						values.put("alarmaDiaAntes", 1);
					}
					else if ( i == 2 ) {
						values.put("texto", context.getString(R.string.Libre));
						values.put("abreviatura", context.getString(R.string.LibreAbreviatura));
						values.put("color", Color.parseColor("#C7E9CE"));
						values.put("colorTexto", Color.parseColor("#166558"));
						values.put("horaInicio1", "00:00");
						values.put("horaFinal1", "00:00");
					}
					else if ( i == 3 ) {
						// The name and abbreviation each join two localized strings, with spaces
						// around the slash in the name only.
						values.put("texto", context.getString(R.string.Manana) + " / " +context.getString(R.string.Tarde));
						values.put("abreviatura", context.getString(R.string.MananaAbreviatura) + "/"+context.getString(R.string.TardeAbreviatura));
						values.put("color", Color.parseColor("#E1BAEC"));
						values.put("colorTexto", Color.parseColor("#5C0958"));
						values.put("horaInicio1", "10:00");
						values.put("horaFinal1", "14:00");
						values.put("horaInicio2", "16:00");
						values.put("horaFinal2", "20:00");
						values.put("turnoPartido",1);
					}
					else if ( i == 4 ) {
						values.put("texto", context.getString(R.string.Noche));
						values.put("abreviatura", context.getString(R.string.NocheAbreviatura));
						values.put("color", Color.parseColor("#7ACDC8"));
						values.put("colorTexto", Color.parseColor("#005F71"));
						values.put("horaInicio1", "21:00");
						values.put("horaFinal1", "07:00");
					}
					else if ( i == 5 ) {
						values.put("texto", context.getString(R.string.Tarde));
						values.put("abreviatura", context.getString(R.string.TardeAbreviatura));
						values.put("color", Color.parseColor("#F49AC2"));
						values.put("colorTexto", Color.parseColor("#6B052E"));
						values.put("horaInicio1", "14:00");
						values.put("horaFinal1", "21:00");
					}
					else {
						values.put("texto", context.getString(R.string.Manana));
						values.put("abreviatura", context.getString(R.string.MananaAbreviatura));
						values.put("color", Color.parseColor("#FFF699"));
						values.put("colorTexto", Color.parseColor("#5C5C63"));
						values.put("horaInicio1", "08:00");
						values.put("horaFinal1", "14:00");
					}
				}
				// The row goes in with codigoSecuencial 0 from the defaults, so it ranks lowest
				// before the renumbering below.
				db.insert("tablaTurnos", null, values);
				// Renumber codigoSecuencial by rank
				final Cursor updateCursor = db.rawQuery("update tablaTurnos set codigoSecuencial = (select count(*) from tablaTurnos t2 where t2.codigoSecuencial <= tablaTurnos.codigoSecuencial)", null);
				// rawQuery runs its statement only once the cursor is stepped, so this moveToFirst
				// is what applies the UPDATE.
				updateCursor.moveToFirst();
				final Cursor cursor = db.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize FROM tablaTurnos ORDER BY codigoSecuencial", null);
				// Called after every insert with the localized context and this database, before
				// either cursor is closed.
				ShiftsFragment.reloadShifts(context, db);
				updateCursor.close();
				cursor.close();
			}
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// No case ends with break, so execution runs from the stored version's case down through
		// case 6, and each later step is applied once. From version 1, all steps run. An
		// oldVersion outside 1 to 6 matches no case and changes nothing.
		switch (oldVersion) {
			case 1:
				//Table "days"
				db.execSQL("ALTER TABLE dias ADD COLUMN instruccionesDibujo TEXT");
				db.execSQL("ALTER TABLE dias ADD COLUMN foto BLOB");
			case 2:
				//Table "days"
				db.execSQL("ALTER TABLE dias ADD COLUMN horasExtraT1 INTEGER");
				db.execSQL("ALTER TABLE dias ADD COLUMN horasExtraT2 INTEGER");
				db.execSQL("ALTER TABLE dias ADD COLUMN ingresoExtra INTEGER");
				//Table "shifts"
				db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN ingresosHora INTEGER");
				db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN ingresoHoraExtra INTEGER");
				db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN tiempoDescanso INTEGER");
				//Table "calendar"
				db.execSQL("ALTER TABLE nombreCalendario ADD COLUMN moneda TEXT");
			case 3:
				//Table "days"
				db.execSQL("ALTER TABLE dias ADD COLUMN salidaAnticipadaT1 INTEGER");
				db.execSQL("ALTER TABLE dias ADD COLUMN salidaAnticipadaT2 INTEGER");
				db.execSQL("ALTER TABLE dias ADD COLUMN icono INTEGER");
				//Table "shifts"
				db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN calcularTiempoTurnoManual INTEGER");
				db.execSQL("ALTER TABLE tablaTurnos ADD COLUMN tiempoTurno INTEGER");
			case 4:
				// These two pattern tables have the same columns as the ones onCreate builds.
				db.execSQL("CREATE TABLE patrones (_id INTEGER PRIMARY KEY, nombre TEXT, numeroDias INTEGER)");
				db.execSQL("CREATE TABLE contenidoPatron (_id INTEGER PRIMARY KEY, idPatron INTEGER, dia INTEGER, turno1 INTEGER, turno2 INTEGER)");

				db.execSQL("ALTER TABLE dias ADD COLUMN horasExtraT1Acumula INTEGER");
				db.execSQL("ALTER TABLE dias ADD COLUMN horasExtraT2Acumula INTEGER");
			case 5:
				// festivos is created here without oculto, and case 6 then adds it. A database
				// upgraded from version 5 therefore ends with the same columns as a new one.
				db.execSQL("CREATE TABLE festivos (_id INTEGER PRIMARY KEY, fecha INTEGER, fiesta TEXT)");
			case 6:
				db.execSQL("ALTER TABLE festivos ADD COLUMN oculto INTEGER");
		}
	}
}
