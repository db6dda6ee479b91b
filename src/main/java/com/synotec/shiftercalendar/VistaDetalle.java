/*
 * Loads one day's row of dias from the chosen calendar database into static and instance fields
 * and fills the screen from them. Listener classes, each built with an index that says which
 * control it serves, change those fields. values() turns the fields back into the row's columns.
 * The snapshot taken at load (loaded, emptyInstructions, emptyPhoto) lets hasChanges tell whether
 * the day was edited. saveDetail writes the fields into the row, creating it when missing, then
 * re-arms the alarms and redraws the calendar, and navigate reloads everything for another day.
 */
package com.synotec.shiftercalendar;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import app.data.ShiftRecord;
import app.modal.ShiftsFragment;

/**
 * The detail screen of one day (extras "Fecha", "Dia", "Mes", "Year", and "CalendarioDB" for
 * another calendar's database): its shifts, notes, drawing, photo, alarms and extra hours. The
 * listeners write the edits into the fields below; saveDetail writes them into the day's row.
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
    /**
     * Set in onCreate; refreshView shows currentPhoto in it.
     */
    public static ImageView photoView;
    /** The day's photo or background, shared with Zoom. */
    public static Drawable noteDrawable;
    /** The drawing's thumbnail. */
    public static ClaseMuestraDibujo drawingView;
    /** Extra time of the first and second shift, early exit of each (minutes) and the extra income. */
    public static int extraHours50, extraHours100, firstShiftValue, secondShiftValue;
    /**
     * Read from ingresoExtra; 0 shows as an empty field.
     */
    public static float hourlyRate;
    /** The shifts' first alarms for this day: 0 rings, 1 is off (dias.alarma1, alarma1T2). */
    public static int sharedPrimaryOptionOff, sharedSecondaryOptionOff;
    /** The three icons as one 3-digit code (dias.icono) and its digits (hundreds, tens, units). */
    public static int iconos, iconoIzquierda, iconoCentro, iconoDerecha;

    public Context context;
    public SharedPreferences preferences;
    public boolean darkMode;
    /** The day's date key and the calendar database it belongs to. */
    public int dayDate;
    /**
     * The CalendarioDB extra replaces this when given, so the day is read and saved in that
     * calendar's own database.
     */
    public String dbName = CalendarDatabaseHelper.databaseName;
    /**
     * Collects the columns for saveDetail's update and is emptied after each save.
     */
    public ContentValues dayValues = new ContentValues();
    /** The notes field's text (DetailTextWatcher 0). */
    public String drawingInstructions = "";
    /** The times of the day's two notifications ("kk:mm", midnight "24:00"). */
    public String startTime = "", endTime = "";
    public MediaPlayer audioPlayer;
    /** What the pending permission request resumes: 1 gallery, 2 camera, 3 attachment. */
    public int requestedAction;
    /** Whether the day's first and second notification are on. */
    public int firstSectionEnabled, secondSectionEnabled;
    /** The shifts' second alarms (dias.alarma2, alarma2T2; 1 = off); modes 2 and 3 have no box. */
    public int primaryOptionOff, secondaryOptionOff, tertiaryOptionOff, quaternaryOptionOff;
    /** Each notification also the day before (dias.notificacionDiaAntes, notificacion2DiaAntes). */
    public int extraOptionOn, additionalOptionOn;
    /** The row's values as the day opened, to tell whether anything changed. */
    ContentValues loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarUtils.applyLanguage(this);
        context = this;
        preferences = ApplicationClass.getPreferences();
        darkMode = preferences.getBoolean("darkMode", false);
        Bundle extras = getIntent().getExtras();
        // Fecha is the date key in the same form as dias.fecha.
        dayDate = extras.getInt("Fecha");
        dbName = extras.getString("CalendarioDB", CalendarDatabaseHelper.databaseName);
        setContentView(R.layout.vista_detalle);
        // Each pair is a view and the code its DetailViewClickListener acts on; for example,
        // botonMas2 gets code 5.
        int[][] clicks = {{R.id.botonMenos, 0}, {R.id.botonMas, 1}, {R.id.botonMenos2, 2}, {R.id.botonMas2, 5},
                {R.id.botonDibujar, 6}, {R.id.botonGaleria, 7}, {R.id.botonBorrarDibujo, 8}, {R.id.botonBorrarFoto, 9},
                {R.id.botonCamara, 10}, {R.id.turno1, 12}, {R.id.turno2, 13}, {R.id.borrarTurno1, 14},
                {R.id.borrarTurno2, 15}, {R.id.botonZoom, 16}};
        for (int[] click : clicks) {
            findViewById(click[0]).setOnClickListener(new DetailViewClickListener(this, click[1]));
        }
        int[] fields = {R.id.textoNotas, R.id.horasExtra50, R.id.horasExtra100, R.id.precioHora, R.id.valorTurno1, R.id.valorTurno2};
        // The index i is the watcher's field code: 0 notes, 1 and 2 the extra hours, 3 the hourly
        // rate, 4 and 5 the shift values.
        for (int i = 0; i < fields.length; i++) {
            EditText field = findViewById(fields[i]);
            field.addTextChangedListener(new DetailTextWatcher(this, field, i));
        }
        // These are the CheckBoxSettingListener codes; for example, alarma1T2 is 4 and the
        // day-before boxes are 6 and 7.
        int[][] boxes = {{R.id.alarma1, 0}, {R.id.alarma2, 1}, {R.id.alarma1T2, 4}, {R.id.alarma2T2, 5},
                {R.id.notificacion1DiaAntes, 6}, {R.id.notificacion2DiaAntes, 7}};
        for (int[] box : boxes) {
            CheckBox checkBox = findViewById(box[0]);
            checkBox.setOnClickListener(new CheckBoxSettingListener(this, checkBox, box[1]));
        }
        CheckBox notification1 = findViewById(R.id.notificacion1), notification2 = findViewById(R.id.notificacion2);
        // Each notification box also gets the block it shows or hides, with code 0 for the first
        // notification and 1 for the second.
        notification1.setOnClickListener(new DetailCheckListener(this, notification1, findViewById(R.id.contenidoNotificacion1), 0));
        notification2.setOnClickListener(new DetailCheckListener(this, notification2, findViewById(R.id.contenidoNotificacion2), 1));
        // The picker codes are 0 for sound 1, 1 for time 1, 2 for sound 2 and 3 for time 2.
        int[] pickers = {R.id.sonidoNotificacion1, R.id.horaNotificacion1, R.id.sonidoNotificacion2, R.id.horaNotificacion2};
        for (int i = 0; i < pickers.length; i++) {
            TextView picker = findViewById(pickers[i]);
            picker.setOnClickListener(new DetailPickerListener(this, picker, i));
        }
        String[] titles = {"tituloNotas", "tituloIconos", "tituloAlarmas", "tituloTurnos"};
        int[][] sections = {{R.id.tituloNotas, R.id.baseNotas}, {R.id.tituloIconos, R.id.baseIconos},
                {R.id.tituloAlarmas, R.id.baseAlarmas}, {R.id.tituloTurnos, R.id.baseTurnos}};
        // Each section's visibility follows a preference named after its title, such as
        // "tituloAlarmas", and its listener gets the index i.
        for (int i = 0; i < titles.length; i++) {
            TextView title = findViewById(sections[i][0]);
            LinearLayout section = findViewById(sections[i][1]);
            title.setOnClickListener(new TitleToggleListener(this, title, section, i));
            updateSection(titles[i], title, section);
        }
        TextView imagesTitle = findViewById(R.id.tituloImagenes);
        RelativeLayout images = findViewById(R.id.baseImagenes);
        // The pictures' section is a RelativeLayout, so it has its own listener and
        // updateOptionState.
        imagesTitle.setOnClickListener(new MultiClickListener(this, imagesTitle, images));
        updateOptionState("tituloImagenes", imagesTitle, images);
        Button save = findViewById(R.id.btnGuardar), back = findViewById(R.id.btnVolver);
        // Code 0 saves and code 1 goes back; both run through the same listener class.
        save.setOnClickListener(new SaveDetailClickListener(this, save, 0));
        back.setOnClickListener(new SaveDetailClickListener(this, back, 1));
        ArrayList<IconItem> items = MainActivity.iconItems(context);
        int[] spinners = {R.id.spinnerIconoIzquierda, R.id.spinnerIconoCentro, R.id.spinnerIconoDerecha};
        for (int i = 0; i < spinners.length; i++) {
            Spinner spinner = findViewById(spinners[i]);
            // Every spinner gets the same icon list. DigitSelectionListener(i) handles digit i of
            // the three-digit icon code.
            spinner.setAdapter(new IconSpinnerAdapter(this, R.layout.layout_spinner_iconos, R.id.textoIcono, items, 1));
            spinner.setOnItemSelectedListener(new DigitSelectionListener(i));
        }
        photoView = findViewById(R.id.fotoDia);
        drawingView = findViewById(R.id.dibujoDia);
        // The screen's size is handed to the thumbnail as the size the drawing was made at.
        drawingView.sourceWidth = getResources().getDisplayMetrics().widthPixels;
        drawingView.sourceHeight = getResources().getDisplayMetrics().heightPixels;
        // The day loads last, once every listener is in place.
        loadDay();
    }

    /** Reads the day's row into the fields and the screen. */
    void loadDay() {
        ((TextView) findViewById(R.id.tituloFecha)).setText(CalendarUtils.formatDate(context, dayDate));
        // The helper goes into MainActivity.baseDeDatos for this screen's database and is closed
        // again before the method returns.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(this, dbName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
        Cursor row = db.rawQuery("SELECT turno1, turno2, notas, horasExtraT1, horasExtraT2, ingresoExtra, salidaAnticipadaT1,"
                + " salidaAnticipadaT2, alarma1, alarma2, alarma1T2, alarma2T2, notificacion, hora, sonido, notificacionDiaAntes,"
                + " notificacion2, hora2, sonido2, notificacion2DiaAntes, icono, instruccionesDibujo, foto FROM dias WHERE fecha = ?",
                new String[]{String.valueOf(dayDate)});
        // A day without a row reads as all zero or empty, and both notification times default to
        // 08:00.
        boolean found = row.moveToFirst();
        turno1 = found ? row.getInt(0) : 0;
        turno2 = found ? row.getInt(1) : 0;
        String notes = found && !row.isNull(2) ? row.getString(2) : "";
        int[] numbers = new int[20];
        // Columns 3 to 20 land in numbers[column - 3]; for example, alarma1 (column 8) lands in
        // numbers[5]. The slots of the text columns hora, sonido, hora2 and sonido2 go unused, and
        // ingresoExtra is read again as a float.
        for (int i = 3; found && i < 21; i++) {
            numbers[i - 3] = row.getInt(i);
        }
        extraHours50 = numbers[0];
        extraHours100 = numbers[1];
        hourlyRate = found ? row.getFloat(5) : 0;
        firstShiftValue = numbers[3];
        secondShiftValue = numbers[4];
        sharedPrimaryOptionOff = numbers[5];
        primaryOptionOff = numbers[6];
        sharedSecondaryOptionOff = numbers[7];
        quaternaryOptionOff = numbers[8];
        firstSectionEnabled = numbers[9];
        startTime = found && !row.isNull(13) && !row.getString(13).isEmpty() ? row.getString(13) : "08:00";
        sonidoNotificacion1 = found && !row.isNull(14) ? row.getString(14) : "";
        extraOptionOn = numbers[12];
        secondSectionEnabled = numbers[13];
        endTime = found && !row.isNull(17) && !row.getString(17).isEmpty() ? row.getString(17) : "08:00";
        sonidoNotificacion2 = found && !row.isNull(18) ? row.getString(18) : "";
        additionalOptionOn = numbers[16];
        iconos = numbers[17];
        instrucciones = found && !row.isNull(21) ? row.getString(21) : "";
        // A stored photo is decoded into a drawable; without one, currentPhoto is null.
        byte[] photo = found ? row.getBlob(22) : null;
        currentPhoto = photo == null ? null : new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(photo, 0, photo.length));
        row.close();
        db.close();
        MainActivity.baseDeDatos.close();
        // The snapshot is taken right after reading, so hasChanges compares against the day as it
        // opened; the photo is compared by reference.
        emptyInstructions = instrucciones;
        emptyPhoto = currentPhoto;
        // For example, iconos 352 gives 300, 50 and 2, each digit kept at its place value.
        iconoIzquierda = iconos / 100 * 100;
        iconoCentro = iconos / 10 % 10 * 10;
        iconoDerecha = iconos % 10;

        // The notes go into drawingInstructions, which values() saves as notas.
        drawingInstructions = notes;
        int[] fields = {R.id.textoNotas, R.id.horasExtra50, R.id.horasExtra100, R.id.precioHora, R.id.valorTurno1, R.id.valorTurno2};
        String[] texts = {notes, text(extraHours50), text(extraHours100), hourlyRate == 0 ? "" : String.valueOf(hourlyRate),
                text(firstShiftValue), text(secondShiftValue)};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) findViewById(fields[i])).setText(texts[i]);
        }
        // A box is checked when its value is 0. The alarm columns use 0 for ringing; the
        // notification flags are inverted first, so firstSectionEnabled 1 becomes 0, which checks
        // the box.
        int[][] boxes = {{R.id.alarma1, sharedPrimaryOptionOff}, {R.id.alarma2, primaryOptionOff},
                {R.id.alarma1T2, sharedSecondaryOptionOff}, {R.id.alarma2T2, quaternaryOptionOff},
                {R.id.notificacion1DiaAntes, 1 - extraOptionOn}, {R.id.notificacion2DiaAntes, 1 - additionalOptionOn},
                {R.id.notificacion1, 1 - firstSectionEnabled}, {R.id.notificacion2, 1 - secondSectionEnabled}};
        for (int[] box : boxes) {
            ((CheckBox) findViewById(box[0])).setChecked(box[1] == 0);
        }
        findViewById(R.id.contenidoNotificacion1).setVisibility(firstSectionEnabled == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.contenidoNotificacion2).setVisibility(secondSectionEnabled == 1 ? View.VISIBLE : View.GONE);
        String[] times = {startTime, endTime};
        String[] sounds = {sonidoNotificacion1, sonidoNotificacion2};
        int[][] views = {{R.id.horaNotificacion1, R.id.sonidoNotificacion1}, {R.id.horaNotificacion2, R.id.sonidoNotificacion2}};
        for (int i = 0; i < 2; i++) {
            CalendarUtils.setFormattedTime(context, times[i], findViewById(views[i][0]));
            ((TextView) findViewById(views[i][1])).setText(sounds[i].isEmpty() ? context.getString(R.string.SonidoPorDefecto)
                    : new File(sounds[i]).getName());
        }
        // A spinner's position is the bare digit, so 352 selects 3, 5 and 2.
        int[] digits = {iconos / 100, iconos / 10 % 10, iconos % 10};
        int[] spinners = {R.id.spinnerIconoIzquierda, R.id.spinnerIconoCentro, R.id.spinnerIconoDerecha};
        for (int i = 0; i < spinners.length; i++) {
            ((Spinner) findViewById(spinners[i])).setSelection(digits[i], false);
        }
        // The baseline is taken after the fields and spinners are filled, so anything their
        // listeners wrote while filling counts as loaded, not as an edit.
        loaded = values();
        refreshView();
    }

    /**
     * 0 shows as an empty field rather than "0".
     */
    static String text(int value) {
        return value == 0 ? "" : String.valueOf(value);
    }

    /** The row's columns as the screen holds them now, the drawing and the photo aside. */
    ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("turno1", turno1);
        values.put("turno2", turno2);
        values.put("notas", drawingInstructions);
        values.put("horasExtraT1", extraHours50);
        values.put("horasExtraT2", extraHours100);
        values.put("ingresoExtra", hourlyRate);
        values.put("salidaAnticipadaT1", firstShiftValue);
        values.put("salidaAnticipadaT2", secondShiftValue);
        values.put("alarma1", sharedPrimaryOptionOff);
        values.put("alarma2", primaryOptionOff);
        values.put("alarma1T2", sharedSecondaryOptionOff);
        values.put("alarma2T2", quaternaryOptionOff);
        values.put("notificacion", firstSectionEnabled);
        values.put("hora", startTime);
        values.put("sonido", sonidoNotificacion1);
        values.put("notificacionDiaAntes", extraOptionOn);
        values.put("notificacion2", secondSectionEnabled);
        values.put("hora2", endTime);
        values.put("sonido2", sonidoNotificacion2);
        values.put("notificacion2DiaAntes", additionalOptionOn);
        values.put("icono", iconos);
        return values;
    }

    /** Whether anything differs from the day as it opened. */
    public boolean hasChanges() {
        // Any photo taken or picked is a new drawable, so it counts as a change even when
        // identical; a removal sets it to null.
        return !values().equals(loaded) || !instrucciones.equals(emptyInstructions) || currentPhoto != emptyPhoto;
    }

    /** Shows the shifts, the drawing and the photo as they are now. */
    public void refreshView() {
        int[] shifts = {turno1, turno2};
        int[] views = {R.id.turno1, R.id.turno2};
        for (int i = 0; i < 2; i++) {
            TextView view = findViewById(views[i]);
            ShiftRecord shift = (ShiftRecord) ShiftsFragment.shiftsById.get(shifts[i]);
            // With no shift (id 0 or unknown), the view shows "Turnos N: -" on a transparent
            // background in black text.
            view.setText(shift == null ? context.getString(R.string.Turnos) + " " + (i + 1) + ": -" : shift.text);
            view.setBackgroundColor(shift == null ? 0 : shift.color);
            view.setTextColor(shift == null ? 0xFF000000 : shift.textColor);
        }
        // noteDrawable follows the current photo, so Zoom shows what the screen shows.
        noteDrawable = currentPhoto;
        photoView.setImageDrawable(currentPhoto);
        drawingView.showDrawing(instrucciones);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen redraws when it comes back to the front, for example after the drawing screen
        // changes instrucciones.
        refreshView();
    }

    /** Moves to the day step days away (-2, -1, 1, 2). */
    public void navigate(int step) {
        // Calendar arithmetic rolls over months and years; for example, 31 Dec plus 1 is 1 Jan of
        // the next year.
        Calendar day = CalendarUtils.dateIntToCalendar(dayDate);
        day.add(Calendar.DAY_OF_MONTH, step);
        dayDate = CalendarUtils.toDateKey(day);
        // Reloading replaces every field and the snapshot, so unsaved edits of the previous day
        // are dropped.
        loadDay();
    }

    /** Whether pictures can be read; otherwise they are asked for and requestedAction resumes. */
    public boolean checkPermissions() {
        // Request code 4 marks this request.
        return askImagePermission(this, 4);
    }

    /** Whether pictures can be read; otherwise they are asked for with the request code. */
    static boolean askImagePermission(android.app.Activity activity, int requestCode) {
        // API 33 and later read pictures with READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The method returns false while asking; the answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /** Whether the sound files can be read. */
    public boolean hasReadPermission() {
        return MainActivity.isMediaPermissionEnabled(this);
    }

    /** Takes the photo with the camera app (result 2). */
    public void openCamera() {
        // Result 2 is read in onActivityResult as the thumbnail under "data".
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
    }

    /** Attaches a picture file as the day's photo (result 1, as the gallery). */
    public void startAttachmentAction() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Result 1 takes the same path as the gallery: the picked stream is decoded.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.SeleccionaImagen)), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a cancelled request with empty results, leaves everything as it is.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The action runs again through its own button, so that button's listener repeats its
        // steps now that permission is granted; request code 5 always means the camera.
        if (requestCode == 5 || requestedAction == 2) {
            findViewById(R.id.botonCamara).performClick();
        } else if (requestedAction == 1) {
            findViewById(R.id.botonGaleria).performClick();
        } else if (requestedAction == 3) {
            startAttachmentAction();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the photo unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == 1 && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // decodeStream returns null for data it cannot read, and then nothing changes.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else if (requestCode == 2 && data.getExtras() != null) {
                // Without an output file, the camera app returns a small bitmap under "data".
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            // An error is only logged, and the photo stays as it was.
            CalendarUtils.logException(e);
        }
        if (bitmap != null) {
            // The new drawable differs from emptyPhoto, so hasChanges reports it.
            currentPhoto = new BitmapDrawable(getResources(), bitmap);
            refreshView();
        }
    }

    /** Shows or hides a section as its title's setting says. */
    public void updateSection(String key, TextView title, LinearLayout section) {
        // Sections default to visible until their setting is turned off.
        section.setVisibility(preferences.getBoolean(key, true) ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the pictures' section as its title's setting says. */
    public void updateOptionState(String key, TextView title, RelativeLayout section) {
        section.setVisibility(preferences.getBoolean(key, true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back runs through the back button's listener, so it is handled the same as a tap on that
        // button.
        findViewById(R.id.btnVolver).performClick();
    }

    /**
     * Writes the screen's values into the day's row, creating the row first if the day has none;
     * the drawing and the photo go with them for Pro users (free users save them after the ad).
     */
    public void saveDetail() {
        // The screen's columns always go in; the drawing and photo columns are added only for Pro
        // users.
        dayValues.putAll(values());
        if (MainActivity.PRO_VERSION == 1) {
            dayValues.put("instruccionesDibujo", instrucciones);
            // Only a changed photo is encoded again; an unchanged one stays as stored.
            if (currentPhoto != emptyPhoto && currentPhoto instanceof BitmapDrawable) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ((BitmapDrawable) currentPhoto).getBitmap().compress(Bitmap.CompressFormat.PNG, 80, png);
                dayValues.put("foto", png.toByteArray());
            } else if (currentPhoto != emptyPhoto) {
                dayValues.putNull("foto");
            }
            // The snapshot moves to the saved state, so hasChanges stops reporting the drawing and
            // photo.
            emptyInstructions = instrucciones;
            emptyPhoto = currentPhoto;
        }
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(this, dbName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
        String[] args = {String.valueOf(dayDate)};
        Cursor row = db.rawQuery("SELECT fecha FROM dias WHERE fecha = ?", args);
        // A new day first gets a row holding only fecha, so the update below fills it the same way
        // as an existing row.
        if (!row.moveToFirst()) {
            ContentValues key = new ContentValues();
            key.put("fecha", dayDate);
            db.insert("dias", null, key);
        }
        row.close();
        // The update, keyed by date, writes every collected column.
        db.update("dias", dayValues, "fecha = ?", args);
        db.close();
        MainActivity.baseDeDatos.close();
        // Sets redibujaCalendarioAnual to 1 for the yearly calendar.
        MainActivity.redibujaCalendarioAnual = 1;
        // Saved alarm and notification changes are armed again through the receiver's broadcast.
        ServicioRecibeAlarma.scheduleAlarms(false);
        // A fresh ContentValues keeps a later save from repeating old columns, such as an earlier
        // foto.
        dayValues = new ContentValues();
        // The saved values become the new baseline for hasChanges.
        loaded = values();
        if (MainActivity.ObjetoClaseCalendario != null) {
            // The month view is redrawn only when it exists.
            MainActivity.ObjetoClaseCalendario.redraw();
        }
    }

    /** After the save-or-discard dialog of a step, the screen moves to that day. */
    public void finishWithRequest(int request) {
        // request is a day step, as in navigate.
        navigate(request);
    }
}
