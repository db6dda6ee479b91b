/*
 * Stands in for the platform media store in tests, as a ContentProvider backed by a table in an
 * in-memory SQLite database. Inserts that already name a _data path are stored as given. Any other
 * insert creates an empty file under external storage from its relative path and display name,
 * then records that file's path and modification time. openFile looks a row up by the URI's last
 * segment and opens its file, while query, update and delete act on the one table whatever the
 * URI.
 */
package com.synotec.shiftercalendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The device's media store, which the host lacks: files kept as rows (_data, name, relative path,
 * date; title and artist for audio) of an in-memory table. A row given without _data gets its
 * bytes in a real file on external storage. Registered by the tests under the "media" authority.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Created in onCreate and lives as long as the provider; nothing is written to disk, so rows
     * vanish with the process.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " relative_path TEXT, media_type INTEGER DEFAULT 0, date_modified INTEGER, title TEXT, artist TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows that already point at a file are stored unchanged, and no file is created for them.
        if (values.containsKey(MediaStore.MediaColumns.DATA)) {
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }
        // The relative path and the name are joined with no separator added, so the path must end
        // in "/": "Music/" and "a.mp3" give Music/a.mp3 under external storage.
        File file = new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            file.getParentFile().mkdirs();
            // Creates the file empty; its bytes are written later through openFile.
            file.createNewFile();
        } catch (IOException e) {
            // An I/O failure returns null instead of a URI.
            return null;
        }
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // DATE_MODIFIED is kept in seconds, hence the division of the millisecond clock.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The row id is the URI's last path segment; an unknown id throws FileNotFoundException.
        try (Cursor row = db.rawQuery("SELECT _data FROM files WHERE _id = ?", new String[]{uri.getLastPathSegment()})) {
            if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is not used: every query reads the single files table with the caller's
        // projection, selection and order.
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
