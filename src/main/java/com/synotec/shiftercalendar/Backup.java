/*
 * Backs up and restores the ten calendar databases dbCal1 to dbCal10 in a two-tab screen. The
 * Local tab copies them between the app's database directory and ShifterCalendar/Backup on
 * external storage. The Drive tab uploads and downloads them through REST, inside the Drive folder
 * named by DIRECTORIO. Local work runs synchronously through copiar and leeNombres, which label
 * two columns of ten radio buttons from each database's dias and nombreCalendario tables. Drive
 * work starts in iniciaConexion, continues in the ConnectCBs callbacks, then runs AsyncTasks that
 * set and clear the static mBusy flag and end in leeArchivos, which lists Drive and lets
 * ordenaListasDeArchivosDrive place each file into a ten-slot array by the number in its title.
 */
package com.synotec.shiftercalendar;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implements REST.ConnectCBs so REST can report connection results through onConnOK and
 * onConnFail.
 */
public class Backup extends AppCompatActivity implements REST.ConnectCBs {
    /**
     * Holds the bundle passed to the most recent onCreate; being static, it is reachable without
     * an instance of this activity.
     */
    static Bundle staticSavedInstanceState;
    /**
     * Tab 0 is Local and tab 1 is Drive; suicide and the accounts-denied path switch back to 0,
     * and onResume reconnects only while 1 is showing.
     */
    static TabHost mTabHost;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: REQ_ACCPICK
     * for the account picker, REQ_CONNECT for the screen carried by a
     * UserRecoverableAuthIOException.
     */
    private static final int REQ_ACCPICK = 0x0001;
    private static final int REQ_CONNECT = 0x0002;
    private static final int REQUEST_CODE_RESOLUTION = 3;
    /**
     * 1-based slot of the checked external-backup button, or -1 when none is checked, as returned
     * by obtieneRadioSeleccionado.
     */
    int backupSeleccionado;
    /**
     * Number of Drive files from the last listing; reset to 0 at the start of leeArchivos and used
     * as the loop bound in ordenaListasDeArchivosDrive.
     */
    static int NumeroArchivosEncontrados;

    static String Directorio = "WorkShiftCalendarBackup";

    /**
     * Id of the Drive folder, written by both background tasks once findOrCreateFolder succeeds
     * and used as the parent for the search that follows.
     */
    private static String ID_DIRECTORIO;
    /**
     * Name of the folder looked up, or created, directly under the Drive "root".
     */
    private static final String DIRECTORIO = "WorkShiftCalendarBackups";

    /**
     * Raw listing results, one entry per Drive file in the order REST returns them. They are
     * reallocated to the result size whenever a listing finds files, and stay null until the first
     * such listing.
     */
    static String[] ListaNombreDeArchivosEncontrados;
    static String[] ListaIdDeArchivosEncontrados;
    static String[] ListaDescripcionArchivosEncontrados;

    /**
     * Ten-slot views of the listing: index k holds the file whose title carries the number k+1, so
     * index k matches Drive radio button k+1. A null entry means that slot has no file.
     */
    static String[] ListaOrdenadaDescripcionArchivosEncontrados = new String[10];
    static String[] ListaOrdenadaIdDeArchivosEncontrados = new String[10];
    static String[] ListaOrdenadaNombreDeArchivosEncontrados = new String[10];

    LinearLayout linearLayoutArchivosDrive, linearLayoutArchivosLocales;
    RadioGroup radioGroupArchivosDrive, radioGroupArchivosLocales;
    /**
     * Both arrays are replaced by ten new buttons on each refresh; radioButtonsDrive is only
     * assigned once a listing task reaches onPostExecute.
     */
    RadioButton[] radioButtonsDrive;
    RadioButton[] radioButtonsLocales;

    /**
     * 1-based slots chosen in the Drive tab's two columns, with 0 meaning nothing is checked;
     * leeArchivos resets both to 0 because it replaces the buttons they refer to.
     */
    int radioButtonLocalSeleccionado = 0;
    int radioButtonDriveSeleccionado = 0;
    private static TextView textoEstado, textoConectado;
    /**
     * Busy flag shared by the three AsyncTasks: set at the start of doInBackground and cleared in
     * onPostExecute. While it is true, descargaArchivo and createFile return early and leeArchivos
     * skips the Drive listing.
     */
    static private boolean mBusy;

    private static final String TAG = "Backup.java";

    /**
     * Resource ids used as setTag keys, since View.setTag(int, Object) requires an application
     * resource id; POSICION stores the 1-based slot and DESCRIPCION the displayed name.
     */
    private static final int POSICION = R.id.POSICION;
    private static final int DESCRIPCION = R.id.DESCRIPCION;

    Context contexto;
    /**
     * Local tab columns filled in onCreate: index i is the button for slot i+1, the app database
     * in the first array and the external backup file in the second.
     */
    RadioButton[] radioButtonCalendarios = new RadioButton[10];
    RadioButton[] radioButtonCalendariosBackup = new RadioButton[10];

    Button creaBackup, cargaBackup, volverLocal, volverDrive;
    /**
     * 1-based slot of the checked app-database button, or -1 when none is checked.
     */
    int calendarioSeleccionado;
    RelativeLayout contenidoBackupLocal, contenidoBackupDrive;
    ProgressBar progressBar;

    /**
     * Shared working values reassigned by several methods; calendarioActual keeps the DB_NAME
     * value to put back after a slot scan.
     */
    String pathDestino, calendarioActual;
    File origen, destino, archivoDestino;
    TextView textoCargaBackup, textoCreaBackup, textviewBackupDrive;

    /**
     * Name of the checked local calendar in the Drive tab; the Vacio string marks a calendar with
     * no days and null means no listing has run yet. leeArchivos overwrites it per slot, so
     * afterwards it holds the tenth slot's name until a local button is checked.
     */
    String NombreCalendarioLocal = null;

    LinearLayout anuncio = null;
    private AdView adView = null;

    static TextView textoTabLocal, textoTabDrive;

    /**
     * Copies src into dst byte for byte, creating dst's parent directories first and replacing any
     * existing dst. Data moves in 1024-byte chunks until read returns -1 at end of stream. The
     * streams are closed in the finally block, and any IOException from opening or copying then
     * propagates to the caller.
     */
    public static void copiar(File src, File dst) throws IOException {
        dst.getParentFile().mkdirs();

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = new BufferedOutputStream(new FileOutputStream(dst));

            byte[] buffer = new byte[1024];
            int lecto;
            while ((lecto = in.read(buffer)) > 0) {
                out.write(buffer, 0, lecto);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Labels both Local columns for slots 1 to 10. A slot whose dias table has rows shows its
     * nombreCalendario name, or SinNombre when that name is missing or empty; a slot with no rows
     * shows Vacio. For the backup column, each existing external file dbCalN is first copied over
     * the private database "temporal", so it can be opened and read the same way through
     * BaseDeDatos.
     */
    private void leeNombres() {
        // DB_NAME is static and is overwritten on every pass below; the saved value is put back
        // after the loop.
        calendarioActual = BaseDeDatos.DB_NAME;

        for (int i = 0; i < 10; i++) {
            BaseDeDatos.DB_NAME = "dbCal" + (i + 1);

            // getReadableDatabase creates the database if it does not exist yet, so a slot that
            // was never used still yields a readable, empty database here.
            BaseDeDatos obteniendoDatosBasicos = new BaseDeDatos(getBaseContext(), BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
            SQLiteDatabase baseDeDatos = obteniendoDatosBasicos.getReadableDatabase();
            Cursor leeNombreCalendario = baseDeDatos.rawQuery("SELECT fecha FROM dias", null);

            // Emptiness is judged by dias, not by the name: a calendar with days but no name shows
            // SinNombre, while one with a name but no days shows Vacio.
            if (leeNombreCalendario.moveToFirst()) {
                Cursor leeNombre = baseDeDatos.rawQuery("SELECT nombre FROM nombreCalendario", null);
                String nombre;
                if (leeNombre.moveToFirst()) {
                    nombre = leeNombre.getString(0);
                    if ((nombre == null) || (nombre.equals("")) || (nombre.isEmpty())) {
                        nombre = getResources().getString(R.string.SinNombre);
                    }
                } else {
                    nombre = getResources().getString(R.string.SinNombre);
                }
                radioButtonCalendarios[i].setText(nombre);
                leeNombre.close();
            } else {
                radioButtonCalendarios[i].setText(getResources().getString(R.string.Vacio));
            }

            leeNombreCalendario.close();
            baseDeDatos.close();
            obteniendoDatosBasicos.close();

            // Path of this slot's external backup, for example .../ShifterCalendar/Backup/dbCal3
            // when i is 2.
            String file = Environment.getExternalStorageDirectory().toString() + "/ShifterCalendar/Backup" + "/dbCal" + (i + 1);
            final File f = new File(file);

            if (f.exists()) {
                // Every backup is read through the same scratch database "temporal", which each
                // loop pass overwrites.
                destino = new File(contexto.getDatabasePath("temporal").getPath());

                File prueba1 = new File(Environment.getExternalStorageDirectory().toString() + "/ShifterCalendar/Backup");
                origen = new File(prueba1, "dbCal" + (i + 1));

                try {
                    // On failure the stack trace is printed and the loop goes on to read
                    // "temporal" as it stands.
                    copiar(origen, destino);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                BaseDeDatos obteniendoDatosBackup = new BaseDeDatos(getBaseContext(), "temporal", null, BaseDeDatos.v_db);
                SQLiteDatabase baseDeDatosBackup = obteniendoDatosBackup.getReadableDatabase();
                Cursor leeNombreCalendarioBackup = baseDeDatosBackup.rawQuery("SELECT fecha FROM dias", null);

                if (leeNombreCalendarioBackup.moveToFirst()) {
                    Cursor leeNombreBackup = baseDeDatosBackup.rawQuery("SELECT nombre FROM nombreCalendario", null);
                    String nombreBackup;
                    if (leeNombreBackup.moveToFirst()) {
                        nombreBackup = leeNombreBackup.getString(0);
                        if ((nombreBackup == null) || (nombreBackup.equals("")) || (nombreBackup.isEmpty())) {
                            nombreBackup = getResources().getString(R.string.SinNombre);
                        }
                    } else {
                        nombreBackup = getResources().getString(R.string.SinNombre);
                    }
                    radioButtonCalendariosBackup[i].setText(nombreBackup);
                    radioButtonCalendariosBackup[i].setEnabled(true);
                    leeNombreBackup.close();
                } else {
                    radioButtonCalendariosBackup[i].setText(getResources().getString(R.string.Vacio));
                    radioButtonCalendariosBackup[i].setEnabled(true);
                }

                leeNombreCalendarioBackup.close();
                baseDeDatosBackup.close();
                obteniendoDatosBackup.close();
            } else {
                radioButtonCalendariosBackup[i].setText(getResources().getString(R.string.Vacio));
            }
        }

        // Restores DB_NAME, so code opening BaseDeDatos.DB_NAME afterwards gets the calendar that
        // was current before the scan.
        BaseDeDatos.DB_NAME = calendarioActual;
    }

    /**
     * Returns the 1-based position of the checked button among the first ten, or -1 when none is
     * checked; if several are checked the last one wins. For example, with radioButtonBD[3]
     * checked the result is 4, which callers turn into "dbCal4".
     */
    private int obtieneRadioSeleccionado(RadioButton[] radioButtonBD) {
        int posicion = -1;

        for (int i = 0; i < 10; i++) {
            if (radioButtonBD[i].isChecked()) {
                posicion = i + 1;
            }
        }
        return posicion;
    }

    /**
     * Ends a failed Drive authorization: passes null to UT.AM.setEmail, shows the message as a
     * long toast and switches to the Local tab.
     */
    private void suicide(int resid) {
        UT.AM.setEmail(null);
        Toast.makeText(this, resid, Toast.LENGTH_LONG).show();
        mTabHost.setCurrentTab(0);
    }

    /**
     * Same as the int overload, but for a message string such as an exception's own text.
     */
    private void suicide(String texto) {
        UT.AM.setEmail(null);
        Toast.makeText(this, texto, Toast.LENGTH_LONG).show();
        mTabHost.setCurrentTab(0);
    }

    /**
     * Starts the Drive connection. When REST.init returns false, the Google account picker is
     * launched with REQ_ACCPICK, and onActivityResult later stores the chosen email and calls
     * REST.init again. REST.connect runs right afterwards in either case, and its outcome arrives
     * in onConnOK or onConnFail.
     */
    void iniciaConexion() {
        textviewBackupDrive.setText(getString(R.string.RecomendacionWifi));

        UT.init(contexto);

        // The cast holds because onCreate sets contexto to this activity.
        if (!REST.init((Activity) contexto)) {
            // Limits the picker to accounts of type "com.google"; the true argument is
            // alwaysPromptForAccount, so the picker appears even when only one account exists.
            String[] mAcctType = {"com.google"};

            startActivityForResult(
                    AccountPicker.newChooseAccountIntent(
                            null,
                            null,
                            mAcctType,
                            true,
                            null, null, null, null),
                    REQ_ACCPICK);
        }

        REST.connect();
    }

    /**
     * Returns true when GET_ACCOUNTS is already held or the API level is below 23. Otherwise it
     * requests the permission with code 2 and returns false; onRequestPermissionsResult then calls
     * iniciaConexion if the user grants it.
     */
    public boolean isAccountsPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.GET_ACCOUNTS}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * Same check for WRITE_EXTERNAL_STORAGE with request code 1; on a grant,
     * onRequestPermissionsResult recreates the activity so onCreate runs again with access.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * After the account picker, a returned account name is stored before REST.init is retried; a
     * cancelled picker leaves the email as it was and only logs when init still fails. After the
     * recovery screen, RESULT_OK reconnects, and any other result ends the attempt through
     * suicide.
     */
    @Override
    protected void onActivityResult(int rqc, int rsc, Intent result) {
        switch (rqc) {
            case REQ_ACCPICK:
                if (result != null && result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) != null) {
                    UT.AM.setEmail(
                            result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                }
                if (!REST.init(this)) {
                    UT.lg("act result - NO ACCOUNT");
                }
                break;
            case REQ_CONNECT:
                if (rsc == RESULT_OK) {
                    REST.connect();
                } else {
                    UT.lg("act result - NO AUTH");
                    suicide(R.string.err_auth_nogo);
                }
                break;
            default:
                break;
        }
        // Runs after the switch, so the superclass still sees every result, including the two
        // handled above.
        super.onActivityResult(rqc, rsc, result);
    }

    /**
     * Routes a failed connection by exception type. A UserRecoverableAuthIOException carries an
     * intent the user can act on; it is started with REQ_CONNECT so onActivityResult retries
     * REST.connect on success. A GoogleAuthIOException shows its own message, and nothing when
     * that message is null. Null and any other exception show err_auth_dono.
     */
    @Override
    public void onConnFail(Exception x) {
        if (x == null) {
            UT.lg("connFail - UNSPECD 1");
            suicide(R.string.err_auth_dono);
        } else if (x instanceof UserRecoverableAuthIOException) {
            UT.lg("connFail - has res");
            startActivityForResult(
                    ((UserRecoverableAuthIOException) x).getIntent(),
                    REQ_CONNECT
            );
        } else if (x instanceof GoogleAuthIOException) {
            UT.lg("connFail - SHA1?");
            if (x.getMessage() != null) {
                suicide(x.getMessage());
            }
        } else {
            UT.lg("connFail - UNSPECD 2");
            suicide(R.string.err_auth_dono);
        }
    }

    /**
     * Shows the connected account, enables the Drive create and load buttons, and fills both Drive
     * columns through leeArchivos.
     */
    @Override
    public void onConnOK() {
        textoConectado.setText(getString(R.string.Conectado) + "\r\n" + UT.AM.getEmail());
        Button crea = findViewById(R.id.botonCreaBackupGoogleDrive);
        Button carga = findViewById(R.id.botonCargaBackupGoogleDrive);
        crea.setEnabled(true);
        carga.setEnabled(true);
        leeArchivos();
    }

    /**
     * Builds the tabs and wires every button. The Drive connection is not started here; it begins
     * when the user switches to the Drive tab. The Local content is shown and labelled only when
     * storage permission is already held.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        staticSavedInstanceState = savedInstanceState;
        setContentView(R.layout.backup);

        textviewBackupDrive = findViewById(R.id.textoCreaBackupGoogleDrive);

        contexto = this;

        // Ads are set up only when SplashScreen.PRO_VERSION is not 1; onResume hides the ad
        // container when it is 1.
        if (SplashScreen.PRO_VERSION != 1) {
            adView = new AdView(this);
            adView.setAdUnitId("Deleted By AllInOne");
            adView.setAdSize(AdSize.BANNER);
            anuncio = findViewById(R.id.anuncio);
            anuncio.setVisibility(LinearLayout.VISIBLE);
            new AdRequest.Builder()
                    .build();

            PinkiePie.DianePie();
        }

        mTabHost = findViewById(R.id.tabHostBackup);
        mTabHost.setup();

        TabHost.TabSpec spec1 = mTabHost.newTabSpec("mitab1");
        spec1.setContent(R.id.RelativeLayoutTab1);
        spec1.setIndicator(getString(R.string.Local), null);
        mTabHost.addTab(spec1);

        TabHost.TabSpec spec2 = mTabHost.newTabSpec("mitab2");
        spec2.setContent(R.id.RelativeLayoutTab2);
        spec2.setIndicator(getString(R.string.GoogleDrive), null);
        mTabHost.addTab(spec2);

        mTabHost.setCurrentTab(0);

        // Each switch to the Drive tab starts a new connection when PRO_VERSION is 1 and
        // GET_ACCOUNTS is held; without the permission, the grant callback calls iniciaConexion
        // instead.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("mitab2")) {
                    if (SplashScreen.PRO_VERSION == 1) {
                        if (isAccountsPermissionGranted()) {
                            iniciaConexion();
                        }
                    } else {
                        textviewBackupDrive.setText(getString(R.string.OnlyProVersion));
                    }
                }
            }
        });

        // One LayoutParams object is shared by both tab titles, placing them at the bottom centre
        // with a bottom margin of 8 scaled by MainActivity.escala.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.setMargins(0, 0, 0, 8 * MainActivity.escala);

        textoTabLocal = mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        textoTabLocal.setTextColor(Color.parseColor("#FFFFFF"));
        textoTabLocal.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        textoTabLocal.setLayoutParams(params);

        textoTabDrive = mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        textoTabDrive.setTextColor(Color.parseColor("#FFFFFF"));
        textoTabDrive.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        textoTabDrive.setLayoutParams(params);

        // Index i must hold the button for slot i+1, because obtieneRadioSeleccionado and
        // leeNombres map positions to dbCal names that way.
        radioButtonCalendarios[0] = findViewById(R.id.radioCalendario1);
        radioButtonCalendarios[1] = findViewById(R.id.radioCalendario2);
        radioButtonCalendarios[2] = findViewById(R.id.radioCalendario3);
        radioButtonCalendarios[3] = findViewById(R.id.radioCalendario4);
        radioButtonCalendarios[4] = findViewById(R.id.radioCalendario5);
        radioButtonCalendarios[5] = findViewById(R.id.radioCalendario6);
        radioButtonCalendarios[6] = findViewById(R.id.radioCalendario7);
        radioButtonCalendarios[7] = findViewById(R.id.radioCalendario8);
        radioButtonCalendarios[8] = findViewById(R.id.radioCalendario9);
        radioButtonCalendarios[9] = findViewById(R.id.radioCalendario10);

        radioButtonCalendariosBackup[0] = findViewById(R.id.Backup1);
        radioButtonCalendariosBackup[1] = findViewById(R.id.Backup2);
        radioButtonCalendariosBackup[2] = findViewById(R.id.Backup3);
        radioButtonCalendariosBackup[3] = findViewById(R.id.Backup4);
        radioButtonCalendariosBackup[4] = findViewById(R.id.Backup5);
        radioButtonCalendariosBackup[5] = findViewById(R.id.Backup6);
        radioButtonCalendariosBackup[6] = findViewById(R.id.Backup7);
        radioButtonCalendariosBackup[7] = findViewById(R.id.Backup8);
        radioButtonCalendariosBackup[8] = findViewById(R.id.Backup9);
        radioButtonCalendariosBackup[9] = findViewById(R.id.Backup10);

        contenidoBackupLocal = findViewById(R.id.ContenidoBackupLocal);
        contenidoBackupDrive = findViewById(R.id.ContenidoBackupDrive);
        progressBar = findViewById(R.id.progressBar);
        creaBackup = findViewById(R.id.CreaBackup);
        cargaBackup = findViewById(R.id.CargaBackup);
        volverLocal = findViewById(R.id.VolverFestivos);
        volverDrive = findViewById(R.id.VolverDrive);
        textoCargaBackup = findViewById(R.id.textoCargaBackup);
        textoCreaBackup = findViewById(R.id.textoCreaBackup);

        // Without storage permission both panels keep their layout defaults and the request is
        // made; a grant then recreates the activity, so this block runs again.
        if (isStoragePermissionGranted()) {
            contenidoBackupLocal.setVisibility(RelativeLayout.VISIBLE);
            contenidoBackupDrive.setVisibility(RelativeLayout.VISIBLE);
            leeNombres();

            // The last-backup time shown here comes from dbCal1 alone, whichever other backup
            // slots exist.
            pathDestino = Environment.getExternalStorageDirectory().toString() + "/ShifterCalendar/Backup";
            destino = new File(pathDestino, "dbCal1");
            textoCreaBackup.setText(Html.fromHtml("<B>" + getString(R.string.TextoCreaBackup) + "</B><br>" + pathDestino));

            if ((destino.exists()) && (destino.isFile())) {

                Date lastModDate = new Date(destino.lastModified());
                GregorianCalendar fecha = new GregorianCalendar();
                fecha.setTime(lastModDate);

                // Calendar.MONTH is zero-based, hence the +1. Time parts are joined without zero
                // padding, so 09:05:03 appears as 9:5:3.
                String fechaFinal = OperacionesTurnos.formatoFecha(contexto, fecha.get(Calendar.DATE), fecha.get(Calendar.MONTH) + 1, fecha.get(Calendar.YEAR));
                int Hora = fecha.get(Calendar.HOUR_OF_DAY);
                int Minutos = fecha.get(Calendar.MINUTE);
                int Segundos = fecha.get(Calendar.SECOND);
                fechaFinal += " - " + Hora + ":" + Minutos + ":" + Segundos;

                textoCargaBackup.setText(Html.fromHtml("<B>" + getString(R.string.DirectorioBackup) + "</B><br>" + pathDestino + "<br>" + "<B>" + getString(R.string.LastBackup) + "</B><br>" + fechaFinal));
                // Loading is enabled only when the dbCal1 backup file exists.
                cargaBackup.setEnabled(true);

            } else {
                cargaBackup.setEnabled(false);
                textoCargaBackup.setText(Html.fromHtml("<B>" + getString(R.string.NoBackup) + "</B><br>" + pathDestino));
            }
        }

        volverLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        volverDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Creates a backup by copying the app database dbCalN, N from the first column, to
        // ShifterCalendar/Backup/dbCalM, M from the second. Both columns need a selection, and an
        // existing target file needs confirmation first.
        creaBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call returns -1 when nothing is checked, which the > 0 test below rejects.
                calendarioSeleccionado = obtieneRadioSeleccionado(radioButtonCalendarios);
                backupSeleccionado = obtieneRadioSeleccionado(radioButtonCalendariosBackup);

                if ((calendarioSeleccionado > 0) && (backupSeleccionado > 0)) {

                    pathDestino = Environment.getExternalStorageDirectory().toString() + "/ShifterCalendar/Backup";
                    destino = new File(pathDestino);
                    String destinoBackup = "dbCal" + backupSeleccionado;
                    archivoDestino = new File(pathDestino, destinoBackup);

                    // Only an existing target asks for confirmation; a new slot is written
                    // straight away through the same steps in the else branch.
                    if (archivoDestino.exists()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                        builder.setTitle(getString(R.string.Importante));
                        builder.setMessage(getString(R.string.PreguntaCreaBackup));

                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                getString(R.string.Si), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Runs the same steps as the branch without a dialog:
                                            // copy, report, then refresh the load label and both
                                            // columns.
                                            String origenBackup = "dbCal" + (calendarioSeleccionado);
                                            String destinoBackup = "dbCal" + (backupSeleccionado);
                                            origen = new File(contexto.getDatabasePath(origenBackup).toString());

                                            pathDestino = Environment.getExternalStorageDirectory().toString() + "/ShifterCalendar/Backup";
                                            destino = new File(pathDestino);
                                            archivoDestino = new File(pathDestino, destinoBackup);

                                            copiar(origen, archivoDestino);
                                            Toast.makeText(contexto, getString(R.string.BackupRealizado), Toast.LENGTH_LONG).show();

                                            Date lastModDate = new Date(archivoDestino.lastModified());
                                            GregorianCalendar fecha = new GregorianCalendar();
                                            fecha.setTime(lastModDate);

                                            String fechaFinal = OperacionesTurnos.formatoFecha(contexto, fecha.get(Calendar.DATE), fecha.get(Calendar.MONTH) + 1, fecha.get(Calendar.YEAR));
                                            int Hora = fecha.get(Calendar.HOUR_OF_DAY);
                                            int Minutos = fecha.get(Calendar.MINUTE);
                                            int Segundos = fecha.get(Calendar.SECOND);
                                            fechaFinal += " - " + Hora + ":" + Minutos + ":" + Segundos;

                                            textoCargaBackup.setText(Html.fromHtml("<B>" + getString(R.string.DirectorioBackup) + "</B><br>" + pathDestino + "<br>" + "<B>" + getString(R.string.LastBackup) + "</B><br>" + fechaFinal));
                                            cargaBackup.setEnabled(true);
                                            // Re-reads both columns so the new backup's name
                                            // appears in the second one.
                                            leeNombres();
                                        } catch (IOException e) {
                                            // A failed copy leaves the labels unchanged and shows
                                            // the exception message.
                                            Toast.makeText(contexto, getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                        );
                        builder.setNegativeButton(
                                getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        );

                        builder.show();

                    } else {
                        try {
                            String origenBackup = "dbCal" + (calendarioSeleccionado);
                            String destinoBackup2 = "dbCal" + (backupSeleccionado);
                            origen = new File(contexto.getDatabasePath(origenBackup).toString());

                            pathDestino = Environment.getExternalStorageDirectory().toString() + "/ShifterCalendar/Backup";
                            destino = new File(pathDestino);
                            archivoDestino = new File(pathDestino, destinoBackup2);

                            copiar(origen, archivoDestino);
                            Toast.makeText(contexto, getString(R.string.BackupRealizado), Toast.LENGTH_LONG).show();

                            Date lastModDate = new Date(archivoDestino.lastModified());
                            GregorianCalendar fecha = new GregorianCalendar();
                            fecha.setTime(lastModDate);

                            String fechaFinal = OperacionesTurnos.formatoFecha(contexto, fecha.get(Calendar.DATE), fecha.get(Calendar.MONTH) + 1, fecha.get(Calendar.YEAR));
                            int Hora = fecha.get(Calendar.HOUR_OF_DAY);
                            int Minutos = fecha.get(Calendar.MINUTE);
                            int Segundos = fecha.get(Calendar.SECOND);
                            fechaFinal += " - " + Hora + ":" + Minutos + ":" + Segundos;

                            textoCargaBackup.setText(Html.fromHtml("<B>" + getString(R.string.DirectorioBackup) + "</B><br>" + pathDestino + "<br>" + "<B>" + getString(R.string.LastBackup) + "</B><br>" + fechaFinal));
                            cargaBackup.setEnabled(true);
                            leeNombres();
                        } catch (IOException e) {
                            Toast.makeText(contexto, getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(contexto, getResources().getString(R.string.SeleccioneOrigenYDestino), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Restores a backup by copying ShifterCalendar/Backup/dbCalM over the app database dbCalN
        // after confirmation. The copy runs opposite to creaBackup, while the two columns keep the
        // same meaning.
        cargaBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarioSeleccionado = obtieneRadioSeleccionado(radioButtonCalendarios);
                backupSeleccionado = obtieneRadioSeleccionado(radioButtonCalendariosBackup);

                if ((calendarioSeleccionado > 0) && (backupSeleccionado > 0)) {
                    String destinoBackup = "dbCal" + (calendarioSeleccionado);
                    String origenBackup = "dbCal" + (backupSeleccionado);
                    destino = new File(contexto.getDatabasePath(destinoBackup).getPath());

                    File prueba1 = new File(Environment.getExternalStorageDirectory().toString() + "/ShifterCalendar/Backup");
                    origen = new File(prueba1, origenBackup);

                    // A missing backup file for the chosen slot is reported without a dialog.
                    if (origen.exists()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                        builder.setTitle(getString(R.string.Importante));
                        builder.setMessage(getString(R.string.PreguntaCargaBackup));

                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                getString(R.string.Si), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            copiar(origen, destino);
                                            Toast.makeText(contexto, getString(R.string.BackupRestaurado), Toast.LENGTH_LONG).show();
                                            // Flags the yearly view for a redraw and redraws the
                                            // main calendar at once, so the restored data is
                                            // shown.
                                            MainActivity.redibujaCalendarioAnual = 1;
                                            MainActivity.ObjetoClaseCalendario.dibujaCalendario();
                                        } catch (IOException e) {
                                            Toast.makeText(contexto, getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }

                                        // Runs after success and failure alike, refreshing the
                                        // calendar names kept by OperacionesTurnos and both Local
                                        // columns.
                                        OperacionesTurnos.leeNombresCalendarios();
                                        leeNombres();
                                    }
                                }
                        );
                        builder.setNegativeButton(
                                getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        );

                        builder.show();
                    } else {
                        Toast.makeText(contexto, getResources().getString(R.string.NoBackupEnPosicionSeleccionada), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(contexto, getResources().getString(R.string.SeleccioneOrigenYDestino), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The radio groups found here are emptied and refilled by leeArchivos.
        linearLayoutArchivosLocales = findViewById(R.id.linearLayoutArchivosLocales);
        linearLayoutArchivosDrive = findViewById(R.id.linearLayoutArchivosDrive);
        radioGroupArchivosLocales = findViewById(R.id.radioGroupArchivosLocales);
        radioGroupArchivosDrive = findViewById(R.id.radioGroupArchivosDrive);
        textoEstado = findViewById(R.id.textoEstado);
        textoConectado = findViewById(R.id.textoConectado);

        final Button botonCreaBackupGoogleDrive = findViewById(R.id.botonCreaBackupGoogleDrive);
        // Uploads the checked local calendar to the checked Drive slot. A local calendar shown as
        // Vacio is refused; an empty Drive slot is written at once and an occupied one only after
        // confirmation.
        botonCreaBackupGoogleDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((radioButtonLocalSeleccionado > 0) && (radioButtonDriveSeleccionado > 0)) {
                    // NombreCalendarioLocal comes from the checked button's DESCRIPCION tag, so
                    // Vacio here means that slot's dias table had no rows.
                    if ((NombreCalendarioLocal == null) || (NombreCalendarioLocal.equals(getString(R.string.Vacio)))) {
                        Toast.makeText(contexto, getString(R.string.SeleccioneOrigenYDestino), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // radioButtonDriveSeleccionado is at least 1 here, so the index falls in 0 to
                    // 9.
                    if ((ListaOrdenadaDescripcionArchivosEncontrados[radioButtonDriveSeleccionado - 1] == null) || (ListaOrdenadaDescripcionArchivosEncontrados[radioButtonDriveSeleccionado - 1].equals(getString(R.string.Vacio)))) {
                        // For example, local slot 2 uploads the file dbCal2 from the app's
                        // database directory.
                        final String dbbdd = "dbCal" + radioButtonLocalSeleccionado;
                        final File dbFile = new File(contexto.getDatabasePath(dbbdd).toString());
                        final String miNombreCalendario = NombreCalendarioLocal;
                        createFile(dbFile, miNombreCalendario);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                        builder.setTitle(getString(R.string.Importante));
                        builder.setMessage(getString(R.string.PreguntaCreaBackup));

                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                getString(R.string.Si), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final String dbbdd = "dbCal" + radioButtonLocalSeleccionado;
                                        final File dbFile = new File(contexto.getDatabasePath(dbbdd).toString());
                                        final String miNombreCalendario = NombreCalendarioLocal;
                                        createFile(dbFile, miNombreCalendario);
                                    }
                                }
                        );
                        builder.setNegativeButton(
                                getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        );

                        builder.show();
                    }
                } else {
                    Toast.makeText(contexto, getString(R.string.SeleccioneOrigenYDestino), Toast.LENGTH_LONG).show();
                }
            }
        });

        final Button botonCargaBackupGoogleDrive = findViewById(R.id.botonCargaBackupGoogleDrive);
        // Downloads the checked Drive slot over the checked local calendar. An empty Drive slot is
        // refused; a local calendar that already holds data needs confirmation, and one shown as
        // Vacio is overwritten directly.
        botonCargaBackupGoogleDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed before the range check but used only after it confirms the Drive
                // selection is at least 1.
                int radioBotonDrive = radioButtonDriveSeleccionado - 1;
                if ((radioButtonLocalSeleccionado > 0) && (radioButtonDriveSeleccionado > 0)) {
                    if ((ListaOrdenadaDescripcionArchivosEncontrados[radioBotonDrive] == null) || (ListaOrdenadaDescripcionArchivosEncontrados[radioBotonDrive].equals(getString(R.string.Vacio)))) {
                        Toast.makeText(contexto, getString(R.string.SeleccioneOrigenYDestino), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if ((NombreCalendarioLocal != null) && (!NombreCalendarioLocal.equals(getString(R.string.Vacio)))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                        builder.setTitle(getString(R.string.Importante));
                        // The confirmation reuses the PreguntaCreaBackup message.
                        builder.setMessage(getString(R.string.PreguntaCreaBackup));

                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                getString(R.string.Si), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        descargaArchivo(radioButtonLocalSeleccionado, radioButtonDriveSeleccionado);
                                    }
                                }
                        );

                        builder.setNegativeButton(
                                getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        );

                        builder.show();
                    } else {
                        descargaArchivo(radioButtonLocalSeleccionado, radioButtonDriveSeleccionado);
                    }
                } else {
                    Toast.makeText(contexto, getString(R.string.SeleccioneOrigenYDestino), Toast.LENGTH_LONG).show();
                }
            }
        });

        final Button cuentaDrive = findViewById(R.id.cuentaDrive);

        // Lets the user pick another Google account; the result goes through the REQ_ACCPICK
        // branch of onActivityResult, which stores the email and re-runs REST.init.
        cuentaDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textoConectado.setText(getString(R.string.Desconectado));
                String[] mAcctType = {"com.google"};

                startActivityForResult(
                        AccountPicker.newChooseAccountIntent(
                                null,
                                null,
                                mAcctType,
                                true,
                                null, null, null, null),
                        REQ_ACCPICK);
            }
        });

        // The account button is usable only when PRO_VERSION is 1, the same condition the Drive
        // tab checks.
        if (SplashScreen.PRO_VERSION != 1) {
            cuentaDrive.setEnabled(false);
        } else {
            cuentaDrive.setEnabled(true);
        }
    }

    /**
     * Downloads the file in Drive slot posicionDrive and writes its bytes over the app database
     * dbCal<posicionBBDD>. It returns without action when that Drive slot shows Vacio, a task is
     * busy, or either selection is 0. When the task ends, onPostExecute hides the progress bar,
     * clears mBusy and calls leeArchivos to re-read local names and list Drive again.
     */
    private void descargaArchivo(final int posicionBBDD, final int posicionDrive) {
        if ((radioButtonsDrive[posicionDrive - 1].getText().toString().equals(getString(R.string.Vacio))) || (mBusy) || (radioButtonLocalSeleccionado <= 0) || (radioButtonDriveSeleccionado <= 0)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        textoEstado.setText(getString(R.string.Descargando) + " " + ListaOrdenadaDescripcionArchivosEncontrados[posicionDrive - 1] + "...");

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, String, Void> tareaAsincrona = new AsyncTask<Void, String, Void>() {
            // Returns the written file, or null when REST.read returns null or writing fails;
            // doInBackground uses null to choose the Fallo message.
            private File descargaDrive(String idArchivo) {
                byte[] archivoBufer;
                File file;
                archivoBufer = REST.read(idArchivo);
                final String dbbdd = "dbCal" + posicionBBDD;
                file = new File(contexto.getDatabasePath(dbbdd).toString());
                if (archivoBufer != null) {
                    return fromBytesToFile(archivoBufer, file);
                }
                return null;
            }

            @Override
            protected Void doInBackground(Void... inut) {
                mBusy = true;
                // The id is taken from the sorted array at the same slot, for example index 2 for
                // posicionDrive 3.
                if (descargaDrive(ListaOrdenadaIdDeArchivosEncontrados[posicionDrive - 1]) != null) {
                    // publishProgress passes the text to onProgressUpdate on the UI thread, where
                    // textoEstado can be changed.
                    publishProgress(getString(R.string.Descargado) + " " + ListaOrdenadaDescripcionArchivosEncontrados[posicionDrive - 1]);
                } else {
                    publishProgress(getString(R.string.Fallo) + " " + ListaOrdenadaDescripcionArchivosEncontrados[posicionDrive - 1]);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void res) {
                super.onPostExecute(res);
                progressBar.setVisibility(View.INVISIBLE);
                // mBusy is cleared before leeArchivos; while it is set, that call skips the Drive
                // listing.
                mBusy = false;
                leeArchivos();
            }

            @Override
            protected void onProgressUpdate(String... msgs) {
                super.onProgressUpdate(msgs);
                textoEstado.setText(msgs[0]);
            }
        };
        tareaAsincrona.execute();
    }

    /**
     * Uploads archivo into Drive slot radioButtonDriveSeleccionado; nothing happens when the file
     * is missing, a task is busy or a selection is 0. In the background it finds or creates the
     * backup folder, records the ids of files already named dbCalM there, creates the new file,
     * and only after a successful upload moves those older copies to trash. A failed upload
     * therefore leaves the previous copies in place.
     */
    private void createFile(final File archivo, final String nombreDelCalendario) {
        if (archivo.exists()) {
            if (mBusy) {
                return;
            }

            if ((radioButtonLocalSeleccionado <= 0) || (radioButtonDriveSeleccionado <= 0)) {
                return;
            }

            progressBar.setVisibility(View.VISIBLE);
            textoEstado.setText(getString(R.string.Subiendo) + " " + nombreDelCalendario + "...");

            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, String, Void> tare_asinc = new AsyncTask<Void, String, Void>() {
                /// BUSCAR O CREAR UNA CARPETA EN EL DRIVE
                private String findOrCreateFolder(String fatherDriveId, String folderNa) {
                    // Only matches with the folder mime type count; when several exist, the first
                    // result is used.
                    ArrayList<ContentValues> folder = REST.search(fatherDriveId, folderNa, "application/vnd.google-apps.folder");
                    String gdid;

                    if (folder.size() > 0) {
                        gdid = folder.get(0).getAsString("gdid");
                    } else {
                        gdid = REST.createFolder(fatherDriveId, folderNa);
                        publishProgress(getString(R.string.Creado) + " " + folderNa);
                    }
                    if (gdid == null) {
                        publishProgress(getString(R.string.Fallo) + " " + folderNa);
                    }

                    return gdid;
                }

                @Override
                protected Void doInBackground(Void... inut) {
                    mBusy = true;
                    // A null folder id stops the task early, but onPostExecute still runs, clears
                    // mBusy and refreshes the lists.
                    String shifterCalendarFolderId = findOrCreateFolder("root", DIRECTORIO);

                    if (shifterCalendarFolderId == null) {
                        return null;
                    }

                    ID_DIRECTORIO = shifterCalendarFolderId;

                    String[] IdDeArchivosEncontrados = new String[20];

                    // Searches by exact slot name, for example "dbCal4" for slot 4.
                    ArrayList<ContentValues> result = REST.search(ID_DIRECTORIO, "dbCal" + (radioButtonDriveSeleccionado), null);

                    if ((result != null) && (result.size() > 0)) {
                        for (int i = 0; i < result.size(); i++) {
                            IdDeArchivosEncontrados[i] = result.get(i).getAsString("gdid");
                        }
                    }

                    // The new file takes the same name dbCalM and mime type "text/plain", with the
                    // calendar name as the final argument.
                    String gdid = REST.createFile(shifterCalendarFolderId, "dbCal" + (radioButtonDriveSeleccionado), "text/plain", archivo, nombreDelCalendario);

                    if (gdid != null) {
                        publishProgress(getString(R.string.Creado) + " " + nombreDelCalendario);
                        // result is checked for null again here, because it is null when the
                        // search above returned nothing.
                        for (int i = 0; (result != null) && (i < result.size()); i++) {
                            REST.trash(IdDeArchivosEncontrados[i]);
                        }
                    } else {
                        publishProgress(getString(R.string.Fallo) + " " + nombreDelCalendario);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void res) {
                    super.onPostExecute(res);
                    // Same order as in descargaArchivo: mBusy is cleared first so that leeArchivos
                    // lists Drive again.
                    mBusy = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    leeArchivos();
                }

                @Override
                protected void onProgressUpdate(String... msgs) {
                    super.onProgressUpdate(msgs);
                    textoEstado.setText(msgs[0]);
                }
            };
            tare_asinc.execute();
        }
    }

    /**
     * Overwrites file with buffer and returns it; any exception is logged and becomes a null
     * return, which descargaDrive passes on as the failure signal.
     */
    public File fromBytesToFile(byte[] buffer, File file) {
        try {
            FileOutputStream salida = new FileOutputStream(file);
            salida.write(buffer);
            salida.close();
            return file;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Rebuilds both Drive-tab columns. It clears all stored listings and both selections, removes
     * the old buttons, and synchronously creates ten local buttons for dbCal1 to dbCal10 by the
     * same dias and nombreCalendario rules as leeNombres. Unless a task is busy, it then lists the
     * Drive folder in the background, and onPostExecute sorts the results by slot and creates ten
     * Drive buttons, showing Vacio for slots without a file.
     */
    private void leeArchivos() {
        progressBar.setVisibility(View.VISIBLE);
        calendarioActual = BaseDeDatos.DB_NAME;

        // The three raw arrays share one length because the listing task always allocates them
        // together.
        if (ListaNombreDeArchivosEncontrados != null) {
            for (int i = 0; i < ListaNombreDeArchivosEncontrados.length; i++) {
                ListaNombreDeArchivosEncontrados[i] = null;
                ListaIdDeArchivosEncontrados[i] = null;
                ListaDescripcionArchivosEncontrados[i] = null;
            }
        }

        if (ListaOrdenadaNombreDeArchivosEncontrados != null) {
            for (int i = 0; i < ListaOrdenadaNombreDeArchivosEncontrados.length; i++) {
                ListaOrdenadaNombreDeArchivosEncontrados[i] = null;
                ListaOrdenadaIdDeArchivosEncontrados[i] = null;
                ListaOrdenadaDescripcionArchivosEncontrados[i] = null;
            }
        }

        NumeroArchivosEncontrados = 0;
        // Selections are reset because the buttons they pointed at are removed below.
        radioButtonLocalSeleccionado = 0;
        radioButtonDriveSeleccionado = 0;

        if (radioGroupArchivosLocales.getChildCount() > 0) {
            radioGroupArchivosLocales.removeAllViews();
        }

        if (radioGroupArchivosDrive.getChildCount() > 0) {
            radioGroupArchivosDrive.removeAllViews();
        }

        radioButtonsLocales = new RadioButton[10];

        for (int i = 0; i < 10; i++) {
            BaseDeDatos.DB_NAME = "dbCal" + (i + 1);

            BaseDeDatos obteniendoDatosBasicos = new BaseDeDatos(getBaseContext(), BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
            SQLiteDatabase baseDeDatos = obteniendoDatosBasicos.getReadableDatabase();
            Cursor leeNombreCalendario = baseDeDatos.rawQuery("SELECT fecha FROM dias", null);

            if (leeNombreCalendario.moveToFirst()) {
                Cursor leeNombre = baseDeDatos.rawQuery("SELECT nombre FROM nombreCalendario", null);
                if (leeNombre.moveToFirst()) {
                    NombreCalendarioLocal = leeNombre.getString(0);
                    if ((NombreCalendarioLocal == null) || (NombreCalendarioLocal.equals("")) || (NombreCalendarioLocal.isEmpty())) {
                        NombreCalendarioLocal = getResources().getString(R.string.SinNombre);
                    }
                } else {
                    NombreCalendarioLocal = getResources().getString(R.string.SinNombre);
                }
                leeNombre.close();
            } else {
                NombreCalendarioLocal = getString(R.string.Vacio);
            }

            radioButtonsLocales[i] = new RadioButton(contexto);
            radioButtonsLocales[i].setHeight(25 * MainActivity.escala);
            radioButtonsLocales[i].setText(NombreCalendarioLocal);

            // The tags let the shared listener recover the slot and name of whichever button gets
            // checked.
            radioButtonsLocales[i].setTag(POSICION, i + 1);
            radioButtonsLocales[i].setTag(DESCRIPCION, NombreCalendarioLocal);

            // Acts only on the newly checked button; the callback for the button being unchecked
            // changes nothing.
            radioButtonsLocales[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
                    if (radioButton.isChecked()) {
                        radioButtonLocalSeleccionado = (Integer) radioButton.getTag(POSICION);
                        NombreCalendarioLocal = (String) radioButton.getTag(DESCRIPCION);
                    }
                }
            });

            radioGroupArchivosLocales.addView(radioButtonsLocales[i]);

            leeNombreCalendario.close();
            baseDeDatos.close();
            obteniendoDatosBasicos.close();
        }

        // While a task is running, only the local column is refreshed. DB_NAME is restored here,
        // right after the local loop, on both paths.
        BaseDeDatos.DB_NAME = calendarioActual;
        if (!mBusy) {
            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, String, Void> tarea_asinc = new AsyncTask<Void, String, Void>() {
                ///BUSCAR O CREAR UNA CARPETA EN EL DRIVE
                private String findOrCreateFolder(String fatherDriveId, String folderNa) {
                    ArrayList<ContentValues> folder = REST.search(fatherDriveId, folderNa, "application/vnd.google-apps.folder");
                    String gdid;
                    if (folder.size() > 0) {
                        gdid = folder.get(0).getAsString("gdid");
                    } else {
                        gdid = REST.createFolder(fatherDriveId, folderNa);
                        publishProgress(getString(R.string.Creado) + " " + folderNa);
                    }

                    if (gdid == null) {
                        publishProgress(getString(R.string.Fallo) + " " + folderNa);
                    }

                    return gdid;
                }

                @Override
                protected Void doInBackground(Void... inut) {
                    mBusy = true;
                    String shifterCalendarFolderId = findOrCreateFolder("root", DIRECTORIO);

                    if (shifterCalendarFolderId == null) {
                        return null;
                    }

                    ID_DIRECTORIO = shifterCalendarFolderId;
                    // Lists every file in the folder with its description, id and title. When
                    // nothing is found, the arrays keep the nulls written at the start of
                    // leeArchivos and NumeroArchivosEncontrados stays 0, so every Drive slot shows
                    // Vacio.
                    ArrayList<ContentValues> result = REST.searchConDescripcion(ID_DIRECTORIO, null, null);

                    if ((result != null) && (result.size() > 0)) {
                        NumeroArchivosEncontrados = result.size();

                        ListaDescripcionArchivosEncontrados = new String[result.size()];
                        ListaIdDeArchivosEncontrados = new String[result.size()];
                        ListaNombreDeArchivosEncontrados = new String[result.size()];

                        for (int i = 0; i < result.size(); i++) {
                            ListaDescripcionArchivosEncontrados[i] = result.get(i).getAsString("descripcion");
                            ListaIdDeArchivosEncontrados[i] = result.get(i).getAsString("gdid");
                            ListaNombreDeArchivosEncontrados[i] = result.get(i).getAsString("titl");
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void res) {
                    super.onPostExecute(res);

                    progressBar.setVisibility(View.INVISIBLE);

                    // The Drive column is rebuilt from new buttons after each listing, so any
                    // Drive selection must be made again.
                    radioButtonsDrive = new RadioButton[10];

                    // Sorting must come first, because button i reads index i of the sorted
                    // description array.
                    ordenaListasDeArchivosDrive();

                    for (int i = 0; i < 10; i++) {
                        radioButtonsDrive[i] = new RadioButton(contexto);
                        radioButtonsDrive[i].setHeight(25 * MainActivity.escala);
                        if (ListaOrdenadaDescripcionArchivosEncontrados[i] != null) {
                            radioButtonsDrive[i].setText(ListaOrdenadaDescripcionArchivosEncontrados[i]);
                        } else {
                            radioButtonsDrive[i].setText(getString(R.string.Vacio));
                        }

                        // Only POSICION is tagged here; the Drive description is read back from
                        // the sorted array by index.
                        radioButtonsDrive[i].setTag(POSICION, i + 1);

                        radioButtonsDrive[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
                                if (radioButton.isChecked()) {
                                    radioButtonDriveSeleccionado = (Integer) radioButton.getTag(POSICION);
                                }
                            }
                        });

                        radioGroupArchivosDrive.addView(radioButtonsDrive[i]);
                    }

                    BaseDeDatos.DB_NAME = calendarioActual;
                    // Clearing mBusy re-enables descargaArchivo and createFile and allows the next
                    // Drive listing.
                    mBusy = false;
                }

                @Override
                protected void onProgressUpdate(String... msgs) {
                    super.onProgressUpdate(msgs);
                    textoEstado.setText(msgs[0]);
                }
            };
            tarea_asinc.execute();
        }
    }

    /**
     * Moves each listed file into the slot named by the digits in its title. Every non-digit
     * character is removed and the remaining digits are read as one number, with a leading "0" so
     * that a title without digits gives 0. For example "dbCal7" gives 7 and lands at index 6, and
     * "dbCal10" lands at index 9, while a title without digits (index -1) or with a number above
     * 10 is dropped. If two files map to the same slot, the later one in the listing wins.
     */
    public void ordenaListasDeArchivosDrive() {
        for (int i = 0; i < 10; i++) {
            ListaOrdenadaDescripcionArchivosEncontrados[i] = null;
            ListaOrdenadaIdDeArchivosEncontrados[i] = null;
            ListaOrdenadaNombreDeArchivosEncontrados[i] = null;
        }

        for (int i = 0; i < NumeroArchivosEncontrados; i++) {
            String mat[] = ListaNombreDeArchivosEncontrados[i].replaceAll("\\D+", "").split(",");
            // A digit run too long for an int makes parseInt throw NumberFormatException.
            int digito = Integer.parseInt("0" + mat[0]) - 1;
            if ((digito >= 0) && (digito < 10)) {
                ListaOrdenadaNombreDeArchivosEncontrados[digito] = ListaNombreDeArchivosEncontrados[i];
                ListaOrdenadaIdDeArchivosEncontrados[digito] = ListaIdDeArchivosEncontrados[i];
                ListaOrdenadaDescripcionArchivosEncontrados[digito] = ListaDescripcionArchivosEncontrados[i];
            }
        }
    }

    /**
     * Releases the ad view when one was created.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Disconnects from Drive whenever the activity leaves the foreground; onResume reconnects only
     * if the Drive tab is current.
     */
    @Override
    protected void onPause() {
        textoEstado.setText("");
        REST.disconnect();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Dispatches on the permission name in permissions[0], not on the request code. A storage
     * grant recreates the activity so onCreate fills the Local tab, and an accounts grant starts
     * the Drive connection. A storage denial closes the activity; an accounts denial returns to
     * the Local tab.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
                //resume tasks that need this permission
                recreate();
            } else if (permissions[0].equals(android.Manifest.permission.GET_ACCOUNTS)) {
                iniciaConexion();
            }
        } else {
            if (permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(contexto, getString(R.string.PermisoEscrituraRequerido), Toast.LENGTH_LONG).show();
                finish();
            } else if (permissions[0].equals(android.Manifest.permission.GET_ACCOUNTS)) {
                Toast.makeText(contexto, getString(R.string.PermisoCuentasRequerido), Toast.LENGTH_LONG).show();
                mTabHost.setCurrentTab(0);
            }
        }
    }

    /**
     * Resumes the ad, hides the ad area in the PRO version, and reconnects to Drive when the
     * activity returns with the Drive tab showing, matching the disconnect in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        if ((anuncio != null) && (SplashScreen.PRO_VERSION == 1)) {
            anuncio.setVisibility(LinearLayout.GONE);
        }

        if (mTabHost.getCurrentTab() == 1) {
            REST.connect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Refreshes the calendar names held by OperacionesTurnos as the activity stops, after any
     * restore or download made here.
     */
    @Override
    protected void onStop() {
        OperacionesTurnos.leeNombresCalendarios();
        super.onStop();
    }
}
