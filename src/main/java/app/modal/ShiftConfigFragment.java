/*
 * Edits one shift record inside a modal, with three tabbed pages, a live day-cell preview and,
 * outside the pro build, a banner ad. The record is the static currentShift, which must be set
 * before onCreateView runs, because that method snapshots it into shiftCopy and updateModified
 * compares the two to flag edits. Time labels keep their "HH:mm" values in their tags, and
 * loadBreakTimesFromTags reads them to decide whether a split shift is allowed. calcularDuracion
 * derives net worked time from the record itself. saveToDatabase persists the record, refreshes
 * the calendar, quick view and shift list, clears the modified flag and then clicks the app bar.
 */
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
import com.synotec.shiftercalendar.DelayedActionRunnable;

public class ShiftConfigFragment extends ModalFragment {
    // Constants
    public final int tabCount = 3;
    public final int hourCount = 8;

    /**
     * Colour lists kept as public state on the fragment; nothing in this class reads or fills
     * them.
     */
    public ArrayList<Integer> backgroundColors = new ArrayList<>();
    public ArrayList<Integer> textColors = new ArrayList<>();

    // Time values
    public int selectedHour = -1;
    /**
     * -1 in both selected fields marks that no time has been picked yet, unlike the 0 defaults of
     * the time fields below.
     */
    public int selectedMinute = -1;
    /**
     * The first schedule's times are filled by loadBreakTimesFromTags from the label tags. Empty
     * or missing tags become 0, which reads as midnight.
     */
    public int startHour = 0;
    public int startMinute = 0;
    public int endHour = 0;
    public int endMinute = 0;
    /**
     * The second schedule's times (the "break" pair) are filled the same way from startTime2Text
     * and endTime2Text.
     */
    public int breakStartHour = 0;
    public int breakStartMinute = 0;
    public int breakEndHour = 0;
    public int breakEndMinute = 0;

    /**
     * The static field is shared by every instance and by the static helpers calcularDuracion and
     * sinPausa. Each of them dereferences it without a null check.
     */
    public static ShiftRecord currentShift;
    public RelativeLayout topBar;
    public RelativeLayout deleteShiftLayout;
    public Button saveButton;
    public Button cancelButton;
    public CeldaDia borderPreview;
    public ViewPager shiftPager;
    public SlidingTabLayout tabLayout;
    public EditText nameEdit;
    /**
     * It is read only in onCreateView, so it must be set before the view is built to hide the
     * delete row.
     */
    public Boolean isDeleteHidden = false;

    public RelativeLayout adContainer = null;
    public ImageView proAdImage;
    public AdView adView = null;

    // Time labels, their tags hold "HH:mm"
    public TextView startTime1Text;
    public TextView endTime1Text;
    public TextView startTime2Text;
    public TextView endTime2Text;
    public CheckBox splitShiftCheckBox;
    public TextView endsDayAfterText;
    public LinearLayout secondScheduleLayout;
    public TextView secondEndsNextDayText;

    // Views of the three tabs (AspectFragment, ShiftHoursFragment, ShiftActionsFragment), which
    // set them when they build their pages.
    public EditText nameInput;
    public EditText currencySymbolInput;
    public EditText hourlyIncomeInput;
    public EditText overtimeIncomeInput;
    public EditText breakTimeInput;
    public EditText shiftHoursInput;
    public EditText shiftMinutesInput;
    public FrameLayout backgroundColorToggle;
    public FrameLayout textColorToggle;
    public HorizontalScrollView backgroundColorScroll;
    public HorizontalScrollView textColorScroll;
    public SeekBar textSizeSeekBar;
    public TextView textSizeLabel;
    public TextView hourlyIncomeLabel;
    public TextView overtimeIncomeLabel;
    public TextView alarm1TimeText;
    public TextView alarm2TimeText;
    public TextView alarm1SoundText;
    public TextView alarm2SoundText;
    public LinearLayout backgroundColorRow;
    public LinearLayout textColorRow;
    public LinearLayout alarm1Content;
    public LinearLayout alarm2Content;
    public LinearLayout alarmOptionsLayout;
    public LinearLayout schedulesContainer;
    public LinearLayout breakTimeLayout;
    public CheckBox alarm1CheckBox;
    public CheckBox alarm2CheckBox;
    public CheckBox alarm1DayBeforeCheckBox;
    public CheckBox alarm2DayBeforeCheckBox;
    public CheckBox calculateTimeCheckBox;
    public RelativeLayout alarm1SoundButton;
    public RelativeLayout alarm2SoundButton;
    public RadioButton radioWifiOn;
    public RadioButton radioWifiOff;
    public RadioButton radioWifiNoModifica;
    public RadioButton radioWifiOn2;
    public RadioButton radioWifiOff2;
    public RadioButton radioWifiNoModifica2;
    public RadioButton radioModoSonido;
    public RadioButton radioModoVibracion;
    public RadioButton radioModoSilencio;
    public RadioButton radioModoNoModifica;
    public RadioButton radioModoSonido2;
    public RadioButton radioModoVibracion2;
    public RadioButton radioModoSilencio2;
    public RadioButton radioModoNoModifica2;
    public RadioButton radioBTOn;
    public RadioButton radioBTOff;
    public RadioButton radioBTNoModifica;
    public RadioButton radioBTOn2;
    public RadioButton radioBTOff2;
    public RadioButton radioBTNoModifica2;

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
     * Net worked time as {hours, minutes}: first schedule, plus the second when splitShift > 0,
     * minus breakTime minutes. For example, 22:30 to 06:15 with a 50-minute break gives 7:45
     * worked, which becomes 6:55 after the break. A result below zero is clamped to {0, 0}.
     */
    public static int[] calcularDuracion() {
        // Devuelve Array(hh,mm)
        int hm, hM, mm, mM, dh, dm;

        if ((currentShift.startTime1 == null) || (currentShift.startTime1.equals(""))
                || currentShift.startTime1.isEmpty()) {
            hm = 0;
            mm = 0;
        } else {
            // Times are assumed to be "HH:mm": characters 0-1 give the hour and 3-4 the minute.
            // Any other shape makes substring or parseInt throw.
            hm = Integer.parseInt(currentShift.startTime1.substring(0, 2));
            mm = Integer.parseInt(currentShift.startTime1.substring(3, 5));
        }

        if ((currentShift.endTime1 == null) || (currentShift.endTime1.equals(""))
                || currentShift.endTime1.isEmpty()) {
            hM = 0;
            mM = 0;
        } else {
            hM = Integer.parseInt(currentShift.endTime1.substring(0, 2));
            mM = Integer.parseInt(currentShift.endTime1.substring(3, 5));
        }

        // An end before the start is taken as the next day, so 24 is added to the end hour. For
        // example, start 22 and end 6 give an end hour of 30, which is 8 hours. Equal start and
        // end times count as zero length, not 24 hours.
        if ((hm > hM) || ((hm == hM) & (mm > mM))) {
            hM = hM + 24;
        }

        dh = hM - hm;

        // This borrows an hour when the end minute is smaller. For 22:30 to 30:15, dh goes 8 to 7
        // and dm becomes 60 + 15 - 30 = 45.
        if (mM >= mm) {
            dm = mM - mm;
        } else {
            dm = 60 + mM - mm;
            dh = dh - 1;
        }

        // Saber cuánto es la pausa
        if (currentShift.splitShift > 0) {

            if ((currentShift.startTime2 == null) || (currentShift.startTime2.equals(""))
                    || currentShift.startTime2.isEmpty()) {
                hm = 0;
                mm = 0;
            } else {
                hm = Integer.parseInt(currentShift.startTime2.substring(0, 2));
                mm = Integer.parseInt(currentShift.startTime2.substring(3, 5));
            }

            if ((currentShift.endTime2 == null) || (currentShift.endTime2.equals(""))
                    || currentShift.endTime2.isEmpty()) {
                hM = 0;
                mM = 0;
            } else {
                hM = Integer.parseInt(currentShift.endTime2.substring(0, 2));
                mM = Integer.parseInt(currentShift.endTime2.substring(3, 5));
            }

            if ((hm > hM) || ((hm == hM) & (mm > mM))) {
                hM = hM + 24;
            }

            // The second span adds onto the first one's totals. Each part's minutes are below 60,
            // so the sum is below 120, and one carry below brings it back to 0-59.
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
        int durPausa = currentShift.breakTime;
        // In spite of its name, dMinutos holds whole hours of the break and pMinutos the leftover
        // minutes. For breakTime 50 they are 0 and 50, and for breakTime 90 they are 1 and 30.
        int dMinutos = (durPausa / 60);
        int pMinutos = durPausa - (dMinutos * 60);

        dh = dh - dMinutos;
        dm -= pMinutos;
        // One borrow is enough here, because dm was 0-59 and pMinutos is at most 59 for a
        // non-negative break. For example, 45 - 50 gives -5, which becomes 55 with one hour taken
        // off.
        if (dm < 0) {
            dm = 60 + dm;
            dh = dh - 1;
        }
        // A break as long as the shift or longer leaves no time.
        if (dh < 0) {
            dh = 0;
            dm = 0;
        }
        if (dm < 0) {
            dm = 0;
        }

        return new int[]{dh, dm};
    }

    /**
     * Returns true when manualShiftTimeCalc is zero or negative. It reads only that field, not
     * breakTime.
     */
    public static boolean sinPausa() {
        boolean sinPausa;
        sinPausa = currentShift.manualShiftTimeCalc <= 0;
        return sinPausa;
    }

    @Override
    public final void onHide() {
        // Closing is not immediate. The confirmation dialog gets the edited record and the
        // dark-mode flag held in pendingClose.
        ShiftDialogs.showCancelConfirmationDialog(
                activity,
                currentShift,
                pendingClose);
    }

    /**
     * Loads the four label tags into the time fields. It then sets the split-shift widgets
     * depending on whether the first schedule crosses midnight, and it may move the second
     * schedule's start or clear splitShift on currentShift.
     */
    public final void loadBreakTimesFromTags() {
        //Fill variables from label tags
        String timeString = (String) startTime1Text.getTag();

        if ((timeString == null) || (timeString.isEmpty())) {
            startHour = 0;
            startMinute = 0;
        } else {
            // Same "HH:mm" slicing as calcularDuracion. A tag that is shorter or not numeric
            // throws.
            startHour = Integer.parseInt(timeString.substring(0, 2));
            startMinute = Integer.parseInt(timeString.substring(3, 5));
        }

        String endTimeString = (String) endTime1Text.getTag();

        if ((endTimeString == null) || (endTimeString.isEmpty())) {
            endHour = 0;
            endMinute = 0;
        } else {
            endHour = Integer.parseInt(endTimeString.substring(0, 2));
            endMinute = Integer.parseInt(endTimeString.substring(3, 5));
        }

        timeString = (String) startTime2Text.getTag();

        if ((timeString == null) || (timeString.isEmpty())) {
            breakStartHour = 0;
            breakStartMinute = 0;
        } else {
            breakStartHour = Integer.parseInt(timeString.substring(0, 2));
            breakStartMinute = Integer.parseInt(timeString.substring(3, 5));
        }

        timeString = (String) endTime2Text.getTag();

        if ((timeString == null) || (timeString.isEmpty())) {
            breakEndHour = 0;
            breakEndMinute = 0;
        } else {
            breakEndHour = Integer.parseInt(timeString.substring(0, 2));
            breakEndMinute = Integer.parseInt(timeString.substring(3, 5));
        }

        // True when the first schedule ends on the same day: the start hour is earlier, or the
        // hour is the same and the start minute is not later. 08:00-14:00 and 09:00-09:00 pass,
        // while 22:00-06:00 goes to the else branch.
        if ((startHour <= endHour) & ((startHour != endHour) | (startMinute <= endMinute))) {
            // Android visibility 4 is INVISIBLE, which keeps the space, 0 is VISIBLE and 8 is
            // GONE.
            endsDayAfterText.setVisibility(4);
            splitShiftCheckBox.setVisibility(0);

            if (splitShiftCheckBox.isChecked()) {
                secondScheduleLayout.setVisibility(0);
                // The break can't start before the end time
                if ((endHour > breakStartHour) || ((endHour == breakStartHour) & (endMinute > breakStartMinute))) {
                    // Recolocar la hora de inicio de la pausa
                    breakStartHour = endHour;
                    // This clamps the second start to the first end. For 08:00-14:00 with a second
                    // start of 13:00, it moves to 14:00 in the field, the tag, the label text and
                    // currentShift.startTime2. With an empty end tag, endHour and endMinute are 0,
                    // so this branch can't run and a null tag is never copied.
                    breakStartMinute = endMinute;
                    startTime2Text.setTag(endTimeString);
                    CalendarUtils.setFormattedTime(activity, endTimeString, startTime2Text);
                    currentShift.startTime2 = (String) startTime2Text.getTag();
                }

                // The same same-day test is applied to the second schedule, to show its "ends next
                // day" note.
                if ((breakStartHour <= breakEndHour) & ((breakStartHour != breakEndHour) | (breakStartMinute <= breakEndMinute))) {
                    secondEndsNextDayText.setVisibility(8);
                } else {
                    secondEndsNextDayText.setVisibility(0);
                }
            } else {
                secondEndsNextDayText.setVisibility(8);
                secondScheduleLayout.setVisibility(8);
            }
        } else {
            secondScheduleLayout.setVisibility(8);
            // A first schedule that crosses midnight can't be split. The checkbox is unchecked and
            // hidden, and the record's splitShift is reset so saved data matches the screen.
            splitShiftCheckBox.setChecked(false);
            secondEndsNextDayText.setVisibility(8);
            splitShiftCheckBox.setVisibility(4);
            endsDayAfterText.setVisibility(0);

            // La opción de trabajo con pausa está desactivada
            currentShift.splitShift = 0;
        }
    }

    /**
     * Opens an RGB dialog seeded from color. isTextColor is passed to every listener so they know
     * whether the text or the background colour is being edited.
     */
    public final void showColorPicker(int color, boolean isTextColor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_custom_color, new LinearLayout(activity));
        LinearLayout dialogLayout = layout.findViewById(R.id.dialogBackground);
        // pendingClose holds the darkMode preference read in onCreateView, so here it picks the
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
        // Each channel listener gets the other two bars, its own value label and a channel index
        // (0 red, 1 green, 2 blue), so it can rebuild the full colour from all three bars.
        seekBarR.setOnSeekBarChangeListener(new ColorSeekBarListener(seekBarG, seekBarB, isTextColor, txtExample, txtR, 0));
        seekBarG.setOnSeekBarChangeListener(new ColorSeekBarListener(seekBarR, seekBarB, isTextColor, txtExample, txtG, 1));
        seekBarB.setOnSeekBarChangeListener(new ColorSeekBarListener(seekBarR, seekBarG, isTextColor, txtExample, txtB, 2));
        builder.setView(layout);
        // The sample shows the shift name with the record's current colours until a bar moves.
        txtExample.setText(nameEdit.getText());
        txtExample.setTextColor(currentShift.textColor);
        txtExample.setBackgroundColor(currentShift.color);
        AlertDialog customDialog = builder.create();
        if(customDialog.getWindow() != null){
            customDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        txtExample.setOnClickListener(new ColorPreviewClickListener(seekBarR, seekBarG, seekBarB, isTextColor));
        okButton.setOnClickListener(new ColorAcceptListener(this, seekBarR, seekBarG, seekBarB, isTextColor, customDialog));
        cancelButton.setOnClickListener(new DialogDismissListener2(customDialog, 4));
        customDialog.show();
        // The maximum must be raised before setting progress. A SeekBar defaults to a maximum of
        // 100, so a channel value of 200 would otherwise be clamped.
        seekBarR.setMax(255);
        seekBarG.setMax(255);
        seekBarB.setMax(255);
        // The listeners are attached before this point, so these setProgress calls can reach them
        // and update the labels and the sample.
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
        // Without the host activity, or before it holds fragmentShiftConfig, no view is returned
        // and none of the setup below runs.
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

        // Dark mode in the non-pro build gives the ad strip the dark primary colour.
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
            copy.rowId = original.rowId;
            copy.text = original.text;
            copy.alarmTime = original.alarmTime;
            copy.alarm = original.alarm;
            copy.alarmDayBefore = original.alarmDayBefore;
            copy.color = original.color;
            copy.textColor = original.textColor;
            copy.sequenceCode = original.sequenceCode;
            copy.textSize = original.textSize;
            copy.alarmTime2 = original.alarmTime2;
            copy.alarm2 = original.alarm2;
            copy.alarm2DayBefore = original.alarm2DayBefore;
            copy.sound1 = original.sound1;
            copy.sound2 = original.sound2;
            copy.abbreviation = original.abbreviation;
            copy.startTime1 = original.startTime1;
            copy.endTime1 = original.endTime1;
            copy.startTime2 = original.startTime2;
            copy.endTime2 = original.endTime2;
            copy.splitShift = original.splitShift;
            copy.action = original.action;
            copy.hourlyIncome = original.hourlyIncome;
            copy.overtimeIncome = original.overtimeIncome;
            copy.breakTime = original.breakTime;
            copy.shiftTime = original.shiftTime;
            copy.manualShiftTimeCalc = original.manualShiftTimeCalc;
        }
        shiftCopy = copy;
        // The preview label prefers the abbreviation and falls back to the full name when the
        // abbreviation is null or empty.
        String label = currentShift.abbreviation;
        if ((label == null) || (label.isEmpty())) {
            label = currentShift.text;
        }

        // Dibuja la muestra
        borderPreview.shift1Text.setText(label);
        borderPreview.shift1Text.setBackgroundColor(currentShift.color);
        borderPreview.shift1Text.setTextColor(currentShift.textColor);
        borderPreview.shift1Text.setTextSize(currentShift.textSize);

        int number = currentShift.sequenceCode;
        // A sequenceCode of -1 leaves the day number text untouched.
        if (number != -1) {
            borderPreview.dayText.setText(String.valueOf(number));
        }
        borderPreview.dayText.setTextColor(currentShift.textColor);

        nameEdit.setText(currentShift.text);
        // This puts the cursor after the existing name so typing appends to it.
        Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());

        if (isDeleteHidden) {
            deleteShiftLayout.setVisibility(8);
        }

        // TABS IT
        CharSequence tabLabels[] = new CharSequence[]{getString(R.string.Aspecto), getString(R.string.Horarios), getString(R.string.Acciones)};
        final AppCompatActivity thisActivity = (AppCompatActivity) getActivity();
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(),
                tabLabels, 1);
        shiftPager.setAdapter(adapter);

        //Bind the tabs to the ViewPager
        tabLayout = view.findViewById(R.id.tabsShiftConfiguration);
        tabLayout.setDistributeEvenly(true);
        // Every tab gets the accent colour whatever its position.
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
                // The banner is drawn with a software layer rather than hardware acceleration.
                adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                adView.setVisibility(View.VISIBLE);
                String adUnit = "ca-app-pub-0000000000000000/0000000000";
                adView.setAdUnitId(adUnit);
                adContainer.addView(adView);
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
        // adView is null when no banner was created, so each lifecycle hook checks before
        // forwarding to it.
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
        wasShown = !ShiftRecord.sameContent(currentShift, shiftCopy);
    }

    /**
     * Rebuilds the action code, then updates the modified flag, so a change made only through the
     * code digits is seen at once.
     */
    public final void updateCode() {
        // The leading "" makes + join strings instead of adding numbers. Digits 1,0,2,0,0,3 give
        // "102003", where without it the ints would be summed to 6.
        currentShift.action = "" + codeDigit1 + codeDigit2 + codeDigit3
                + codeDigit4 + codeDigit5 + codeDigit6;
        updateModified();
    }

    public final void saveToDatabase() {
        // crear objeto para la base de datos
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(this.activity, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase writeDB = MainActivity.baseDeDatos.getWritableDatabase();
        currentShift.save(writeDB);
        writeDB.close();
        MainActivity.baseDeDatos.close();

        // DelayedActionRunnable is started on its own thread, so saving doesn't wait for it.
        new Thread(new DelayedActionRunnable(null, 1)).start();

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
            // The list adapter is refreshed only when the container's tag is a ShiftsFragment and
            // the container is VISIBLE (0). Non-short-circuit & is fine here because the cast
            // happens only inside the if.
            if ((this.activity.fragmentContainer.getTag() instanceof ShiftsFragment)
                    & (this.activity.fragmentContainer.getVisibility() == 0)) {
                ((ShiftsFragment) this.activity.fragmentContainer.getTag()).adapter.notifyDataSetChanged();
            }
        }

        // The flag is cleared before the click, so the app bar's click handler no longer sees
        // unsaved edits once the data is stored.
        wasShown = false;
        appBarView.performClick();
    }
}
