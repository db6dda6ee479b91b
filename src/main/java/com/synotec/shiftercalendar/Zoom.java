/*
 * Opens a full-screen view of a day's drawn note. It reads the date and optional drawing
 * instructions from the launching intent, and falls back to the stored instructions for that date
 * in the "dias" table. It sizes the note view from the screen, sets the image from
 * VistaDetalle.noteDrawable, and then replays the drawing commands over it.
 */
package com.synotec.shiftercalendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

public class Zoom extends AppCompatActivity {
	public static ClaseMuestraDibujo noteView;
	public static int selectedDate;
	public int altoCorrecto;

	public static int statusBarHeight;
	public String instrucciones = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CalendarUtils.applyLanguage(this);

		Bundle transfiere = getIntent().getExtras();
		// The intent must carry extras with an int "fecha". Extra instructions take priority over
		// the database copy.
		selectedDate = transfiere.getInt("fecha");
		if (null != transfiere.getString("instrucciones"))
			instrucciones = transfiere.getString("instrucciones");

		setContentView(R.layout.zoom);

		// Density is truncated to whole pixels, so a density of 2.75 counts as 2 in the 50-unit
		// frame margin below.
		int pixelsMarcoImagen = (int) getResources().getDisplayMetrics().density;
		int anchoPantalla = getResources().getDisplayMetrics().widthPixels;
		int altoPantalla = getResources().getDisplayMetrics().heightPixels;

		noteView = (ClaseMuestraDibujo) findViewById(R.id.notaDibujada);
		// The status bar height is read from the platform's own "status_bar_height" dimension.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = getResources().getDimensionPixelSize(resourceId);

		altoCorrecto = (((altoPantalla - (pixelsMarcoImagen * 50)) - statusBarHeight) * noteView.getLayoutParams().width / anchoPantalla);
		// Only this second assignment takes effect: screen height minus the frame margin, scaled
		// by view width over screen width. Example: 2400 high, density 3, screen 1080 wide and
		// view 1000 wide give (2400−150)×1000/1080 = 2083.
		altoCorrecto = (((altoPantalla - (pixelsMarcoImagen * 50))) * noteView.getLayoutParams().width / anchoPantalla);

		Log.e("ZOOM", "altoCorrecto = " + altoCorrecto);
		noteView.viewWidth = noteView.getLayoutParams().width;
		noteView.viewHeight = altoCorrecto;
		noteView.sourceWidth = getResources().getDisplayMetrics().widthPixels;
		// The source area is the full screen width and the screen height minus the margin and the
		// status bar. Drawn coordinates are scaled from this area to the view size.
		noteView.sourceHeight = altoPantalla - (pixelsMarcoImagen * 50) - statusBarHeight;

		SQLiteDatabase db;
		MainActivity.baseDeDatos = new CalendarDatabaseHelper(getBaseContext(), CalendarDatabaseHelper.databaseName);
		db = MainActivity.baseDeDatos.getWritableDatabase();

		// A new helper is stored in MainActivity.baseDeDatos and closed again once this one lookup
		// is done.
		Cursor cr = db.rawQuery("SELECT fecha, instruccionesDibujo, foto FROM dias WHERE fecha = '" + selectedDate + "'", null);

		if (cr.moveToFirst()) {

			if (null == instrucciones) {
				instrucciones = cr.getString(1);
			}

			// Missing or null instructions become "", so the later check treats them as nothing to
			// replay.
			if (null == instrucciones || instrucciones.equals("") || instrucciones.isEmpty()) {
				instrucciones = "";

			}

			if (null != cr.getBlob(2)) {

			}
		}
		cr.close();
		db.close();
		MainActivity.baseDeDatos.close();


		// Without a drawable from VistaDetalle, a transparent background is shown under the
		// strokes.
		if (null != VistaDetalle.noteDrawable) {
			noteView.setImageDrawable(VistaDetalle.noteDrawable);
		} else {
			noteView.setImageResource(android.R.color.transparent);
		}

		if (null != instrucciones && !instrucciones.equals("") && !instrucciones.isEmpty()) {
			// Commands are replayed only after the image is set, so the strokes draw over it.
			noteView.replayCommands(instrucciones);
		}

		Button salir = (Button) findViewById(R.id.salir);
		// The exit button gets a CellHolder handler in mode 1, with this activity as its target.
		salir.setOnClickListener(new CellHolder(this, 1));
	}

}
