package com.synotec.shiftercalendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synotec.shiftercalendar.activities.Patterns;
import android.content.ContentValues;

/**
 * Day cell for the Patterns screen. It shows up to two shifts for pattern day id, plus an alarm
 * icon.
 */
public final class RestoreFragment extends RelativeLayout {
  public static final int flag;
  // Si el modo oscuro está activado, true
  public boolean darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);
  // Cita 1
  public TextView cita1;
  // Cita 2
  public TextView cita2;
  // Día
  public TextView dia;
  // El dia a mostrar
  public int id;
  // Icono que indica si hay alarma
  public ImageView calarma;
  public int idPatron;
  // Celda a pintar
  public RelativeLayout Celda;

  static {
    flag = 0;
  }

  // Constructor por defecto:
  public  RestoreFragment(@NonNull Patterns pat) {
    super(pat);

    // The layout must be inflated into this view before the findViewById calls below.
    inflate(getContext(), R.layout.celda_dia, this);

    cita1 = findViewById(R.id.cita1);
    cita2 = findViewById(R.id.cita2);
    dia = findViewById(R.id.dia);
    calarma = findViewById(R.id.alarmas);
    Celda = findViewById(R.id.Celda);
    // The cell shows on the grid's black rows with the colour of an empty day.
    Celda.setBackgroundColor(darkMode ? getResources().getColor(R.color.colorPrimaryLighterPlus) : Color.WHITE);

    View.OnClickListener cl = view -> paint();

    Celda.setOnClickListener(cl);
  }

  /**
   * A tap paints the pattern's selected shift (Patterns.defaultShiftId) on this day as the main
   * calendar does: the same shift again takes it off, a free slot takes it, and the eraser (0)
   * clears the day.
   */
  public final void paint() {
    MainActivity.baseDeDatos = new CalendarDatabaseHelper(getContext(), CalendarDatabaseHelper.databaseName);
    SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
    String where = "idPatron = ? AND dia = ?";
    String[] args = {String.valueOf(Patterns.patternId), String.valueOf(id)};
    Cursor day = db.rawQuery("SELECT turno1, turno2 FROM contenidoPatron WHERE " + where, args);
    int shift = Patterns.defaultShiftId;
    ContentValues values = new ContentValues();
    if (!day.moveToFirst()) {
      if (shift != 0) {
        values.put("idPatron", Patterns.patternId);
        values.put("dia", id);
        values.put("turno1", shift);
        values.put("turno2", 0);
        db.insert("contenidoPatron", null, values);
      }
    } else if (shift == 0) {
      db.delete("contenidoPatron", where, args);
    } else {
      int turno1 = day.getInt(0);
      int turno2 = day.getInt(1);
      if (turno1 == shift || turno2 == shift) {
        values.put("turno1", turno2 != shift ? turno2 : turno1);
        values.put("turno2", 0);
      } else if (turno1 == 0) {
        values.put("turno1", shift);
      } else {
        values.put("turno2", shift);
      }
      db.update("contenidoPatron", values, where, args);
    }
    day.close();
    db.close();
    MainActivity.baseDeDatos.close();
    refresh();
  }

  /**
   * Runs its queries on the calling thread. It replaces MainActivity.baseDeDatos with a new helper
   * and closes that helper at the end.
   */
  public final void refresh() {
    MainActivity.baseDeDatos = new CalendarDatabaseHelper(getContext(), CalendarDatabaseHelper.databaseName);
    SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

    int t1 = 0;
    int t2 = 0;
    int hayAlarma = 0;

    String sqlDiaPatron = /* SQL Statement */
            "SELECT _id, idPatron, dia, turno1, turno2"
                    + " FROM contenidoPatron"
                    + " WHERE dia"
                    + " = '" + id
                    + "' AND idPatron"
                    + " ='" + Patterns.patternId + "'";

    Cursor cdiaPatron = db.rawQuery(sqlDiaPatron, null);

    // Only the first matching row is used. With no row, t1 and t2 stay 0, so the left cell is
    // reset and the right cell is hidden.
    if (cdiaPatron.moveToFirst()) {
      t1 = cdiaPatron.getInt(3);
      t2 = cdiaPatron.getInt(4);
    }

    cdiaPatron.close();

    // --- CELDA IZQUIERDA
    if (t1 > 0) {
      // El día coincide, Obtenemos los datos del turno para posteriormente establecer el formato deseado
      // Buscamos la información del turno que tiene asignado la celda
      String sqlTurno = /* SQL Statement */
              "SELECT _id, codigoSecuencial, texto, alarma, color, colorTexto, textSize, alarma2, abreviatura"
                      + " FROM tablaTurnos"
                      + " WHERE _id"
                      + " = '" + t1
                      + "'";

      Cursor c1Turno = db.rawQuery(sqlTurno, null);

      // The color column is read as text and passed to Integer.parseInt, so it must hold a decimal
      // int; negative ARGB values are fine. Null or any other text throws.
      if (c1Turno.moveToFirst()) {
        String abreviatura = c1Turno.getString(8);
        String texto = c1Turno.getString(2);

        // A null or empty abbreviation falls back to the full shift text.
        if (abreviatura == null || abreviatura.equals("") || abreviatura.isEmpty()) {
          cita1.setText(texto);
        } else {
          cita1.setText(abreviatura);
        }
        // This is the Background color =_)
        cita1.setBackgroundColor(Integer.parseInt(c1Turno.getString(4)));
        // ...and this one the font size
        cita1.setTextSize(c1Turno.getFloat(6));
        // The text color now
        cita1.setTextColor(c1Turno.getInt(5));
        // El color del día lo establecemos en el color del texto del turno
        dia.setTextColor(c1Turno.getInt(5));

        // Si tiene una alarma o aviso, marcamos que hay alarma
        if ((c1Turno.getInt(3) > 0 || c1Turno.getInt(7) > 0)) {
          // Either alarm column above 0 marks the day. The flag is shared by both cells.
          hayAlarma = 1;
        }
      }

      c1Turno.close();

    } else {
      // El día no coincide, borramos lo que deba mostrar y cargamos el color de fondo por defecto.
      // También mostramos por defecto el día en color negro
      if (darkMode) {
        // The reset only touches the left cell's background and text and the day color. Size and
        // text color are left from any earlier shift.
        cita1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLighterPlus));
      } else {
        cita1.setBackgroundColor(Color.WHITE);
      }
      cita1.setText("");
      dia.setTextColor(Color.BLACK);
    }

    // --- CELDA DERECHA
    if (t2 > 0) {
      // Set explicitly, because the else branch below sets it to GONE.
      cita2.setVisibility(View.VISIBLE);

      // El día coincide, Obtenemos los datos del turno para posteriormente establecer el formato deseado
      // Buscamos la información del turno que tiene asignado la celda
      String sqlTurno = /* SQL Statement */
              "SELECT _id, codigoSecuencial, texto, alarma, color, colorTexto, textSize, alarma2, abreviatura"
                      + " FROM tablaTurnos"
                      + " WHERE _id"
                      + " = '" + t2
                      + "'";

      Cursor c2Turno = db.rawQuery(sqlTurno, null);

      if (c2Turno.moveToFirst()) {
        String abreviatura = c2Turno.getString(8);
        String texto = c2Turno.getString(2);
        if (abreviatura == null || abreviatura.equals("") || abreviatura.isEmpty()) {
          cita2.setText(texto);
        } else {
          cita2.setText(abreviatura);
        }

        // Este es el color de fondo...
        cita2.setBackgroundColor(Integer.parseInt(c2Turno.getString(4)));
        // Tamaño de fuente
        cita2.setTextSize(c2Turno.getFloat(6));
        // El color del texto lo establecemos y listo ;)
        cita2.setTextColor(c2Turno.getInt(5));

        if ((c2Turno.getInt(3) > 0 || c2Turno.getInt(7) > 0)) {
          hayAlarma = 1;
        }
      }

      c2Turno.close();

    } else {
      // Sin segundo turno, ocultamos la celda derecha
      cita2.setVisibility(View.GONE);
    }

    // The icon is visible when either shift has an alarm.
    if (hayAlarma != 0) {
      calarma.setVisibility(View.VISIBLE);
    } else {
      calarma.setVisibility(View.GONE);
    }

    // The database is closed before its helper, and the static helper is left in a closed state.
    db.close();
    MainActivity.baseDeDatos.close();
  }
}
