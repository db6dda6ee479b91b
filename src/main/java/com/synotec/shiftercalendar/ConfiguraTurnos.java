package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import b.r.r;

import app.shifter.core.ActivitySettings;
import app.shifter.core.DatabaseHelper;
import app.shifter.core.ui.adapters.ShiftPagerAdapter;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;
import com.synotec.shiftercalendar.custom_views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConfiguraTurnos extends AppCompatActivity {
    public CeldaDia previewCell; public EditText abbreviationInput, nameInput;
    public ToggleButton colorToggle, textColorToggle; public boolean darkMode;
    public LinearLayout splitShiftLayout, extraLayout;
    public static int shiftPosition, oneDp;
    public static String sound1, sound2;
    public LinearLayout adContainer; public AdView adView;

    public String originalName, originalAlarmTime, originalAlarmTime2, originalActionString,
            originalSound1, originalSound2, originalAbbreviation, originalIncomePerHour,
            originalOvertimeIncome, originalBreakTime, originalStartTime1, originalEndTime1,
            originalStartTime2, originalEndTime2, originalShiftTime, name, alarmTime, alarmTime2,
            actionString, abbreviation, incomePerHour, overtimeIncome, breakTime, startTime1,
            shiftTime, endTime1, startTime2, endTime2;

    public int alarmFlag,  originalAlarmFlag, alarmDaysBefore, originalAlarmDaysBefore, alarmFlag2,
            alarmDaysBefore2, originalAlarmFlag2, originalAlarmDaysBefore2, originalBackgroundColor,
            originalTextColor, splitShift, originalSplitShift, actionCode1, actionCode2,
            actionCode3, actionCode4, actionCode5, actionCode6, textColor, backgroundColor, minSlots = 3,
            maxSlots = 8; public int startHour1 = 0, startMinute1 = 0, startHour2 = 0, startMinute2 = 0, endHour1 = 0,
            endMinute1 = 0, endHour2 = 0, endMinute2 = 0, calculateManually, originalCalculateManually;

    public float textSize, originalTextSize;
    public RadioButton radioOption0, radioOption1, radioOption2, radioOption3, radioOption4, radioOption5,
            radioOption6, radioOption7, radioOption8, radioOption9, radioOption10, radioOption11, radioOption12,
            radioOption13, radioOption14, radioOption15, radioOption16, radioOption17, radioOption18, radioOption19;
    public CheckBox alarmCheckBox, alarm2CheckBox, onlyTodayCheckBox, timeCalcCheckBox, incomeCheckBox, manualTimeCheckBox;
    public TextView shiftTimeView, breakTimeView, startTime1View, endTime1View, startTime2View,
            endTime2View, incomeView, overtimeView, durationLabel, durationValue, titleLabel, alarmLabel, alarmHintView;
    public EditText alarmTimeInput, secondAlarmInput, alarmDaysInput, alarmDaysInput2, textSizeInput, incomeInput;
    public List<Integer> backgroundColors = new ArrayList<>(), textColors = new ArrayList<>();
    public int backgroundPresetIndex = -1, textPresetIndex = -1;
    public ViewPager pager; public SlidingTabLayout tabs; public LinearLayout backgroundColorPresets, textColorPresets, alarmLayout, alarmTimeLayout;
    public SharedPreferences preferences; public RelativeLayout footerLayout, startTimeRow, endTimeRow;
    public boolean newShift = false; public ConfiguraTurnos activity; public SeekBar timeSeekBar; public HorizontalScrollView colorScroll, textColorScroll;
    public Boolean onlyEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettings.apply(this); darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        setContentView(R.layout.configura_turnos);

        if(SplashScreen.preferences == null) {
            SplashScreen.preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext());
        }

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        if (appBarLayout != null) {
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                appBarLayout.setVisibility(View.VISIBLE);
            } else {
                appBarLayout.setVisibility(View.GONE);
            }
        }

        activity = this; ImageView gotoPro = findViewById(R.id.imageView);

        gotoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if(SplashScreen.proVersion != 1) {
                    intent = new Intent(activity, ProVersion.class);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(activity, SupportUs.class);
                    activity.startActivity(intent);
                }
            }
        });

        // Adding 0.5 before the int cast rounds one dp to the nearest whole pixel instead of
        // truncating. Example: 2.75 becomes 3, not 2.
        oneDp = (int) (MainActivity.dimensionOnDp(this, 1) + 0.5f);
        adContainer = findViewById(R.id.anuncio);

        if(SplashScreen.proVersion != 1) {
            if (adView == null) {
                adView = findViewById(R.id.adView); new AdRequest.Builder().build();
                PinkiePie.DianePie(); adContainer.setVisibility(View.VISIBLE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // shiftPosition is static and indexes CursorDSLV.idByPosition everywhere in this
            // class. It must be set before any database access below.
            shiftPosition = extras.getInt("PosicionSeleccionada");
            onlyEdit = extras.getBoolean("OnlyEdit", false);

            // Only the exact extra value "NEW_SHIFT" marks a new shift; any other value or a
            // missing extra means an existing one.
            if (extras.getString("NEW_SHIFT") != null && "NEW_SHIFT".equals(extras.getString("NEW_SHIFT"))) {
                newShift = true;
            } else {
                newShift = false;
            }
        }

        preferences = SplashScreen.preferences;
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        }

        previewCell = findViewById(R.id.bordeMuestra); nameInput = findViewById(R.id.nombreTurno);
        previewCell.clickArea.setClickable(false); pager = (ViewPager) findViewById(R.id.pagerShiftConfiguration);

        ActivitySettings.apply(this); CharSequence[] tabTitles = {getString(R.string.Aspecto), getString(R.string.Horarios),
                getString(R.string.Acciones)};
        ShiftPagerAdapter adapter = new ShiftPagerAdapter(getSupportFragmentManager(), tabTitles);
        pager.setAdapter(adapter); tabs = findViewById(R.id.tabsShiftConfiguration);
        tabs.setDistributeEvenly(true);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(activity, R.color.colorAccent);
            };
        });

        tabs.setCustomTabView(R.layout.item_tab_title, R.id.txtTitle); tabs.setViewPager(pager);
        int cellWidth = ClaseCalendario.cellWidth, cellHeight = ClaseCalendario.cellHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewCell.getLayoutParams();
        layoutParams.width = cellWidth; layoutParams.height = cellHeight;
        previewCell.setLayoutParams(layoutParams); previewCell.setBackgroundColor(0xff000000);
        MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.DATABASE_NAME, null, 7);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

        // Column indexes used below follow this select list. For example, 14 is abreviatura and 25
        // is tiempoTurno, so reordering the list means updating every getString/getInt index.
        Cursor resultados = db.rawQuery("SELECT _id, texto, horaAlarma, alarma, alarmaDiaAntes, "
                + "color, colorTexto, codigoSecuencial, textSize, horaAlarma2, alarma2, "
                + "alarma2DiaAntes, sonido1, sonido2, abreviatura, horaInicio1, horaFinal1, horaInicio2, "
                + "horaFinal2, turnoPartido, realizarAccion, ingresosHora, ingresoHoraExtra, "
                + "tiempoDescanso, calcularTiempoTurnoManual, tiempoTurno FROM tablaTurnos WHERE _id = '"
                + CursorDSLV.idByPosition[shiftPosition] + "'", null);

        if (resultados.moveToFirst()) {
            previewCell.dayNumber.setText(String.valueOf(shiftPosition + 1));
            String shortName = resultados.getString(14);

            // An empty or null abbreviation makes the preview show the full name instead.
            if ( shortName == null || shortName.equals("") || shortName.isEmpty()) {
                previewCell.shiftText.setText(resultados.getString(1));
            } else {
                previewCell.shiftText.setText(shortName);
            }

            previewCell.shiftText.setBackgroundColor(resultados.getInt(5)); previewCell.shiftText.setTextColor(resultados.getInt(6));
            previewCell.shiftText.setTextSize(resultados.getInt(8)); previewCell.dayNumber.setTextColor(resultados.getInt(6));
            name = resultados.getString(1); nameInput.setText(name); Selection.setSelection(nameInput.getText(), nameInput.getText().length());
            // Each value is loaded twice: once as the original and once as the working copy.
            // checkChangesAndExit compares the two to decide whether to ask before leaving. If no
            // row matches, both stay at their defaults.
            originalName = resultados.getString(1); originalAlarmTime = resultados.getString(2); originalAlarmFlag = resultados.getInt(3); originalAlarmDaysBefore = resultados.getInt(4);
            originalBackgroundColor = resultados.getInt(5); originalTextColor = resultados.getInt(6); originalTextSize = resultados.getInt(8); originalAlarmTime2 = resultados.getString(9);
            originalAlarmFlag2 = resultados.getInt(10); originalAlarmDaysBefore2 = resultados.getInt(11); originalSound1 = resultados.getString(12);
            originalSound2 = resultados.getString(13); originalAbbreviation = resultados.getString(14); originalStartTime1 = resultados.getString(15); originalEndTime1 = resultados.getString(16);
            originalStartTime2 = resultados.getString(17); originalEndTime2 = resultados.getString(18); originalSplitShift = resultados.getInt(19); originalActionString = resultados.getString(20);
            originalIncomePerHour = resultados.getString(21); originalOvertimeIncome = resultados.getString(22);
            originalBreakTime = resultados.getString(23); originalCalculateManually = resultados.getInt(24);
            originalShiftTime = resultados.getString(25); name = originalName; alarmTime = originalAlarmTime; alarmFlag = originalAlarmFlag;
            alarmDaysBefore = originalAlarmDaysBefore; backgroundColor = originalBackgroundColor;
            textColor = originalTextColor; textSize = originalTextSize; alarmTime2 = originalAlarmTime2;
            alarmFlag2 = originalAlarmFlag2; alarmDaysBefore2 = originalAlarmDaysBefore2;
            sound1 = originalSound1; sound2 = originalSound2; abbreviation = originalAbbreviation;
            startTime1 = originalStartTime1; endTime1 = originalEndTime1; startTime2 = originalStartTime2; endTime2 = originalEndTime2;
            splitShift = originalSplitShift; actionString = originalActionString; incomePerHour = originalIncomePerHour; overtimeIncome = originalOvertimeIncome;
            breakTime = originalBreakTime; calculateManually = originalCalculateManually; shiftTime = originalShiftTime;
        }

        // The database is opened and closed around each operation in this class, not held for the
        // activity's lifetime.
        resultados.close(); db.close(); MainActivity.baseDeDatos.close();

        /* Show text in cell as we type it */ nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This method is called to notify you that, within s,
                // the count characters beginning at start are about to be replaced by new text with length after.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method is called to notify you that, within s,
                // the count characters beginning at start have just replaced old text that had length before.

                name = nameInput.getText().toString();

                // It changes the text of the cell with the abbreviation if any or the name of the shift.
                if (abbreviationInput != null && !abbreviationInput.getText().toString().isEmpty()) {
                    previewCell.shiftText.setText(abbreviationInput.getText().toString());
                } else {
                    previewCell.shiftText.setText(nameInput.getText().toString());
                }
            }// End OnTextChanged

            @Override
            public void afterTextChanged(Editable s) {
                // This method is called to notify you that,
                // somewhere within s, the text has been changed.
            }
        });// End TextChangedListener ---------------------------------------------------------------------------|

        /* I create the click listener to delete a shift. */
        RelativeLayout deleteButton = findViewById(R.id.borraTurno);
        // In edit-only mode the delete button is hidden, but its listener is still attached.
        if(onlyEdit) deleteButton.setVisibility(View.GONE);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                r.a(activity, CursorDSLV.idByPosition[shiftPosition], darkMode);
            }
        });

        Button saveButton = (Button) findViewById(R.id.guardaTurno);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens first and synchronously, so the alarm rescheduling on the worker
                // thread reads the new values.
                saveShift(); // Saves the shift but do not create notifications

                /* Creates new thread for save notifications */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ServicioRecibeAlarma.scheduleAlarms(false);
                    }
                }).start();

                // The calendar is refreshed only when the main calendar object exists.
                if(MainActivity.ObjetoClaseCalendario != null) {
                    MainActivity.ObjetoClaseCalendario.redraw();
                }

                finish();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.btnCancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not discard directly; it runs the change check, which may ask before
                // closing.
                checkChangesAndExit(); // Important -> It calls the method that checks if changes were made
            }
        });
    }// End onCreate --------------------------------------------------------------------------------------------|


    /**
     * Opens an RGB picker for the background colour when isBackground is true, and for the text
     * colour otherwise. color seeds the bars; checked is the toggle state to restore if the user
     * cancels.
     */
    public void showColorDialog(final boolean isBackground, int color, boolean checked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_custom_color, new LinearLayout(activity));
        LinearLayout dialogo = (LinearLayout) layout.findViewById(R.id.dialogBackground);
        if(darkMode) dialogo.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        final TextView text = (TextView) layout.findViewById(R.id.text);

        final SeekBar seekR = (SeekBar) layout.findViewById(R.id.seekBarR);
        final SeekBar seekG = (SeekBar) layout.findViewById(R.id.seekBarG);
        final SeekBar seekB = (SeekBar) layout.findViewById(R.id.seekBarB);
        final TextView txtR = (TextView) layout.findViewById(R.id.txtR);
        final TextView txtG = (TextView) layout.findViewById(R.id.txtG);
        final TextView txtB = (TextView) layout.findViewById(R.id.txtB);
        final Button btnCancel =  (Button) layout.findViewById(R.id.btnCancel);
        final Button btnAccept =  (Button) layout.findViewById(R.id.btnAccept);
        SeekBar.OnSeekBarChangeListener r = new SeekBar.OnSeekBarChangeListener() {
            // Update the textview on the progress change
            public void onProgressChanged(SeekBar sb, int progress, boolean fromTouch) {
                // Every listener reads all three bars, so moving any single bar repaints the
                // sample with the full current colour.
                int red = seekR.getProgress(); int green = seekG.getProgress(); int blue = seekB.getProgress();
                int paint = Color.rgb(red, green, blue);
                if(isBackground)  text.setBackgroundColor(paint);
                else  text.setTextColor(paint);

                // Also set the integer value to its TextView
                txtR.setText(String.valueOf(sb.getProgress()));
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onStopTrackingTouch(SeekBar seekBar) { }
        };
        seekR.setOnSeekBarChangeListener(r);
        SeekBar.OnSeekBarChangeListener g = new SeekBar.OnSeekBarChangeListener() {
            // Update the textview on the progress change
            public void onProgressChanged(SeekBar sb, int progress, boolean fromTouch) {
                int red = seekR.getProgress(); int green = seekG.getProgress(); int blue = seekB.getProgress();
                int paint = Color.rgb(red, green, blue);
                if(isBackground) text.setBackgroundColor(paint);
                else text.setTextColor(paint);

                // Also set the integer value to its TextView
                txtG.setText(String.valueOf(sb.getProgress()));
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onStopTrackingTouch(SeekBar seekBar) { }
        };
        seekG.setOnSeekBarChangeListener(g);
        SeekBar.OnSeekBarChangeListener b = new SeekBar.OnSeekBarChangeListener() {
            // Update the textview on the progress change
            public void onProgressChanged(SeekBar sb, int progress, boolean fromTouch) {
                int red = seekR.getProgress(); int green = seekG.getProgress(); int blue = seekB.getProgress();
                int paint = Color.rgb(red, green, blue);
                if(isBackground) text.setBackgroundColor(paint);
                else text.setTextColor(paint);

                // Also set the integer value to its TextView
                txtB.setText(String.valueOf(sb.getProgress()));
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onStopTrackingTouch(SeekBar seekBar) { }
        };
        seekB.setOnSeekBarChangeListener(b); builder.setView(layout);
        Editable nombreAmostrar = nameInput.getText(); text.setText(nombreAmostrar);
        text.setTextColor(textColor); text.setBackgroundColor(backgroundColor);
        final AlertDialog dialog = builder.create(); Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Tapping the sample picks a random colour and moves the seek bars to it.
        text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txt = (TextView) v; Random gen= new Random();
                // nextInt(255) returns 0–254, so a random pick never reaches full 255 on any
                // channel.
                int rojo = gen.nextInt(255); int verde = gen.nextInt(255);
                int azul = gen.nextInt(255); int color = Color.rgb(rojo, verde, azul);
                seekR.setProgress(rojo); seekG.setProgress(verde);
                seekB.setProgress(azul);

                if(isBackground) txt.setBackgroundColor(color);
                else txt.setTextColor(color);
            }
        });

        // It is used to save the shift if it was modified.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept writes only the chosen colour column to the database at once, before the
                // main save. The yearly calendar is flagged for redraw.
                MainActivity.redibujaCalendarioAnual = 1;
                MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.DATABASE_NAME, null, 7);
                SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
                ContentValues modifications = new ContentValues();
                int red = seekR.getProgress(); int green = seekG.getProgress(); int blue = seekB.getProgress();
                int paintShift = Color.rgb(red, green, blue);

                if(isBackground) {
                    // Sets the preset to default (none is chosen)
                    backgroundPresetIndex = -1;
                    colorToggle.setChecked(true);
                    // I add the new values and update it in the generated database.
                    modifications.put("color", paintShift);
                    db.update("tablaTurnos", modifications, "_id = '" + CursorDSLV.idByPosition[shiftPosition] + "'", null);

                    // Preview modification
                    activity.previewCell.shiftText.setBackgroundColor(paintShift);
                    backgroundColor = paintShift;

                    // Delete all checks
                    for(int i = 0; i < backgroundColorPresets.getChildCount(); i++) {
                        TextView preset = (TextView) backgroundColorPresets.getChildAt(i);
                        preset.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                } else {
                    // Sets the preset to default (none is chosen)
                    textPresetIndex = -1;
                    textColorToggle.setChecked(true);
                    // We add the new values and update its database.
                    modifications.put("colorTexto", paintShift);
                    db.update("tablaTurnos", modifications, "_id = '" + CursorDSLV.idByPosition[shiftPosition] + "'", null);

                    // Preview modification
                    activity.previewCell.shiftText.setTextColor(paintShift);
                    // The text colour also applies to the day number, so the preview stays
                    // consistent with how onCreate draws it.
                    activity.previewCell.dayNumber.setTextColor(paintShift);
                    textColor = paintShift;

                    // Delete all checks
                    for(int i = 0; i < textColorPresets.getChildCount(); i++) {
                        TextView preset = (TextView) textColorPresets.getChildAt(i);
                        preset.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                }

                db.close(); MainActivity.baseDeDatos.close(); dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the toggle to the state it had when the dialog was opened.
                if(isBackground) {
                    colorToggle.setChecked(checked);
                } else {
                    textColorToggle.setChecked(checked);
                } dialog.cancel();
            }
        });

        // The maximums are set to 255 before the progress values so the seeded channels are not
        // clipped. Setting progress fires the listeners, which fills in the number labels.
        dialog.show(); seekR.setMax(255); seekG.setMax(255); seekB.setMax(255);
        seekR.setProgress(Color.red(color)); seekG.setProgress(Color.green(color));
        seekB.setProgress(Color.blue(color));

        // Whatever way the dialog closes, the toggle ends up off when a preset is selected (index
        // ≠ −1) and on when a custom colour is in use.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isBackground) {
                    if(backgroundPresetIndex != -1) {
                        colorToggle.setChecked(false);
                    } else {
                        colorToggle.setChecked(true);
                    }
                } else {
                    if(textPresetIndex != -1) {
                        textColorToggle.setChecked(false);
                    } else {
                        textColorToggle.setChecked(true);
                    }
                }
            }
        });
    }


    // Method that calculates the time of the shift taking into account the breaks
    public int[] calculateShiftTime() {
        int hours = 0, minutes = 0; MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.DATABASE_NAME, null, 7);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

        Cursor resultados = db.rawQuery("SELECT _id, horaInicio1, horaFinal1, horaInicio2, "
                + "horaFinal2, turnoPartido, tiempoDescanso FROM tablaTurnos WHERE _id = '" + CursorDSLV
                .idByPosition[shiftPosition] + "'", null);

        if (resultados.moveToFirst()) {
            // first get the time of the first shift that must always be called.
            String startTime1 = resultados.getString(1); int startHour = 0, startMinute = 0, endHour = 0, endMinute = 0; // It is reset for making calculations

            // Times are stored as "HH:MM": hours come from characters 0–1 and minutes from 3–4, so
            // any other layout throws when parsed. A null or empty time counts as 00:00.
            if (startTime1 == null || startTime1.equals("") || startTime1.isEmpty()) {
                // no matter what happens, their values will start at 0.
            } else {
                // if it has time assigned, then it is fragmented and the values are obtained to do the calculation
                startHour = Integer.parseInt(startTime1.substring(0, 2)); startMinute = Integer.parseInt(startTime1.substring(3, 5));
            }// End if startTime
            String endTime1 = resultados.getString(2);

            if (endTime1 == null || endTime1.equals("") || endTime1.isEmpty()) {
                // no matter what happens, their values will start at 0.
            } else {
                // if it has time assigned, then it is fragmented and the values are obtained to do the calculation
                endHour = Integer.parseInt(endTime1.substring(0, 2));
                endMinute = Integer.parseInt(endTime1.substring(3, 5));
            }// End if endTime

            /*
                Check if the start hour is later than the end hour,
                if so, 24 hours are added to the end hour to cover the change of day
                if not, the calculation works normally without adding differences
            */
            if(startHour > endHour || ((startHour == endHour) & (startMinute > endMinute))) {
                hours = 24 + endHour - startHour;

                // Borrowing an hour keeps minutes in 0–59 for the first period.
                if (endMinute < startMinute) {
                    minutes = endMinute + 60 - startMinute; hours -= 1;
                } else {
                    minutes = endMinute - startMinute;
                }
            } else {
                hours = endHour - startHour;

                if (endMinute < startMinute) {
                    minutes = endMinute + 60 - startMinute; hours -= 1;
                } else {
                    minutes = endMinute - startMinute;
                }// End if minutesEye > minutesExit; else
            }

            int splitFlag = resultados.getInt(5);

            // The second period is added only when the split flag is positive. Otherwise its
            // stored times are ignored, even if they are filled in.
            if(splitFlag > 0) {
                String startTime2 = resultados.getString(3); int startHour2 = 0, startMinute2 = 0, endHour2 = 0, endMinute2 = 0;; // It is reset for making calculations

                if (startTime2 == null || startTime2.equals("") || startTime2.isEmpty()) {
                    // no matter what happens, their values will start at 0.
                } else {
                    // if it has time assigned, then it is fragmented and the values are obtained to do the calculation
                    startHour2 = Integer.parseInt(startTime2.substring(0, 2));
                    startMinute2 = Integer.parseInt(startTime2.substring(3, 5));
                }// End if startTime

                String endTime2 = resultados.getString(4);

                if (endTime2 == null || endTime2.equals("") || endTime2.isEmpty()) {
                    // if it does not have any data assigned, it does not matter, the value will be reset to 0.
                } else {
                    // if it has time assigned, then it is fragmented and the values are obtained to do the calculation
                    endHour2 = Integer.parseInt(endTime2.substring(0, 2));
                    endMinute2 = Integer.parseInt(endTime2.substring(3, 5));
                }// End if endTime

                /*
                    Check if the start hour is later than the end hour,
                    if so, 24 hours are added to the end hour to cover the change of day
                    if not, the calculation works normally without adding differences
                */
                if (startHour2 > endHour2 || ((startHour2 == endHour2) & (startMinute2 > endMinute2))) {
                    hours = 24 + endHour2 - startHour2 + hours;

                    if (endMinute2 < startMinute2) {
                        minutes = endMinute2 + 60 - startMinute2 + minutes; hours -= 1;
                    } else {
                        minutes = endMinute2 - startMinute2 + minutes;
                    }
                } else {
                    hours = endHour2 - startHour2 + hours;

                    if (endMinute2 < startMinute2) {
                        minutes = endMinute2 + 60 - startMinute2 + minutes; hours -= 1;
                    } else {
                        minutes = endMinute2 - startMinute2 + minutes;
                    }// End if minutesEye > minutesExit; else
                }

                // Each period's minutes are already in 0–59, so their sum is at most 118 and a
                // single carry of 60 is enough.
                if (minutes >= 60) {
                    minutes -= 60; hours += 1;
                }
            }

            // Now we look for any break that was configured and that must be deducted from the working time
            int shiftBreakTime = resultados.getInt(6);
            // The break is stored as a whole number of minutes. Example: 90 splits into 1 hour and
            // 30 minutes.
            int brakeHours = shiftBreakTime / 60; // Get hours from break time
            int brakeMinutes = shiftBreakTime - (brakeHours * 60); // Get the exact minutes for the calculation

            hours -= brakeHours; // First we will save the time as it is but if it were less than 0 we reset it
            // Hours are clamped at 0 before the minute borrow, so a break longer than the shift
            // can still leave hours at −1 after the borrow. The checks below clamp that again.
            if(hours <= 0) { hours = 0; } // If the hours could be less than zero, they are reset.
            minutes -= brakeMinutes; // The same will happen with the minutes, but if they can be less than 0, subtract an hour.

            // Example: 7 h 45 min minus a 1 h 50 min break gives 6 h, then 45 − 50 = −5, which
            // borrows to 5 h 55 min.
            if(minutes < 0) {
                minutes = 60 + minutes; hours -= 1;
            }

            // It is verified that everything remains at 0 if there were no values
            if(hours < 0) { hours = 0; }
            if(minutes < 0) { minutes = 0; }

        }// End from where we get the values of startHour, startMinute, endHour, endMinute

        resultados.close(); db.close(); MainActivity.baseDeDatos.close();
        int[] hoursAndMinutes = {hours, minutes};
        return hoursAndMinutes;
    }

    /* Checks if the shift time is automatic or manual */
    public boolean isAutomaticTime() {
        MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.DATABASE_NAME, null, 7);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

        Cursor resultados = db.rawQuery("SELECT _id, calcularTiempoTurnoManual FROM tablaTurnos WHERE _id = '" + CursorDSLV
                .idByPosition[shiftPosition] + "'", null);

        if (resultados.moveToFirst()) {
            int value = resultados.getInt(1);

            if(value > 0) {
                /* CHECKED */
                resultados.close(); db.close(); MainActivity.baseDeDatos.close();
                return false;
            } else {
                /* UNCHECKED */
                resultados.close(); db.close(); MainActivity.baseDeDatos.close();
                return true;
            }
        }

        resultados.close(); db.close(); MainActivity.baseDeDatos.close();
        return true;
    }// End isAutomaticTime method ------------------------------------------------------------------------------|

    /**
     * For a brand-new shift that is not in edit-only mode, leaving hands the shift id to r.a and
     * refreshes the calendar without comparing fields. Otherwise every working field is compared
     * with the value loaded in onCreate.
     */
    public void checkChangesAndExit() {
        if(newShift && !onlyEdit) {
            r.a(this, CursorDSLV.idByPosition[shiftPosition]);
            MainActivity.ObjetoClaseCalendario.redraw();
        } else {
            // Each string field is tested from both sides so that a null on either side still
            // counts as a change. A single test would miss the case where only the original is
            // null. Empty branches just stop the chain so execution falls through to the question
            // dialog.
            if(name != null && !name.equals(originalName)) {
                /* The name of the shift has changed so there is a change */
            } else if(originalName != null && !originalName.equals(name)) {
                /* The name of the shift has changed so there is a change */
            } else if(alarmTime != null && !alarmTime.equals(originalAlarmTime)) {
                /* The time of the shift alarm has changed so there is a change */
            } else if(originalAlarmTime != null && !originalAlarmTime.equals(alarmTime)) {
                /* The time of the shift alarm has changed so there is a change */
            } else if(alarmFlag != originalAlarmFlag) {
                /* The flag of the shift alarm has changed so there is a change */
            } else if(alarmDaysBefore != originalAlarmDaysBefore) {
                /* The day-before setting of the shift alarm has changed so there is a change */
            } else if(backgroundColor != originalBackgroundColor) {
                /* The shift background color has changed so there is a change */
            } else if(textColor != originalTextColor) {
                /* The shift text color has changed so there is a change */
            } else if(textSize != originalTextSize) {
                /* The shift text size has changed so there is a change */
            } else if(alarmTime2 != null && !alarmTime2.equals(originalAlarmTime2)) {
                /* The time of the second shift alarm has changed so there is a change */
            } else if(originalAlarmTime2 != null && !originalAlarmTime2.equals(alarmTime2)) {
                /* The time of the second shift alarm has changed so there is a change */
            } else if(alarmFlag2 != originalAlarmFlag2) {
                /* The flag of the second shift alarm has changed so there is a change */
            } else if(alarmDaysBefore2 != originalAlarmDaysBefore2) {
                /* The day-before setting of the second shift alarm has changed so there is a change */
            } else if(sound1 != null && !sound1.equals(originalSound1)) {
                /* The sound of the shift alarm has changed so there is a change */
            } else if(originalSound1 != null && !originalSound1.equals(sound1)) {
                /* The sound of the shift alarm has changed so there is a change */
            } else if(sound2 != null && !sound2.equals(originalSound2)) {
                /* The sound of the second shift alarm has changed so there is a change */
            } else if(originalSound2 != null && !originalSound2.equals(sound2)) {
                /* The sound of the second shift alarm has changed so there is a change */
            } else if(abbreviation != null && !abbreviation.equals(originalAbbreviation)) {
                /* The abbreviation of the shift has changed so there is a change */
            } else if(originalAbbreviation != null && !originalAbbreviation.equals(abbreviation)) {
                /* The abbreviation of the shift has changed so there is a change */
            } else if(startTime1 != null && !startTime1.equals(originalStartTime1)) {
                /* The time of the first shift start time has changed so there is a change */
            } else if(originalStartTime1 != null && !originalStartTime1.equals(startTime1)) {
                /* The time of the first shift start time has changed so there is a change */
            } else if(endTime1 != null && !endTime1.equals(originalEndTime1)) {
                /* The time of the first shift end time has changed so there is a change */
            } else if(originalEndTime1 != null && !originalEndTime1.equals(endTime1)) {
                /* The time of the first shift end time has changed so there is a change */
            } else if(startTime2 != null && !startTime2.equals(originalStartTime2)) {
                /* The time of the second shift start time has changed so there is a change */
            } else if(originalStartTime2 != null && !originalStartTime2.equals(startTime2)) {
                /* The time of the second shift start time has changed so there is a change */
            } else if(endTime2 != null && !endTime2.equals(originalEndTime2)) {
                /* The time of the second shift end time has changed so there is a change */
            } else if(originalEndTime2 != null && !originalEndTime2.equals(endTime2)) {
                /* The time of the second shift end time has changed so there is a change */
            } else if(splitShift != originalSplitShift) {
                /* The split shift setting has changed so there is a change */
            } else if(actionString != null && !actionString.equals(originalActionString)) {
                /* The shift actions have changed so there is a change */
            } else if(originalActionString != null && !originalActionString.equals(actionString)) {
                /* The shift actions have changed so there is a change */
            } else if(incomePerHour != null && !incomePerHour.equals(originalIncomePerHour)) {
                /* The incomes per hour of the shift has changed so there is a change */
            } else if(originalIncomePerHour != null && !originalIncomePerHour.equals(incomePerHour)) {
                /* The incomes per hour of the shift has changed so there is a change */
            } else if(overtimeIncome != null && !overtimeIncome.equals(originalOvertimeIncome)) {
                /* The overtime income of the shift has changed so there is a change */
            } else if(originalOvertimeIncome != null && !originalOvertimeIncome.equals(overtimeIncome)) {
                /* The overtime income of the shift has changed so there is a change */
            } else if(breakTime != null && !breakTime.equals(originalBreakTime)) {
                /* The breaks of the shift has changed so there is a change */
            } else if(originalBreakTime != null && !originalBreakTime.equals(breakTime)) {
                /* The breaks of the shift has changed so there is a change */
            } else if(calculateManually != originalCalculateManually) {
                /* The shift calculation method is changed, thus noting that there is a change */
            } else if(shiftTime != null && !shiftTime.equals(originalShiftTime)) {
                /* The total time of the shift has changed so there is a change */
            } else if(originalShiftTime != null && !originalShiftTime.equals(shiftTime)) {
                /* The total time of the shift has changed so there is a change */
            } else {
                // There have been no changes to the shift, so we close without question
                finish(); return;
            }

            // If your code passed the previous filters this will be what appears.
            final Context context = activity; boolean dark = darkMode;
            // The keyboard is hidden before the question dialog is built. The dialog window later
            // asks for it to be visible again.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_ALWAYS_HIDDEN); AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater(); View layout = inflater.inflate(R.layout.dialog_confirmation, null);
            builder.setView(layout); LinearLayout dialogo = (LinearLayout) layout.findViewById(R.id.dialogBackground);
            // The dialog cannot be dismissed by tapping outside it, so the user must answer Yes or
            // No.
            if(dark) { dialogo.setBackgroundResource(R.drawable.background_dialogs_simple_dark); } final AlertDialog aDialog = builder.show(); aDialog.setCancelable(false);
            final TextView title = (TextView) layout.findViewById(R.id.txtTitle); final TextView body = (TextView) layout.findViewById(R.id.txtMessage);
            final Button alertAccept = (Button) layout.findViewById(R.id.btnAccept); final Button alertCancel = (Button) layout.findViewById(R.id.btnCancel);

            title.setText(context.getString(R.string.Importante));
            body.setText(context.getString(R.string.PreguntaGuardarCambiosTurno));
            alertAccept.setText(context.getString(R.string.Si));
            alertCancel.setText(context.getString(R.string.No));

            // Yes saves the shift and closes the activity, just as the save button does.
            alertAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aDialog.dismiss();
                    activity.findViewById(R.id.guardaTurno).performClick();
                }
            });

            // No only closes the dialog and leaves the user on the edit screen.
            alertCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aDialog.dismiss();
                }
            });

            Window window = aDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.windowAnimations = R.style.DialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } // End ELSE ---------------------------------------------------------------------------------------------------------
    }// End checkChangesAndExit method --------------------------------------------------------------------------------------|


    // Reads the start and end times from their views and updates the split shift controls.
    public void updateTimeViews() {
        // retrieves the parts of the time and calculates it so that it allows some restrictions to be made.
        String startTime = (String) startTime1View.getTag(); startHour1 = 0; startMinute1 = 0; // The hours are restored to not have problems

        if(startTime == null || startTime.isEmpty()) {
            // if they have no value they do not pass anything, so they stay at 0
        } else {
            // only when the View has an assigned Tag then it obtains its hours and minutes
            startHour1 = Integer.parseInt(startTime.substring(0, 2));
            startMinute1 = Integer.parseInt(startTime.substring(3, 5));
        }

        String endTime = (String) endTime1View.getTag(); endHour1 = 0; endMinute1 = 0; // The hours are restored to not have problems

        if(endTime == null || endTime.isEmpty()) {
            // if they have no value they do not pass anything, so they stay at 0
        } else {
            // only when the View has an assigned Tag then it obtains its hours and minutes
            endHour1 = Integer.parseInt(endTime.substring(0, 2));
            endMinute1 = Integer.parseInt(endTime.substring(3, 5));
        }

        String startTime2 = (String) startTime2View.getTag(); startHour2 = 0; startMinute2 = 0; // The hours are restored to not have problems

        if(startTime2 == null || startTime2.isEmpty()) {
            // if they have no value they do not pass anything, so they stay at 0
        } else {
            // only when the View has an assigned Tag then it obtains its hours and minutes
            startHour2 = Integer.parseInt(startTime2.substring(0, 2));
            startMinute2 = Integer.parseInt(startTime2.substring(3, 5));
        }

        String endTime2 = (String) endTime2View.getTag(); endHour2 = 0; endMinute2 = 0; // The hours are restored to not have problems

        if(endTime2 == null || endTime2.isEmpty()) {
            // if they have no value they do not pass anything, so they stay at 0
        } else {
            // only when the View has an assigned Tag then it obtains its hours and minutes
            endHour2 = Integer.parseInt(endTime2.substring(0, 2));
            endMinute2 = Integer.parseInt(endTime2.substring(3, 5));
        }


        // Checks if there is a relationship that enables the screen configured for a second shift
        if(startHour1 > endHour1 || ((startHour1 == endHour1) & (startMinute1 > endMinute1))) {
            alarmTimeLayout.setVisibility(View.GONE);
            manualTimeCheckBox.setChecked(false); alarmHintView.setVisibility(View.GONE);
            manualTimeCheckBox.setVisibility(View.INVISIBLE); alarmLabel.setVisibility(View.VISIBLE); splitShift = 0;
        } else {
            alarmLabel.setVisibility(View.INVISIBLE); manualTimeCheckBox.setVisibility(View.VISIBLE);
            // The second-period controls are shown only while manualTimeCheckBox is checked.
            if(manualTimeCheckBox.isChecked()) { alarmTimeLayout.setVisibility(View.VISIBLE);
                // The second period may not start before the first ends. Example: first end 14:00
                // and second start 13:30 moves the second start to 14:00, both in its tag and in
                // the startTime2 field that gets saved.
                if(endHour1 > startHour2 || ((endHour1 == startHour2) & (endMinute1 > startMinute2))){
                    startHour2 = endHour1; startMinute2 = endMinute1;
                    startTime2View.setTag(endTime); r.a(activity, endTime, startTime2View);
                    this.startTime2 = (String) startTime2View.getTag();
                }// END IF ------------------------------------------------------------------------------------|

                // The hint appears when the second period itself crosses midnight.
                if(startHour2 > endHour2 || ((startHour2 == endHour2) & (startMinute2 > endMinute2))){
                    alarmHintView.setVisibility(View.VISIBLE);
                } else {
                    alarmHintView.setVisibility(View.GONE);
                }// END IF ------------------------------------------------------------------------------------|
            } else {
                alarmHintView.setVisibility(View.GONE); alarmTimeLayout.setVisibility(View.GONE);
            }
        } // END IF --------------------------------------------------------------------------------------------|
    }// END UpdateTimeViews method ---------------------------------------------------------------------------------|


    // Joins the six action codes into a single string.
    public void buildActionString() {
        String preActionString = "";
        actionString = preActionString + actionCode1 + actionCode2 + actionCode3 + actionCode4 + actionCode5 + actionCode6;
    }

    /**
     * Writes every working field for the row whose id is idByPosition[shiftPosition]. The name is
     * taken from the input box, not from the name field. Alarms are not rescheduled here.
     */
    public void saveShift() {
        MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext() , DatabaseHelper.DATABASE_NAME, null, 7);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

        /* MAKE THE UPDATE OF THE MODIFIED DATABASE */
        ContentValues modifications = new ContentValues();
        modifications.put("texto", nameInput.getText().toString());

        modifications.put("color", backgroundColor);
        modifications.put("colorTexto", textColor);
        modifications.put("abreviatura", abbreviation);
        modifications.put("textSize", textSize);
        modifications.put("sonido1", sound1);
        modifications.put("sonido2", sound2);
        modifications.put("alarma", alarmFlag);
        modifications.put("alarmaDiaAntes", alarmDaysBefore);
        modifications.put("alarma2", alarmFlag2);
        modifications.put("alarma2DiaAntes", alarmDaysBefore2);
        modifications.put("calcularTiempoTurnoManual", calculateManually);
        modifications.put("tiempoTurno", shiftTime);
        modifications.put("ingresosHora", incomePerHour);
        modifications.put("ingresoHoraExtra", overtimeIncome);
        modifications.put("tiempoDescanso", breakTime);
        modifications.put("horaAlarma", alarmTime);
        modifications.put("horaAlarma2", alarmTime2);
        modifications.put("horaInicio1", startTime1);
        modifications.put("horaFinal1", endTime1);
        modifications.put("horaInicio2", startTime2);
        modifications.put("horaFinal2", endTime2);
        modifications.put("turnoPartido", splitShift);
        modifications.put("realizarAccion", actionString);

        // The id is quoted into the WHERE clause. The update touches zero rows when no shift has
        // that id.
        db.update("tablaTurnos", modifications, "_id = '" + CursorDSLV.idByPosition[shiftPosition] + "'", null); // Execute update to database

        db.close(); // Close database
        MainActivity.baseDeDatos.close(); // Close database
    } // END Save Shift Method ------------------------------------------------------------------------------------|


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the save button, so pressing back saves and closes just like
        // tapping save. The repeat check stops a held key from saving more than once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Button backEvent = (Button) findViewById(R.id.guardaTurno); backEvent.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if(adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(adView != null) {
            adView.resume();
        }

        // A pro upgrade made while this screen was paused hides the ad area when the screen
        // returns.
        if(SplashScreen.proVersion == 1 && adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }

        super.onResume();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

}// End ConfiguraTurnos Class ==================================================================================|
