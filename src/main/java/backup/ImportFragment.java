package backup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.AudioListAdapter;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.File;

/**
 * Muestra un ListView con los archivos de backup .Shifter existentes, filtrables por nombre.
 * Al seleccionar un archivo, lo importa como calendario. Los archivos de la carpeta
 * Downloads se indexan para que aparezcan en la lista.
 */

public class ImportFragment extends Fragment {
    public Backup backup;
    public EditText filterText;
    public ListView listView;
    public TextView emptyText;
    public AudioListAdapter adapter;
    public Cursor cursor;

    /**
     * Comprobamos si tiene permiso de lectura y escritura en el almacenamiento
     */
    public final boolean checkStoragePermission() {

        // Runtime checks only apply from API 23; both helper checks must return granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(backup, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(backup, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1; the answer arrives later, so this returns false and the caller
                // shows a toast instead of loading the list.
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
                return false;
            }
        } else {
            // Permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Carga la lista de archivos .Shifter en el dispositivo
     */
    public final void loadFileList() {
        // Utilizamos ContentProvider para obtener los archivos que estén en el dispositivo.
        Uri audi = MediaStore.Files.getContentUri("external");

        String[] campos = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        // Matches non-media rows whose path contains the filter and ends in .Shifter; quotes are
        // stripped first, so typing O'Neil gives LIKE '%ONeil%.Shifter', and an empty filter gives
        // '%%.Shifter'.
        String texto = "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                + " AND " + MediaStore.MediaColumns.DATA + " LIKE '%"
                + (filterText.getText().toString().replace("'", "").replace("\"", ""))
                + "%.Shifter'";

        // Sorted newest first; each call replaces cursor, which the click listener reads, so
        // clicks follow the latest query.
        cursor = backup.getContentResolver().query(audi, campos, texto, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        // A null cursor leaves the empty message hidden; only a query returning zero rows shows
        // it.
        if(cursor != null && cursor.getCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.INVISIBLE);
        }

        // llenamos el listview
        String[] from = new String[]{MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED};
        int[] to = new int[]{R.id.nombreCalendario, R.id.fechaModificacion};

        // A fresh adapter and click listener replace the previous ones on every reload.
        adapter = new AudioListAdapter(this, backup, cursor, from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ImportItemClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        backup = ((Backup) getActivity());
        CalendarUtils.applyLanguage(backup);

        // The dark layout is inflated when backup.darkTheme is set.
        if (backup.darkTheme) {
            rootView = inflater.inflate(R.layout.tab_backup_import_dark, container, false);
        } else {
            rootView = inflater.inflate(R.layout.tab_backup_import, container, false);
        }

        // Configuramos el EditText para filtrar los backups
        filterText = rootView.findViewById(R.id.filtroTexto);
        emptyText = rootView.findViewById(R.id.textViewNoArchivosEncontrados);

        listView = rootView.findViewById(R.id.listaCalendariosImportar);

        if (checkStoragePermission()) {

            // Indicamos al sistema que escanee los archivos de la carpeta Downloads
            File descargas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // listFiles returns null if Downloads cannot be listed; the scan loop is skipped then.
            File[] archivos = descargas.listFiles();
            if (archivos != null && archivos.length > 0) {
                for (File file : archivos) {
                    // Scanning runs in the background, so files it indexes may only appear in a
                    // later query.
                    MediaScannerConnection.scanFile(backup.getApplicationContext(),
                            new String[]{file.getAbsolutePath()}, null,
                            new ScanCompletedListener());
                }
            }
            // Carga la lista de archivos .Shifter encontrados
            loadFileList();
        } else {
            Toast.makeText(backup, getString(R.string.PermisoLecturaRequerido),Toast.LENGTH_LONG).show();
        }

        // Programamos el filtrado de calendarios por nombre de fichero
        filterText.addTextChangedListener(new ImportFilterWatcher(this));

        return rootView;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array does nothing; the first denied entry shows one toast and leaves
        // through onBackPressed.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(backup, getString(R.string.PermisoEscrituraRequerido), Toast.LENGTH_LONG).show();
                backup.onBackPressed();
                return;
            }

        }
        if (grantResults.length > 0) {
            loadFileList();
        }
    }
}
