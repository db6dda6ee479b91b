/*
 * Builds the tab where a shift's actions are chosen, using radio buttons named for Wi-Fi, sound
 * mode and Bluetooth in two sets, unsuffixed and suffixed 2. onCreateView inflates a light or dark
 * layout by the stored "darkMode" flag, stores every radio button in fields of the activity's
 * fragmentShiftConfig so other code works on these views, checks the buttons spelled by the
 * six-digit ShiftConfigFragment.currentShift.action code and copies the digits to codeDigit1 to
 * codeDigit6, then attaches a click listener to each button. The static checkDoNotDisturbAccess
 * posts a notification when Do Not Disturb policy access is missing. fragmentShiftConfig must be
 * set on the activity before this view is built.
 */
package app.shifter.hours;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.GoogleAccountClickListener;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.MyBroadcastReceiver;
import com.synotec.shiftercalendar.R;
import app.modal.ShiftConfigFragment;

public class ShiftActionsFragment extends Fragment {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Below API 23 nothing is checked, since isNotificationPolicyAccessGranted exists only from
     * that level.
     */
    public static void checkDoNotDisturbAccess(MainActivity activity) {
        // Versión de no molestar añadida en la versión Marshmallow (M)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sólo se avisa si no hay gestor de notificaciones o el acceso no está concedido
            NotificationManager n = ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
            if (n == null || !n.isNotificationPolicyAccessGranted()){
                MyBroadcastReceiver.showDoNotDisturbPermissionNotification(activity);
            }
        }
    }

    /**
     * Needs a MainActivity host whose fragmentShiftConfig is set; otherwise the inflated layout is
     * dropped and null is returned, leaving the fragment without a view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Loads language
        CalendarUtils.applyLanguage(getContext());

        View rootViewTurnos_acciones;
         // Cargar Dark mode
        SharedPreferences sharedPreferences = ApplicationClass.getPreferences();
        // A missing "darkMode" key counts as false and selects the light layout; both layouts must
        // define every id looked up below.
        boolean darkMode = sharedPreferences.getBoolean("darkMode", false);

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        if (darkMode) rootViewTurnos_acciones = inflater.inflate(R.layout.tab_turnos_acciones_dark, container, false);
        else rootViewTurnos_acciones = inflater.inflate(R.layout.tab_turnos_acciones, container, false);

        // getActivity is null while the fragment is detached; the cast assumes the host is a
        // MainActivity and throws ClassCastException otherwise.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && mainActivity.fragmentShiftConfig != null) {

            // These fields are overwritten each time the view is created, so after a rebuild they
            // point at the newest radio buttons; the unsuffixed and the 2-suffixed buttons form
            // two separate sets.
            mainActivity.fragmentShiftConfig.radioWifiOn = rootViewTurnos_acciones.findViewById(R.id.radioWifiOn);
            mainActivity.fragmentShiftConfig.radioWifiOn2 = rootViewTurnos_acciones.findViewById(R.id.radioWifiOn2);
            mainActivity.fragmentShiftConfig.radioWifiOff = rootViewTurnos_acciones.findViewById(R.id.radioWifiOff);
            mainActivity.fragmentShiftConfig.radioWifiOff2 = rootViewTurnos_acciones.findViewById(R.id.radioWifiOff2);
            mainActivity.fragmentShiftConfig.radioWifiNoModifica = rootViewTurnos_acciones.findViewById(R.id.radioWifiNoModifica);
            mainActivity.fragmentShiftConfig.radioWifiNoModifica2 = rootViewTurnos_acciones.findViewById(R.id.radioWifiNoModifica2);
            mainActivity.fragmentShiftConfig.radioModoSonido = rootViewTurnos_acciones.findViewById(R.id.radioModoSonido);
            mainActivity.fragmentShiftConfig.radioModoSonido2 = rootViewTurnos_acciones.findViewById(R.id.radioModoSonido2);

            mainActivity.fragmentShiftConfig.radioModoVibracion = rootViewTurnos_acciones.findViewById(R.id.radioModoVibracion);
            mainActivity.fragmentShiftConfig.radioModoVibracion2 = rootViewTurnos_acciones.findViewById(R.id.radioModoVibracion2);
            mainActivity.fragmentShiftConfig.radioModoSilencio = rootViewTurnos_acciones.findViewById(R.id.radioModoSilencio);
            mainActivity.fragmentShiftConfig.radioModoSilencio2 = rootViewTurnos_acciones.findViewById(R.id.radioModoSilencio2);
            mainActivity.fragmentShiftConfig.radioModoNoModifica = rootViewTurnos_acciones.findViewById(R.id.radioModoNoModifica);
            mainActivity.fragmentShiftConfig.radioModoNoModifica2 = rootViewTurnos_acciones.findViewById(R.id.radioModoNoModifica2);
            mainActivity.fragmentShiftConfig.radioBTOn = rootViewTurnos_acciones.findViewById(R.id.radioBTOn);
            mainActivity.fragmentShiftConfig.radioBTOn2 = rootViewTurnos_acciones.findViewById(R.id.radioBTOn2);
            mainActivity.fragmentShiftConfig.radioBTOff = rootViewTurnos_acciones.findViewById(R.id.radioBTOff);
            mainActivity.fragmentShiftConfig.radioBTOff2 = rootViewTurnos_acciones.findViewById(R.id.radioBTOff2);
            mainActivity.fragmentShiftConfig.radioBTNoModifica = rootViewTurnos_acciones.findViewById(R.id.radioBTNoModifica);
            mainActivity.fragmentShiftConfig.radioBTNoModifica2 = rootViewTurnos_acciones.findViewById(R.id.radioBTNoModifica2);


            // select items from fragmentShiftConfig depending on currentShift data.

            if (ShiftConfigFragment.currentShift.action!=null && !ShiftConfigFragment.currentShift.action.isEmpty()) {
                // Each of the first six characters must be a digit: "120031" gives codes 1, 2, 0,
                // 0, 3, 1. A shorter string makes substring throw StringIndexOutOfBoundsException,
                // a non-digit makes parseInt throw NumberFormatException, and characters after the
                // sixth are ignored.
                mainActivity.fragmentShiftConfig.codeDigit1 = Integer.parseInt(ShiftConfigFragment.currentShift.action.substring(0, 1));
                mainActivity.fragmentShiftConfig.codeDigit2 = Integer.parseInt(ShiftConfigFragment.currentShift.action.substring(1, 2));
                mainActivity.fragmentShiftConfig.codeDigit3 = Integer.parseInt(ShiftConfigFragment.currentShift.action.substring(2, 3));
                mainActivity.fragmentShiftConfig.codeDigit4 = Integer.parseInt(ShiftConfigFragment.currentShift.action.substring(3, 4));
                mainActivity.fragmentShiftConfig.codeDigit5 = Integer.parseInt(ShiftConfigFragment.currentShift.action.substring(4, 5));
                mainActivity.fragmentShiftConfig.codeDigit6 = Integer.parseInt(ShiftConfigFragment.currentShift.action.substring(5, 6));
                // select radio options
                switch (mainActivity.fragmentShiftConfig.codeDigit1) {
                    case 0 -> mainActivity.fragmentShiftConfig.radioWifiNoModifica.setChecked(true);
                    case 1 -> mainActivity.fragmentShiftConfig.radioWifiOn.setChecked(true);
                    case 2 -> mainActivity.fragmentShiftConfig.radioWifiOff.setChecked(true);
                }
                switch (mainActivity.fragmentShiftConfig.codeDigit2) {
                    case 0 -> mainActivity.fragmentShiftConfig.radioModoNoModifica.setChecked(true);
                    case 1 -> mainActivity.fragmentShiftConfig.radioModoSonido.setChecked(true);
                    case 2 -> mainActivity.fragmentShiftConfig.radioModoVibracion.setChecked(true);
                    case 3 -> mainActivity.fragmentShiftConfig.radioModoSilencio.setChecked(true);
                }
                switch (mainActivity.fragmentShiftConfig.codeDigit3) {
                    case 0 -> mainActivity.fragmentShiftConfig.radioBTNoModifica.setChecked(true);
                    case 1 -> mainActivity.fragmentShiftConfig.radioBTOn.setChecked(true);
                    case 2 -> mainActivity.fragmentShiftConfig.radioBTOff.setChecked(true);
                }
                switch (mainActivity.fragmentShiftConfig.codeDigit4) {
                    case 0 -> mainActivity.fragmentShiftConfig.radioWifiNoModifica2.setChecked(true);
                    case 1 -> mainActivity.fragmentShiftConfig.radioWifiOn2.setChecked(true);
                    case 2 -> mainActivity.fragmentShiftConfig.radioWifiOff2.setChecked(true);
                }
                switch (mainActivity.fragmentShiftConfig.codeDigit5) {
                    case 0 -> mainActivity.fragmentShiftConfig.radioModoNoModifica2.setChecked(true);
                    case 1 -> mainActivity.fragmentShiftConfig.radioModoSonido2.setChecked(true);
                    case 2 -> mainActivity.fragmentShiftConfig.radioModoVibracion2.setChecked(true);
                    case 3 -> mainActivity.fragmentShiftConfig.radioModoSilencio2.setChecked(true);
                }
                switch (mainActivity.fragmentShiftConfig.codeDigit6) {
                    case 0 -> mainActivity.fragmentShiftConfig.radioBTNoModifica2.setChecked(true);
                    case 1 -> mainActivity.fragmentShiftConfig.radioBTOn2.setChecked(true);
                    case 2 -> mainActivity.fragmentShiftConfig.radioBTOff2.setChecked(true);
                }
            }else{ // select default options
                // A null or empty action is treated as all zeros: each of the six groups gets its
                // NoModifica option, matching what digit 0 selects above, and every codeDigit is
                // reset so no value from an earlier shift remains.
                mainActivity.fragmentShiftConfig.radioWifiNoModifica.setChecked(true);
                mainActivity.fragmentShiftConfig.radioWifiNoModifica2.setChecked(true);
                mainActivity.fragmentShiftConfig.radioModoNoModifica.setChecked(true);
                mainActivity.fragmentShiftConfig.radioModoNoModifica2.setChecked(true);
                mainActivity.fragmentShiftConfig.radioBTNoModifica.setChecked(true);
                mainActivity.fragmentShiftConfig.radioBTNoModifica2.setChecked(true);
                mainActivity.fragmentShiftConfig.codeDigit1 = 0;
                mainActivity.fragmentShiftConfig.codeDigit2 = 0;
                mainActivity.fragmentShiftConfig.codeDigit3 = 0;
                mainActivity.fragmentShiftConfig.codeDigit4 = 0;
                mainActivity.fragmentShiftConfig.codeDigit5 = 0;
                mainActivity.fragmentShiftConfig.codeDigit6 = 0;
            }

            // Logged at error priority under the tag ScheduleFragment each time the view is built
            // with a configuration fragment present.
            Log.e("ScheduleFragment", "VIEW LOADED");
            ScrollView scrollViewA = rootViewTurnos_acciones.findViewById(R.id.scrollViewAcciones);
            // Only when PRO_VERSION equals 1 is the vertical fading edge of the actions scroll
            // view turned off; otherwise the layout's setting stays.
            if (MainActivity.PRO_VERSION == 1) scrollViewA.setVerticalFadingEdgeEnabled(false);



            //
            // CONFIG CLICK LISTENERS
            //
            mainActivity.fragmentShiftConfig.radioWifiOn.setOnClickListener(new GoogleAccountClickListener(mainActivity, 27));
            // The integer given to each listener is a code read by that listener class, so numbers
            // repeat across classes: 5 here for ShiftConfigClickListener, and 5 again for
            // ShiftUpdateClickListener on radioModoSilencio. The first set uses
            // ShiftConfigClickListener codes 5 to 10 and ShiftUpdateClickListener codes 3 to 5,
            // with radioWifiOn the only one given a GoogleAccountClickListener (27).
            mainActivity.fragmentShiftConfig.radioWifiOff.setOnClickListener(new ShiftConfigClickListener(mainActivity, 5));
            mainActivity.fragmentShiftConfig.radioWifiNoModifica.setOnClickListener(new ShiftConfigClickListener(mainActivity, 6));
            mainActivity.fragmentShiftConfig.radioModoSonido.setOnClickListener(new ShiftUpdateClickListener(this, mainActivity, 3));
            mainActivity.fragmentShiftConfig.radioModoVibracion.setOnClickListener(new ShiftUpdateClickListener(this, mainActivity, 4));
            mainActivity.fragmentShiftConfig.radioModoSilencio.setOnClickListener(new ShiftUpdateClickListener(this, mainActivity, 5));
            mainActivity.fragmentShiftConfig.radioModoNoModifica.setOnClickListener(new ShiftConfigClickListener(mainActivity, 7));
            mainActivity.fragmentShiftConfig.radioBTOn.setOnClickListener(new ShiftConfigClickListener(mainActivity, 8));
            mainActivity.fragmentShiftConfig.radioBTOff.setOnClickListener(new ShiftConfigClickListener(mainActivity, 9));
            mainActivity.fragmentShiftConfig.radioBTNoModifica.setOnClickListener(new ShiftConfigClickListener(mainActivity, 10));

            // The 2-suffixed set uses GoogleAccountClickListener codes 28 and 29 for Wi-Fi on and
            // off, ShiftConfigClickListener codes 0 to 4 and ShiftUpdateClickListener codes 0 to
            // 2. New listener objects are created on every view build; only the
            // ShiftUpdateClickListener ones are also given this fragment.
            mainActivity.fragmentShiftConfig.radioWifiOn2.setOnClickListener(new GoogleAccountClickListener(mainActivity, 28));
            mainActivity.fragmentShiftConfig.radioWifiOff2.setOnClickListener(new GoogleAccountClickListener(mainActivity, 29));
            mainActivity.fragmentShiftConfig.radioWifiNoModifica2.setOnClickListener(new ShiftConfigClickListener(mainActivity, 0));
            mainActivity.fragmentShiftConfig.radioModoSonido2.setOnClickListener(new ShiftUpdateClickListener(this, mainActivity, 0));
            mainActivity.fragmentShiftConfig.radioModoVibracion2.setOnClickListener(new ShiftUpdateClickListener(this, mainActivity, 1));
            mainActivity.fragmentShiftConfig.radioModoSilencio2.setOnClickListener(new ShiftUpdateClickListener(this, mainActivity, 2));
            mainActivity.fragmentShiftConfig.radioModoNoModifica2.setOnClickListener(new ShiftConfigClickListener(mainActivity, 1));
            mainActivity.fragmentShiftConfig.radioBTOn2.setOnClickListener(new ShiftConfigClickListener(mainActivity, 2));
            mainActivity.fragmentShiftConfig.radioBTOff2.setOnClickListener(new ShiftConfigClickListener(mainActivity, 3));
            mainActivity.fragmentShiftConfig.radioBTNoModifica2.setOnClickListener(new ShiftConfigClickListener(mainActivity, 4));

            return rootViewTurnos_acciones;
        }

        return null;
    }
}
