/*
 * Follows the compare screen's share flow to the system chooser and reads back what it shares. It
 * checks a JPEG for the colours of the painted shifts, and checks that a PDF is refused to free
 * users and comes out as a single page for Pro. Native graphics mode makes views render real
 * pixels, and the fixed screen size and density keep widths predictable. shareFromCompare resets
 * statics left by earlier tests, opens the screen from the main menu, waits for its rows and taps
 * a share option. acceptToChooser confirms the dialog and unwraps the send intent, whose content
 * URI is then opened through the content resolver.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.synotec.shiftercalendar.activities.CompareCalendars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.GregorianCalendar;

/** The compare screen's share, from the main menu to the chooser: the comparison as a JPEG, and as a PDF for Pro. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class CompareShareTest {

    /** Paints day 5 of this month in the calendar file with a shift of the given colour. */
    private static void paint(String file, int color) {
        // Paints rank 0 on day 5. The update with no where clause then sets the colour of every
        // shift in tablaTurnos, so the painted shift shows that colour whichever one it is.
        CompareCalendarsTest.paint(file, 0, new GregorianCalendar(), 5);
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), file).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("color", color);
        db.update("tablaTurnos", values, null, null);
        db.close();
    }

    /** The compare screen opened from the main menu, its rows built, the share option given tapped. */
    private static CompareCalendars shareFromCompare(int option) throws Exception {
        // Statics another test may have left: the displayed month and FileProvider's cached roots.
        ClaseCalendario.displayedDate.setTimeInMillis(System.currentTimeMillis());
        // The cache is a private static map, reachable only through reflection; clearing it makes
        // FileProvider resolve its roots again within this test's application.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Intent intent = PatternsTest.fromMenu(PatternsTest.start(), R.id.btnCompareCalendars);
        CompareCalendars compare = Robolectric.buildActivity(CompareCalendars.class, intent).setup().get();
        CompareCalendarsTest.waitForRows(compare);
        // An extra idle after the rows appear, so work posted while building them has run before
        // share is tapped.
        ShadowLooper.idleMainLooper();
        compare.findViewById(R.id.botonCompartir).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
        return compare;
    }

    private static Intent acceptToChooser(CompareCalendars compare) {
        // Accepting triggers the share. The chooser must wrap an ACTION_SEND intent as
        // EXTRA_INTENT, and its EXTRA_STREAM must be a content URI under the app's provider
        // authority.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(compare).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.synotec.shiftercalendar.provider", uri.getAuthority());
        return send;
    }

    private static InputStream open(Intent send) throws Exception {
        // The content resolver routes the shared URI to the app's provider, so the test reads
        // exactly the bytes the chooser would hand on.
        return RuntimeEnvironment.getApplication().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static boolean holds(Bitmap image, int color) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int pixel = image.getPixel(x, y);
                // A pixel matches when its summed red, green and blue differences are under 40,
                // which allows for JPEG compression. For example, (240, 10, 5) against pure red
                // gives 15 + 10 + 5 = 30 and matches. Alpha is ignored, and the scan stops at the
                // first match.
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 40) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Calendar 1 has no days, so it is not compared: the image still takes its width from the compared rows. */
    @Test
    public void comparisonImageOfTheComparedRowsReachesTheChooser() throws Exception {
        // Only calendars 2 and 3 are painted, red and blue, so both colours must appear in the
        // image.
        paint("dbCal2", Color.RED);
        paint("dbCal3", Color.BLUE);
        CompareCalendars compare = shareFromCompare(R.id.btnShareAsImage);
        Intent send = acceptToChooser(compare);
        assertEquals("image/jpeg", send.getType());
        Bitmap image;
        try (InputStream in = open(send)) {
            image = BitmapFactory.decodeStream(in);
        }
        assertNotNull(image);
        // The image must be wider than one on-screen row.
        assertTrue(image.getWidth() > compare.rowLayouts[1].getWidth());
        assertTrue(holds(image, Color.RED));
        assertTrue(holds(image, Color.BLUE));
    }

    @Test
    public void comparisonPdfAsksFreeUsersToBuyAndIsOnePageForPro() throws Exception {
        paint("dbCal1", Color.RED);
        CompareCalendars free = shareFromCompare(R.id.btnShareAsPdf);
        // A free user gets a dialog titled with OnlyProVersion, and no chooser is started.
        assertEquals(free.getString(R.string.OnlyProVersion),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(null, shadowOf(free).getNextStartedActivity());

        // commit writes the preference synchronously, so the next share already sees PRO_VERSION
        // as 1.
        ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).commit();
        Intent send = acceptToChooser(shareFromCompare(R.id.btnShareAsPdf));
        assertEquals("application/pdf", send.getType());
        try (InputStream in = open(send)) {
            // PdfReader parses the shared stream; a single page means the whole comparison fits on
            // one page.
            PdfReader pdf = new PdfReader(in);
            assertEquals(1, pdf.getNumberOfPages());
            pdf.close();
        }
    }
}
