/*
 * Manages ten calendar slots, each stored as a separate SQLite file named dbCal1 to dbCal10,
 * across three tabs: one to rename and reorder them, one to rename and delete them, and one to
 * pick a .Shifter file to import. Every database access briefly points the static
 * BaseDeDatos.DB_NAME at one slot and then puts the previous value back, so the rest of the app
 * keeps its own current calendar. Reordering swaps two files on disk. Deleting copies the file to
 * an AutoBackup folder on external storage and then removes it. Importing copies the chosen file
 * to dbCalImport and restarts at SplashScreen.
 */
package com.synotec.shiftercalendar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Slot n (1 to 10) maps to the file "dbCal"+n and to index n-1 in Nombres, EditTextNombres,
 * EditTextNombresBorrar and botonBorrar; every method here converts between the two numberings.
 */
public class Calendarios extends AppCompatActivity {
    Context contexto;
    /**
     * Banner container, made visible in onCreate only for the non-pro build and hidden again in
     * onResume when PRO_VERSION is 1.
     */
    LinearLayout anuncio = null;
    private AdView adView = null;
    static TabHost mTabHost;
    static TextView textoTabOrden;
    /**
     * Despite its name, after onCreate this holds the import tab's title, because onCreate assigns
     * it twice.
     */
    static TextView textoTabBorrar;
    /**
     * Cached names by array index; filled by leeNombres and leeNombresBorrar and overwritten with
     * the field text by both rename methods.
     */
    String[] Nombres = new String[10];
    MiSimpleCursorAdapter adapter;
    /**
     * Name fields on the order tab; their TextWatchers call cambiaNombre for slot index+1.
     */
    EditText[] EditTextNombres = new EditText[10];
    /**
     * Name fields on the delete tab; their TextWatchers call cambiaNombreDesdeBorrar for slot
     * index+1.
     */
    EditText[] EditTextNombresBorrar = new EditText[10];
    /**
     * Per-slot delete buttons, enabled by leeNombresBorrar only for calendars that have day
     * entries.
     */
    ImageButton[] botonBorrar = new ImageButton[10];
    /**
     * Filter for the import list; its text is placed into the LIKE pattern in leeArchivos.
     */
    EditText filtroTexto;
    ListView listView;
    /**
     * Latest MediaStore result from leeArchivos. The import list adapter, its bindView and the
     * item click listener all read this same object.
     */
    Cursor cursor;
    /**
     * Holds the DB_NAME saved by leeNombres and leeNombresBorrar while they loop over the ten
     * slots.
     */
    String calendarioActual;

    /**
     * Asks for confirmation before deleting slot numeroCalendario. If that calendar's dias table
     * has no rows, no dialog appears and the method only closes what it opened.
     */
    private void borrar(final int numeroCalendario){
        // Points the shared static BaseDeDatos.DB_NAME at the chosen calendar while reading it.
        // Like the rename methods, this method saves and restores the previous value.
        String calendarioPrevio = BaseDeDatos.DB_NAME; //Guardar calendario actual
        BaseDeDatos.DB_NAME = "dbCal"+numeroCalendario;
        BaseDeDatos bd = new BaseDeDatos(this.getBaseContext(), BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
        SQLiteDatabase db = bd.getReadableDatabase(); //Leer la base de datos
        Cursor c = db.rawQuery("SELECT fecha FROM dias", null);
        if (c.moveToFirst()) {
            String nombre;
            Cursor cN = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
            if (cN.moveToFirst()) {
                nombre = cN.getString(0);
                // The null test comes first so equals is never called on null. Both equals("") and
                // isEmpty() catch the empty string, and either case shows the SinNombre text.
                if (nombre == null || nombre.equals("") || nombre.isEmpty()) {
                    nombre = getResources().getString(R.string.SinNombre);
                }
            }
            else nombre = getResources().getString(R.string.SinNombre);
            cN.close();

            // show() returns at once, so the cursors, the database and DB_NAME below are restored
            // before the user answers. The Yes handler therefore rebuilds the file name from
            // numeroCalendario instead of reading DB_NAME.
            AlertDialog.Builder alert = new AlertDialog.Builder(contexto);
            alert.setTitle(getString(R.string.Importante));
            alert.setMessage("'"+nombre+"' "+getString(R.string.PreguntaBorrarCalendario));
            alert.setCancelable(true);
            alert.setPositiveButton(getString(R.string.Si), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String nombreBaseDeDatos = "dbCal"+numeroCalendario;
                    // Clearing the order-tab field fires its TextWatcher, so cambiaNombre stores
                    // an empty name in this slot's database before creaAutoBackup copies and
                    // deletes the file.
                    EditTextNombres[numeroCalendario-1].setText("");
                    creaAutoBackup(nombreBaseDeDatos);
                    // Refreshes the delete tab so this slot's button and name field reflect the
                    // removed file.
                    leeNombresBorrar();
                }
            });
            alert.setNegativeButton(getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            alert.show();
        }
        c.close();
        db.close();
        bd.close();
        BaseDeDatos.DB_NAME = calendarioPrevio; //Volver a seleccionar el calendario actual
    }

    /**
     * Stores the current text of EditTextNombres[numeroCalendario-1] as the slot's name, both in
     * Nombres and in the nombreCalendario table. The order-tab TextWatchers call it on every
     * change, so each keystroke opens, writes and closes that slot's database.
     */
    private void cambiaNombre(int numeroCalendario){
        // A local here shadows the calendarioActual field, so a call fired from inside leeNombres
        // leaves untouched the value that method saved.
        String calendarioActual = BaseDeDatos.DB_NAME; //Guardar calendario actual
        BaseDeDatos.DB_NAME = "dbCal"+numeroCalendario;
        BaseDeDatos bd = new BaseDeDatos(this.getBaseContext(), BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
        SQLiteDatabase db = bd.getWritableDatabase(); //Para escribir en la base de datos
        Cursor c = db.rawQuery("SELECT nombre FROM nombreCalendario", null);

        // Slot numbers start at 1 and arrays at 0; for example, slot 3 writes from index 2.
        int calendarioCambiando = numeroCalendario-1;
        ContentValues valores = new ContentValues();
        valores.put("nombre",EditTextNombres[calendarioCambiando].getText().toString());
        Nombres[calendarioCambiando] = EditTextNombres[calendarioCambiando].getText().toString();

        //CAMBIAR NOMBRE DEL CALENDARIO
        if (c.moveToFirst()) db.update("nombreCalendario", valores, null, null);
        else db.insert("nombreCalendario", null, valores);
        c.close();
        db.close();
        bd.close();

        BaseDeDatos.DB_NAME = calendarioActual; //Volver a seleccionar el calendario actual
    }

    /**
     * Same upsert as cambiaNombre, but it reads the delete-tab field, so both tabs write to the
     * same nombreCalendario row of the slot's file.
     */
    private void cambiaNombreDesdeBorrar(int numeroCalendario){
        String calendarioActual = BaseDeDatos.DB_NAME; //Guardar calendario actual
        BaseDeDatos.DB_NAME = "dbCal"+numeroCalendario;
        BaseDeDatos bd = new BaseDeDatos(this.getBaseContext(), BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
        SQLiteDatabase db = bd.getWritableDatabase(); //Para escribir en la base de datos
        Cursor c = db.rawQuery("SELECT nombre FROM nombreCalendario", null);

        int calendarioCambiando = numeroCalendario-1;
        ContentValues valores = new ContentValues();
        valores.put("nombre",EditTextNombresBorrar[calendarioCambiando].getText().toString());
        Nombres[calendarioCambiando] = EditTextNombresBorrar[calendarioCambiando].getText().toString();

        //CAMBIAR NOMBRE DEL CALENDARIO
        if (c.moveToFirst()) db.update("nombreCalendario", valores, null, null);
        else db.insert("nombreCalendario", null, valores);
        c.close();
        db.close();
        bd.close();

        BaseDeDatos.DB_NAME = calendarioActual; //Volver a seleccionar el calendario actual
    }

    /**
     * Copies a slot's database file to ShifterCalendar/AutoBackup on external storage under the
     * same name, then deletes the original. For example, deleting slot 4 writes AutoBackup/dbCal4,
     * and a later deletion of slot 4 targets the same backup path.
     */
    private void creaAutoBackup(String nombreBaseDeDatos){
        // getDatabasePath resolves the name inside the app's databases folder, giving the slot's
        // own file.
        File dbAutoBackup = new File(contexto.getDatabasePath(nombreBaseDeDatos).toString());
        File autoBackupDir = new File(Environment.getExternalStorageDirectory().toString() + "/ShifterCalendar/AutoBackup");
        File backup = new File(autoBackupDir, nombreBaseDeDatos);

        // Without write permission no copy is attempted. isStoragePermissionGranted also starts
        // the permission request in that case.
        if (isStoragePermissionGranted()) {
            try {
                if (dbAutoBackup.exists()) Backup.copiar(dbAutoBackup, backup);
            } catch (IOException e) {
                // The exception message is appended after a line break so the toast shows why the
                // copy failed.
                Toast.makeText(contexto, getString(R.string.AutoBackupFallido)+":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        else
        Toast.makeText(contexto, getString(R.string.PermisoEscrituraRequerido), Toast.LENGTH_LONG).show();
        //Borrar la base de datos del calendario
        if (dbAutoBackup.exists()) dbAutoBackup.delete();
    }

    /**
     * Refills the ten order-tab fields from each slot's nombreCalendario table, opening and
     * closing every database in turn. A missing row, or a null or empty name, leaves the field
     * blank. Nombres[i] is set to SinNombre only in the null or empty case; with no row it keeps
     * its previous value.
     */
    private void leeNombres(){
        // cambiaNombre, if fired by setText below, saves and restores DB_NAME on its own, so the
        // value kept here is still correct when the loop ends.
        calendarioActual = BaseDeDatos.DB_NAME; //Guardar calendario actual
        for (int i=0; i<10; i++) {
            BaseDeDatos.DB_NAME = "dbCal" + (i + 1);
            BaseDeDatos bd = new BaseDeDatos(this.getBaseContext(), BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
            SQLiteDatabase db = bd.getReadableDatabase(); //Leer la base de datos
            Cursor c = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
            if (c.moveToFirst()) {
                Nombres[i] = c.getString(0);
                if (Nombres[i] == null || Nombres[i].equals("") || Nombres[i].isEmpty()) {
                    Nombres[i] = getResources().getString(R.string.SinNombre);
                    // The first call from onCreate runs before the TextWatchers are attached. On
                    // later calls each setText fires cambiaNombre for slot i+1, which writes the
                    // field text back into the database and into Nombres[i].
                    EditTextNombres[i].setText("");
                } else EditTextNombres[i].setText(Nombres[i]);
            } else EditTextNombres[i].setText("");
            c.close();
            db.close();
            bd.close();
        }
        BaseDeDatos.DB_NAME = calendarioActual; //Volver a seleccionar el calendario actual
    }

    /**
     * Refreshes the delete tab. A slot's button is enabled only when its dias table has at least
     * one row, and its name field is filled from nombreCalendario or left blank. Unlike
     * leeNombres, it never puts SinNombre into Nombres.
     */
    private void leeNombresBorrar(){
        calendarioActual = BaseDeDatos.DB_NAME; //Guardar calendario actual
        for (int i=0; i<10; i++) {
            BaseDeDatos.DB_NAME = "dbCal" + (i + 1);
            BaseDeDatos bd = new BaseDeDatos(this.getBaseContext(), BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
            SQLiteDatabase db = bd.getReadableDatabase(); //Leer la base de datos
            Cursor cBorrar = db.rawQuery("SELECT fecha FROM dias", null);
            // This is the same non-empty test that borrar uses before showing its dialog, so a
            // disabled button matches a calendar for which borrar would do nothing.
            if (cBorrar.moveToFirst()) botonBorrar[i].setEnabled(true);
            else botonBorrar[i].setEnabled(false);
            cBorrar.close();

            Cursor c = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
            if (c.moveToFirst()) {
                Nombres[i] = c.getString(0);
                // Once the delete-tab watchers are attached, each setText here runs
                // cambiaNombreDesdeBorrar for slot i+1.
                if (Nombres[i] == null || Nombres[i].equals("") || Nombres[i].isEmpty()) EditTextNombresBorrar[i].setText("");
                else EditTextNombresBorrar[i].setText(Nombres[i]);
            } else EditTextNombresBorrar[i].setText("");
            c.close();
            db.close();
            bd.close();
        }
        BaseDeDatos.DB_NAME = calendarioActual; //Volver a seleccionar el calendario actual
    }

    /**
     * Swaps two slots by renaming their database files through the temporary name dbTemporal. For
     * bajar1 (dbCal1, dbCal2), dbCal1 becomes dbTemporal, dbCal2 becomes dbCal1, then dbTemporal
     * becomes dbCal2. Swapping the same pair in either argument order gives the same result.
     */
    private void renombrarArchivos(String nombre1, String nombre2){
        File db1 = new File(contexto.getDatabasePath(nombre1).toString());
        File db3 = new File(contexto.getDatabasePath("dbTemporal").toString());
        File db2 = new File(contexto.getDatabasePath(nombre2).toString());
        // db1 is moved out of the way first so its name is free when db2 is renamed onto it.
        db1.renameTo(db3);
        db2.renameTo(db1);
        db3.renameTo(db2);
        // The fields are tied to slot positions, so re-reading the names makes them follow their
        // files to the new positions.
        leeNombres(); //Lee los nombres para que se actualicen los cambios
    }

    /**
     * Asks the media scanner to index each direct entry of the public Downloads folder, so files
     * saved there can show up in leeArchivos's MediaStore query. listFiles does not descend into
     * subfolders.
     */
    public void actualizaMediaStore() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // get a list of the files in the directory
        File[] files = folder.listFiles();
        // scan each file in the directory so it shows up in the MediaStore
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Each file gets its own scan request. Results arrive asynchronously and the empty
                // listener ignores them.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        }
    }

    /**
     * Returns whether writing to external storage is allowed. On API 23 and later, a missing grant
     * sends a request with code 1 and returns false at once. The answer comes later in
     * onRequestPermissionsResult, which recreates the activity when the permission is granted.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Queries the external MediaStore files table for non-media entries whose path contains the
     * filter text and ends in .Shifter, and shows them in the import list. Each call builds a new
     * cursor, adapter and click listener, and shows the "no files found" text when there are zero
     * rows.
     */
    public void leeArchivos(){
        Uri allSongsUri = MediaStore.Files.getContentUri("external");

        String[] projection = {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE+" AND "+MediaStore.Files.FileColumns.DATA+" LIKE ?";
        // Example: the filter "casa" gives %casa%.Shifter, which matches
        // /sdcard/Download/micasa.Shifter, and an empty filter matches any path ending in
        // .Shifter. The text is a bound argument, yet % or _ typed by the user still act as LIKE
        // wildcards.
        String[] selectionArgs = {"%"+filtroTexto.getText().toString()+"%.Shifter"};

        // Sorted by DATE_MODIFIED descending, so the most recently changed files come first.
        cursor = getContentResolver().query(allSongsUri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        TextView texto = (TextView) findViewById(R.id.textViewNoArchivosEncontrados);
        if (cursor.getCount() == 0) {
            texto.setVisibility(View.VISIBLE);
        }
        else {
            texto.setVisibility(View.INVISIBLE);
        }

        // Maps the full path to nombreCalendario and the raw seconds to fechaModificacion.
        // MiSimpleCursorAdapter.bindView then replaces both with the file name and a formatted
        // date.
        String[] from = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED};
        int[] to = new int[]{R.id.nombreCalendario, R.id.fechaModificacion};

        adapter = new MiSimpleCursorAdapter(this, R.layout.item_calendarios_importar, cursor, from, to, 0);
        // The click listener reads the cursor field at click time, so it uses whatever cursor the
        // latest call stored; rows keep the cursor's order, so the position selects the same row.
        listView = (ListView) findViewById(R.id.listaCalendariosImportar);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cursor.moveToPosition(position)) {
                    String columnData = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    File dbImport = new File(columnData);
                    // The chosen file is copied into the app's databases folder under the fixed
                    // name dbCalImport.
                    File dbImportTemporal = new File(contexto.getDatabasePath("dbCalImport").toString());
                    try {
                        MainActivity.copiar(dbImport, dbImportTemporal);
                    } catch (IOException e) {
                        // A failed copy is only logged. The flag and the SplashScreen restart
                        // below still run.
                        e.printStackTrace();
                    }
                    // The static flag is set before the restart so it is already in place when
                    // SplashScreen starts.
                    SplashScreen.importaArchivo = true;
                    Intent i = new Intent(contexto, SplashScreen.class);
                    // FLAG_ACTIVITY_CLEAR_TOP: if a SplashScreen is already in the task, the
                    // activities above it, including this one, are closed.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Builds the ad banner in the non-pro build, the three tabs, the import list and the ten slot
     * rows, then attaches every listener. The order below matters: the fields are looked up and
     * filled before their TextWatchers exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendarios);
        // Kept so code inside the anonymous listeners, where this means the listener, can still
        // pass the activity to dialogs, toasts and intents.
        contexto = this;

        // When PRO_VERSION is 1, adView stays null, and onPause, onResume and onDestroy check for
        // that.
        if (SplashScreen.PRO_VERSION != 1) {
            adView = new AdView(this);
            adView.setAdUnitId("Deleted By AllInOne");
            adView.setAdSize(AdSize.BANNER);
            anuncio = (LinearLayout) findViewById(R.id.anuncio);
            anuncio.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            PinkiePie.DianePie();
        }

        // The listener below matches the tab ids mitab1 and mitab2; any other id is treated as the
        // import tab.
        mTabHost = (TabHost) findViewById(R.id.tabHostBackup);
        mTabHost.setup();
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec("mitab1");
        tabSpec.setContent(R.id.calendariosOrden);
        tabSpec.setIndicator(getString(R.string.Ordenar), null);
        mTabHost.addTab(tabSpec);
        tabSpec = mTabHost.newTabSpec("mitab2");
        tabSpec.setContent(R.id.calendariosBorrar);
        tabSpec.setIndicator(getString(R.string.Borrar), null);
        mTabHost.addTab(tabSpec);
        tabSpec = mTabHost.newTabSpec("mitab3");
        tabSpec.setContent(R.id.calendariosImportar);
        tabSpec.setIndicator(getString(R.string.Importar), null);
        mTabHost.addTab(tabSpec);

        // Each switch re-reads what the new tab shows: names for ordering, names and button states
        // for deleting, and a media scan of Downloads for importing.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                if (tabId.equals("mitab1"))  { /*TABORDEN*/
                    leeNombres();
                }
                else if (tabId.equals("mitab2")) { /*TABBORRAR*/
                    leeNombresBorrar();
                }
                else { /*TABIMPORTAR*/
                    actualizaMediaStore();
                }
            }
        });

        mTabHost.setCurrentTab(0);
        // One LayoutParams instance is shared by all three tab titles: centred at the bottom with
        // a bottom margin of 8 times MainActivity.escala (24 when escala is 3).
        TableLayout.LayoutParams tabLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);
        tabLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        tabLayout.setMargins(0,0,0, 8*MainActivity.escala);
        textoTabOrden= (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        textoTabOrden.setTextColor(Color.parseColor("#FFFFFF"));
        textoTabOrden.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textoTabOrden.setLayoutParams(tabLayout);
        textoTabBorrar = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        textoTabBorrar.setTextColor(Color.parseColor("#FFFFFF"));
        textoTabBorrar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textoTabBorrar.setLayoutParams(tabLayout);
        // Reuses textoTabBorrar for the third tab's title.
        textoTabBorrar = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        textoTabBorrar.setTextColor(Color.parseColor("#FFFFFF"));
        textoTabBorrar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textoTabBorrar.setLayoutParams(tabLayout);

        filtroTexto = (EditText) findViewById(R.id.filtroTexto);
        final Button volverImportar = (Button) findViewById(R.id.volverImportar);
        volverImportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(volverImportar.getWindowToken(), 0);
                finish();
            }
        });

        // If permission is missing, isStoragePermissionGranted has already sent the request; a
        // grant recreates the activity, and this line then loads the list.
        if (isStoragePermissionGranted()) leeArchivos();
        else Toast.makeText(this, getString(R.string.PermisoLecturaRequerido), Toast.LENGTH_LONG).show();

        filtroTexto.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Each keystroke re-runs the MediaStore query with the new filter text.
                if (isStoragePermissionGranted()) {
                    leeArchivos();
                    adapter.changeCursor(cursor);
                }
                else Toast.makeText(contexto, getString(R.string.PermisoLecturaRequerido), Toast.LENGTH_SHORT).show();
            }
        });

        // bajarN swaps slot N with N+1 (N from 1 to 9) and subirN swaps slot N with N-1 (N from 2
        // to 10), so the first slot has no up button and the last has no down button.
        ImageButton bajar1 = (ImageButton) findViewById(R.id.bajar1);
        ImageButton bajar2 = (ImageButton) findViewById(R.id.bajar2);
        ImageButton bajar3 = (ImageButton) findViewById(R.id.bajar3);
        ImageButton bajar4 = (ImageButton) findViewById(R.id.bajar4);
        ImageButton bajar5 = (ImageButton) findViewById(R.id.bajar5);
        ImageButton bajar6 = (ImageButton) findViewById(R.id.bajar6);
        ImageButton bajar7 = (ImageButton) findViewById(R.id.bajar7);
        ImageButton bajar8 = (ImageButton) findViewById(R.id.bajar8);
        ImageButton bajar9 = (ImageButton) findViewById(R.id.bajar9);
        ImageButton subir2 = (ImageButton) findViewById(R.id.subir2);
        ImageButton subir3 = (ImageButton) findViewById(R.id.subir3);
        ImageButton subir4 = (ImageButton) findViewById(R.id.subir4);
        ImageButton subir5 = (ImageButton) findViewById(R.id.subir5);
        ImageButton subir6 = (ImageButton) findViewById(R.id.subir6);
        ImageButton subir7 = (ImageButton) findViewById(R.id.subir7);
        ImageButton subir8 = (ImageButton) findViewById(R.id.subir8);
        ImageButton subir9 = (ImageButton) findViewById(R.id.subir9);
        ImageButton subir10 = (ImageButton) findViewById(R.id.subir10);
        // botonBorrar[i] deletes slot i+1; leeNombresBorrar decides whether it is enabled.
        botonBorrar[0] = (ImageButton) findViewById(R.id.borrar1);
        botonBorrar[1] = (ImageButton) findViewById(R.id.borrar2);
        botonBorrar[2] = (ImageButton) findViewById(R.id.borrar3);
        botonBorrar[3] = (ImageButton) findViewById(R.id.borrar4);
        botonBorrar[4] = (ImageButton) findViewById(R.id.borrar5);
        botonBorrar[5] = (ImageButton) findViewById(R.id.borrar6);
        botonBorrar[6] = (ImageButton) findViewById(R.id.borrar7);
        botonBorrar[7] = (ImageButton) findViewById(R.id.borrar8);
        botonBorrar[8] = (ImageButton) findViewById(R.id.borrar9);
        botonBorrar[9] = (ImageButton) findViewById(R.id.borrar10);

        EditTextNombres[0] = (EditText) findViewById(R.id.Calendario1);
        EditTextNombres[1] = (EditText) findViewById(R.id.Calendario2);
        EditTextNombres[2] = (EditText) findViewById(R.id.Calendario3);
        EditTextNombres[3] = (EditText) findViewById(R.id.Calendario4);
        EditTextNombres[4] = (EditText) findViewById(R.id.Calendario5);
        EditTextNombres[5] = (EditText) findViewById(R.id.Calendario6);
        EditTextNombres[6] = (EditText) findViewById(R.id.Calendario7);
        EditTextNombres[7] = (EditText) findViewById(R.id.Calendario8);
        EditTextNombres[8] = (EditText) findViewById(R.id.Calendario9);
        EditTextNombres[9] = (EditText) findViewById(R.id.Calendario10);

        EditTextNombresBorrar[0] = (EditText) findViewById(R.id.Calendario1Borrar);
        EditTextNombresBorrar[1] = (EditText) findViewById(R.id.Calendario2Borrar);
        EditTextNombresBorrar[2] = (EditText) findViewById(R.id.Calendario3Borrar);
        EditTextNombresBorrar[3] = (EditText) findViewById(R.id.Calendario4Borrar);
        EditTextNombresBorrar[4] = (EditText) findViewById(R.id.Calendario5Borrar);
        EditTextNombresBorrar[5] = (EditText) findViewById(R.id.Calendario6Borrar);
        EditTextNombresBorrar[6] = (EditText) findViewById(R.id.Calendario7Borrar);
        EditTextNombresBorrar[7] = (EditText) findViewById(R.id.Calendario8Borrar);
        EditTextNombresBorrar[8] = (EditText) findViewById(R.id.Calendario9Borrar);
        EditTextNombresBorrar[9] = (EditText) findViewById(R.id.Calendario10Borrar);

        // Runs before the TextWatchers below are attached, so loading the names does not trigger
        // cambiaNombre.
        leeNombres();

        bajar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal1","dbCal2");
            }
        });
        bajar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal2","dbCal3");
            }
        });
        bajar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal3","dbCal4");
            }
        });
        bajar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal4","dbCal5");
            }
        });
        bajar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal5","dbCal6");
            }
        });
        bajar6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal6","dbCal7");
            }
        });
        bajar7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal7","dbCal8");
            }
        });
        bajar8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal8","dbCal9");
            }
        });
        bajar9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal9","dbCal10");
            }
        });

        // subir2 and bajar1 perform the same exchange of dbCal1 and dbCal2, because
        // renombrarArchivos swaps both files either way.
        subir2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal2","dbCal1");
            }
        });
        subir3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal3","dbCal2");
            }
        });
        subir4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal4","dbCal3");
            }
        });
        subir5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal5","dbCal4");
            }
        });
        subir6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal6","dbCal5");
            }
        });
        subir7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal7","dbCal6");
            }
        });
        subir8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal8","dbCal7");
            }
        });
        subir9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal9","dbCal8");
            }
        });
        subir10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renombrarArchivos("dbCal10","dbCal9");
            }
        });

        // Each delete button passes its 1-based slot number, which borrar turns into both the file
        // name and the array index.
        botonBorrar[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(1);
            }
        });
        botonBorrar[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(2);
            }
        });
        botonBorrar[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(3);
            }
        });
        botonBorrar[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(4);
            }
        });
        botonBorrar[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(5);
            }
        });
        botonBorrar[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(6);
            }
        });
        botonBorrar[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(7);
            }
        });
        botonBorrar[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(8);
            }
        });
        botonBorrar[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(9);
            }
        });
        botonBorrar[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar(10);
            }
        });

        // All three back buttons hide the soft keyboard before finishing, and onStop then reloads
        // the calendar names.
        final Button volver = (Button) findViewById(R.id.Volver);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(volver.getWindowToken(), 0);
                finish();
            }
        });
        final Button volverBorrar = (Button) findViewById(R.id.VolverBorrar);
        volverBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(volverBorrar.getWindowToken(), 0);
                finish();
            }
        });

        // Each order-tab field saves its slot's name on every text change, including changes made
        // by setText in leeNombres and borrar; field i maps to slot i+1.
        EditTextNombres[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(1);
            }
        });

        EditTextNombres[1].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(2);
            }
        });

        EditTextNombres[2].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(3);
            }
        });

        EditTextNombres[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(4);
            }
        });

        EditTextNombres[4].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(5);
            }
        });

        EditTextNombres[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(6);
            }
        });

        EditTextNombres[6].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(7);
            }
        });

        EditTextNombres[7].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(8);
            }
        });

        EditTextNombres[8].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(9);
            }
        });

        EditTextNombres[9].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombre(10);
            }
        });

        // The delete-tab fields save to the same table through cambiaNombreDesdeBorrar, so a name
        // edited on either tab shows on the other once that tab is refreshed.
        EditTextNombresBorrar[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(1);
            }
        });

        EditTextNombresBorrar[1].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(2);
            }
        });

        EditTextNombresBorrar[2].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(3);
            }
        });

        EditTextNombresBorrar[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(4);
            }
        });

        EditTextNombresBorrar[4].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(5);
            }
        });

        EditTextNombresBorrar[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(6);
            }
        });

        EditTextNombresBorrar[6].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(7);
            }
        });

        EditTextNombresBorrar[7].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(8);
            }
        });

        EditTextNombresBorrar[8].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(9);
            }
        });

        EditTextNombresBorrar[9].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable cadena) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                cambiaNombreDesdeBorrar(10);
            }
        });
    }

    /**
     * Any request code is accepted and only the first result is checked, which fits the single
     * permission requested in isStoragePermissionGranted. A grant recreates the activity so
     * onCreate runs leeArchivos again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //resume tasks needing this permission
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // adView is null in the pro build, so the ad is destroyed only when onCreate created one.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        // Hides the banner area whenever PRO_VERSION is 1 at resume time, even though onCreate
        // made it visible.
        if (anuncio != null && SplashScreen.PRO_VERSION == 1) anuncio.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Runs whenever this screen stops, including after finish(), so OperacionesTurnos re-reads
        // the names after the renames, reorders and deletions made here.
        OperacionesTurnos.leeNombresCalendarios(); //Recarga los nombres de los calendarios
        super.onStop();
    }

    //Adaptador que muestra nombre, ruta y fecha de los archivos de calendario
    private class MiSimpleCursorAdapter extends SimpleCursorAdapter {

        /**
         * leeArchivos passes flags 0, so the adapter registers no content observer and refreshes
         * only when a new cursor is supplied.
         */
        public MiSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // super.bindView first writes the full path and the raw seconds into their views, and
            // the lines below overwrite both.
            super.bindView(view, context, cursor);
            TextView nombre = (TextView) view.findViewById(R.id.nombreCalendario);
            TextView ruta = (TextView) view.findViewById(R.id.rutaCalendario);
            TextView fecha = (TextView) view.findViewById(R.id.fechaModificacion);
            int indice = Calendarios.this.cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int indiceFecha = Calendarios.this.cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            String columna = Calendarios.this.cursor.getString(indice);
            File f = new File(columna);
            // Example: /sdcard/Download/turnos.Shifter shows turnos.Shifter as the name and
            // /sdcard/Download as the path.
            String file_path = f.getParent(); //Ruta de la carpeta que contiene el archivo
            nombre.setText(f.getName()); //Nombre del archivo
            ruta.setText(file_path);
            // DATE_MODIFIED holds seconds, so it is multiplied by 1000 for Date: 1500000000
            // becomes 1500000000000 ms. The pattern prints the full weekday name, day/month/year
            // and 24-hour time in the device's default locale and time zone.
            Long datecodeMs = Long.parseLong(Calendarios.this.cursor.getString(indiceFecha));
            fecha.setText(new SimpleDateFormat("EEEE dd/MM/yyyy (HH:mm)").format(new Date(datecodeMs*1000)));
        }
    }
}
