package app.modal;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.CeldaDia;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.DialogDismissListener2;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.custom_views.SlidingTabLayout;

import java.util.ArrayList;
import com.synotec.shiftercalendar.ShiftDialogs;
import pager.MainPagerAdapter;
import app.data.ShiftRecord;
import androidx.core.content.ContextCompat;

public class ShiftConfigFragment extends ModalFragment {
    // Constants
    public final int tabCount = 3;
    public final int hourCount = 8;

    public ArrayList list1 = new ArrayList<Object>();
    public ArrayList list2 = new ArrayList<Object>();

    // Time values
    public int selectedHour = -1;
    public int selectedMinute = -1;
    public int startHour = 0;
    public int startMinute = 0;
    public int endHour = 0;
    public int endMinute = 0;
    public int breakStartHour = 0;
    public int breakStartMinute = 0;
    public int breakEndHour = 0;
    public int breakEndMinute = 0;

    public static ShiftRecord currentShift;
    public RelativeLayout topBar;
    public RelativeLayout deleteShiftLayout;
    public Button saveButton;
    public Button cancelButton;
    public CeldaDia borderPreview;
    public ViewPager shiftPager;
    public SlidingTabLayout tabLayout;
    public EditText nameEdit;
    public Boolean isDeleteHidden = false;

    public RelativeLayout adContainer = null;
    public ImageView proAdImage;
    public AdView adView = null;

    // Time labels, their tags hold "HH:mm"
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView breakStartText;
    public TextView breakEndText;
    public CheckBox breakCheckBox;
    public TextView breakUnavailableText;
    public LinearLayout breakLayout;
    public TextView breakOrderWarning;

    public EditText editText1;
    public EditText editText2;
    public EditText editText3;
    public EditText editText4;
    public EditText editText5;
    public EditText editText6;
    public FrameLayout frameLayout1;
    public FrameLayout frameLayout2;
    public HorizontalScrollView horizontalScroll1;
    public HorizontalScrollView horizontalScroll2;
    public SeekBar seekBar;
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public TextView textView5;
    public TextView textView6;
    public TextView textView7;
    public LinearLayout linearLayout1;
    public LinearLayout linearLayout2;
    public LinearLayout linearLayout3;
    public LinearLayout linearLayout4;
    public LinearLayout linearLayout5;
    public LinearLayout linearLayout6;
    public LinearLayout linearLayout7;
    public CheckBox checkBox1;
    public CheckBox checkBox2;
    public CheckBox checkBox3;
    public CheckBox checkBox4;
    public CheckBox checkBox5;
    public RelativeLayout relativeLayout1;
    public RelativeLayout relativeLayout2;
    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public RadioButton radioButton3;
    public RadioButton radioButton4;
    public RadioButton radioButton5;
    public RadioButton radioButton6;
    public RadioButton radioButton7;
    public RadioButton radioButton8;
    public RadioButton radioButton9;
    public RadioButton radioButton10;
    public RadioButton radioButton11;
    public RadioButton radioButton12;
    public RadioButton radioButton13;
    public RadioButton radioButton14;
    public RadioButton radioButton15;
    public RadioButton radioButton16;
    public RadioButton radioButton17;
    public RadioButton radioButton18;
    public RadioButton radioButton19;
    public RadioButton radioButton20;

    // Code digits
    public int codeDigit1 = 0;
    public int codeDigit2 = 0;
    public int codeDigit3 = 0;
    public int codeDigit4 = 0;
    public int codeDigit5 = 0;
    public int codeDigit6 = 0;

    // Shift copy
    public ShiftRecord shiftCopy;

    /**
     * Returns {hours, minutes} for currentShift. Null or empty times count as 00:00. A non-empty
     * time must be at least five characters in "HH:mm" form, or parseInt and substring throw.
     * currentShift must not be null.
     */
    public static int[] calcularDuracion() {
        // Devuelve Array(hh,mm)
        int hm, hM, mm, mM, dh, dm;

        if ((currentShift.startTime == null) || (currentShift.startTime.equals(""))
                || currentShift.startTime.isEmpty()) {
            hm = 0;
            mm = 0;
        } else {
            hm = Integer.parseInt(currentShift.startTime.substring(0, 2));
            mm = Integer.parseInt(currentShift.startTime.substring(3, 5));
        }

        if ((currentShift.endTime == null) || (currentShift.endTime.equals(""))
                || currentShift.endTime.isEmpty()) {
            hM = 0;
            mM = 0;
        } else {
            hM = Integer.parseInt(currentShift.endTime.substring(0, 2));
            mM = Integer.parseInt(currentShift.endTime.substring(3, 5));
        }

        // If the end is earlier than the start on the clock, the shift crosses midnight and 24
        // hours are added to the end. Example: 22:30 to 06:15 becomes 22:30 to 30:15, giving 7 h
        // 45 min.
        if ((hm > hM) || ((hm == hM) & (mm > mM))) {
            hM = hM + 24;
        }

        dh = hM - hm;

        // When the end minutes are smaller, one hour is borrowed. Example: 08:50 to 17:10 gives 9
        // h, then 60 + 10 - 50 = 20 min and 8 h, so 8 h 20 min.
        if (mM >= mm) {
            dm = mM - mm;
        } else {
            dm = 60 + mM - mm;
            dh = dh - 1;
        }

        // Saber cuánto es la pausa
        if (currentShift.breakEnabled > 0) {

            if ((currentShift.breakStartTime == null) || (currentShift.breakStartTime.equals(""))
                    || currentShift.breakStartTime.isEmpty()) {
                hm = 0;
                mm = 0;
            } else {
                hm = Integer.parseInt(currentShift.breakStartTime.substring(0, 2));
                mm = Integer.parseInt(currentShift.breakStartTime.substring(3, 5));
            }

            if ((currentShift.breakEndTime == null) || (currentShift.breakEndTime.equals(""))
                    || currentShift.breakEndTime.isEmpty()) {
                hM = 0;
                mM = 0;
            } else {
                hM = Integer.parseInt(currentShift.breakEndTime.substring(0, 2));
                mM = Integer.parseInt(currentShift.breakEndTime.substring(3, 5));
            }

            if ((hm > hM) || ((hm == hM) & (mm > mM))) {
                hM = hM + 24;
            }

            dh += hM - hm;

            if (mM >= mm) {
                dm += mM - mm;
            } else {
                dm += 60 + mM - mm;
                dh -= 1;
            }

            if (dm >= 60) {
                dm -= 60;
                dh += 1;
            }
        }

        // Leer la duración de la pausa, para restarla
        int durPausa = currentShift.pauseMinutes;
        int dMinutos = (durPausa / 60);
        int pMinutos = durPausa - (dMinutos * 60);

        dh = dh - dMinutos;
        if (dh < 0) {
            dh = 0;
        }
        dm -= pMinutos;
        if (dm < 0) {
            dm = 60 + dm;
            dh = dh - 1;
        }
        if (dh < 0) {
            dh = 0;
        }
        if (dm < 0) {
            dm = 0;
        }

        return new int[]{dh, dm};
    }

    /**
     * True when pauseSetting is zero or negative.
     */
    public static boolean sinPausa() {
        boolean sinPausa;
        sinPausa = currentShift.pauseSetting <= 0;
        return sinPausa;
    }

    @Override
    public final void alOcultar() {
        ShiftDialogs.showCancelConfirmationDialog(
                activity,
                currentShift,
                pendingClose);
    }

    /**
     * Reads the four time labels from their "HH:mm" tags into the hour and minute fields,
     * defaulting to 00:00 when a tag is null or empty. Then it updates the visibility of the break
     * controls and may move the break start in currentShift.
     */
    public final void loadBreakTimesFromTags() {
        //Fill variables from label tags
        String timeString = (String) startTimeText.getTag();

        if ((timeString == null) || (timeString.isEmpty())) {
            startHour = 0;
            startMinute = 0;
        } else {
            startHour = Integer.parseInt(timeString.substring(0, 2));
            startMinute = Integer.parseInt(timeString.substring(3, 5));
        }

        String endTimeString = (String) endTimeText.getTag();

        if ((endTimeString == null) || (endTimeString.isEmpty())) {
            endHour = 0;
            endMinute = 0;
        } else {
            endHour = Integer.parseInt(endTimeString.substring(0, 2));
            endMinute = Integer.parseInt(endTimeString.substring(3, 5));
        }

        timeString = (String) breakStartText.getTag();

        if ((timeString == null) || (timeString.isEmpty())) {
            breakStartHour = 0;
            breakStartMinute = 0;
        } else {
            breakStartHour = Integer.parseInt(timeString.substring(0, 2));
            breakStartMinute = Integer.parseInt(timeString.substring(3, 5));
        }

        timeString = (String) breakEndText.getTag();

        if ((timeString == null) || (timeString.isEmpty())) {
            breakEndHour = 0;
            breakEndMinute = 0;
        } else {
            breakEndHour = Integer.parseInt(timeString.substring(0, 2));
            breakEndMinute = Integer.parseInt(timeString.substring(3, 5));
        }

        // Break handling is allowed only when the start time is not after the end time, so a shift
        // crossing midnight (e.g. 22:00 to 06:00) hides the break option and forces breakEnabled
        // to 0. Equal start and end times still count as allowed.
        if ((startHour <= endHour) & ((startHour != endHour) | (startMinute <= endMinute))) {
            breakUnavailableText.setVisibility(4);
            breakCheckBox.setVisibility(0);

            if (breakCheckBox.isChecked()) {
                breakLayout.setVisibility(0);
                // The break can't start before the end time
                if ((endHour > breakStartHour) || ((endHour == breakStartHour) & (endMinute > breakStartMinute))) {
                    // Recolocar la hora de inicio de la pausa
                    breakStartHour = endHour;
                    breakStartMinute = endMinute;
                    breakStartText.setTag(endTimeString);
                    CalendarUtils.setFormattedTime(activity, endTimeString, breakStartText);
                    currentShift.breakStartTime = (String) breakStartText.getTag();
                }

                // The warning is shown only when the break end is before the break start. It is
                // informational and does not block saving.
                if ((breakStartHour <= breakEndHour) & ((breakStartHour != breakEndHour) | (breakStartMinute <= breakEndMinute))) {
                    breakOrderWarning.setVisibility(8);
                } else {
                    breakOrderWarning.setVisibility(0);
                }
            } else {
                breakOrderWarning.setVisibility(8);
                breakLayout.setVisibility(8);
            }
        } else {
            breakLayout.setVisibility(8);
            breakCheckBox.setChecked(false);
            breakOrderWarning.setVisibility(8);
            breakCheckBox.setVisibility(4);
            breakUnavailableText.setVisibility(0);

            // La opción de trabajo con pausa está desactivada
            currentShift.breakEnabled = 0;
        }
    }

    /**
     * The seek bars are given their 0 to 255 range and initial progress only after show(). The
     * listeners are attached before that, so setting progress fires them once and fills the labels
     * and the preview.
     */
    public final void showColorPicker(int color, boolean isTextColor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_custom_color, new LinearLayout(activity));
        LinearLayout dialogLayout = layout.findViewById(R.id.dialogBackground);
        // pendingClose holds the dark-mode preference here (see onCreateView), so it selects the
        // dark dialog background.
        if (pendingClose) dialogLayout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        SeekBar seekBarR = layout.findViewById(R.id.seekBarR),
                seekBarG = layout.findViewById(R.id.seekBarG),
                seekBarB = layout.findViewById(R.id.seekBarB);
        TextView txtR = layout.findViewById(R.id.txtR),
                txtG = layout.findViewById(R.id.txtG),
                txtB = layout.findViewById(R.id.txtB),
                txtExample = layout.findViewById(R.id.text);
        Button cancelButton = layout.findViewById(R.id.btnCancel);
        Button okButton = layout.findViewById(R.id.btnAccept);
        seekBarR.setOnSeekBarChangeListener(new ColorSeekBarListener(seekBarG, seekBarB, isTextColor, txtExample, txtR, 0));
        seekBarG.setOnSeekBarChangeListener(new ColorSeekBarListener(seekBarR, seekBarB, isTextColor, txtExample, txtG, 1));
        seekBarB.setOnSeekBarChangeListener(new ColorSeekBarListener(seekBarR, seekBarG, isTextColor, txtExample, txtB, 2));
        builder.setView(layout);
        txtExample.setText(nameEdit.getText());
        txtExample.setTextColor(currentShift.textColor);
        txtExample.setBackgroundColor(currentShift.backgroundColor);
        AlertDialog customDialog = builder.create();
        if(customDialog.getWindow() != null){
            customDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        txtExample.setOnClickListener(new ColorPreviewClickListener(seekBarR, seekBarG, seekBarB, isTextColor));
        okButton.setOnClickListener(new ColorAcceptListener(this, seekBarR, seekBarG, seekBarB, isTextColor, customDialog));
        cancelButton.setOnClickListener(new DialogDismissListener2(customDialog, 4));
        customDialog.show();
        seekBarR.setMax(255);
        seekBarG.setMax(255);
        seekBarB.setMax(255);
        seekBarR.setProgress(Color.red(color));
        seekBarG.setProgress(Color.green(color));
        seekBarB.setProgress(Color.blue(color));
        customDialog.setOnDismissListener(new ColorDialogDismissListener(this, isTextColor));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cargar el tema del shared preference
        pendingClose = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        View view = inflater.inflate(R.layout.fragment_shift_config, null, false);
        activity = (MainActivity) getActivity();
        // Returns no view when the activity or its fragmentShiftConfig reference is missing. The
        // fragment then shows nothing instead of working on a half-initialised state.
        if (activity == null || activity.fragmentShiftConfig == null) {
            return null;
        }

        // component initialization
        setupViews(view);
        adContainer = view.findViewById(R.id.anuncio);
        borderPreview = view.findViewById(R.id.bordeMuestra);
        nameEdit = view.findViewById(R.id.nombreTurno);
        shiftPager = view.findViewById(R.id.pagerShiftConfiguration);
        deleteShiftLayout = view.findViewById(R.id.borraTurno);
        saveButton = view.findViewById(R.id.guardaTurno);
        cancelButton = view.findViewById(R.id.btnCancel);
        topBar = view.findViewById(R.id.BarraSuperior);
        proAdImage = view.findViewById(R.id.imgProAd);

        if (!(MainActivity.PRO_VERSION == 1) && MainActivity.darkMode) {
            adContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        borderPreview.touchArea.setClickable(false);

        // Setting size for borderPreview
        int anchoDia = ClaseCalendario.cellWidth;
        int altoDia = ClaseCalendario.cellHeight;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) borderPreview.getLayoutParams();
        lp.width = anchoDia;
        lp.height = altoDia;
        borderPreview.setLayoutParams(lp);
        borderPreview.setBackgroundColor(Color.BLACK);

        // Copia del turno para detectar modificaciones
        ShiftRecord original = currentShift;
        ShiftRecord copy = new ShiftRecord();
        if (original != null) {
            copy.id = original.id;
            copy.name = original.name;
            copy.detail = original.detail;
            copy.option = original.option;
            copy.mode = original.mode;
            copy.backgroundColor = original.backgroundColor;
            copy.textColor = original.textColor;
            copy.number = original.number;
            copy.textSize = original.textSize;
            copy.style = original.style;
            copy.flag = original.flag;
            copy.marker = original.marker;
            copy.variant = original.variant;
            copy.level = original.level;
            copy.shortName = original.shortName;
            copy.startTime = original.startTime;
            copy.endTime = original.endTime;
            copy.breakStartTime = original.breakStartTime;
            copy.breakEndTime = original.breakEndTime;
            copy.breakEnabled = original.breakEnabled;
            copy.code = original.code;
            copy.note = original.note;
            copy.reference = original.reference;
            copy.pauseMinutes = original.pauseMinutes;
            copy.auxCode = original.auxCode;
            copy.pauseSetting = original.pauseSetting;
        }
        shiftCopy = copy;
        // The preview shows shortName when present, otherwise the full name.
        String label = currentShift.shortName;
        if ((label == null) || (label.isEmpty())) {
            label = currentShift.name;
        }

        // Dibuja la muestra
        borderPreview.shiftLabel.setText(label);
        borderPreview.shiftLabel.setBackgroundColor(currentShift.backgroundColor);
        borderPreview.shiftLabel.setTextColor(currentShift.textColor);
        borderPreview.shiftLabel.setTextSize(currentShift.textSize);

        int number = currentShift.number;
        // -1 means no number, and the number label keeps its layout text.
        if (number != -1) {
            borderPreview.numberLabel.setText(String.valueOf(number));
        }
        borderPreview.numberLabel.setTextColor(currentShift.textColor);

        nameEdit.setText(currentShift.name);
        // Puts the cursor at the end of the name so typing appends.
        Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());

        if (isDeleteHidden) {
            deleteShiftLayout.setVisibility(8);
        }

        // TABS IT
        CharSequence tabLabels[] = new CharSequence[]{getString(R.string.Aspecto), getString(R.string.Horarios), getString(R.string.Acciones)};
        final AppCompatActivity thisActivity = (AppCompatActivity) getActivity();
        MainPagerAdapter adapter = new MainPagerAdapter(thisActivity.getSupportFragmentManager(),
                tabLabels, 1);
        shiftPager.setAdapter(adapter);

        //Bind the tabs to the ViewPager
        tabLayout = view.findViewById(R.id.tabsShiftConfiguration);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setCustomTabColorizer(position -> ContextCompat.getColor(thisActivity, R.color.colorAccent));
        tabLayout.tabViewLayoutId = R.layout.item_tab_title;
        tabLayout.tabViewTextViewId = R.id.txtTitle;
        tabLayout.setViewPager(shiftPager);

        //TABS IT END

        // Config ads
        if (!(MainActivity.PRO_VERSION == 1)) {
            adContainer.setVisibility(View.VISIBLE);
            if (MainActivity.isGmsAvailable && MainActivity.shouldAllowGoogleAds()) {
                AdRequest request = new AdRequest.Builder().build();
                adView = new AdView(getActivity());
                adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                adView.setVisibility(View.VISIBLE);
                String adUnit = "ca-app-pub-0000000000000000/0000000000";
                adView.setAdUnitId(adUnit);
                adContainer.addView(adView);
                // The ad size is set after the view is attached and before loadAd, so the request
                // uses the container-based size.
                AdSize adSize = MainActivity.getAdSize(getActivity());
                adView.setAdSize(adSize);
                adView.loadAd(request);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // Loading listeners
        appBarView.setOnClickListener(new ShiftConfigClickListener(this, 0));
        topBar.setOnTouchListener(touchListener);
        nameEdit.addTextChangedListener(new ShiftNameWatcher(this, 0));
        deleteShiftLayout.setOnClickListener(new ShiftConfigClickListener(this, 1));
        saveButton.setOnClickListener(new ShiftConfigClickListener(this, 2));
        cancelButton.setOnClickListener(new ShiftConfigClickListener(this, 3));
        proAdImage.setOnClickListener(new ShiftConfigClickListener(this, 4));

        return view;
    }

    @Override
    public final void onDestroy() {
        // Forwards the lifecycle to the ad view when one was created, releasing it before the
        // fragment goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    public final void updateModified() {
        // Busca modificaciones respecto a la copia
        wasShown = !ShiftRecord.isSame(currentShift, shiftCopy);
    }

    /**
     * The modified flag is updated before the code is rebuilt. Because of that order, a change
     * made only through the code digits shows up on the next check rather than this one.
     */
    public final void updateCode() {
        updateModified();
        // Joins the six digits into a string. Each digit is expected to be 0 to 9 so the code has
        // six characters, for example 0,1,2,0,0,5 gives "012005".
        currentShift.code = "" + codeDigit1 + codeDigit2 + codeDigit3
                + codeDigit4 + codeDigit5 + codeDigit6;
    }

    /**
     * Writes currentShift, closes the database, and refreshes every visible list or calendar that
     * shows shifts. The modified flag is cleared before the app bar click so that closing does not
     * ask to discard changes.
     */
    public final void saveToDatabase() {
        // crear objeto para la base de datos
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(this.activity, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase writeDB = MainActivity.baseDeDatos.getWritableDatabase();
        currentShift.save(writeDB);
        writeDB.close();
        MainActivity.baseDeDatos.close();

        new Thread(new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(24)).start();

        ShiftsFragment.reloadShifts(this.activity, null);

        // DIBUJA LA LISTA DE TURNOS DE LA PARTE SUPERIOR
        if (!(MainActivity.ObjetoClaseCalendario == null)) {
            MainActivity.ObjetoClaseCalendario.redraw();
            this.activity.fillShiftsScrollView(false, this.activity.scrollHorizontalTurnos);
        }

        // si estamos en vista rápida, esto lo actualiza
        if (MainActivity.enVistaRapida) {
            this.activity.dibujaVistaRapida();
        }

        // Si se está viendo, refresca la vista de turnos por lista

        if (!(this.activity.fragmentContainer.getTag() == null)) {
            // Only a ShiftsFragment that is both tagged and visible gets its adapter refreshed.
            if ((this.activity.fragmentContainer.getTag() instanceof ShiftsFragment)
                    & (this.activity.fragmentContainer.getVisibility() == 0)) {
                ((ShiftsFragment) this.activity.fragmentContainer.getTag()).adapter.notifyDataSetChanged();
            }
        }

        wasShown = false;
        appBarView.performClick();
    }
}
