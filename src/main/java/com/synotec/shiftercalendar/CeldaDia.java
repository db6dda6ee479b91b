/*
 * The constructor inflates celda_dia into the cell itself and caches every child view.
 * attachToGrid gives the cell its index and listeners, refresh redraws it from the database, and
 * showDayPreview opens the quick view. Data moves through MainActivity statics: baseDeDatos and
 * ObjetoClaseCalendario for drawing, and celdaVistaRapida and fechaVistaRapida for the quick view.
 * mainActivity is set only when the context is a MainActivity, and showDayPreview relies on it.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One day of the month grid, built from the celda_dia layout. ClaseCalendario places 42 of them
 * (indices 1..42) and fills each from the day's row in table dias; the listeners it carries
 * (CellHolder, SwipeTouchListener) act on the current mode of the calendar.
 */
public class CeldaDia extends RelativeLayout {
    public final String logTag = "CeldaDia";
    public MainActivity mainActivity;
    /** The day's key in table dias: year * 10000 + zero-based month * 100 + day. */
    public int dateCode;
    public int day;
    /** Zero-based, as Calendar.MONTH. */
    public int month;
    public int year;
    /** Position 1..42 in ClaseCalendario.celdas; 0 for a cell drawn outside the grid. */
    public int indice;
    public int turno;
    /** Where the last touch went down, in the cell's own coordinates. */
    public float downInCellDayView;
    /**
     * Kept in a field so the running fade can still be reached after showDayPreview returns.
     */
    public Animation quickViewAnimation;

    public final RelativeLayout cellView;
    public final View touchArea;
    public final View marcoSeleccion;
    public final View marcadorHoy;
    public final TextView dayText;
    public final TextView shift1Text;
    public final TextView shift2Text;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView alarmIcon;
    public final ImageView notesIcon;

    public CeldaDia(Context context) {
        this(context, null);
    }

    public CeldaDia(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With any other context, mainActivity stays null, so showDayPreview and
        // AbriDetalleTextoAsync cannot be used with this cell.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        // attachToRoot is true, so the layout's views become children of this cell and the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.celda_dia, this, true);
        cellView = findViewById(R.id.Celda);
        // The touch target is the inner Celda view, so the listeners go there rather than on the
        // wrapper.
        touchArea = cellView;
        marcoSeleccion = findViewById(R.id.marcoSeleccion);
        marcadorHoy = findViewById(R.id.marcadorHoy);
        dayText = findViewById(R.id.dia);
        shift1Text = findViewById(R.id.cita1);
        shift2Text = findViewById(R.id.cita2);
        icon1 = findViewById(R.id.iconoIzquierda);
        icon2 = findViewById(R.id.iconoCentro);
        icon3 = findViewById(R.id.iconoDerecha);
        alarmIcon = findViewById(R.id.alarmas);
        notesIcon = findViewById(R.id.notas);
    }

    /**
     * Makes this a cell of the month grid: taps go to CellHolder, drags and swipes to
     * SwipeTouchListener.
     */
    public final void attachToGrid(int indice) {
        this.indice = indice;
        // The click and touch listeners are replaced on each call, so calling it again only
        // changes the index and the listener instances.
        touchArea.setOnClickListener(new CellHolder(this, 0));
        touchArea.setOnTouchListener(new SwipeTouchListener(this));
    }

    /** Draws the cell again from the current calendar's database. */
    public final void refresh() {
        // Opens a new helper on CalendarDatabaseHelper.databaseName and stores it in the shared
        // MainActivity.baseDeDatos; both the database and the helper are closed once the draw is
        // done.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(getContext(), CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
        // The last argument tells drawDay whether this cell lies outside the grid, which is the
        // case when indice is 0.
        MainActivity.ObjetoClaseCalendario.drawDay(dateCode, this, db, indice == 0);
        db.close();
        MainActivity.baseDeDatos.close();
    }

    /**
     * Opens the quick view of this day over the month: the panel is drawn from the day's row,
     * then faded in.
     */
    public final void showDayPreview() {
        // The cell and its date are set before dibujaVistaRapida, so they are in place when it
        // runs.
        MainActivity.celdaVistaRapida = this;
        MainActivity.fechaVistaRapida = dateCode;
        mainActivity.dibujaVistaRapida();
        // A 150 ms fade from fully transparent to opaque; QuickViewAnimationListener mode 0
        // receives its start and end events.
        quickViewAnimation = new AlphaAnimation(0.0f, 1.0f);
        quickViewAnimation.setDuration(150);
        quickViewAnimation.setAnimationListener(new QuickViewAnimationListener(this, 0));
        // The panel becomes visible at once, and the fade is then started on this cell.
        mainActivity.baseVistaRapida.setVisibility(View.VISIBLE);
        startAnimation(quickViewAnimation);
    }
}
