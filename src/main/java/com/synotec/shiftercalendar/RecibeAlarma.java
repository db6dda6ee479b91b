/*
 * Builds the ringing-alarm screen from the alarm's extras: it reads the shift's text and the day's
 * drawing commands from the calendar database, fills the labels and replays the drawing into its
 * view. Buttons and the drawing are handed to click listeners with an index. The screen is kept
 * on, and two one-shot timers fire at one and two minutes; onDestroy cancels both. Dialogs on top
 * reuse the button listener to act as a button press would.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;

/**
 * The screen shown while an alarm rings: the shift and the day, stop (AlarmButtonClickListener 0),
 * stop and close (1), and the day's drawing shown on demand (AlarmDrawClickListener). Its timers
 * (AlarmTimerTask) stop the vibration after a minute and let the screen turn off again after two,
 * through context and contentView. The extras are those of the alarm (requestCode, idTurno, fecha,
 * archivoCalendario).
 */
public class RecibeAlarma extends AppCompatActivity {
    /** The request code of the alarm on screen. */
    public static int alarmId;
    public Context context;
    public View contentView;
    final Timer vibrationTimer = new Timer();
    final Timer screenTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.recibe_alarma);
        contentView = findViewById(R.id.baseAlarma);
        contentView.setKeepScreenOn(true);
        // Both the view flag and the window flag keep the display on while the alarm shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Missing extras become an empty bundle: every int then reads 0 and the calendar file
        // falls back to dbCal1.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        alarmId = extras.getInt("requestCode");
        int date = extras.getInt("fecha");
        String shift = "", drawing = "";
        CalendarDatabaseHelper helper = new CalendarDatabaseHelper(this, extras.getString("archivoCalendario", "dbCal1"));
        SQLiteDatabase db = helper.getReadableDatabase();
        // The shift id is bound as a parameter; an unknown id leaves the text empty.
        Cursor c = db.rawQuery("SELECT texto FROM tablaTurnos WHERE _id = ?", new String[]{String.valueOf(extras.getInt("idTurno"))});
        if (c.moveToFirst()) shift = c.getString(0);
        c.close();
        c = db.rawQuery("SELECT instruccionesDibujo FROM dias WHERE fecha = ?", new String[]{String.valueOf(date)});
        // A day without a row or with null commands keeps the drawing empty, which hides the
        // show-drawing button.
        if (c.moveToFirst() && c.getString(0) != null) drawing = c.getString(0);
        c.close();
        db.close();
        helper.close();
        ((TextView) findViewById(R.id.txtTurnoAlarma)).setText(shift);
        ((TextView) findViewById(R.id.txtFechaAlarma)).setText(CalendarUtils.formatDate(this, date));

        ClaseMuestraDibujo drawView = findViewById(R.id.dibujoAlarma);
        // The replaying view gets this screen's pixel size before the commands are replayed.
        drawView.sourceWidth = getResources().getDisplayMetrics().widthPixels;
        drawView.sourceHeight = getResources().getDisplayMetrics().heightPixels;
        drawView.replayCommands(drawing);
        drawView.setOnClickListener(new AlarmDrawClickListener(this, drawView, 1));
        View showDrawing = findViewById(R.id.btnDibujoAlarma);
        showDrawing.setVisibility(drawing.isEmpty() ? View.GONE : View.VISIBLE);
        showDrawing.setOnClickListener(new AlarmDrawClickListener(this, drawView, 0));
        findViewById(R.id.btnPararAlarma).setOnClickListener(new AlarmButtonClickListener(this, 0));
        findViewById(R.id.btnPararCerrarAlarma).setOnClickListener(new AlarmButtonClickListener(this, 1));

        // One-shot delays in milliseconds: 60000 is the one minute for the vibration, 120000 the
        // two minutes for the screen.
        vibrationTimer.schedule(new AlarmTimerTask(this, vibrationTimer, 0), 60000L);
        screenTimer.schedule(new AlarmTimerTask(this, screenTimer, 1), 120000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops tasks that haven't run yet, so they never touch a closed screen.
        vibrationTimer.cancel();
        screenTimer.cancel();
        super.onDestroy();
    }

    /** Stops the sound, the vibration and the alarm service; the screen stays. */
    public void stopAlarm() {
        ServicioRecibeAlarma.stopRinging(this);
    }

    /** A dialog over the alarm closed: 0 only stops the alarm, any other button also closes. */
    public static void onShiftsDialogButton(int dialogId, RecibeAlarma alarm, int index, Object which) {
        // Dismissed first, then the button action runs as if contentView were clicked; index 0
        // matches the stop button and 1 the stop-and-close one.
        if (which instanceof DialogInterface) {
            ((DialogInterface) which).dismiss();
        }
        new AlarmButtonClickListener(alarm, index).onClick(alarm.contentView);
    }
}
