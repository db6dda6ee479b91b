/*
 * Lets the user pick an audio file from the device's media library as a notification sound, or
 * revert to the default sound. onCreate reads a "sonido" extra that selects which static sound
 * field in another activity the result goes to, then checks storage permission and calls
 * loadSongs. loadSongs queries the audio media store for names containing the filter text, shows
 * them sorted by name, and stores the tapped file's path in the selected field before finishing. A
 * single shared MediaPlayer plays previews from each row's play button, and granting permission
 * recreates the activity so the list loads.
 */
package com.synotec.shiftercalendar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import b.b.k.k;

import app.shared.helpers.ActivitySetup;
import app.shared.helpers.DatabaseHelper;

import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

import java.io.File;
import java.io.IOException;

public class EligeSonido extends k {

    /**
     * Read from preferences in onCreate; selects both the screen layout and the list row layout
     * used by loadSongs.
     */
    public boolean darkMode;

    /**
     * Set to this activity in onCreate so the anonymous listeners can start activities and show
     * toasts.
     */
    public Context context;

    public EditText filterField;
    public ListView songList;
    public SongAdapter songAdapter;
    /**
     * Replaced on every loadSongs call; the item click handler reads the tapped row's file path
     * from it.
     */
    public Cursor songCursor;
    /**
     * One player for the whole activity, created in onCreate before loadSongs, shared by every
     * row's play button and reset in onPause.
     */
    public MediaPlayer player;

    /**
     * Target selector from the "sonido" extra: 1 and 2 write ConfiguraTurnos.sound1/sound2, 3 and
     * 4 VistaDetalle.sound1/sound2, 5 and 6 the MainActivity quick-view sound and its label; any
     * other value, including 0 when no extras arrive, changes nothing.
     */
    public int sonido;
    /**
     * Read from the extras but only written to the log in this class.
     */
    public int idTurno;


    /**
     * Binds the display name through the superclass mapping and adds a preview handler to each
     * row's play button.
     */
    public class SongAdapter extends SimpleCursorAdapter {

        public SongAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {

            // The cursor handed to bindView is shared and moved for every row, so the row's
            // position is saved in the button tag; the click handler moves back to that position
            // to read the tapped row rather than whichever row was bound last.
            super.bindView(view, context, cursor);
            final TextView playButton = (TextView) view.findViewById(R.id.botonPlay);
            playButton.setTag(cursor.getPosition());

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cursor.moveToPosition(Integer.parseInt(playButton.getTag().toString()));
                    // The DATA column holds the file path, which is passed straight to
                    // setDataSource.
                    String sDocumentID = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    // Returns the player to its idle state, stopping any preview that is playing
                    // or preparing; setDataSource is only accepted in that state.
                    player.reset();
                    try {
                        player.setDataSource(sDocumentID);

                        // The listener is registered before prepareAsync so onPrepared fires for
                        // this track and starts playback once preparation has finished.
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                Log.e("EligeSonido.java", "Media Player is PREPARED");
                            }
                        });
                        // Prepares in the background so the UI thread is not blocked; playback
                        // begins in the listener above.
                        player.prepareAsync();

                    } catch (IOException e) {
                        // A file that cannot be opened is only printed, so no preview starts.
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Builds the filtered media query, creates a new adapter over it and attaches it to the list
     * along with the selection handler; called from onCreate and on every change to the filter
     * text.
     */
    public void loadSongs() {

        String[] proyeccion = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
        };
        // Passing the filter as a bound argument keeps quotes in the typed text from altering the
        // query, although % and _ still act as wildcards.
        String seleccion = MediaStore.Audio.Media.DISPLAY_NAME + " LIKE ?";
        // The text is wrapped in % so it matches anywhere in the name: typing "rain" gives
        // "%rain%", which matches "Morning rain.mp3"; empty text gives "%%", which matches every
        // name.
        String[] seleccionArgs = new String[] {
                "%" + filterField.getText().toString() + "%"
        };

        songCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proyeccion,
                seleccion,
                seleccionArgs,
                MediaStore.Audio.Media.DISPLAY_NAME + " ASC" );


        String[] adaptador_columnas = new String[]{
                MediaStore.Audio.Media.DISPLAY_NAME
        };
        int[] adaptador_ids = new int[]{
                R.id.nombreCancion
        };

        // Both row layouts need a nombreCancion view for the name and a botonPlay view, because
        // bindView looks up the play button in every row.
        if(darkMode) {
            songAdapter = new SongAdapter(this,
                    R.layout.item_canciones_dark,
                    songCursor,
                    adaptador_columnas,
                    adaptador_ids,
                    0);
        }
        else {
            songAdapter = new SongAdapter(this,
                    R.layout.item_canciones,
                    songCursor,
                    adaptador_columnas,
                    adaptador_ids,
                    0);
        }

        songList = (ListView) findViewById(R.id.listaMusica);
        songList.setAdapter(songAdapter);

        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // If the position is out of range nothing is stored, but the activity still
                // finishes below.
                if(songCursor.moveToPosition(position))
                {

                    String cancion = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    Log.e("EligeSonido.java", "sonido = " + sonido);
                    Log.e("EligeSonido.java", "BaseDeDatos.DB_NAME = " + DatabaseHelper.DB_NAME);
                    Log.e("EligeSonido.java", "idTurno = " + idTurno);
                    // Cases 5 and 6 also show just the file name on a MainActivity label:
                    // "/storage/emulated/0/Music/bell.mp3" is shown as "bell.mp3".
                    switch (sonido)
                    {
                        case 1:
                            ConfiguraTurnos.sound1 = cancion;
                            break;
                        case 2:
                            ConfiguraTurnos.sound2 = cancion;
                            break;
                        case 3:
                            VistaDetalle.sound1 = cancion;
                            break;
                        case 4:
                            VistaDetalle.sound2 = cancion;
                            break;
                        case 5:
                            File fichero = new File(cancion);
                            MainActivity.textViewSonido1.setText(fichero.getName());
                            MainActivity.sonidoNotificacion1VistaRapida = cancion;
                            break;
                        case 6:
                            fichero = new File(cancion);
                            MainActivity.textViewSonido2.setText(fichero.getName());
                            MainActivity.sonidoNotificacion2VistaRapida = cancion;
                            break;
                        default:
                            break;
                    }

                }
                // Runs whether or not a path was stored, returning to the calling screen.
                finish();
            }
        });
    }

    /**
     * Returns true at once when the permission is held or the API level is below 23; otherwise
     * asks for it with request code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult. While the permission is missing, every call repeats the request.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("EligeSonido.java","Permission is granted");
                return true;
            } else {

                Log.v("EligeSonido.java","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("EligeSonido.java", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground; the player is kept so previews
        // work again on return.
        player.reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because just one permission is requested; recreate
        // reruns onCreate, which now finds the permission and loads the list.
        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v("EligeSonido.java","Permission: "+permissions[0]+ "was "+grantResults[0]);
            //resume tasks needing this permission
            recreate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivitySetup.apply(this);

        SharedPreferences sp = ApplicationClass.getPreferences();
        // Defaults to the light layouts when the preference has never been set.
        darkMode = sp.getBoolean("darkMode", false);

        if(darkMode)
            setContentView(R.layout.elige_sonido_dark);
        else
            setContentView(R.layout.elige_sonido);
        context = this;

        ImageView fab = findViewById(R.id.imageView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A proStatus other than 1 opens the upgrade screen; exactly 1 opens the support
                // screen instead.
                if(SplashScreen.proStatus != 1){
                    Intent subirAProVersion = new Intent(context, ProVersion.class);
                    context.startActivity(subirAProVersion);
                }
                else {
                    Intent apoyarDesarrollo = new Intent(context, SupportUs.class);
                    context.startActivity(apoyarDesarrollo);
                }
            }
        });

        filterField = (EditText) findViewById(R.id.filtroTexto);

        // Created before loadSongs so the play buttons have a player to use.
        player = new MediaPlayer();

        Bundle datos = this.getIntent().getExtras();

        // Without extras, sonido and idTurno stay 0, so both the list selection and the default
        // button just close the screen.
        if (datos != null) {
            sonido = datos.getInt("sonido");
            idTurno = datos.getInt("idTurno");
        }

        Button btnVolver = findViewById(R.id.volver);

        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On first launch without permission this shows the toast and leaves the list empty until
        // the grant triggers recreate.
        if(isStoragePermissionGranted())
            loadSongs();
        else
            Toast.makeText(this, getString(R.string.PermisoLecturaRequerido), Toast.LENGTH_LONG).show();

        filterField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // this space intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reruns the media query with the new filter text.
                if(isStoragePermissionGranted()) {
                    loadSongs();
                    songAdapter.changeCursor(songCursor);
                }
                else
                    Toast.makeText(context, getString(R.string.PermisoLecturaRequerido), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // this space intentionally left blank
            }
        });

        // Sets the same target chosen by sonido to an empty string, the value this screen pairs
        // with the default-sound label in cases 5 and 6.
        View botonAjusteNotificaciones = findViewById(R.id.sonidoPorDefecto);

        botonAjusteNotificaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sonido)
                {
                    case 1:
                        ConfiguraTurnos.sound1 = "";
                        break;
                    case 2:
                        ConfiguraTurnos.sound2 = "";
                        break;
                    case 3:
                        VistaDetalle.sound1 = "";
                        break;
                    case 4:
                        VistaDetalle.sound2 = "";
                        break;
                    case 5:
                        MainActivity.textViewSonido1.setText(getString(R.string.SonidoPorDefecto));
                        MainActivity.sonidoNotificacion1VistaRapida = "";
                        break;
                    case 6:
                        MainActivity.textViewSonido2.setText(getString(R.string.SonidoPorDefecto));
                        MainActivity.sonidoNotificacion2VistaRapida = "";
                        break;
                    default:
                        break;
                }

                finish();
            }
        });
    }
}
