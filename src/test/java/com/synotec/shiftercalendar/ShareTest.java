/*
 * Launches the app with two shift days stored in the current month. It follows each option of the
 * share dialog to the chooser intent it starts, then reads the shared file back through the
 * content provider to check its format. start() gives the first shift a 08:00 to 14:00 time and
 * writes days 3 and 4 before launch, so the first drawing already includes them. Native graphics
 * mode and a fixed screen configuration let the views measure and draw for real, so the shared
 * images have content and size.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.robolectric.Shadows.shadowOf;

/** The share button's options, from the launched app to the chooser, with two shift days in the month. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ShareTest {

    /**
     * Text of the first shift, which the shared text must contain.
     */
    private String shiftName;

    private MainActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Statics that another test of this run may have left: the displayed month, the tab and
        // FileProvider's cache of roots, which holds the previous test's files folder.
        ClaseCalendario.displayedDate.setTimeInMillis(System.currentTimeMillis());
        MainActivity.showingTab = 0;
        // sCache is private, so it is reached by reflection, and the map it returns is cleared.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        SQLiteDatabase db = new CalendarDatabaseHelper(context, "dbCal1").getWritableDatabase();
        // Uses the first shift by codigoSecuencial, so at least one shift must exist.
        Cursor shift = db.rawQuery("SELECT _id, texto FROM tablaTurnos ORDER BY codigoSecuencial", null);
        assertTrue(shift.moveToFirst());
        int shiftId = shift.getInt(0);
        shiftName = shift.getString(1);
        shift.close();
        ContentValues times = new ContentValues();
        // Six hours a day, so the two days give the 12h 0min total that the text test expects.
        times.put("horaInicio1", "08:00");
        times.put("horaFinal1", "14:00");
        db.update("tablaTurnos", times, "_id = ?", new String[]{String.valueOf(shiftId)});
        for (int day = 3; day <= 4; day++) {
            ContentValues values = new ContentValues();
            values.put("fecha", dateKey(day));
            values.put("turno1", shiftId);
            // Day 3 also carries notes and an icon; day 4 carries neither.
            values.put("notas", day == 3 ? "Dentist at five" : "");
            values.put("icono", day == 3 ? 120 : 0);
            db.insert("dias", null, values);
        }
        db.close();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int dateKey(int day) {
        GregorianCalendar today = new GregorianCalendar();
        // Builds a date key for the given day in the current month and year, the month that
        // start() makes the calendar show.
        return CalendarUtils.toDateKey(new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), day));
    }

    /** Taps the share button, then the given option of the share dialog. */
    private static void shareOption(MainActivity activity, int option) {
        activity.btnShare.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void accept() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The intent the chooser offers, after checking that a chooser was started. */
    private static Intent chooserIntent(android.app.Activity activity) {
        // Takes the next started intent off the queue, so each share is read only once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static byte[] read(Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("com.synotec.shiftercalendar.provider", uri.getAuthority());
        // Read through the ContentResolver, so the provider's path mapping is used just as an app
        // receiving the share would use it.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // InputStream.read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static void assertJpeg(byte[] bytes) {
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, which fills outWidth and outHeight without building the
        // bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        assertTrue(bounds.outWidth > 100 && bounds.outHeight > 100);
    }

    @Test
    public void monthImageReachesTheChooserAsAJpegOfTheProvider() throws Exception {
        MainActivity activity = start();
        shareOption(activity, R.id.btnShareAsImage);
        // The option's dialog must be accepted before the chooser starts.
        accept();
        Intent send = chooserIntent(activity);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath(), uri.getPath().endsWith("shared_month.jpg"));
        assertJpeg(read(uri));
    }

    @Test
    public void detailedMonthImageReachesTheChooser() throws Exception {
        MainActivity activity = start();
        shareOption(activity, R.id.btnShareDetailed);
        accept();
        Uri uri = chooserIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath(), uri.getPath().endsWith("shared_detailed.jpg"));
        assertJpeg(read(uri));
    }

    @Test
    public void monthTextListsTheShiftDaysAndTheTotal() throws Exception {
        MainActivity activity = start();
        shareOption(activity, R.id.btnShareAsText);
        ((android.widget.CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxShowKey)).setChecked(true);
        accept();
        String text = chooserIntent(activity).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(MainActivity.textoMes(activity, new GregorianCalendar().get(Calendar.MONTH))));
        // (?s) lets .* cross lines, while [^\n]* keeps the day number and the shift name on the
        // same line. \b stops 3 from matching inside 13 or 23.
        assertTrue(text, text.matches("(?s).*\\b3\\b[^\\n]*" + shiftName + ".*"));
        assertTrue(text, text.matches("(?s).*\\b4\\b[^\\n]*" + shiftName + ".*"));
        // Two days of 08:00 to 14:00 add up to 12 hours.
        assertTrue(text, text.contains("12h 0min"));
    }

    @Test
    public void pdfIsOnePageWithTheImageForProAndAskedToBuyForFree() throws Exception {
        MainActivity free = start();
        shareOption(free, R.id.btnShareAsPdf);
        // A free user gets the Pro-only dialog, and no chooser is started.
        assertEquals(free.getString(R.string.OnlyProVersion),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(null, shadowOf(free).getNextStartedActivity());

        // Saved before the second launch, which reads it.
        ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).commit();
        MainActivity pro = start();
        shareOption(pro, R.id.btnShareAsPdf);
        accept();
        Intent send = chooserIntent(pro);
        assertEquals("application/pdf", send.getType());
        PdfReader pdf = new PdfReader(read((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals(1, pdf.getNumberOfPages());
        // Do is the PDF operator that paints an XObject such as an image, so the page draws the
        // month image.
        assertTrue(new String(pdf.getPageContent(1)).contains("Do"));
        pdf.close();
    }

    @Test
    public void calendarFileIsACopyOfTheCalendarDatabase() throws Exception {
        MainActivity activity = start();
        shareOption(activity, R.id.btnShareFullCalendar);
        // This option starts the chooser at once, with no dialog to accept.
        Intent send = chooserIntent(activity);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath(), uri.getPath().endsWith(".Shifter"));
        // The shared file is byte for byte the calendar database file.
        assertArrayEquals(Files.readAllBytes(activity.getDatabasePath("dbCal1").toPath()), read(uri));
    }

    @Test
    public void yearAndStatisticsTabsShareTheirImages() throws Exception {
        MainActivity activity = start();
        // Tab 1 shares as shared_year.jpg and tab 2 as shared_statistics.jpg. Each page change
        // idles one second so the page settles before sharing.
        activity.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shareOption(activity, R.id.btnShareAsImage);
        ((android.widget.CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxShowStatistics)).setChecked(true);
        accept();
        Uri year = chooserIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(year.getPath().endsWith("shared_year.jpg"));
        byte[] image = read(year);
        assertJpeg(image);

        activity.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shareOption(activity, R.id.btnShareAsImage);
        accept();
        Uri statistics = chooserIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(statistics.getPath().endsWith("shared_statistics.jpg"));
        assertJpeg(read(statistics));
    }
}
