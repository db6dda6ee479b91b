/*
 * Shows and edits one shift pattern as a grid of numbered day cells, with a palette of shift
 * buttons beside menu buttons that change the length, save the pattern or fill the calendar with
 * it. onCreate reads the pattern id, name and day count from the launching intent into static
 * fields, builds 40 empty rows and loads the palette from tablaTurnos. It then calls
 * updateNumberOfDays, which adds day cells to those rows and writes the day count back to the
 * patrones table. Clicks go to separate listener classes that receive this activity and a numeric
 * code. The three dialog methods build confirmation, start-date and fill-mode dialogs, and an
 * optional banner ad follows the activity lifecycle. Most of the state is static, so it is shared
 * across instances and outlives a single launch.
 */
package com.synotec.shiftercalendar.activities;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CeldaDia;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.ClickHandler;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import app.calendar.googlesync.MultiActionClickListener;
import app.calendar.googlesync.PatternsCancelClick;
import app.calendar.googlesync.PatternsConfirmClick;
import app.calendar.googlesync.PatternsDialogClick;
import app.calendar.googlesync.PatternsDialogOpener;
import app.calendar.googlesync.PatternsMenuClick;
import app.calendar.googlesync.DismissDialogClick;

import app.modal.ShiftsFragment;

import java.util.Calendar;
import com.synotec.shiftercalendar.RestoreFragment;
import app.data.ShiftRecord;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;

/**
 * Holds the grid, palette and pattern values for one editing session. Instance fields point at
 * views built in onCreate, while the static ones can be read as Patterns.name without an instance.
 */
public class Patterns extends AppCompatActivity {
    public boolean darkMode;
    public Patterns activity;
    public RelativeLayout adContainer = null;
    public AdView mAdView = null;
    /**
     * Id of the row in the patrones table being edited; updateNumberOfDays updates only the row
     * with this _id.
     */
    public static int patternId;
    /**
     * Row id of the shift marked selected by default, taken in onCreate from the first entry of
     * ShiftsFragment.shifts.
     */
    public static int defaultShiftId;
    /**
     * Length of the pattern in days, one grid cell per day. It must stay at or below 280, because
     * day i goes into rows[i / 7] and there are only 40 rows.
     */
    public static int numberOfDays;
    public static int repeatCount;
    public static int endDay;
    public static int endYear;
    public static int startDay;
    public static int startMonth;
    public static int startYear;
    public static int endMonth;
    public static boolean pendingFlag;
    /**
     * Vertical parent that receives the 40 week rows.
     */
    public LinearLayout dayContainer;
    /**
     * Week rows of the grid: day i sits in rows[i / 7] at column i % 7.
     */
    public LinearLayout[] rows;
    /**
     * Pixel size given to every day cell, copied from the main calendar cells so both grids match.
     */
    public static int cellWidth;
    public static int cellHeight;
    public TextView txtNbrDaysPatterns;
    public static String patternName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarUtils.applyLanguage(this);

        // The dark flag picks the layout here and the dialog backgrounds later; both branches
        // paint the status and navigation bars with colorPrimary.
        darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        if (darkMode) {
            setContentView(R.layout.activity_patterns_dark);
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            // The light navigation bar flag exists from API 26 and draws dark navigation icons, so
            // dark mode clears it.
            if (currentApiVersion >= Build.VERSION_CODES.O) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        } else {
            setContentView(R.layout.activity_patterns);
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            // Same check as the dark branch, but here the flag is set so the navigation icons are
            // drawn dark.
            if (currentApiVersion >= Build.VERSION_CODES.O) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }

        // Set before the rows are built, because the row constructors below and updateNumberOfDays
        // read this field.
        activity = this;

        // Ads appear only when the build is not the pro edition. The container is made visible
        // even when no AdView gets added because MainActivity reports Google services missing or
        // ads disallowed.
        if(MainActivity.PRO_VERSION != 1) {
            //Google Ads (Start loading the ad in the background)
            adContainer = findViewById(R.id.anuncio);
            adContainer.setVisibility(View.VISIBLE);

            if (MainActivity.isGmsAvailable && MainActivity.shouldAllowGoogleAds()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView = new AdView(this);
                // The unit id and size are set before loadAd, as the Mobile Ads SDK needs both
                // before a request.
                mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mAdView.setVisibility(View.VISIBLE);
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adContainer.addView(mAdView);
                mAdView.setAdSize(MainActivity.getAdSize(this));
                mAdView.loadAd(adRequest);
            }
        }

        //Take parameters from the intent
        Bundle extras = getIntent().getExtras();
        // Without extras the static fields keep whatever an earlier launch stored in them.
        if(extras != null){
            patternId = extras.getInt("idPatron");
            Log.e("Patterns","idPatron = "+patternId);
            patternName = extras.getString("nombre");
            numberOfDays = extras.getInt("numeroDias");
        }

        // Reset so that updateNumberOfDays builds every cell from day 1 into the freshly created
        // rows.
        currentDayIndex = 0;        //Current day displayed
        //Textview number of days
        txtNbrDaysPatterns = (TextView) findViewById(R.id.textViewNumeroDias);
        txtNbrDaysPatterns.setText(String.valueOf(numberOfDays));

        LinearLayout btChangeNbrOfDays = (LinearLayout) findViewById(R.id.linearLayoutCambiaDias);
        // Taps on the day-count area and on the plus, minus, save and fill buttons below all go to
        // PatternsMenuClick, with codes 0 to 4 in that order.
        btChangeNbrOfDays.setOnClickListener(new PatternsMenuClick(this, 0));

        CeldaDia[] cellWithDays = ClaseCalendario.celdas;
        // The size comes from cell 8 of the main calendar grid. It is only non-zero if that grid
        // has already been laid out, and ClaseCalendario.celdas must hold at least 9 cells.
        cellWidth = cellWithDays[8].cellView.getWidth();
        cellHeight = cellWithDays[8].cellView.getHeight();

        // Initialize base layout
        dayContainer = (LinearLayout) findViewById(R.id.linearLayoutBasePatrones);

        // Set a fixed number of rows (40), each holding up to 7 day cells
        rows = new LinearLayout[40];
        // All rows are created up front and stay empty until updateNumberOfDays fills them.
        for (int i = 0; i < 40; i++) {

            // Set up linear layout
            rows[i] = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rows[i].setLayoutParams(params);
            dayContainer.addView(rows[i]);
            rows[i].setOrientation(LinearLayout.HORIZONTAL);
            rows[i].setBackgroundResource(R.color.negro);
            // Every row gets left padding of two scaled units over its black background, and only
            // the first row also gets top padding, so the black edge appears once above the grid.
            if (i==0)
                rows[i].setPadding((int) (MainActivity.escala * 2), (int) (MainActivity.escala * 2), 0, 0);
            else
                rows[i].setPadding((int) (MainActivity.escala * 2), 0, 0, 0);
        }

        // Initialize base layout for the shift buttons
        LinearLayout cubeShiftPatternsBase = (LinearLayout) findViewById(R.id.baseTurnos);
        // Clearing first keeps old buttons out of the palette if the layout already holds
        // children.
        if (cubeShiftPatternsBase.getChildCount() > 0)
            cubeShiftPatternsBase.removeAllViews();

        //Delete button
        final TextView btDeleteShiftPatterns = new TextView(Patterns.this);
        // Tag 0 sets the delete button apart from the shift buttons, which carry their tablaTurnos
        // _id as tag.
        btDeleteShiftPatterns.setTag(0);
        btDeleteShiftPatterns.setGravity(Gravity.CENTER);
        btDeleteShiftPatterns.setText(R.string.Borrar);
        btDeleteShiftPatterns.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
        btDeleteShiftPatterns.setTypeface(null, Typeface.BOLD);
        btDeleteShiftPatterns.setTextColor(getResources().getColor(R.color.rojoOscuro));
        //Remove extra font padding
        btDeleteShiftPatterns.setIncludeFontPadding(false);
        // Set background color of rounded button
        GradientDrawable bottomDeleteShiftPatterns = (GradientDrawable) btDeleteShiftPatterns.getBackground();
        bottomDeleteShiftPatterns.setColor(getResources().getColor(R.color.blanco));
        // Set border to rounded button
        bottomDeleteShiftPatterns.setCornerRadius(MainActivity.dimensionOnDp(5));
        bottomDeleteShiftPatterns.setStroke((int) MainActivity.dimensionOnDp(2), getResources().getColor(R.color.rojoOscuro));
        // Set size of rounded button
        LinearLayout.LayoutParams coloredCube = new LinearLayout.LayoutParams((int) (MainActivity.anchoCuadroColor * MainActivity.escala),
                (int) (MainActivity.anchoCuadroColor * MainActivity.escala));
        // Set margin of rounded button
        coloredCube.setMargins((int) (MainActivity.separacionEntreCuadrosTurno * MainActivity.escala), 0,
                (int) (MainActivity.separacionEntreCuadrosTurno * MainActivity.escala), 0);
        // The button is a square with side anchoCuadroColor times escala and equal side margins;
        // for example, a width of 40 at escala 2.5 gives 100 px.
        btDeleteShiftPatterns.setLayoutParams(coloredCube);
        cubeShiftPatternsBase.addView(btDeleteShiftPatterns);
        // The listener gets code 1 and the palette layout, the same layout that each shift
        // button's ClickHandler receives.
        btDeleteShiftPatterns.setOnClickListener(new MultiActionClickListener(1, this, cubeShiftPatternsBase));

        // Open database connection
        SQLiteDatabase db;
        // A new helper is stored in MainActivity.baseDeDatos and closed at the end of onCreate,
        // the same pattern that updateNumberOfDays follows.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(getBaseContext(), CalendarDatabaseHelper.databaseName);
        db = MainActivity.baseDeDatos.getReadableDatabase();

        // Get shifts from database inject into layout
        Cursor c = db.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, abreviatura FROM tablaTurnos ORDER BY codigoSecuencial", null);

        // An empty shift table skips both the loop and the default selection, leaving only the
        // delete button in the palette.
        if (c.moveToFirst()) {
            do {
                final TextView patternButtonShift = new TextView(Patterns.this);
                // Column 0 is the shift's _id, kept as tag so click handling can tell which shift
                // the button stands for.
                patternButtonShift.setTag(c.getInt(0));
                // Set cube size
                patternButtonShift.setWidth((int) (MainActivity.anchoCuadroColor * MainActivity.escala));
                patternButtonShift.setHeight((int) (MainActivity.anchoCuadroColor * MainActivity.escala));
                patternButtonShift.setGravity(Gravity.CENTER);
                final String acronymOfShift = c.getString(7);
                // Set acronym of shifts
                if (acronymOfShift == null || acronymOfShift.equals("") || acronymOfShift.isEmpty()) {
                    patternButtonShift.setText(c.getString(1));
                } else {
                    patternButtonShift.setText(acronymOfShift);
                }

                // Column 4 holds the text color and column 3 the fill color, both read as packed
                // color ints.
                patternButtonShift.setTextColor(c.getInt(4));

                // Set background color of rounded button
                patternButtonShift.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                GradientDrawable bottomUnselectedShift = (GradientDrawable) patternButtonShift.getBackground();
                bottomUnselectedShift.setCornerRadius(MainActivity.dimensionOnDp(5));
                //Background color of button
                bottomUnselectedShift.setColor(c.getInt(3));
                // Set border of rounded button
                bottomUnselectedShift.setStroke((int) MainActivity.dimensionOnDp(2), getResources().getColor(R.color.transparente));
                // Set the size of the shift text according to the user's preference
                patternButtonShift.setTextSize(c.getFloat(6));
                //Remove extra font padding
                patternButtonShift.setIncludeFontPadding(false);

                cubeShiftPatternsBase.addView(patternButtonShift);

                // Set margin of rounded button
                ViewGroup.MarginLayoutParams coloredCubePP = (LinearLayout.LayoutParams) patternButtonShift.getLayoutParams();
                coloredCubePP.setMargins((int) (MainActivity.separacionEntreCuadrosTurno * MainActivity.escala), 0, (int) (MainActivity.separacionEntreCuadrosTurno * MainActivity.escala), 0);
                patternButtonShift.setLayoutParams(coloredCubePP);
                // Each shift button gets ClickHandler code 5 plus the palette and itself.
                patternButtonShift.setOnClickListener(new ClickHandler(this, 5, cubeShiftPatternsBase, patternButtonShift));

            } while(c.moveToNext());

            // Mark the first shift as selected by default
            if (cubeShiftPatternsBase.getChildAt(1) != null) {
                // Child 0 is the delete button, so child 1 is the first shift from the query. The
                // default id, however, comes from ShiftsFragment.shifts rather than from the
                // cursor.
                defaultShiftId = ((ShiftRecord) ShiftsFragment.shifts.get(0)).rowId;
                TextView patternBtShiftSelectionRest = (TextView) cubeShiftPatternsBase.getChildAt(1);
                Drawable imgPatternsShiftGaloBackground = getResources().getDrawable(R.drawable.selector_top);
                // The selector_top marker sits above the text at half the cube width and a fifth
                // of the cube height; for example, 100 by 100 px gives a 50 by 20 marker.
                imgPatternsShiftGaloBackground.setBounds(0,0,(int)(MainActivity.anchoCuadroColor*MainActivity.escala)/2,(int)(MainActivity.altoCuadroColor*MainActivity.escala)/5);
                patternBtShiftSelectionRest.setCompoundDrawables(null, imgPatternsShiftGaloBackground, null, null);
                // Set background color of rounded button
                patternBtShiftSelectionRest.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                GradientDrawable bottomUnselectedShift = (GradientDrawable) patternBtShiftSelectionRest.getBackground();
                // Set border to rounded button
                bottomUnselectedShift.setCornerRadius(MainActivity.dimensionOnDp(5));
                // The selected button gets a black stroke, while the unselected ones keep a
                // transparent stroke of the same width.
                bottomUnselectedShift.setStroke((int) MainActivity.dimensionOnDp(2), Color.BLACK);
            }
        }
        // The cursor is closed before the database and the helper that opened it.
        c.close();
        // Close database connection
        db.close();
        MainActivity.baseDeDatos.close();

        // Must run after the rows and cell size are set, since it fills those rows with cells of
        // that size.
        updateNumberOfDays();

        //Button Increase number of days
        ImageButton btIncreaseDaysPatterns = (ImageButton) findViewById(R.id.imageButtonMas);
        btIncreaseDaysPatterns.setOnClickListener(new PatternsMenuClick(this, 1));

        //Button Decrease number of days
        ImageButton btDecreaseNbrOfDaysPatterns = (ImageButton) findViewById(R.id.imageButtonMenos);
        btDecreaseNbrOfDaysPatterns.setOnClickListener(new PatternsMenuClick(this, 2));

        //Button Save shift pattern
        Button btSavePatterns = (Button) findViewById(R.id.botonGuardarPatron);
        btSavePatterns.setOnClickListener(new PatternsMenuClick(this, 3));

        //Button Fill with pattern
        Button btFillPattern = (Button) findViewById(R.id.botonRellenarConPatron);
        btFillPattern.setOnClickListener(new PatternsMenuClick(this, 4));

        //ImageView "ADS"
        ImageView imgPatternsAds = (ImageView) findViewById(R.id.imgProAd);
        // The ad image opens the ProVersion screen.
        imgPatternsAds.setOnClickListener(v -> startActivity(new Intent(this, ProVersion.class)));
    }

    /**
     * onCreate resets it to 0; updateNumberOfDays reads it but does not change it.
     */
    public static int currentDayIndex;    // Index of the first day cell not yet shown

    //Update number of days if the user selects a different number of days than the previous ones
    public final void updateNumberOfDays() {
        // Only the range between currentDayIndex and numberOfDays is touched: a larger count adds
        // cells, a smaller one removes them, and equal values go straight to saving and the title.
        if (currentDayIndex < numberOfDays) {
            // Create the missing cells
            for (int i = currentDayIndex; i < Patterns.numberOfDays; i++) {
                // Example: i = 15 lands in row 2, column 1, and is labelled 16.
                int weekIndex = i / 7;  // Current week (row)
                int dayIndex = i % 7;   // Current day in the week (column)

                // If the cell doesn't exist, add it to the row
                if (rows[weekIndex].getChildAt(dayIndex) == null) {
                    // Each cell is a RestoreFragment view sized to cellWidth by cellHeight, with
                    // its id and label both one-based.
                    RestoreFragment cell = new RestoreFragment(activity);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cell.Celda
                            .getLayoutParams();
                    lp.width = cellWidth;
                    lp.height = cellHeight;
                    cell.Celda.setLayoutParams(lp);
                    String textoDia = String.valueOf(i+1);
                    cell.id = i + 1;
                    cell.dia.setText(textoDia);
                    cell.refresh();
                    rows[weekIndex].addView(cell); // Add cell
                }
            }
        } else if (currentDayIndex > numberOfDays) {
            // Remove excess cells
            for (int i = currentDayIndex - 1; i >= Patterns.numberOfDays; i--) {
                // Walking down from the highest day always removes the last child of a row, so
                // earlier cells keep their positions. Going from 10 to 8 removes i = 9 and then i
                // = 8, both in row 1, leaving day 8 at column 0.
                int weekIndex = i / 7;  // Current week (row)
                int dayIndex = i % 7;   // Current day in the week (column)

                if (rows[weekIndex].getChildAt(dayIndex) != null) {
                    rows[weekIndex].removeViewAt(dayIndex);
                }
            }
        }
        txtNbrDaysPatterns.setText(String.valueOf(numberOfDays));
        //Save the number of days in the database
        SQLiteDatabase db;
        // The new count is written to the patrones row whose _id equals patternId, through a
        // helper opened and closed within this call.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        db = MainActivity.baseDeDatos.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("numeroDias", numberOfDays);
        String whereClause = "_id = '" + patternId + "'";
        db.update("patrones", values, whereClause, null);
        db.close();
        MainActivity.baseDeDatos.close();
        //Show the number of days in the title
        activity.setTitle(activity.getString(R.string.Patrones)+": "+patternName+" ("+numberOfDays+")");
    }

    //Set transition to Exit activity
    @Override public final void finish() {
        // The exit animation is set right after super.finish, so it replaces the default closing
        // transition.
        super.finish();
        overridePendingTransition(R.anim.activity_exit_in, R.anim.activity_exit_out);
    }

    /**
     * Shows a confirmation dialog before overwriting the shifts
     */
    public static void showOverwriteConfirmation(Patterns context, int tipo) {
        //For using the dialog Alert
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Static, so it reads dark mode from the darkMode field of the activity passed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //Loading view
        @SuppressLint("InflateParams") View v = context.getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
        //Set view to dialog
        builder.setView(v);
        //Background
        LinearLayout cajaMensajeDatePickerAdd = (LinearLayout) v.findViewById(R.id.dialogBackground);
        if (context.darkMode)
            cajaMensajeDatePickerAdd.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        //Set dialog
        AlertDialog dialog = builder.show();
        //Title of dialog
        TextView lblMensaje = (TextView) v.findViewById(R.id.txtTitle);
        //Main message of dialog
        TextView lblMensaje2 = (TextView) v.findViewById(R.id.txtMessage);
        //Accept button
        Button actionPatternTrue = (Button) v.findViewById(R.id.btnAccept);
        //Cancel button
        Button actionPatternFalse = (Button) v.findViewById(R.id.btnCancel);
        //Messages
        lblMensaje.setText(context.getString(R.string.Importante));
        // The listeners get the dialog returned by builder.show; the accept listener also gets
        // tipo and the activity.
        lblMensaje2.setText(context.getString(R.string.SobreescribirTurnos));
        //TextView Click Listener
        lblMensaje.setOnClickListener(new DismissDialogClick(dialog, 0));
        //"Accept" button Click Listener
        actionPatternTrue.setOnClickListener(new PatternsConfirmClick(tipo, dialog, context));
        //"Cancel" button Click Listener
        actionPatternFalse.setOnClickListener(new DismissDialogClick(dialog, 1));
        //Windows animation for the dialogs
        Window window = dialog.getWindow();
        // getWindow can return null, so the animation and background are applied only when a
        // window exists.
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            // A color of 0 is fully transparent, so only the inflated layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(5);
        }
    }

    /**
     * Method to open dialog to choose the start date for the pattern
     */
    public final void showDatePickerDialog(Patterns activity, int tipo) {
        //For using the dialog Alert
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Instance method: the dialog is built from the activity argument, while darkMode is read
        // from this instance.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //Loading view
        @SuppressLint("InflateParams") View v = activity.getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        //Set view to dialog
        builder.setView(v);
        //Background
        LinearLayout cajaMensajeDatePickerAdd = (LinearLayout) v.findViewById(R.id.dialogBackground);
        if (darkMode)
            cajaMensajeDatePickerAdd.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        //Set dialog
        AlertDialog dialog = builder.show();
        //Title of dialog
        TextView lblMensaje = (TextView) v.findViewById(R.id.txtTitle);
        //Accept button
        Button addShiftBtAccept = (Button) v.findViewById(R.id.btnAccept);
        //Cancel button
        Button addShiftBtCancel = (Button) v.findViewById(R.id.btnCancel);
        DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker);
        //Set first day of the week
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext());
        // The leading "0" keeps the number unchanged, so "2" becomes "02" and parses as 2, and
        // empty text parses as 0.
        int firstDayOfWeekValue = Integer.parseInt("0" + shared.getString("FirstDayOfWeek", "0"));
        // With 0 the picker keeps its own first day; any other value is passed on and must be a
        // Calendar day constant from 1 (Sunday) to 7 (Saturday).
        if(firstDayOfWeekValue!=0) {
            datePicker.setFirstDayOfWeek(firstDayOfWeekValue);
        }
        //Texts of buttons
        addShiftBtCancel.setText(R.string.Volver);
        addShiftBtAccept.setText(R.string.Aceptar);
        lblMensaje.setText(activity.getString(R.string.Desde) + "...");
        //Set current date of device
        final Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based like DatePicker's, so today's fields pass through
        // unchanged. Accept later gets the picker and tipo, and Cancel gets code 1.
        datePicker.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        //"Accept" button Click Listener
        addShiftBtAccept.setOnClickListener(new PatternsDialogOpener(this, dialog, datePicker, tipo, activity));
        //"Cancel" button Click Listener
        addShiftBtCancel.setOnClickListener(new PatternsDialogClick(this, dialog, activity, 1));
        //Windows animation for the dialogs
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(5);
        }
    }

    /**
     * Fill a pattern dialog
     */
    public final void showFillWithPatternDialog(Patterns activity) {
        //For using the dialog Alert
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The parameter named activity hides the field, so the builder and inflater use
        // this.activity while the button labels read strings through the parameter. The container,
        // the title and both buttons each get PatternsCancelClick with codes 1 to 4 and this
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        //Loading view
        @SuppressLint("InflateParams") View v = this.activity.getLayoutInflater().inflate(R.layout.dialog_patterns_fill_with_pattern, null);
        //Set view to dialog
        builder.setView(v);
        //Background
        LinearLayout patternsFillWithPatternDialog = (LinearLayout) v.findViewById(R.id.dialogBackground);
        if (darkMode)
            patternsFillWithPatternDialog.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        //Set dialog
        AlertDialog dialog = builder.show();
        //Dialog container
        RelativeLayout dialogContainer = (RelativeLayout) v.findViewById(R.id.dialogContainer);
        //Title of dialog
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        //"Fill with pattern" button 1
        Button patternsBtXdays = (Button) v.findViewById(R.id.btnFromTo);
        //"Fill with pattern" button 2
        Button patternsBtXTimes = (Button) v.findViewById(R.id.btnRepetitions);
        //Container Click Listener
        dialogContainer.setOnClickListener(new PatternsCancelClick(1, dialog, this));
        //Title Click Listener
        txtTitle.setOnClickListener(new PatternsCancelClick(2, dialog, this));
        //"Fill with pattern" button 1 texts
        patternsBtXdays.setText(activity.getString(R.string.Desde) + "... " + activity.getString(R.string.Hasta) + "...");
        //"Fill with pattern" button 1 Click Listener
        patternsBtXdays.setOnClickListener(new PatternsCancelClick(3, dialog, this));
        //"Fill with pattern" button 2 texts
        patternsBtXTimes.setText(activity.getString(R.string.Desde) + "... " + "('X' " + activity.getString(R.string.Repeticiones) + ")");
        //"Fill with pattern" button 2 Click Listener
        patternsBtXTimes.setOnClickListener(new PatternsCancelClick(4, dialog, this));
        //Windows animation for the dialogs
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(5);
        }
    }

    @Override
    public final void onDestroy() {
        // mAdView stays null in the pro build or when ads are not allowed, which is why each
        // lifecycle method checks it first.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        if (mAdView != null) {
            // The ad is resumed before super.onResume and paused before super.onPause, just as it
            // is destroyed before super.onDestroy.
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
}
