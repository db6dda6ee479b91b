/*
 * Feeds the backup screen's list from either Drive entries, showing description and modification
 * time, or backup files. For a file, the calendar name and date count are read by copying it into
 * a local database named "temp" and querying that copy. A file row's time line comes from a
 * timestamp suffix in the name when that parses, else from the file's last-modified time. Every
 * file row shares that one temp database file, which is rewritten on each bind and opened through
 * CalendarDatabaseHelper. Click and long-click listeners are rebuilt on each bind and carry either
 * the file or the holder.
 */
package app.backup.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.googlesync.MultiActionClickListener;
import app.data.DriveBackupEntry;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Adapter for the backup screen with two modes: 0 lists DriveBackupEntry entries, any other value
 * lists DocumentFile backups. Each entry is cast on bind, so the element type of files must match
 * the mode.
 */
public final class BackupEntryHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by onCreateViewHolder and onBindViewHolder to pick the holder type and bind path; it is
     * fixed for the adapter's life.
     */
    public final int mode;

    /**
     * Stored as given rather than copied; a null list shows zero rows.
     */
    public final List files;
    /**
     * Owning activity, which supplies darkTheme, resources, the database path for the temp copy
     * and the context for the database helper.
     */
    public final Backup backup;

    public BackupEntryHolder(Backup backup, List files, int mode) {
        this.mode = mode;
        this.files = files;
        this.backup = backup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Both modes inflate the same row layout; only the holder class differs, and mode 0 rows
        // are made non-focusable.
        switch(mode) {
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_backup, parent, false);
                return new BackupFileHolder2(v);

            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_backup, parent, false);
                v.setFocusable(false);
                return new BackupItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title;
        Calendar instance;
        String day;
        String date;
        String day1;
        int d;

        switch (mode) {
            default:

                BackupFileHolder2 myHolderFiles = (BackupFileHolder2) holder;
                // Cleared first because holders are recycled: the fallback below runs only when
                // the second line is empty, so stale text from an earlier row would otherwise
                // stay.
                myHolderFiles.secondLineText.setText("");

                // The label is the one-based adapter position, so position 0 gives "1.-".
                String pos = (myHolderFiles.getAdapterPosition() + 1) + ".-";
                myHolderFiles.positionText.setText(pos);

                // Only the dark theme recolors the texts; otherwise the layout's colors are kept.
                if (backup.darkTheme) {
                    myHolderFiles.positionText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighter));
                    myHolderFiles.firstLineText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
                    myHolderFiles.secondLineText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
                    myHolderFiles.thirdLineText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
                }

                // The entry is looked up by getAdapterPosition rather than the position argument;
                // a null or missing file skips all remaining binding for this row.
                DocumentFile file = (DocumentFile) files.get(myHolderFiles.getAdapterPosition());
                if (file != null && file.exists()) {
                    // Every ".Shifter" in the name is removed, not just a suffix, before the name
                    // is parsed from its end.
                    String fileName = file.getName().replace(".Shifter", "");

                    Log.e("AdapterWSCBackupFiles", "File name = " + fileName);

                    int h, m, s, year, month, day2;
                    boolean isHours = false;
                    boolean isMinutes = false;
                    boolean isDate = false;
                    boolean gotDate = false;

                    // Expected name ending: <yyyyMMdd>_<HH>h<mm>m<ss>s
                    if (fileName.endsWith("s")) {
                        // Offsets count back from the end: the seconds digits sit at length-3 and
                        // length-2, with the 's' at length-1. For a name ending _08h05m09s, "09"
                        // is parsed as "009", giving 9; the added leading zero leaves the value
                        // unchanged.
                        int i = fileName.length() - 3;
                        s = -1;
                        try {
                            String sTime = fileName.substring(i, 2 + i);
                            sTime = "0" + sTime;
                            s = Integer.parseInt(sTime);
                            Log.i("AdapterWSCBackupFiles", "s = " + s);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // Minutes have their marker at length-4 and their digits at length-6 and
                        // length-5; isMinutes records whether that marker really is 'm'. With i
                        // below 2 this part is skipped and m stays -1.
                        i = fileName.length() - 4;
                        m = -1;
                        if (i >= 2) {
                            String symbol = fileName.substring(i, i + 1);
                            Log.e("AdapterWSCBackupFiles", "symbol = " + symbol);
                            try {
                                int start = fileName.length() - 6;
                                String mTime = fileName.substring(start, 2 + start);
                                mTime = "0" + mTime;
                                m = Integer.parseInt(mTime);
                                Log.i("AdapterWSCBackupFiles", "m = " + m);
                                isMinutes = fileName.startsWith("m", i);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Hours follow the same scheme, with the marker 'h' at length-7 and the
                        // digits at length-9 and length-8.
                        i = fileName.length() - 7;
                        h = -1;
                        if (i >= 2) {
                            String symbol = fileName.substring(i, i + 1);
                            Log.e("AdapterWSCBackupFiles", "symbol = " + symbol);
                            try {
                                int start = fileName.length() - 9;
                                String hTime = fileName.substring(start, 2 + start);
                                hTime = "0" + hTime;
                                h = Integer.parseInt(hTime);
                                Log.i("AdapterWSCBackupFiles", "h = " + h);
                                isHours = fileName.startsWith("h", i);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // The '_' before the time part must sit at length-10.
                        i = fileName.length() - 10;
                        if (i >= 0) {
                            String symbol = fileName.substring(i, i + 1);
                            Log.e("AdapterWSCBackupFiles", "symbol = " + symbol);
                            isDate = fileName.startsWith("_", i);
                        }

                        // The eight date digits occupy length-18 through length-11 and are parsed
                        // as one yyyyMMdd number; a result of zero or a parse failure leaves
                        // gotDate false.
                        i = fileName.length() - 10 - 8;
                        d = -1;
                        if (i >= 0) {
                            String symbol = fileName.substring(i, i + 8);
                            Log.e("AdapterWSCBackupFiles", "symbol = " + symbol);
                            try {
                                String dTime = fileName.substring(i, i + 8);
                                dTime = "0" + dTime;
                                d = Integer.parseInt(dTime);
                                if (d > 0) {
                                    gotDate = true;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                d = -1;
                            }
                        }

                        // All three markers plus a positive date are required; the seconds marker
                        // is checked only through endsWith, and s itself is never validated.
                        if (isMinutes && isHours && isDate && gotDate) {
                            instance = new GregorianCalendar();
                            // Integer division splits the yyyyMMdd number: d/10000 is the year,
                            // (d%10000)/100 the middle two digits as month, and d%100 the day.
                            year = d / 10000;
                            month = (d % 10000) / 100;
                            day2 = d % 100;

                            if (year > 0 && month > 0 && day2 > 0) {
                                // instance is only logged; the shown text is built from d, h and
                                // m, so seconds never reach the row.
                                instance.set(year, month, day2, h, m, s);
                                Log.e("AdapterWSCBackupFiles", instance.toString());

                                day1 = CalendarUtils.formatDate(backup, d);
                                // date and day hold the zero-padded hour and minute, so h=8 and
                                // m=5 give "08:05" for formatTimeForPreference.
                                date = String.valueOf(h);
                                if (h < 10) {
                                    date = "0" + date;
                                }
                                day = String.valueOf(m);
                                if (m < 10) {
                                    day = "0" + day;
                                }

                                myHolderFiles.secondLineText.setText(day1 + " - " + CalendarUtils.formatTimeForPreference(backup, date + ":" + day));
                            }
                        }
                    }

                    // Reached when no name timestamp was shown: the second line then falls back to
                    // the file's last-modified time through toDateKey, formatDate and formatTime.
                    if (myHolderFiles.secondLineText.getText().toString().isEmpty()) {
                        instance = Calendar.getInstance();
                        instance.setTimeInMillis(file.lastModified());
                        String day5 = CalendarUtils.formatDate(backup, CalendarUtils.toDateKey(instance));
                        String hour = CalendarUtils.formatTime(instance);
                        myHolderFiles.secondLineText.setText(day5 + " - " + hour);
                    }

                    // The same path is used for every row, so each bind overwrites the copy made
                    // for the previous row.
                    File checkFile = new File(backup.getDatabasePath("temp").getPath());

                    Uri uri = file.getUri();

                    // The stream is copied in 1024-byte chunks; errors while opening, copying or
                    // closing are ignored.
                    try {
                        InputStream in = ApplicationClass.getAppContext().getContentResolver().openInputStream(uri);
                        OutputStream out = new BufferedOutputStream(new FileOutputStream(checkFile));
                        try {
                            int next;
                            byte[] buffer = new byte[1024];
                            while ((next = in.read(buffer)) > 0) {
                                out.write(buffer, 0, next);
                            }
                        } catch (Exception e) {
                            // Do nothing
                        }
                        out.close();
                        in.close();
                    } catch (Exception e) {
                        // Do nothing
                    }

                    // Default title, kept when the temp file is absent or the name table gives no
                    // usable value.
                    title = backup.getResources().getString(R.string.SinNombre);

                    if (checkFile.exists()) {
                        // Opens the copy by the name "temp" through the app's helper and reads the
                        // calendar name from the first row of nombreCalendario; a null or empty
                        // name falls back to SinNombre.
                        SQLiteOpenHelper wsc = new CalendarDatabaseHelper(backup, "temp");
                        SQLiteDatabase db = wsc.getReadableDatabase();

                        try {
                            Cursor fila = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
                            if (fila.moveToFirst()) {
                                title = fila.getString(0);
                                if (title == null || title.equals("") || title.isEmpty())
                                    title = backup.getResources().getString(R.string.SinNombre);
                            } else {
                                title = backup.getResources().getString(R.string.SinNombre);
                            }
                            myHolderFiles.firstLineText.setText(title);
                            fila.close();

                            // The third line shows the row count of dias and is set only when that
                            // table has at least one row.
                            Cursor fila2 = db.rawQuery("SELECT fecha FROM dias", null);
                            if (fila2.moveToFirst()) {
                                String total = String.valueOf(fila2.getCount());
                                myHolderFiles.thirdLineText.setText(backup.getString(R.string.number_dates, total));
                            }

                            fila2.close();

                            // Click and long-click handlers are attached only when the copy is readable.
                            myHolderFiles.itemView.setOnClickListener(new MultiActionClickListener(7, this, file));

                            // The title as read at bind time, which the long-click listener passes
                            // to the options dialog.
                            String finalTitle = title;
                            myHolderFiles.itemView.setOnLongClickListener(new BackupFileLongClickListener(this, file, myHolderFiles, finalTitle));
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                            myHolderFiles.firstLineText.setText(title);
                        }
                        // The database and its helper are closed on every bind that opened them,
                        // so the temp file is not left open.
                        db.close();
                        wsc.close();
                    }
                }
                break;

            case 0:

                BackupItemViewHolder myHolder = (BackupItemViewHolder) holder;

                // Drive rows use only two text lines, so the third is hidden.
                myHolder.thirdLineText.setVisibility(View.GONE);
                myHolder.itemView.setFocusable(false);

                // In mode 0 the entries are DriveBackupEntry objects.
                DriveBackupEntry get = (DriveBackupEntry) files.get(myHolder.getAdapterPosition());

                // day is reused here for the position label, so adapter position 2 gives "3.-".
                title = get.description;
                day = (myHolder.getAdapterPosition() + 1) + ".-";
                myHolder.positionText.setText(day);

                if (backup.darkTheme) {
                    myHolder.positionText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighter));
                    myHolder.firstLineText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
                    myHolder.secondLineText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
                }

                // modifiedDate is read as epoch milliseconds; null clears the second line.
                if (get.modifiedDate != null) {
                    instance = new GregorianCalendar();
                    instance.setTimeInMillis(get.modifiedDate);
                    myHolder.secondLineText.setText(new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", java.util.Locale.getDefault()).format(instance.getTime()));
                } else {
                    myHolder.secondLineText.setText(null);
                }

                // Action code 5 carries the holder rather than the entry, and the long-click
                // listener gets mode 0.
                myHolder.itemView.setOnClickListener(new MultiActionClickListener(5, this, myHolder));

                myHolder.itemView.setOnLongClickListener(new BackupItemLongClickListener(this, myHolder, 0));

                // The description can be null, in which case SinNombre is shown.
                if (title != null) {
                    myHolder.firstLineText.setText(title);
                } else {
                    myHolder.firstLineText.setText(ApplicationClass.getAppContext().getText(R.string.SinNombre));
                }
        }
    }

    @Override
    public int getItemCount() {
        // Both branches count the same list, and a null list gives zero rows.
        switch (mode) {
            case 0:
                return files != null ? files.size() : 0;
            default:
                return files != null ? files.size() : 0;
        }
    }
}
