/*
 * Lists the shift types stored in the current calendar database and lets the user pick one for
 * VistaDetalle, open one in ConfiguraTurnos, add a new one or, in the pro version, copy shifts
 * from another calendar. onCreate sizes the shift cells from the dimensions saved in
 * ClaseCalendario, builds the list through setupList and then wires the click handlers according
 * to the selectionMode extra. setupList, the new-shift button and importarTurnos each renumber
 * codigoSecuencial and refill the static idByPosition array, which the pick and long-press
 * handlers use to turn a list position into a row _id. Database work opens a new DatabaseHelper,
 * stores it in MainActivity.baseDeDatos and closes it at the end of the same handler. onRestart
 * recreates the activity so the list is rebuilt when the user comes back from another screen.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import b.r.r;

import common.app.support.util.Utils;
import common.calendar.core.ActivitySetup;
import common.calendar.core.DatabaseHelper;
import common.calendar.core.ShiftCell;
import common.calendar.core.SimpleSortableCursorAdapter;
import common.calendar.core.SortableCursorAdapter;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CursorDSLV extends AppCompatActivity {

    /**
     * Sortable list of shifts; its row positions follow the codigoSecuencial order that setupList
     * writes, which is the order idByPosition records.
     */
    public DragSortListView listView;
    public SimpleSortableCursorAdapter adapter;
    public Activity activity;
    /**
     * Maps a shift _id to its long text, or to its abbreviation when the text is empty, and is
     * filled only as ShiftCursorAdapter binds rows. The long-press handler reads it, so a row that
     * has not been drawn yet has no entry and SparseArray.get returns null.
     */
    public SparseArray<String> textById = new SparseArray<>();

    /**
     * Read from the "modoSeleccion" extra: 1 turns a row click into picking a shift for
     * VistaDetalle, and any other value, including the default 0, opens the shift editor.
     */
    public int selectionMode = 0;
    /**
     * Read from the "botonPulsado" extra; in pick mode the value 1 targets VistaDetalle.firstShift
     * and any other value targets secondShift. It is also passed to r.a when ShiftCursorAdapter
     * formats start and end times.
     */
    public int pressedButton = 0;

    /**
     * Pixel size given to every shift cell, both in the list rows and in the preview cells of the
     * import dialog, computed once in onCreate.
     */
    public int columnWidth, rowHeight;
    /**
     * Both stay null unless the app is not in the pro version, so the lifecycle overrides below
     * check them for null before use.
     */
    public LinearLayout adContainer = null;
    public AdView adView = null;

    /**
     * Read once in onCreate; it picks the dark or light activity layout, list row layout and
     * dialog background.
     */
    public boolean darkMode;


    /**
     * Static map from list position to tablaTurnos _id, with room for 500 positions. It outlives
     * the activity and is refilled from a query ordered by codigoSecuencial whenever the order may
     * have changed.
     */
    public static int [] idByPosition = new int[500];


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivitySetup.apply(this);

        darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);

        // The dark and light layouts are expected to contain the same view ids, because every
        // findViewById below runs against whichever one is set.
        if (darkMode) {
            // SET WARP MAIN DARK RESOURCE
            setContentView(R.layout.warp_main_dark);
        } else {
            // SET WARP MAIN RESOURCE
            setContentView(R.layout.warp_main);
        }

        activity = this;

        ImageView ivProVersion = findViewById(R.id.imageView);

        // A non-pro user is sent to the ProVersion screen and a pro user (proVersion == 1) to
        // SupportUs.
        ivProVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SplashScreen.proVersion != 1) {
                    Intent intent = new Intent(activity, ProVersion.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, SupportUs.class);
                    activity.startActivity(intent);
                }
            }
        });


        PreferenceManager.getDefaultSharedPreferences(this.activity);

        AppBarLayout appBarLayoutPreferences = findViewById(R.id.appBar);

        final int orientation = getResources().getConfiguration().orientation;

        // The app bar is shown only in portrait and hidden with GONE in landscape, so it takes no
        // space there; the null check covers a layout without R.id.appBar.
        if (appBarLayoutPreferences != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                appBarLayoutPreferences.setVisibility(View.VISIBLE);
            } else {
                appBarLayoutPreferences.setVisibility(View.GONE);
            }
        }

        // Uses the calendar size saved by ClaseCalendario when both values are non-zero. If that
        // size was measured in the same orientation as now, it is split into 7 columns and 6 rows,
        // e.g. 1080 x 1500 px in portrait gives 154 x 250 px cells.
        if (ClaseCalendario.calendarWidth != 0 && ClaseCalendario.calendarHeight != 0) {
            if (ClaseCalendario.calendarHeight > ClaseCalendario.calendarWidth) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    columnWidth = (ClaseCalendario.calendarWidth) / 7;
                    rowHeight = (ClaseCalendario.calendarHeight) / 6;
                } else { // Para calcular el ancho y alto en landscape
                    // The saved calendar is taller than wide but the screen is now landscape, so
                    // the width comes from the current screenWidthDp times dimensionOnDp(this, 1)
                    // and the height from the saved width minus dimensionOnDp(this, 120). Each is
                    // then split into 7 columns and 6 rows; e.g. a factor of 2.625 and 800 dp
                    // gives 2100 / 7 = 300 px columns.
                    float scw = getResources().getConfiguration().screenWidthDp;
                    columnWidth = ((int) (scw * MainActivity.dimensionOnDp(this, 1))) / 7;
                    rowHeight = (ClaseCalendario.calendarWidth - ((int )MainActivity.dimensionOnDp(this, 120))) / 6;
                }
            } else {
                // Mirror of the branch above for a calendar saved wider than tall: the saved size
                // is used directly only in landscape, and portrait falls back to the screen-width
                // formula.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    columnWidth = (ClaseCalendario.calendarWidth) / 7;
                    rowHeight = (ClaseCalendario.calendarHeight) / 6;
                } else { // Para calcular el ancho y alto en portrait
                    float scw = getResources().getConfiguration().screenWidthDp;
                    columnWidth = ((int) (scw * MainActivity.dimensionOnDp(this, 1))) / 7;
                    rowHeight = (ClaseCalendario.calendarWidth - ((int )MainActivity.dimensionOnDp(this, 120))) / 6;
                }
            }
        } else {
            // When no calendar size has been recorded yet (either value is 0), a fixed size of
            // dimensionOnDp 40 by 80 is used.
            columnWidth = (int) MainActivity.dimensionOnDp(this, 40);
            rowHeight = (int) MainActivity.dimensionOnDp(this, 80);
        }

        // The ad container is looked up and shown only outside the pro version; onResume hides it
        // again if proVersion becomes 1 later.
        if (SplashScreen.proVersion != 1) {
            adView = findViewById(R.id.adView);
            adContainer = findViewById(R.id.anuncio);
            adContainer.setVisibility(View.VISIBLE);
            // Request
            new AdRequest.Builder().build();
            PinkiePie.DianePie();
        }

        // Missing extras leave selectionMode and pressedButton at 0, which means edit mode with no
        // slot chosen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectionMode = extras.getInt("modoSeleccion");
            extras.getInt("fecha"); // Fecha
            pressedButton = extras.getInt("botonPulsado");
        }


        Button volver = findViewById(R.id.volver);

        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(android.R.id.list);

        // setupList has to run before the listeners are attached because it creates the adapter
        // and fills idByPosition, which both click paths read.
        setupList();

        if (selectionMode == 1) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Looks the clicked row up by its _id from idByPosition and keeps column 0,
                    // which is the _id itself. codigo stays 1 when no row matches.
                    MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.currentDatabaseName, null, 7);
                    SQLiteDatabase bd = MainActivity.baseDeDatos.getWritableDatabase();
                    int codigo = 1;
                    Cursor cursor = bd.rawQuery("SELECT _id, codigoSecuencial FROM tablaTurnos WHERE _id = '" + idByPosition[position] + "'", null);
                    if (cursor.moveToFirst()) {
                        codigo = cursor.getInt(0);
                    }

                    // The shift is in neither slot. If firstShift is already set (> 0), button 1
                    // replaces it and any other button fills secondShift. If firstShift is unset,
                    // the shift goes into firstShift whatever button was pressed. Each path raises
                    // shiftsChanged and refreshNeeded before finishing.
                    if (VistaDetalle.firstShift != codigo && VistaDetalle.secondShift != codigo) {
                        if (VistaDetalle.firstShift > 0) {
                            if (pressedButton == 1) {
                                VistaDetalle.firstShift = codigo;
                                VistaDetalle.shiftsChanged = 1;
                                VistaDetalle.refreshNeeded = 1;
                                finish();
                            } else {
                                VistaDetalle.secondShift = codigo;
                                VistaDetalle.refreshNeeded = 1;
                                VistaDetalle.shiftsChanged = 1;
                                finish();
                            }
                        } else {
                            VistaDetalle.firstShift = codigo;
                            VistaDetalle.shiftsChanged = 1;
                            VistaDetalle.refreshNeeded = 1;
                            finish();
                        }
                    } else {
                        VistaDetalle.shiftsChanged = 1;
                        VistaDetalle.refreshNeeded = 1;
                        if (VistaDetalle.secondShift == codigo) {
                            if (pressedButton == 2) {
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.YaExisteTurno), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            if (pressedButton == 1) {
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.YaExisteTurno), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }

                    // finish() does not end this method, so the cursor and database are still
                    // closed here after any branch above.
                    cursor.close();
                    bd.close();
                    MainActivity.baseDeDatos.close();
                    finish();
                }
            });
        } else {
            // Edit mode sends the list position, not the _id, as "PosicionSeleccionada", so
            // ConfiguraTurnos must resolve it in the same codigoSecuencial order.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Log.e("DIALOGS", "position = " + position);
                    Intent intentConfiguraTurnos = new Intent(getBaseContext(), ConfiguraTurnos.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("PosicionSeleccionada", position);
                    intentConfiguraTurnos.putExtras(bundle);
                    startActivity(intentConfiguraTurnos);
                }
            });
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Passes the cached text, the _id and the position of the pressed row to r.a;
                // returning true consumes the long press so no item click is delivered for it.
                r.a(CursorDSLV.this, textById.get(idByPosition[position]), idByPosition[position], position, false, darkMode);
                return true;
            }
        });

        Button importarTurnos = findViewById(R.id.botonImportarTurnos);
        importarTurnos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Importing is limited to the pro version; other users get the OnlyProVersion
                // toast.
                if (SplashScreen.proVersion == 1) {
                    final AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.dialog_import_shifts, null);
                    builder.setView(dialogLayout);

                    // LinearLayout background
                    LinearLayout backgroundDialogo = dialogLayout.findViewById(R.id.dialogBackground);

                    // Darkmode style
                    if (darkMode) {
                        backgroundDialogo.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                    }

                    TextView txtTitle = dialogLayout.findViewById(R.id.txtTitle);
                    LinearLayout linearLayout = dialogLayout.findViewById(R.id.container);
                    Button btn_cancelar = dialogLayout.findViewById(R.id.btnCancel);
                    Button btn_aceptar = dialogLayout.findViewById(R.id.btnAccept);

                    // The radio group is built in code and added to the dialog container right
                    // away; that gives it the layout params that are resized further down.
                    final RadioGroup radioGroup = new RadioGroup(activity);
                    linearLayout.addView(radioGroup);

                    txtTitle.setText(activity.getResources().getString(R.string.SeleccionaUnCalendario));

                    boolean calendarios = false;
                    String nombreCursorCalendario = null;

                    final AlertDialog dialog = builder.create();

                    // Checks the calendars dbCal1 to dbCal10 and gives their radio buttons the ids
                    // 10 to 19, e.g. i = 0 gives "dbCal1" with id 10. The calendar that is
                    // currently open is skipped, and a calendar is offered only if its dias table
                    // has at least one row.
                    for (int i = 0; i < 10; i++) {
                        int identificador = i + 10;
                        nombreCursorCalendario = "dbCal";
                        nombreCursorCalendario = nombreCursorCalendario + (i + 1);
                        MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), nombreCursorCalendario, null, 7);
                        SQLiteDatabase bd = MainActivity.baseDeDatos.getReadableDatabase();
                        if (!DatabaseHelper.currentDatabaseName.equals(nombreCursorCalendario)) {
                            Cursor cursorCalendario = bd.rawQuery("SELECT fecha FROM dias", null);
                            if (cursorCalendario.moveToFirst()) {
                                Cursor cursorNombreCalendario = bd.rawQuery("SELECT nombre FROM nombreCalendario", null);
                                final RadioButton radioButton = new RadioButton(activity);
                                if (cursorNombreCalendario.moveToFirst()) {
                                    // The tag carries the database name so the accept handler can
                                    // open the chosen calendar without a lookup by id.
                                    radioButton.setTag(nombreCursorCalendario);
                                    radioButton.setId(identificador);
                                    // A null or empty stored name is shown as the SinNombre
                                    // string.
                                    if (cursorNombreCalendario.getString(0) == null || cursorNombreCalendario.getString(0).equals("") || cursorNombreCalendario.getString(0).isEmpty()) {
                                        radioButton.setText(activity.getString(R.string.SinNombre));
                                    } else {
                                        radioButton.setText(cursorNombreCalendario.getString(0));
                                    }
                                    // getLayoutParams is non-null here only because the group was
                                    // already added to the container.
                                    radioGroup.getLayoutParams().width = RadioGroup.LayoutParams.WRAP_CONTENT;
                                } else {
                                    radioButton.setText(activity.getString(R.string.SinNombre));
                                }
                                radioGroup.addView(radioButton);
                                cursorNombreCalendario.close();
                                calendarios = true;
                            }
                            cursorCalendario.close();
                        }
                        bd.close();
                        MainActivity.baseDeDatos.close();
                    }

                    // The chooser is shown only if at least one other calendar has days; otherwise
                    // the CalendariosVacios toast explains why nothing opens.
                    if (calendarios) {
                        dialog.show();
                    } else {
                        // Mensaje para informar de que no hay ningún calendario
                        Toast.makeText(activity, getString(R.string.CalendariosVacios), Toast.LENGTH_LONG).show();
                    }


                    // Animación del diálogo
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.getAttributes().windowAnimations = R.style.DialogAnimation;
                        Utils.setupWindow(0, window, 5);
                    }


                    btn_cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    btn_aceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // -1 means no radio button is checked, and then the
                            // SeleccionaUnCalendario toast is shown while the chooser stays open.
                            if (radioGroup.getCheckedRadioButtonId() != -1) {
                                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                                View radioButton = radioGroup.findViewById(radioButtonID);
                                String dbCurrent = (String) radioButton.getTag();

                                // The second dialog reuses the import layout with the
                                // ImportarTurnos title. It is built with builder.show(), so it is
                                // visible before its rows are filled, and the chooser is dismissed
                                // once its listeners are set.
                                final AlertDialog.Builder builder;
                                builder = new AlertDialog.Builder(activity);
                                LayoutInflater inflater = activity.getLayoutInflater();
                                View dialogLayout = inflater.inflate(R.layout.dialog_import_shifts, null);
                                builder.setView(dialogLayout);

                                // LinearLayout background
                                LinearLayout backgroundDialogo = dialogLayout.findViewById(R.id.dialogBackground);

                                // Darkmode style
                                if (darkMode) {
                                    backgroundDialogo.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                                }

                                TextView txtTitle = dialogLayout.findViewById(R.id.txtTitle);
                                LinearLayout linearLayout = dialogLayout.findViewById(R.id.container);
                                final Button btn_cancelar1 = dialogLayout.findViewById(R.id.btnCancel);
                                Button btn_aceptar1 = dialogLayout.findViewById(R.id.btnAccept);

                                final RadioGroup radioGroup = new RadioGroup(activity);
                                linearLayout.addView(radioGroup);

                                txtTitle.setText(activity.getResources().getString(R.string.ImportarTurnos));

                                final AlertDialog dialogTurnos = builder.show();

                                // Animación del diálogo
                                Window window = dialogTurnos.getWindow();
                                if (window != null) {
                                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                                    Utils.setupWindow(0, window, 5);
                                }

                                // ScrollView de shifts
                                final ScrollView scrollViewShifts = new ScrollView(activity);
                                linearLayout.addView(scrollViewShifts);

                                // Linear layout que contendrá todos los turnos
                                final LinearLayout shiftsLinearLayout = new LinearLayout(activity);
                                shiftsLinearLayout.setOrientation(LinearLayout.VERTICAL);
                                scrollViewShifts.addView(shiftsLinearLayout);

                                // Reads every shift of the chosen calendar in its codigoSecuencial
                                // order; these rows are only shown, and the copy reads them again
                                // in importarTurnos.
                                MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), dbCurrent, null, 7);
                                SQLiteDatabase baseDeDatos1 = MainActivity.baseDeDatos.getReadableDatabase();
                                Cursor cursor1 = baseDeDatos1.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2, abreviatura, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido FROM tablaTurnos ORDER BY codigoSecuencial", null);
                                if (cursor1.moveToFirst()) {
                                    do {
                                        final RelativeLayout relativeLayout1 = new RelativeLayout(activity);
                                        final CheckBox checkBox = new CheckBox(activity);
                                        // The tag holds the source row _id as an Integer; the
                                        // accept handler unboxes it into the array passed to
                                        // importarTurnos.
                                        checkBox.setTag(cursor1.getInt(cursor1.getColumnIndex("_id")));
                                        checkBox.setText(cursor1.getString(cursor1.getColumnIndex("texto")));
                                        final ShiftCell celda = new ShiftCell(activity);
                                        celda.cellView.setClickable(false);
                                        // The cast requires the cell's inner view to already have
                                        // RelativeLayout params; only width and height are changed
                                        // to match the list cells.
                                        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) celda.cellView.getLayoutParams());
                                        layoutParams.width = columnWidth;
                                        layoutParams.height = rowHeight;
                                        celda.cellView.setLayoutParams(layoutParams);

                                        int alarma = cursor1.getInt(cursor1.getColumnIndex("alarma"));
                                        int alarma2 = cursor1.getInt(cursor1.getColumnIndex("alarma2"));
                                        int color = cursor1.getInt(cursor1.getColumnIndex("color"));
                                        int colorTexto = cursor1.getInt(cursor1.getColumnIndex("colorTexto"));
                                        int size = cursor1.getInt(cursor1.getColumnIndex("textSize"));
                                        String horaInicio1 = cursor1.getString(cursor1.getColumnIndex("horaInicio1"));
                                        String horaInicio2 = cursor1.getString(cursor1.getColumnIndex("horaInicio2"));
                                        String horaFinal1 = cursor1.getString(cursor1.getColumnIndex("horaFinal1"));
                                        String horaFinal2 = cursor1.getString(cursor1.getColumnIndex("horaFinal2"));
                                        int turnoPartido = cursor1.getInt(cursor1.getColumnIndex("turnoPartido"));
                                        // Builds the schedule line shown under the name. E.g.
                                        // start1 "08:00", end1 "16:00" gives "08:00-16:00", and
                                        // for a split shift (turnoPartido > 0) with "18:00" and
                                        // "22:00" it gives "(08:00-16:00) / (18:00-22:00)". Equal
                                        // start and end times give no first range.
                                        String horario = "";
                                        if (horaInicio1 != null && !horaInicio1.equals("") && !horaInicio1.isEmpty() && horaFinal1 != null && !horaFinal1.equals("") && !horaFinal1.isEmpty()) {
                                            if (!horaInicio1.equals(horaFinal1)) {
                                                horario = horaInicio1 + "-" + horaFinal1;
                                            }
                                        }
                                        if (turnoPartido >0 && horaInicio2 != null && !horaInicio2.equals("") && !horaInicio2.isEmpty() && horaFinal2 != null && !horaFinal2.equals("") && !horaFinal2.isEmpty()) {
                                            horario = "(" + horario + ") / (" + horaInicio2 + "-" + horaFinal2 + ")";
                                        }
                                        if (!horario.equals("")) {
                                            checkBox.setText(checkBox.getText() + "\n\r" + horario);
                                        }
                                        String abreviatura = cursor1.getString(cursor1.getColumnIndex("abreviatura"));
                                        // The cell prefers the abbreviation and falls back to the
                                        // full text when it is null or empty.
                                        if (abreviatura != null && !abreviatura.equals("") && !abreviatura.isEmpty()) {
                                            celda.shiftText.setText(abreviatura);
                                        } else {
                                            celda.shiftText.setText(cursor1.getString(cursor1.getColumnIndex("texto")));
                                        }
                                        celda.shiftText.setBackgroundColor(color);
                                        celda.shiftText.setTextColor(colorTexto);
                                        celda.shiftText.setTextSize(size);
                                        celda.numberText.setTextColor(colorTexto);
                                        // The alarm icon shows when either alarm flag is greater
                                        // than 0.
                                        if (alarma > 0 || alarma2 > 0) {
                                            celda.alarmIcon.setVisibility(View.VISIBLE);
                                        }
                                        // Padding scaled by MainActivity.escala on the top and
                                        // left, over a black background, frames the cell.
                                        celda.setPadding((int) (2 * MainActivity.escala), (int) (2 * MainActivity.escala), (0), (0));
                                        celda.setBackgroundColor(Color.BLACK);
                                        relativeLayout1.setPadding((int) (2 * MainActivity.escala), (int) (2 * MainActivity.escala), (int) (2 * MainActivity.escala), (int) (2 * MainActivity.escala));
                                        // The checkbox must be added first: the accept handler
                                        // reads child 0 of each row as the checkbox.
                                        relativeLayout1.addView(checkBox);
                                        relativeLayout1.addView(celda);
                                        // The preview cell is pinned to the right edge and the
                                        // checkbox centred vertically on the left.
                                        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        celda.setLayoutParams(rl1);
                                        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        rl2.addRule(RelativeLayout.CENTER_VERTICAL);
                                        checkBox.setLayoutParams(rl2);

                                        // Tapping anywhere on the row toggles the checkbox, not
                                        // only the checkbox itself.
                                        relativeLayout1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (checkBox.isChecked()) {
                                                    checkBox.setChecked(false);
                                                } else {
                                                    checkBox.setChecked(true);
                                                }
                                            }
                                        });

                                        shiftsLinearLayout.addView(relativeLayout1);
                                    } while (cursor1.moveToNext());
                                }
                                // The source calendar is closed once the rows are built; from here
                                // on the dialog holds only views and tags.
                                cursor1.close();
                                baseDeDatos1.close();
                                MainActivity.baseDeDatos.close();

                                btn_cancelar1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogTurnos.dismiss();
                                    }
                                });

                                btn_aceptar1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // One slot per row in display order: the source _id for a
                                        // checked row, -1 for an unchecked one. importarTurnos
                                        // skips any value that is not above 0.
                                        int[] arrayShifts = new int[shiftsLinearLayout.getChildCount()];
                                        boolean isCheck = false;
                                        for (int i=0; i < shiftsLinearLayout.getChildCount(); i++) {
                                            RelativeLayout child = (RelativeLayout) shiftsLinearLayout.getChildAt(i);
                                            CheckBox checkBox = (CheckBox) child.getChildAt(0);
                                            if (checkBox.isChecked()) {
                                                isCheck = true;
                                                arrayShifts[i] = (int) checkBox.getTag();
                                            } else {
                                                arrayShifts[i] = -1;
                                            }
                                        }
                                        // With nothing checked, the NoTurnosSeleccionados toast is
                                        // shown and the dialog stays open.
                                        if (isCheck) {
                                            importarTurnos(dbCurrent, arrayShifts);
                                            dialogTurnos.dismiss();
                                        } else {
                                            Toast.makeText(activity, getString(R.string.NoTurnosSeleccionados), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                dialog.dismiss();
                            } else {
                                // Mensaje para informar de que no hay ningún calendario seleccionado
                                Toast.makeText(activity, getString(R.string.SeleccionaUnCalendario), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else {
                    Toast.makeText(activity, getString(R.string.OnlyProVersion), Toast.LENGTH_LONG).show();
                }
            }
        });

        Button nuevoTurno = findViewById(R.id.nuevoTurno);
        nuevoTurno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.currentDatabaseName, null, 7);
                SQLiteDatabase baseDeDatos = MainActivity.baseDeDatos.getWritableDatabase();
                // Default values for a new shift: the Nuevo text, no alarms, black text at size
                // 12, equal start and end times (so no schedule is shown) and not split.
                ContentValues nuevoTurno = new ContentValues();
                nuevoTurno.put("texto", activity.getString(R.string.Nuevo));
                nuevoTurno.put("horaAlarma", "12:00");
                nuevoTurno.put("alarma", 0);
                nuevoTurno.put("alarmaDiaAntes", 0);
                nuevoTurno.put("horaAlarma2", "12:00");
                nuevoTurno.put("alarma2", 0);
                nuevoTurno.put("alarma2DiaAntes", 0);
                nuevoTurno.put("colorTexto", Color.rgb(0, 0, 0));
                nuevoTurno.put("textSize", 12f);
                // -1 is below any position written by the renumbering, so the count formula below
                // ranks the new row first.
                nuevoTurno.put("codigoSecuencial", -1);
                nuevoTurno.put("horaInicio1", "14:00"); nuevoTurno.put("horaFinal1", "14:00"); nuevoTurno.put("horaInicio2", "14:00"); nuevoTurno.put("horaFinal2", "14:00");
                nuevoTurno.put("turnoPartido", 0);
                nuevoTurno.put("realizarAccion", "000000");
                List<Integer> colors = new ArrayList<>();;
                // The palette rows are flattened in order into one list of 54 colours.
                String[][] ALL_TEXT_COLOR = {
                        {"F7977A", "F9AD81", "FDC68A", "FFF79A", "C4DF9B", "A2D39C"},
                        {"82CA9D", "7BCDC8", "6ECFF6", "7EA7D8", "8493CA", "8882BE"},
                        {"A187BE", "BC8DBF", "F49AC2", "F6989D", "ED1C24", "F26522"},
                        {"F7941D", "FFF200", "8DC73F", "39B54A", "00A651", "00A99D"},
                        {"00AEEF", "0072BC", "0054A6", "2E3192", "662D91", "92278F"},
                        {"EC008C", "ED145B", "9E0B0F", "A0410D", "A36209", "ABA000"},
                        {"598527", "1A7B30", "007236", "00746B", "0076A3", "004B80"},
                        {"003471", "1B1464", "440E62", "630460", "9E005D", "9E0039"},
                        {"000000", "434343", "666666", "999999", "CCCCCC", "EFEFEF"},
                };
                for (String[] ROW_TEXT_COLOR : ALL_TEXT_COLOR) {
                    for (String color : ROW_TEXT_COLOR) {
                        colors.add(Color.parseColor("#" + color));
                    }
                }
                // ----- ELECCIÓN DEL COLOR -----
                nuevoTurno.put("color", colors.get(new Random().nextInt(47)));
                baseDeDatos.insert("tablaTurnos", null, nuevoTurno);
                // Sets each row's codigoSecuencial to the number of rows whose value is less than
                // or equal to its own. E.g. existing 0, 1, 2 plus the new -1 become 2, 3, 4 and 1,
                // a 1-based order with the new shift first.
                baseDeDatos.rawQuery("update tablaTurnos set codigoSecuencial = (select count(*) from tablaTurnos t2 where t2.codigoSecuencial <= tablaTurnos.codigoSecuencial)", null).close();

                // Refills idByPosition from the new order before ConfiguraTurnos is opened on
                // position 0.
                Cursor cursor = baseDeDatos.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize FROM tablaTurnos ORDER BY codigoSecuencial", null);
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        idByPosition[i] = cursor.getInt(0);
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                Intent intentConfiguraTurnos = new Intent(CursorDSLV.this, ConfiguraTurnos.class);
                Bundle bundle = new Bundle();
                // NEW_SHIFT marks the opened row as just created; position 0 is the first row in
                // codigoSecuencial order.
                bundle.putString("NEW_SHIFT", "NEW_SHIFT");
                bundle.putInt("PosicionSeleccionada", 0);
                intentConfiguraTurnos.putExtras(bundle);
                startActivity(intentConfiguraTurnos);

                baseDeDatos.close();
                MainActivity.baseDeDatos.close();
            }
        });
    }

    /**
     * Copies each selected shift of calendar dbCurrent into the current calendar as a new row.
     * Entries that are not above 0, such as the -1 of unchecked rows, are skipped. Afterwards the
     * current calendar is renumbered 0, 1, 2... in codigoSecuencial order, idByPosition is
     * refilled and the adapter gets a new cursor so the list shows the copies.
     */
    public final void importarTurnos(String dbCurrent, int[] arrayShitsID) {

        for (int i = 0; i < arrayShitsID.length; i++) {
            if (arrayShitsID[i] > 0) {
                MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), dbCurrent, null, 7);
                SQLiteDatabase bd = MainActivity.baseDeDatos.getReadableDatabase();

                // Fetches every column the copy carries over for the single source row with this
                // _id.
                final Cursor cursorTurnos_1 = bd.rawQuery("SELECT _id, texto, horaAlarma, alarma, alarmaDiaAntes, color, colorTexto, codigoSecuencial, textSize, horaAlarma2, alarma2, alarma2DiaAntes, sonido1, sonido2, abreviatura, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido, realizarAccion, ingresosHora, ingresoHoraExtra, tiempoDescanso, tiempoTurno, calcularTiempoTurnoManual FROM tablaTurnos WHERE _id = '" + arrayShitsID[i] + "' ORDER BY codigoSecuencial", null);
                if (cursorTurnos_1.moveToFirst()) {
                    String horaAlarma = "", horaAlarma2 = "";
                    String texto = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("texto"));
                    horaAlarma = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("horaAlarma"));
                    int alarma = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("alarma"));
                    int alarmaDiaAntes = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("alarmaDiaAntes"));
                    int color = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("color"));
                    int colorTexto = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("colorTexto"));
                    int textSize = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("textSize"));
                    horaAlarma2 = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("horaAlarma2"));
                    int alarma2DosHoras = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("alarma2"));
                    int alarma2DosHorasDiaAntes = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("alarma2DiaAntes"));
                    String sonido1 = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("sonido1"));
                    String sonido2 = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("sonido2"));
                    String abreviatura = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("abreviatura"));
                    String inicio1 = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("horaInicio1"));
                    String fin1 = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("horaFinal1"));
                    String inicio2 = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("horaInicio2"));
                    String fin2 = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("horaFinal2"));
                    int turnoPartido = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("turnoPartido"));
                    String realizarAccion = cursorTurnos_1.getString(cursorTurnos_1.getColumnIndex("realizarAccion"));
                    int ingresosHora = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("ingresosHora"));
                    int ingresoHoraExtra = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("ingresoHoraExtra"));
                    int tiempoDescanso = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("tiempoDescanso"));
                    int tiempoTurno = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("tiempoTurno"));
                    int calcularTiempoTurnoManual = cursorTurnos_1.getInt(cursorTurnos_1.getColumnIndex("calcularTiempoTurnoManual"));

                    // The values are held in cv so the source database can be closed before the
                    // current one is opened; the two are never open at the same time here.
                    cursorTurnos_1.close();

                    ContentValues cv = new ContentValues();
                    // _id and codigoSecuencial are not put into cv, so the inserted row does not
                    // take the source row's values for them; its place in the list comes from the
                    // renumbering at the end.
                    cv.put("texto", texto);
                    cv.put("horaAlarma", horaAlarma);
                    cv.put("alarma", alarma);
                    cv.put("alarmaDiaAntes", alarmaDiaAntes);
                    cv.put("color", color);
                    cv.put("colorTexto", colorTexto);
                    cv.put("textSize", textSize);
                    cv.put("horaAlarma2", horaAlarma2);
                    cv.put("alarma2", alarma2DosHoras);
                    cv.put("alarma2DiaAntes", alarma2DosHorasDiaAntes);
                    cv.put("sonido1", sonido1);
                    cv.put("sonido2", sonido2);
                    cv.put("abreviatura", abreviatura);
                    cv.put("horaInicio1", inicio1);
                    cv.put("horaFinal1", fin1);
                    cv.put("horaInicio2", inicio2);
                    cv.put("horaFinal2", fin2);
                    cv.put("turnoPartido", turnoPartido);
                    cv.put("realizarAccion", realizarAccion);
                    cv.put("ingresosHora", ingresosHora);
                    cv.put("ingresoHoraExtra", ingresoHoraExtra);
                    cv.put("tiempoDescanso", tiempoDescanso);
                    cv.put("tiempoTurno", tiempoTurno);
                    cv.put("calcularTiempoTurnoManual", calcularTiempoTurnoManual);
                    bd.close();
                    MainActivity.baseDeDatos.close();

                    MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.currentDatabaseName, null, 7);
                    bd = MainActivity.baseDeDatos.getWritableDatabase();
                    bd.insert("tablaTurnos", null, cv);
                }
                cursorTurnos_1.close();
                bd.close();
                MainActivity.baseDeDatos.close();
            }
        }
        // This pass opens the dbCurrent calendar chosen in the dialog, runs the same count formula
        // as the new-shift button, and steps the statement with moveToFirst.
        MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), dbCurrent, null, 7);
        SQLiteDatabase bd = MainActivity.baseDeDatos.getWritableDatabase();
        Cursor cursor_turnos = bd.rawQuery("update tablaTurnos set codigoSecuencial = (select count(*) from tablaTurnos t2 where t2.codigoSecuencial <= tablaTurnos.codigoSecuencial)", null);
        cursor_turnos.moveToFirst(); // Ejecuta la actualización
        cursor_turnos = bd.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize FROM tablaTurnos ORDER BY codigoSecuencial", null);
        if (cursor_turnos.moveToFirst()) {
            for (int i = 0; i < cursor_turnos.getCount(); i++) {
                idByPosition[i] = cursor_turnos.getInt(0);
                // usamos el método moveToNext() para ir avanzando registro a registro.
                cursor_turnos.moveToNext();
            }
        }
        cursor_turnos.close();
        bd.close();
        MainActivity.baseDeDatos.close();

        // Back on the current calendar: cursor goes to the adapter, while cursor2 walks the same
        // rows to rewrite codigoSecuencial and idByPosition.
        MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.currentDatabaseName, null, 7);
        SQLiteDatabase baseDeDatos = MainActivity.baseDeDatos.getWritableDatabase();
        Cursor cursor = baseDeDatos.rawQuery("SELECT _id, texto, alarma, color, colorTexto, alarma2, textSize, codigoSecuencial FROM tablaTurnos ORDER BY codigoSecuencial", null);
        Cursor cursor2 = baseDeDatos.rawQuery("SELECT _id, texto, alarma, color, colorTexto, alarma2, textSize, codigoSecuencial FROM tablaTurnos ORDER BY codigoSecuencial", null);
        if (cursor2.moveToFirst()) {
            ContentValues cv = new ContentValues();
            for (int i = 0; i < cursor2.getCount(); i++) {
                idByPosition[i] = cursor2.getInt(0);
                String whereClause = "_id = '" + cursor2.getInt(0) + "'";
                // getPosition is 0-based, so rows stored as 3, 7 and 9 become 0, 1 and 2, and
                // ShiftCursorAdapter shows them as 1, 2 and 3.
                cv.put("codigoSecuencial", cursor2.getPosition());
                baseDeDatos.update("tablaTurnos", cv, whereClause, null);
                cursor2.moveToNext();
            }
        }
        adapter.changeCursor(cursor);

        baseDeDatos.close();
        MainActivity.baseDeDatos.close();
    }


    /**
     * Fills each list row with the shift's number, name, schedule, colours and alarm icon,
     * rereading the table for every row it binds.
     */
    public class ShiftCursorAdapter extends SimpleSortableCursorAdapter {

        public ShiftCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
            super(context, layout, cursor, from, to, flags);
        }

        @Override
        public View getView(int posicion, View vista, ViewGroup parent) {
            // The superclass binds only texto to R.id.text, as setupList's from/to arrays define;
            // everything in the CeldaDia cell is set below.
            View view = super.getView(posicion, vista, parent);
            final CeldaDia vistaMes = view.findViewById(R.id.CeldaDia);
            final TextView horario = view.findViewById(R.id.horario);
            MainActivity.baseDeDatos = new DatabaseHelper(getBaseContext(), DatabaseHelper.currentDatabaseName, null, 7);
            SQLiteDatabase baseDeDatos = MainActivity.baseDeDatos.getWritableDatabase();
            // Moves to the row by list position, which relies on the list and this query sharing
            // the codigoSecuencial order; if the position is past the end, the cell keeps what the
            // recycled view held.
            Cursor cursor = baseDeDatos.rawQuery("SELECT _id, texto, alarma, color, colorTexto, alarma2, textSize, codigoSecuencial, abreviatura, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido FROM tablaTurnos ORDER BY codigoSecuencial", null);
            if (cursor.moveToPosition(posicion)) {
                // codigoSecuencial is 0-based after renumbering, so adding 1 shows 1 for the first
                // shift.
                vistaMes.numberText.setText(String.valueOf(cursor.getInt(7) + 1)); // Código secuencial
                // The number's text colour is set only when it differs from the stored colorTexto.
                if (!(vistaMes.numberText.getCurrentTextColor() == cursor.getInt(4))) {
                    vistaMes.numberText.setTextColor(cursor.getInt(4)); // Colortexto
                }
                vistaMes.setBackgroundColor(Color.BLACK); // Fondo (bordes)
                vistaMes.cellView.setClickable(false); // Desactivamos el clic de la vista interior
                String abreviatura = cursor.getString(8);
                String textoLargo = cursor.getString(1);
                // Caches the text the long-press handler passes on: the long text, or the
                // abbreviation when the long text is empty.
                int idTextById = cursor.getInt(0);
                if (textoLargo!=null && !textoLargo.isEmpty()) {
                    textById.put(idTextById, textoLargo);
                } else {
                    textById.put(idTextById, abreviatura);
                }
                // Same abbreviation-first rule as the import preview cell.
                if (abreviatura != null && !abreviatura.equals("") && !abreviatura.isEmpty()) {
                    vistaMes.shiftText.setText(abreviatura); // Nombre de la celda (Turno)
                } else {
                    vistaMes.shiftText.setText(textoLargo);
                }
                // Each range is added only when both of its times are present and differ, each
                // time passed through r.a with pressedButton. The second range needs turnoPartido
                // > 0 and is appended as " / (...)" even when the first range is empty.
                String horarioAdaptado = "";
                if ((cursor.getString(9) != null && !cursor.getString(9).equals("") && !cursor.getString(9).isEmpty()) &&
                        (cursor.getString(10) != null && !cursor.getString(10).equals("") && !cursor.getString(10).isEmpty())) {
                    if (!cursor.getString(9).equals(cursor.getString(10))) {
                        horarioAdaptado = "(" + r.a(pressedButton, cursor.getString(9)) + "-" + r.a(pressedButton, cursor.getString(10)) + ")";
                    }
                }
                if (cursor.getInt(13)> 0 && (cursor.getString(11) != null && !cursor.getString(11).equals("") && !cursor.getString(11).isEmpty()) &&
                        (cursor.getString(12) != null && !cursor.getString(12).equals("") && !cursor.getString(12).isEmpty())) {
                    if (!cursor.getString(11).equals(cursor.getString(12))) {
                        horarioAdaptado += " / (" + r.a(pressedButton, cursor.getString(11)) + "-" + r.a(pressedButton, cursor.getString(12)) + ")";
                    }
                }
                // With no range the schedule view is GONE, so the row collapses to the cell
                // height.
                if (!horarioAdaptado.isEmpty()) {
                    horario.setText(horarioAdaptado);
                    horario.setVisibility(View.VISIBLE);
                } else {
                    horario.setVisibility(View.GONE);
                }
                vistaMes.shiftText.setBackgroundColor(cursor.getInt(3)); // Colorfondo
                vistaMes.shiftText.setTextColor(cursor.getInt(4)); // Colortexto
                vistaMes.shiftText.setTextSize(cursor.getInt(6)); // Tamaño de texto
                // INVISIBLE rather than GONE keeps the icon's space, so cells with and without
                // alarms keep the same layout.
                if (cursor.getInt(2) > 0 || cursor.getInt(5) > 0) {
                    vistaMes.alarmIcon.setVisibility(View.VISIBLE); // Indicador si tiene alguna alarma
                } else {
                    vistaMes.alarmIcon.setVisibility(View.INVISIBLE); // Ocultamos el indicador si no tiene alarmas
                }
            }
            cursor.close();
            baseDeDatos.close();
            MainActivity.baseDeDatos.close();
            // The cell gets new RelativeLayout params of columnWidth x rowHeight on every bind,
            // replacing those from the inflated layout.
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, rowHeight);
            vistaMes.setLayoutParams(params);
            return view;
        }
    }

    /**
     * Creates the adapter for the current dark or light row layout, renumbers codigoSecuencial to
     * 0-based positions, refills idByPosition and gives the adapter a cursor in that order.
     * onCreate calls it, and since onRestart recreates the activity, every return to this screen
     * runs it again.
     */
    public void setupList() {
        String[] from = {"texto"};
        int[] to = {R.id.text};
        if (darkMode) {
            adapter = new ShiftCursorAdapter(this, R.layout.list_item_handle_right_dark, null, from, to, 0);
        } else {
            adapter = new ShiftCursorAdapter(this, R.layout.list_item_handle_right, null, from, to, 0);
        }
        listView.setAdapter(adapter);
        SortableCursorAdapter adapterTurnos = adapter;
        // Uses the application context, unlike the handlers above, which use getBaseContext.
        MainActivity.baseDeDatos = new DatabaseHelper(ApplicationClass.getAppContext(), DatabaseHelper.currentDatabaseName, null, 7);
        SQLiteDatabase baseDeDatos = MainActivity.baseDeDatos.getWritableDatabase();
        Cursor cursor = baseDeDatos.rawQuery("SELECT _id, texto, alarma, color, colorTexto, alarma2, textSize, codigoSecuencial FROM tablaTurnos ORDER BY codigoSecuencial", null);
        // cursor2 is only walked to write positions and is closed here; cursor is handed to the
        // adapter.
        Cursor cursor2 = baseDeDatos.rawQuery("SELECT _id, texto, alarma, color, colorTexto, alarma2, textSize, codigoSecuencial FROM tablaTurnos ORDER BY codigoSecuencial", null);
        if (cursor2.moveToFirst()) {
            ContentValues cv = new ContentValues();
            for (int i = 0; i < cursor2.getCount(); i++) {
                idByPosition[i] = cursor2.getInt(0);
                String whereClause = "_id = '" + cursor2.getInt(0) + "'";
                // Each row's codigoSecuencial becomes its 0-based index in the current order, so
                // gaps and duplicates left by earlier inserts are removed.
                cv.put("codigoSecuencial", cursor2.getPosition());
                baseDeDatos.update("tablaTurnos", cv, whereClause, null);
                cursor2.moveToNext();
            }
        }
        cursor2.close();
        if (adapterTurnos != null) {
            adapterTurnos.changeCursor(cursor);
        }
        baseDeDatos.close();
        MainActivity.baseDeDatos.close();
    }

    @Override
    public void onDestroy() {
        // adView is non-null only outside the pro version, where onCreate looked it up.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // recreate() runs onCreate again, so sizes, the pro state, the ad container and the list
        // order are all rebuilt after returning from ConfiguraTurnos or another screen.
        recreate();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        // Hides the ad container if the user became pro after the ads were set up, e.g. after
        // buying on the ProVersion screen.
        if (adContainer != null && SplashScreen.proVersion == 1) {
            adContainer.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
