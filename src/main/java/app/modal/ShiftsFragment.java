/*
 * Shows the current calendar's shift types in a swipeable vertical RecyclerView. It also has
 * buttons for adding a shift, importing from another calendar and opening the pro screen, plus a
 * banner ad outside the pro version. reloadShifts is the shared loader: it renumbers the
 * sequential codes, refills the static shifts list and shiftsById map from tablaTurnos in code
 * order, then asks the fragment's adapter to refresh. The adapter is built over that same static
 * list, so a reload reaches it without a new adapter. The ad view is paused, resumed and destroyed
 * along with the fragment.
 */
package app.modal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.ShiftRecord;

public class ShiftsFragment extends ModalFragment implements app.backup.adapters.ShiftsUpdateListener {

    public RecyclerView recyclerView;
    public app.backup.adapters.ShiftsAdapter adapter;
    public ItemTouchHelper swipeHelper;
    public View topBar;
    public AdView adView = null;

    /**
     * Static, so every instance and every caller of reloadShifts shares one list. shiftsById maps
     * each record's rowId to the same object held in shifts.
     */
    public static final ArrayList shifts = new ArrayList<>();
    public static final HashMap shiftsById = new HashMap<>();

    public RelativeLayout adContainer;
    public Button newShiftButton;
    public Button importButton;
    public ImageView proAdImageView;


    /**
     * With db null, it assigns a new helper to MainActivity.baseDeDatos: dbCalImport while
     * MainActivity.importaArchivo is set, otherwise the current calendar. It then closes that
     * database and helper at the end. A database passed in by the caller is left open.
     */
    public static void reloadShifts(Context context, SQLiteDatabase db) {

        shifts.clear();
        shiftsById.clear();
        SQLiteDatabase baseDeDatos1;
        boolean flag = false;

        if (db == null) {
            if (MainActivity.importaArchivo) MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, "dbCalImport");
            else MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.databaseName);
            baseDeDatos1 = MainActivity.baseDeDatos.getWritableDatabase();
            flag = true;
        } else baseDeDatos1 = db;

        // Renumber the sequential codes so they run consecutively
        String q_db = "update tablaTurnos set codigoSecuencial = (select count(*) from tablaTurnos t2 where t2.codigoSecuencial <= tablaTurnos.codigoSecuencial)";
        // The update runs before the select below, so the ORDER BY reads the new codes. Each code
        // becomes the count of rows whose code is not greater, which is its rank in ascending
        // order. The cursor is moved because rawQuery defers execution until its cursor is read.
        Cursor c = baseDeDatos1.rawQuery(q_db, null);
        c.moveToFirst();
        c.close();

        String query = "SELECT _id FROM tablaTurnos ORDER BY codigoSecuencial";
        Cursor tableCursor = baseDeDatos1.rawQuery(query, null);

        if (tableCursor.moveToFirst()) {

            // Walks getCount rows with moveToNext at the end of each pass. A row for which
            // loadById returns null is left out of both collections.
            for (int i = 0; i < tableCursor.getCount(); i++) {

                ShiftRecord shift = ShiftRecord.loadById(baseDeDatos1, tableCursor.getInt(tableCursor.getColumnIndex("_id")));

                if (shift != null) {

                    shifts.add(shift);
                    shiftsById.put(shift.rowId, shift);

                    // Only on Android 12 or later and only when called with MainActivity. A shift
                    // whose action parses to a positive number makes the app request
                    // BLUETOOTH_CONNECT if it is not yet granted. The action must be numeric or
                    // empty here, since parseInt throws otherwise.
                    if (context instanceof MainActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        MainActivity activity = (MainActivity) context;
                        String bluetoothId = shift.action;
                        if (bluetoothId != null && !bluetoothId.isEmpty() && Integer.parseInt(bluetoothId) > 0) {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                // Permission is not granted
                                Log.v("FragmentShifts", "Bluetooth Permission is revoked");
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 10004);
                            }
                        }
                    }

                    Log.e("FragShifts", i + ".- POS = " + shift.sequenceCode + " - " + shift.text + " (ID = " + shift.rowId + ")");
                }

                tableCursor.moveToNext();
            }
        }

        tableCursor.close();
        // The refresh happens only if the activity's fragmentShifts and its adapter exist. During
        // the first load from onCreateView the adapter has not been built yet.
        if (context instanceof MainActivity mainActivity) if (mainActivity.fragmentShifts != null && mainActivity.fragmentShifts.adapter != null) mainActivity.fragmentShifts.adapter.notifyDataSetChanged();
        // Closes only what this call opened.
        if (flag) {
            baseDeDatos1.close();
            MainActivity.baseDeDatos.close();
        }
    }

    @Override
    public final void onHide() {
        // Nothing to do when this panel hides
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored in pendingClose, which ShiftButtonListener reads to choose the dark dialog
        // background.
        pendingClose = ApplicationClass.getPreferences().getBoolean("darkMode", false);

        View view = inflater.inflate(R.layout.fragment_shifts, null, false);
        activity = (MainActivity) getActivity();

        setupViews(view);
        // Loaded before the adapter is created, so the list is already filled when the adapter
        // wraps it.
        reloadShifts(activity, null);

        View contentLayout = view.findViewById(R.id.contenido);
        topBar = view.findViewById(R.id.barraSuperior);
        adContainer = view.findViewById(R.id.anuncio);

        recyclerView = view.findViewById(R.id.recyclerViewShifts);
        newShiftButton = view.findViewById(R.id.nuevoTurno);
        importButton = view.findViewById(R.id.botonImportarTurnos);
        proAdImageView = view.findViewById(R.id.imgProAd);

        adapter = new app.backup.adapters.ShiftsAdapter(activity, shifts, this);

        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        touch.ItemTouchCallback swipeHandler = new touch.ItemTouchCallback(1, adapter);
        swipeHelper = new ItemTouchHelper(swipeHandler);
        swipeHelper.attachToRecyclerView(recyclerView);

        if (MainActivity.darkMode) contentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        // Outside the pro version the list gets a fading edge and the ad container is shown. In
        // the pro version the container is hidden and no AdView is made.
        if (MainActivity.PRO_VERSION != 1) recyclerView.setVerticalFadingEdgeEnabled(true);
        else adContainer.setVisibility(View.GONE);

        if (MainActivity.PRO_VERSION != 1) {
            adContainer.setVisibility(View.VISIBLE);
            // The ad is added only when Google Play services are available and MainActivity allows
            // Google ads. Otherwise adView stays null, which the lifecycle methods below check
            // for.
            if (MainActivity.isGmsAvailable && MainActivity.shouldAllowGoogleAds()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView = new AdView(getActivity());
                adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                adView.setVisibility(View.VISIBLE);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adContainer.addView(adView);
                // The size comes from MainActivity.getAdSize after the view is added to its
                // container. It is set before loadAd.
                adView.setAdSize(MainActivity.getAdSize(getActivity()));
                adView.loadAd(adRequest);
            }
        }

        topBar.setOnTouchListener(touchListener);
        // These action codes select the branches in ShiftButtonListener.onClick.
        newShiftButton.setOnClickListener(new ShiftButtonListener(this, 0));
        importButton.setOnClickListener(new ShiftButtonListener(this, 1));
        proAdImageView.setOnClickListener(new ShiftButtonListener(this, 2));

        return view;
    }

    @Override
    public final void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        if (adView != null) adView.resume();
        super.onResume();
    }
}
