/*
 * Provides static helpers for a shift calendar's main activity: edit-menu and confirmation
 * dialogs, shift deletion and day-range pasting against the dias and tablaTurnos SQLite tables,
 * calendar file swapping and import, file copying, signature checking, and date, time and locale
 * formatting. Dates travel as int keys of year*10000 + zero-based month*100 + day; toDateKey and
 * dateIntToCalendar convert them, formatDate renders them through the formatoFecha preference, and
 * pasteDayRange steps through them. showEditMenu, deleteShift and pasteDayRange each open a new
 * CalendarDatabaseHelper into MainActivity.baseDeDatos and close it before returning. showEditMenu
 * and dismissEditMenu share currentDialog and the dialog flags, while several methods read
 * MainActivity's static range fields fechaInicial, fechaFinal, sizeRangoCopiado and cortarRango.
 * applyLanguage sets the process default locale and returns a context for localized strings.
 */
package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import app.modal.ShiftsFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import app.backup.adapters.ShiftsAdapter;
import app.data.ShiftRecord;
import android.graphics.drawable.ColorDrawable;

public abstract class DateUtils {

    public static boolean spareFlag = false;
    public static int spareInt = 0;
    public static int spareInt2 = 0;

    /**
     * Palette table of six-digit hex RGB strings, one swatch row per entry; every row has six
     * entries except the grayscale row, which has seven, so code walking these tables must use
     * each row's own length. Here the grayscale row comes last, while colorPalettesBasic holds the
     * same nine rows with it first.
     */
    public static final String[][] colorPalettesFull = {
            {"F7977A", "F9AD81", "FDC68A", "FFF79A", "C4DF9B", "A2D39C"},
            {"82CA9D", "7BCDC8", "6ECFF6", "7EA7D8", "8493CA", "8882BE"},
            {"A187BE", "BC8DBF", "F49AC2", "F6989D", "ED1C24", "F26522"},
            {"F7941D", "FFF200", "8DC73F", "39B54A", "00A651", "00A99D"},
            {"00AEEF", "0072BC", "0054A6", "2E3192", "662D91", "92278F"},
            {"EC008C", "ED145B", "9E0B0F", "A0410D", "A36209", "ABA000"},
            {"598527", "1A7B30", "007236", "00746B", "0076A3", "004B80"},
            {"003471", "1B1464", "440E62", "630460", "9E005D", "9E0039"},
            {"000000", "434343", "666666", "999999", "CCCCCC", "EFEFEF", "FFFFFF"}
    };

    /**
     * Same nine rows as colorPalettesFull, with the seven-entry grayscale row moved to the front.
     */
    public static final String[][] colorPalettesBasic = {
            {"000000", "434343", "666666", "999999", "CCCCCC", "EFEFEF", "FFFFFF"},
            {"F7977A", "F9AD81", "FDC68A", "FFF79A", "C4DF9B", "A2D39C"},
            {"82CA9D", "7BCDC8", "6ECFF6", "7EA7D8", "8493CA", "8882BE"},
            {"A187BE", "BC8DBF", "F49AC2", "F6989D", "ED1C24", "F26522"},
            {"F7941D", "FFF200", "8DC73F", "39B54A", "00A651", "00A99D"},
            {"00AEEF", "0072BC", "0054A6", "2E3192", "662D91", "92278F"},
            {"EC008C", "ED145B", "9E0B0F", "A0410D", "A36209", "ABA000"},
            {"598527", "1A7B30", "007236", "00746B", "0076A3", "004B80"},
            {"003471", "1B1464", "440E62", "630460", "9E005D", "9E0039"}
    };

    /**
     * Twenty-six rows: the seven-entry grayscale row first, then twenty-five six-entry rows, the
     * last five of which equal the last five rows of colorPalettesBasic.
     */
    public static final String[][] colorPalettesExtended = {
            {"000000", "434343", "666666", "999999", "CCCCCC", "EFEFEF", "FFFFFF"},
            {"F7977A", "FFF79A", "A2D39C", "6ECFF6", "F6989D", "C1A6DA"},
            {"FEF4F5", "FBD5D7", "F8B6BA", "F6989D", "AC6A6D", "623C3E"},
            {"4C3B3F", "5F4A4F", "85686F", "BE959F", "D1B4BB", "EBDFE2"},
            {"F7EEF3", "DFBDD1", "C78CAF", "B05B8D", "7B3F62", "462438"},
            {"AA6B87", "F49AC2", "F7B8D4", "FAD6E6", "FDF4F8", "FEFBFC"},
            {"E3D5CE", "CFB6AA", "BB9886", "826A5D", "4A3C35", "7A4732"},
            {"A17E6F", "C9B5AD", "F1ECEA", "F5E0F9", "D9CAE9", "C1A6DB"},
            {"896F9B", "52425D", "362C3E", "343A50", "727899", "ABB4E5"},
            {"BFC8FF", "DFE3FF", "F2F4FF", "C6D7EC", "9BB9DE", "719CD0"},
            {"4F6D91", "2D3E53", "4D90AC", "6ECFF7", "99DDF8", "C5EBFB"},
            {"F0FAFE", "D7E6E9", "9DC1C9", "659DAD", "457D93", "1D6685"},
            {"234E65", "005153", "00797D", "01A1A7", "19C3CE", "75DBE1"},
            {"A3E7EB", "D1F3F5", "E8F9FA", "DEF5EF", "8EDEC7", "41917B"},
            {"255346", "518E5F", "75CB88", "9EDAAB", "C7EACF", "E3F4E7"},
            {"FFFEF4", "FFFBD6", "FFED94", "FEE45A", "FFCF01", "B28E00"},
            {"FCE7D4", "F5DABD", "FDC68A", "F7BB80", "F9AD81", "F7977B"},
            {"B1624F", "7F4639", "634533", "AE795A", "F9AD81", "FCD6C0"},
            {"FEF6F2", "FBCBBD", "F9A58B", "F77F5A", "DC562C", "622613"},
            {"916759", "C0A8A0", "DFD3CF", "FEECEF", "FEC6D0", "FEA0B2"},
            {"FE6783", "FE4265", "98273C", "5B1724", "ED1C24", "F26522"},
            {"F7941D", "FFF200", "8DC73F", "39B54A", "00A651", "00A99D"},
            {"00AEEF", "0072BC", "0054A6", "2E3192", "662D91", "92278F"},
            {"EC008C", "ED145B", "9E0B0F", "A0410D", "A36209", "ABA000"},
            {"598527", "1A7B30", "007236", "00746B", "0076A3", "004B80"},
            {"003471", "1B1464", "440E62", "630460", "9E005D", "9E0039"}
    };

    /**
     * The same twenty-six rows as colorPalettesExtended, with the grayscale row moved from the
     * front to the end.
     */
    public static final String[][] colorPalettesAlt = {
            {"F7977A", "FFF79A", "A2D39C", "6ECFF6", "F6989D", "C1A6DA"},
            {"FEF4F5", "FBD5D7", "F8B6BA", "F6989D", "AC6A6D", "623C3E"},
            {"4C3B3F", "5F4A4F", "85686F", "BE959F", "D1B4BB", "EBDFE2"},
            {"F7EEF3", "DFBDD1", "C78CAF", "B05B8D", "7B3F62", "462438"},
            {"AA6B87", "F49AC2", "F7B8D4", "FAD6E6", "FDF4F8", "FEFBFC"},
            {"E3D5CE", "CFB6AA", "BB9886", "826A5D", "4A3C35", "7A4732"},
            {"A17E6F", "C9B5AD", "F1ECEA", "F5E0F9", "D9CAE9", "C1A6DB"},
            {"896F9B", "52425D", "362C3E", "343A50", "727899", "ABB4E5"},
            {"BFC8FF", "DFE3FF", "F2F4FF", "C6D7EC", "9BB9DE", "719CD0"},
            {"4F6D91", "2D3E53", "4D90AC", "6ECFF7", "99DDF8", "C5EBFB"},
            {"F0FAFE", "D7E6E9", "9DC1C9", "659DAD", "457D93", "1D6685"},
            {"234E65", "005153", "00797D", "01A1A7", "19C3CE", "75DBE1"},
            {"A3E7EB", "D1F3F5", "E8F9FA", "DEF5EF", "8EDEC7", "41917B"},
            {"255346", "518E5F", "75CB88", "9EDAAB", "C7EACF", "E3F4E7"},
            {"FFFEF4", "FFFBD6", "FFED94", "FEE45A", "FFCF01", "B28E00"},
            {"FCE7D4", "F5DABD", "FDC68A", "F7BB80", "F9AD81", "F7977B"},
            {"B1624F", "7F4639", "634533", "AE795A", "F9AD81", "FCD6C0"},
            {"FEF6F2", "FBCBBD", "F9A58B", "F77F5A", "DC562C", "622613"},
            {"916759", "C0A8A0", "DFD3CF", "FEECEF", "FEC6D0", "FEA0B2"},
            {"FE6783", "FE4265", "98273C", "5B1724", "ED1C24", "F26522"},
            {"F7941D", "FFF200", "8DC73F", "39B54A", "00A651", "00A99D"},
            {"00AEEF", "0072BC", "0054A6", "2E3192", "662D91", "92278F"},
            {"EC008C", "ED145B", "9E0B0F", "A0410D", "A36209", "ABA000"},
            {"598527", "1A7B30", "007236", "00746B", "0076A3", "004B80"},
            {"003471", "1B1464", "440E62", "630460", "9E005D", "9E0039"},
            {"000000", "434343", "666666", "999999", "CCCCCC", "EFEFEF", "FFFFFF"}
    };

    public static SharedPreferences appPrefs;
    public static Context appContext;
    /**
     * Holds the "ProVersionReminder" preferences file; it is assigned on every call to
     * showProVersionReminderIfDue and is null before the first call.
     */
    public static SharedPreferences proVersionPrefs;
    /**
     * Loaded lazily by applyLanguage from the default shared preferences on its first call, then
     * reused by later calls.
     */
    public static SharedPreferences languagePrefs;

    /**
     * Never assigned in this class; it must be set before getAccountName or setAccountName runs,
     * otherwise both throw NullPointerException.
     */
    public static SharedPreferences accountPrefs;
    /**
     * In-memory cache of the "accountName" preference; null means it has not been read yet or the
     * preference is absent.
     */
    public static String accountName = null;

    /**
     * Builds and shows the edit menu for the selected range MainActivity.fechaInicial..fechaFinal
     * and keeps it in currentDialog so dismissEditMenu can close it later. Buttons get numbered
     * listener actions, and the swap and per-shift delete controls appear only for a single day
     * holding two shifts.
     */
    public static void showEditMenu(MainActivity mainActivity, Context context) {

        // dismissing is cleared and canShowDialogs raised on every open, whatever state the
        // previous menu left them in.
        dismissing = false;
        canShowDialogs = true;
        CalendarUtils.keepSelection = false;

        AlertDialog.Builder builderEdicion = new AlertDialog.Builder(mainActivity);
        View dialogoEdicion = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_edit_menu, null);
        builderEdicion.setView(dialogoEdicion);

        RelativeLayout dialogBackground = dialogoEdicion.findViewById(R.id.dialogBackground);
        if (MainActivity.darkMode) {
            dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        }

        currentDialog = builderEdicion.create();

        TextView tituloOpcionesEdicion = dialogoEdicion.findViewById(R.id.tituloOpcionesEdicion);
        LinearLayout containerTituloOpcionesEdicionContainer2 = dialogoEdicion.findViewById(R.id.containerTituloOpcionesEdicionContainer2);
        TextView tituloOpcionesEdicion2 = dialogoEdicion.findViewById(R.id.tituloOpcionesEdicion2);

        HorizontalScrollView scrollTurnosOpciones = dialogoEdicion.findViewById(R.id.scrollHorizontalTurnosOpciones);

        Button desdeHastaBtn = dialogoEdicion.findViewById(R.id.botonDesdeHasta);

        Button btnUploadToGoogleCalendar = dialogoEdicion.findViewById(R.id.btnUploadToGoogleCalendar);

        Button repetirDos = dialogoEdicion.findViewById(R.id.repetir10);
        Button repetirTres = dialogoEdicion.findViewById(R.id.repetir20);
        Button repetirCuatro = dialogoEdicion.findViewById(R.id.repetir30);
        Button repetirCinco = dialogoEdicion.findViewById(R.id.repetir40);
        Button cortarBtn = dialogoEdicion.findViewById(R.id.cortar);
        Button copiarBtn = dialogoEdicion.findViewById(R.id.copiar);
        Button pegarBtn = dialogoEdicion.findViewById(R.id.pegar);
        Button intercambiaTurnos = dialogoEdicion.findViewById(R.id.intercambiaTurnos);
        LinearLayout baseBorrarTurnos = dialogoEdicion.findViewById(R.id.baseBorrarTurnos);
        Button borrarBtnT1 = dialogoEdicion.findViewById(R.id.borrarT1);
        Button borrarBtnT2 = dialogoEdicion.findViewById(R.id.borrarT2);
        Button borrarBtn = dialogoEdicion.findViewById(R.id.borrar);

        // Fills the dialog's own shift strip; the first argument is true here, while deleteShift
        // refills the main screen strip with false.
        mainActivity.fillShiftsScrollView(true, scrollTurnosOpciones);
        desdeHastaBtn.setText(context.getString(R.string.Desde) + "... " + context.getString(R.string.Hasta) + "...");

        // Without Google Play services the upload button is removed and the scroll content gets
        // bottom padding from MainActivity.dimensionOnDp(5) instead.
        if (!MainActivity.isGmsAvailable) {
            btnUploadToGoogleCalendar.setVisibility(View.GONE);
            ((LinearLayout)dialogoEdicion.findViewById(R.id.llScrollViewContent)).setPadding(0, 0, 0, (int) MainActivity.dimensionOnDp(5));
        }

        // Both titles go through formatDate, so they follow the user's formatoFecha preference;
        // the second title container is made visible even when the range is a single day.
        String fecha1 = DateUtils.formatDate(context, MainActivity.fechaInicial);
        String fecha2 = DateUtils.formatDate(context, MainActivity.fechaFinal);
        tituloOpcionesEdicion.setText(fecha1);
        tituloOpcionesEdicion2.setText(fecha2);

        containerTituloOpcionesEdicionContainer2.setVisibility(View.VISIBLE);

        // Swap and per-shift delete are offered only for a single-day selection whose dias row
        // exists with both turno1 and turno2 nonzero; a missing row counts as 0 and 0, which hides
        // both controls.
        if (MainActivity.fechaInicial == MainActivity.fechaFinal) {

            // Acceso a la base de datos
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(mainActivity, CalendarDatabaseHelper.databaseName);
            // A fresh helper replaces MainActivity.baseDeDatos; the cursor, database and helper
            // are all closed at the end of this branch, before the dialog is shown.
            SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
            Cursor c1 = db.rawQuery("SELECT fecha, turno1, turno2 " +
                    "FROM dias WHERE fecha = '" + MainActivity.fechaInicial + "'", null);

            // comprueba si existe
            int turno1;
            int turno2;
            boolean existe = c1.moveToFirst();
            if (existe) {
                // Obtenemos los valores desde el cursor
                turno1 = c1.getInt(1);
                turno2 = c1.getInt(2);
            } else {
                // Asignamos valores por defecto
                turno1 = 0;
                turno2 = 0;
            }

            if (turno1 == 0 || turno2 == 0) {
                intercambiaTurnos.setVisibility(View.GONE);
                baseBorrarTurnos.setVisibility(View.GONE);
            } else {
                intercambiaTurnos.setVisibility(View.VISIBLE);
                baseBorrarTurnos.setVisibility(View.VISIBLE);
            }

            c1.close();
            db.close();
            MainActivity.baseDeDatos.close();

        } else {
            intercambiaTurnos.setVisibility(View.GONE);
            baseBorrarTurnos.setVisibility(View.GONE);
        }

        // Each button gets its own MenuClickListener action code; codes 0 to 12 are all in use,
        // with the repeat40 button taking 0 rather than a code after 12, so a new button needs a
        // code not already listed here.
        tituloOpcionesEdicion.setOnClickListener(new RangePickClickListener(mainActivity, context, 0));
        tituloOpcionesEdicion2.setOnClickListener(new RangePickClickListener(mainActivity, context, 1));
        btnUploadToGoogleCalendar.setOnClickListener(new MenuClickListener(mainActivity, 5));
        intercambiaTurnos.setOnClickListener(new MenuClickListener(mainActivity, 6));
        borrarBtnT1.setOnClickListener(new MenuClickListener(mainActivity, 7));
        borrarBtnT2.setOnClickListener(new MenuClickListener(mainActivity, 8));
        // findViewById on a view with its own id returns that same view, so these chained calls
        // attach listeners directly to borrarBtn, repetirTres, repetirCuatro and repetirCinco.
        borrarBtn.findViewById(R.id.borrar).setOnClickListener(new MenuClickListener(mainActivity, 9));
        repetirDos.setOnClickListener(new MenuClickListener(mainActivity, 10));
        repetirTres.findViewById(R.id.repetir20).setOnClickListener(new MenuClickListener(mainActivity, 11));
        repetirCuatro.findViewById(R.id.repetir30).setOnClickListener(new MenuClickListener(mainActivity, 12));
        repetirCinco.findViewById(R.id.repetir40).setOnClickListener(new MenuClickListener(mainActivity, 0));
        desdeHastaBtn.setOnClickListener(new MenuClickListener(mainActivity, 1));
        cortarBtn.setOnClickListener(new MenuClickListener(mainActivity, 2));
        copiarBtn.setOnClickListener(new MenuClickListener(mainActivity, 3));
        pegarBtn.setOnClickListener(new MenuClickListener(mainActivity, 4));
        // Paste is clickable only after a range has been copied, meaning sizeRangoCopiado is
        // greater than 0 (set after the listener, which makes the button clickable).
        pegarBtn.setClickable(MainActivity.sizeRangoCopiado > 0);

        // dialogVisible is raised only after show() returns; nothing in this class sets it back to
        // false.
        currentDialog.show();
        dialogVisible = true;

        // getWindow() can return null, hence the check; the animation style and the transparent
        // ColorDrawable(0) are applied after show, the same sequence the other dialogs here use.
        Window windowEdicion = currentDialog.getWindow();
        if (windowEdicion != null) {
            windowEdicion.getAttributes().windowAnimations = R.style.DialogAnimation;
            windowEdicion.setBackgroundDrawable(new ColorDrawable(0));
            windowEdicion.setSoftInputMode(5);
        }
        currentDialog.setCanceledOnTouchOutside(true);

        // Back-key or outside-touch cancellation, enabled above, and dismissal have separate
        // listeners; a cancel also leads to a dismiss, so both listeners can run for a single
        // close.
        currentDialog.setOnCancelListener(new EditMenuCancelListener(mainActivity,0));
        currentDialog.setOnDismissListener(new DialogDismissListener(mainActivity, 1));
    }

    /**
     * Writes the bitmap as JPEG at quality 80 into an Images folder under the app-specific
     * external files directory, creating the folder if needed. myDir.toString() has no trailing
     * separator, so image_name is appended as given; for example "/a.jpg" yields .../Images/a.jpg.
     * Failures are only logged, never thrown.
     */
    public static void saveImage(Context context, Bitmap finalBitmap, String image_name) {
        String root = context.getExternalFilesDir(null) + "/Images/";
        File myDir = new File(root);
        myDir.mkdirs();

        Log.e("storeImage", root);

        try {
            String fname = myDir.toString() + image_name;
            FileOutputStream out = new FileOutputStream(fname);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (java.io.FileNotFoundException e) {
            Log.e("TAG", "FNF Error saving image file: " + e.getMessage());
        } catch (java.io.IOException e) {
            Log.e("TAG", "IO Error saving image file: " + e.getMessage());
        }
    }

    /**
     * Replaces characters one for one, so the result contains none of . : / # & [ ]; for example
     * "a.b/c#d" becomes "a,b_c-d". No substitute is itself a replaced character, so the order of
     * the calls does not matter; null is returned unchanged.
     */
    public static String sanitizeKey(String key) {
        if (key != null) {
            return key.replace(".", ",")
                    .replace(":", "_")
                    .replace("/", "_")
                    .replace("#", "-")
                    .replace("&", "?")
                    .replace("[", "{")
                    .replace("]", "}");
        }
        return key;
    }

    /**
     * Verifies a SHA1withRSA signature over signedData against the embedded X.509-encoded RSA
     * public key. It returns true only when verify succeeds; an undecodable signature string or
     * any signature-stage exception gives false. Key problems throw instead:
     * IllegalArgumentException for a bad key spec, RuntimeException if RSA is unavailable.
     */
    public static boolean verifySignature(String signedData, String base64Signature) {
        String base64PublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        PublicKey publicKey;
        byte[] decodedKey;

        try {
            decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e("UtilsWSC", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }

        byte[] sig;

        try {
            sig = Base64.decode(base64Signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e("UtilsWSC", "Base64 decoding failed.");
            return false;
        }

        try {
            Signature signatureApi = Signature.getInstance("SHA1withRSA");
            signatureApi.initVerify(publicKey);
            // getBytes() uses the default charset, UTF-8 on Android, so the data must have been
            // signed in that encoding; a null signedData throws NullPointerException, which is not
            // caught here.
            signatureApi.update(signedData.getBytes());
            if (!signatureApi.verify(sig)) {
                Log.e("UtilsWSC", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e("UtilsWSC", "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e("UtilsWSC", "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e("UtilsWSC", "Signature exception.");
        }
        return false;
    }

    /**
     * Counts launches in the ProVersionReminder preferences and, when a reminder is due, posts a
     * ProVersionReminderRunnable to run 3000 ms later. new Handler() binds to the calling thread's
     * Looper, so this must run on a thread that has one; showOnlyWhenDayApplication is only passed
     * on to the runnable.
     */
    public static void showProVersionReminderIfDue(MainActivity activityGlobal, boolean showOnlyWhenDayApplication) {
        Log.e("ProVersionReminder", "appLaunched()");
        proVersionPrefs = activityGlobal.getSharedPreferences("ProVersionReminder", Context.MODE_PRIVATE);
        // The reminder is currently disabled: the block below never runs
        boolean isPro =
                MainActivity.PRO_VERSION == 1
                        || proVersionPrefs.getBoolean("ProVersionReminder", false)
                        || true;

        if (!isPro) {
            // The incremented count is saved with apply(), which writes asynchronously, so the
            // stored value may lag briefly behind the one logged below.
            long launchCount = proVersionPrefs.getLong("launch_countProVersionReminder", 0);
            launchCount++;
            SharedPreferences.Editor editor = proVersionPrefs.edit();
            editor.putLong("launch_countProVersionReminder", launchCount);
            editor.apply();

            Log.e("ProVersionReminder", "appLaunched() - launchCount = " + launchCount);

            Calendar cal = Calendar.getInstance();
            // A reminder is due only from the 15th launch onward, on days 1, 5, 10, 15, 20 or 25
            // of the month, and when the stored last-shown key differs from today's. Today's key
            // uses toDateKey's zero-based month, so it matches a stored value only if that value
            // was written with the same encoding.
            int dateToday = DateUtils.toDateKey(cal);

            // show 3 secs after launch
            if (launchCount >= 15 &&
                    (cal.get(Calendar.DATE) == 1 || cal.get(Calendar.DATE) == 5 || cal.get(Calendar.DATE) == 10 || cal.get(Calendar.DATE) == 15 || cal.get(Calendar.DATE) == 20 || cal.get(Calendar.DATE) == 25)
                    && proVersionPrefs.getInt("lastDateMessageWasShownProVersionReminder", 0) != dateToday) {
                new Handler().postDelayed(new ProVersionReminderRunnable(1, activityGlobal, showOnlyWhenDayApplication), 3000);
            }
        }
    }

    /**
     * Deletes shift shiftId from tablaTurnos, clears or moves its references in dias, renumbers
     * the remaining codigoSecuencial values, then refreshes the shift list, the selection and both
     * views. The toast names the shift by texto, or by abreviatura when texto is empty. An unknown
     * id leaves dias untouched but still renumbers and refreshes.
     */
    public static void deleteShift(MainActivity mainActivity, int shiftId) {
        Context context = applyLanguage(mainActivity);
        MainActivity.redibujaCalendarioAnual = 1;

        MainActivity.baseDeDatos = new CalendarDatabaseHelper(mainActivity, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, texto, abreviatura, codigoSecuencial FROM tablaTurnos WHERE _id = '"
                + shiftId + "'", null);

        String nombreTurno;
        if (cursor.moveToFirst()) {
            nombreTurno = cursor.getString(1);
            if (nombreTurno == null || nombreTurno.isEmpty()) {
                nombreTurno = cursor.getString(2);
            }
            db.delete("tablaTurnos", "_id = '" + shiftId + "'", null);

            // Second-slot references are zeroed first; the query only decides whether the update
            // runs, and the update itself changes every matching row.
            if (db.rawQuery("SELECT turno1, turno2, notas FROM dias WHERE turno2 = '" + shiftId + "'", null)
                    .moveToFirst()) {
                ContentValues valores = new ContentValues();
                valores.put("turno2", 0);
                db.update("dias", valores, "turno2 = '" + shiftId + "'", null);
            }

            // Los días cuyo primer turno se ha borrado pasan a tener el segundo turno como primero
            Cursor cursorTurno1 = db.rawQuery("SELECT fecha, turno1, turno2, notas FROM dias WHERE turno1 = '"
                    + shiftId + "'", null);
            // Each day whose first shift was deleted gets its second shift moved into turno1 and
            // turno2 set to 0. Because second-slot matches were already zeroed above, a day
            // holding the deleted shift in both slots ends with turno1 = 0.
            if (cursorTurno1.moveToFirst()) {
                do {
                    ContentValues valores = new ContentValues();
                    int fecha = cursorTurno1.getInt(0);
                    valores.put("turno1", cursorTurno1.getInt(2));
                    valores.put("turno2", 0);
                    db.update("dias", valores, "fecha = '" + fecha + "'", null);
                } while (cursorTurno1.moveToNext());
            }

            // Borra el día si se ha quedado sin ningún dato
            Cursor cursorVacios = db.rawQuery("SELECT fecha, turno1, turno2, notas, instruccionesDibujo, foto, ingresoExtra FROM dias WHERE turno1 = ''",
                    null);
            // The first row returned is deleted only when its notes, drawing instructions and
            // photo are all empty, both shifts are 0 or below and ingresoExtra is 0.
            if (cursorVacios.moveToFirst()) {
                String fecha = cursorVacios.getString(0);
                int turno1 = cursorVacios.getInt(1);
                int turno2 = cursorVacios.getInt(2);
                String notas = cursorVacios.getString(3);
                if ((notas == null || notas.isEmpty()) && turno1 <= 0 && turno2 <= 0) {
                    String instruccionesDibujo = cursorVacios.getString(4);
                    if (instruccionesDibujo == null || instruccionesDibujo.isEmpty()) {
                        byte[] foto = cursorVacios.getBlob(5);
                        if ((foto == null || foto.length == 0) && cursorVacios.getFloat(6) == 0.0F) {
                            db.delete("dias", "fecha = '" + fecha + "'", null);
                        }
                    }
                }
            }
            cursorVacios.close();
        } else {
            nombreTurno = null;
        }
        cursor.close();

        // Renumera los códigos secuenciales de los turnos que quedan
        Cursor cursorRenumera = db.rawQuery("update tablaTurnos set codigoSecuencial = (select count(*) from tablaTurnos t2 where t2.codigoSecuencial < tablaTurnos.codigoSecuencial)",
                null);
        // rawQuery only compiles the UPDATE; moving the cursor is what executes it. Each code
        // becomes the count of smaller codes, which compacts them in order: 0, 1, 3, 7 become 0,
        // 1, 2, 3, and equal codes receive the same new value.
        cursorRenumera.moveToFirst();
        cursorRenumera.close();
        db.close();
        MainActivity.baseDeDatos.close();

        // DelayedActionRunnable with action 1 runs on its own thread, concurrently with the UI
        // refresh below.
        new Thread(new DelayedActionRunnable(null, 1)).start();

        if (nombreTurno != null) {
            Toast.makeText(mainActivity, context.getString(R.string.SeHaBorradoTurno) + nombreTurno + "'", Toast.LENGTH_LONG).show();
        }

        // After reloading, the selection moves to the first entry of ShiftsFragment.shifts, or to
        // 0 when no shifts remain, so it no longer points at the deleted id.
        ShiftsFragment.reloadShifts(mainActivity, null);
        ArrayList shiftList = ShiftsFragment.shifts;
        if (shiftList.size() > 0) {
            MainActivity.turnoSeleccionado = ((ShiftRecord) shiftList.get(0)).rowId;
        } else {
            MainActivity.turnoSeleccionado = 0;
        }
        Log.e("borraTurno", "turno seleccionado = " + MainActivity.turnoSeleccionado);

        // The main strip is emptied before it is refilled, so old shift buttons are not left next
        // to the new ones.
        mainActivity.scrollHorizontalTurnos.removeAllViews();
        mainActivity.fillShiftsScrollView(false, mainActivity.scrollHorizontalTurnos);

        ShiftsFragment fragmentShifts = mainActivity.fragmentShifts;
        // The list is refreshed only when the shifts fragment and its adapter exist;
        // fragmentShifts.recyclerView is assumed non-null whenever fragmentShifts is.
        if (fragmentShifts != null) {
            ShiftsAdapter adapter = (ShiftsAdapter) fragmentShifts.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Returns 0 if time1 is earlier than time2, 1 if equal, 2 if later and 3 if time2 is empty
    public static int compareTimes(String time1, String time2) {
        if (time2.isEmpty()) {
            return 3;
        }
        // Both strings must be "HH:mm" with a two-digit hour, but only time2 is checked for
        // emptiness, so an empty or shorter time1 throws. For example "09:30" against "10:05"
        // gives 0, and "10:05" against "10:05" gives 1.
        int hour1 = Integer.parseInt(time1.substring(0, 2));
        int minute1 = Integer.parseInt(time1.substring(3, 5));
        int hour2 = Integer.parseInt(time2.substring(0, 2));
        int minute2 = Integer.parseInt(time2.substring(3, 5));

        int comparison = 0;
        if (hour1 < hour2 || hour1 == hour2 && minute1 < minute2) {
            comparison = -1;
        }
        if (hour1 > hour2 || hour1 == hour2 && minute1 > minute2) {
            comparison = 1;
        }
        if (comparison == 0) {
            return 1;
        }
        if (comparison < 0) {
            return 0;
        }
        return 2;
    }

    /**
     * Shows the promotional dialog with img only while the activity is neither finishing nor
     * destroyed, because adding a window to a dead activity fails; otherwise nothing happens. The
     * image, btnYes and the card share one BlackFridayClickListener with code 0, btnNo closes the
     * dialog with code 1, and DismissReminderListener(0) runs on every dismissal.
     */
    public static void showBlackFridayDialog(MainActivity activity, Bitmap img) {

        AlertDialog.Builder builderEdicion = new AlertDialog.Builder(activity);
        View dialogoDiaIndividual = LayoutInflater.from(activity).inflate(R.layout.dialog_black_friday, null);
        builderEdicion.setView(dialogoDiaIndividual);

        if (!activity.isFinishing() && !activity.isDestroyed()) { // Check if the Activity is in the correct state
            AlertDialog dialogDiaIndividual = builderEdicion.show();

            ImageView newYearImageView = dialogoDiaIndividual.findViewById(R.id.img);
            Button remindMeLater = dialogoDiaIndividual.findViewById(R.id.btnNo);
            Button notNowButton = dialogoDiaIndividual.findViewById(R.id.btnYes);
            CardView cardViewProVersion = dialogoDiaIndividual.findViewById(R.id.cardViewProVersion);
            // Set image
            newYearImageView.setImageBitmap(img);

            View.OnClickListener clickListener = new BlackFridayClickListener(0, activity, dialogDiaIndividual);
            newYearImageView.setOnClickListener(clickListener);
            notNowButton.setOnClickListener(clickListener);
            cardViewProVersion.setOnClickListener(clickListener);

            remindMeLater.setOnClickListener(new DialogDismissClickListener(dialogDiaIndividual,1));
            dialogDiaIndividual.setOnDismissListener(new DismissReminderListener(0));

            // Set the custom animation for the dialog
            Window windowEdicion = dialogDiaIndividual.getWindow();
            if (windowEdicion != null) {
                windowEdicion.getAttributes().windowAnimations = R.style.DialogAnimation;
                windowEdicion.setBackgroundDrawable(new ColorDrawable(0));
                windowEdicion.setSoftInputMode(5);
            }
        }
    }

    /**
     * Edit-menu state shared by showEditMenu and dismissEditMenu.
     */
    public static boolean dialogVisible = false;
    public static boolean canShowDialogs = true; // Flag to check if dialogs can be shown
    public static boolean dismissing = false; // Global flag to track if a dialog is in the process of being dismissed
    /**
     * Holds the last edit menu built and is not cleared after dismissal, which is why
     * dismissEditMenu also checks isShowing().
     */
    public static AlertDialog currentDialog;

    /**
     * Stores value in dismissing before calling dismiss(), so dismiss listeners already see the
     * new value; when no edit menu is showing, only the flag changes.
     */
    public static void dismissEditMenu(boolean value) {
        Log.e("EditMenu", "exitDialog()");
        dismissing = value;
        if (currentDialog != null && currentDialog.isShowing()) {
            Log.e("EditMenu", "dismiss inside exitDialog()");
            currentDialog.dismiss();
        }
    }

    /**
     * Decodes a key laid out as year*10000 + zero-based month*100 + day, as built by toDateKey,
     * and adds 1 to the month before formatting; a key ending in 1105 gives day 5 and month index
     * 11, printed as month 12.
     */
    public static String formatDate(Context context, int date) {
        int dia = date % 100;
        int mes = (date % 10000) / 100 + 1;
        int anio = date / 10000;
        return formatDateParts(context, dia, mes, anio);
    }

    /**
     * mes is one-based here. The formatoFecha preference selects the output: 0 day/month/year, 1
     * month/day/year, 2 year/month/day, 3 year/day/month, 4 (the default) the locale's short date;
     * any other value returns null.
     */
    public static String formatDateParts(Context context, int dia, int mes, int anio) {

        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String formattedDate;
        String sDia = (dia < 10) ? ("0" + dia) : ("" + dia);
        String sMes = (mes < 10) ? ("0" + mes) : ("" + mes);

        // Prefixing "0" lets an empty preference parse as 0 instead of throwing; a non-numeric
        // value still throws NumberFormatException.
        int formatoFecha = Integer.parseInt("0" + appPrefs.getString("formatoFecha", "4"));

        switch (formatoFecha) {
            case 0:
                formattedDate = sDia + "/" + sMes + "/" + anio;
                break;
            case 1:
                formattedDate = sMes + "/" + sDia + "/" + anio;
                break;
            case 2:
                formattedDate = anio + "/" + sMes + "/" + sDia;
                break;
            case 3:
                formattedDate = anio + "/" + sDia + "/" + sMes;
                break;
            case 4:
                // Parses back into a Date for the locale formatter. SimpleDateFormat is lenient by
                // default, so an out-of-range day such as 32 rolls into the next month instead of
                // reaching the ParseException fallback.
                String inputDate = sDia + "/" + sMes + "/" + anio;
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date;
                try {
                    date = inputFormat.parse(inputDate);
                } catch (ParseException e) {
                    return sDia + "/" + sMes + "/" + anio;
                }

                java.text.DateFormat outputFormat = java.text.DateFormat
                        .getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());
                if (date != null) {
                    formattedDate = outputFormat.format(date);
                } else {
                    formattedDate = sDia + "/" + sMes + "/" + anio;
                }
                break;
            default:
                formattedDate = null;
        }
        return formattedDate;
    }

    /**
     * Keeps Calendar's zero-based month, which matches formatDate, dateIntToCalendar and
     * pasteDayRange; for the 15th of month index 2 in year Y the key is Y*10000 + 215.
     */
    public static int toDateKey(java.util.Calendar cal) {
        return
                cal.get(java.util.Calendar.YEAR) * 10000
                        + (cal.get(java.util.Calendar.MONTH) * 100)
                        + cal.get(java.util.Calendar.DATE);
    }

    /**
     * Adds 1 to the month, so the same day gives Y*10000 + 315. These keys are not interchangeable
     * with toDateKey's: formatDate would print such a key one month late.
     */
    public static int toDateKeyGregorian(java.util.GregorianCalendar cal) {
        return
                cal.get(java.util.GregorianCalendar.YEAR) * 10000
                        + ((cal.get(java.util.GregorianCalendar.MONTH) + 1) * 100)
                        + cal.get(java.util.GregorianCalendar.DAY_OF_MONTH);
    }

    /**
     * Reads the preference only while the cache is null, so an absent account is looked up again
     * on every call.
     */
    public static String getAccountName() {
        if (accountName == null) {
            accountName = accountPrefs.getString("accountName", null);
        }
        return accountName;
    }

    /**
     * The TipoHoras preference selects the output: 0 (the default) follows the device 12/24-hour
     * setting, 1 keeps the 24-hour input, 2 always converts with to12HourTime, and other values
     * return the input unchanged. hora24h must be "HH:mm" whenever a conversion happens; context
     * is used only to read the device setting.
     */
    public static String formatTimeForPreference(Context context, String hora24h) {

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext());
        String formatoHorasStr;
        formatoHorasStr = defaultPrefs.getString("TipoHoras", "0");

        int formatoHoras = Integer.parseInt("0" + formatoHorasStr);

        String result = hora24h;

        switch (formatoHoras) {
            case 0: // default
                if (!DateFormat.is24HourFormat(context.getApplicationContext())) {
                    result = to12HourTime(hora24h);
                }
                break;
            case 1: // 24H
                break;
            case 2: // 12H
                result = to12HourTime(hora24h);
                break;
            default:
        }
        return result;
    }

    public static void setFormattedTime(Context context, String time, TextView textView) {
        String formattedTime = formatTimeForPreference(context, time);
        textView.setText(formattedTime);
    }

    /**
     * Splits a toDateKey-style key; its month part is already zero-based, as GregorianCalendar
     * expects, so it is passed unchanged. The calendar is lenient, so day 0 becomes the last day
     * of the previous month, and the time fields are midnight.
     */
    public static GregorianCalendar dateIntToCalendar(int date) {
        int year = date / 10000;
        int month = (date % 10000) / 100;
        int day = date % 100;
        return new GregorianCalendar(year, month, day);
    }

    /**
     * Counts whole days between two dates in either order, so the result is never negative; both
     * dates are rebuilt at midnight to drop the time of day. It steps one day at a time, so cost
     * grows with the distance; from the 30th of a 30-day month to the 2nd of the next it returns
     * 2.
     */
    public static int daysBetween(GregorianCalendar d1, GregorianCalendar d2) {

        GregorianCalendar end = new GregorianCalendar(d2.get(Calendar.YEAR), d2.get(Calendar.MONTH), d2.get(Calendar.DAY_OF_MONTH));

        GregorianCalendar day = new GregorianCalendar(d1.get(Calendar.YEAR), d1.get(Calendar.MONTH), d1.get(Calendar.DAY_OF_MONTH));
        int dayCount = 0;

        if (day.before(end)) {
            while (day.before(end)) {
                day.add(Calendar.DAY_OF_MONTH, 1);
                dayCount++;
            }
        } else if (end.before(day)) {
            while (end.before(day)) {
                end.add(Calendar.DAY_OF_MONTH, 1);
                dayCount++;
            }
        }

        return dayCount;
    }

    /**
     * Returns the index of the first checked button, or -1 when none is checked; a null array
     * entry throws.
     */
    public static int getCheckedIndex(RadioButton[] radioButtons) {

        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].isChecked()) {
                // Si esta seleccionado, terminamos el bucle y devolvemos su posición
                return i;
            }
        }
        return -1;
    }

    /**
     * Produces zero-padded 24-hour "HH:mm", for example 7:05 gives "07:05", the form that
     * compareTimes and to12HourTime parse.
     */
    public static String formatTime(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String time;
        if (hour < 10) {
            time = "0" + hour + ":";
        } else {
            time = hour + ":";
        }
        int minute = calendar.get(Calendar.MINUTE);
        if (minute < 10) {
            time += "0" + minute;
        } else {
            time += minute;
        }
        return time;
    }

    /**
     * Only builds the layout, inflated from the application context with no parent; the caller
     * must set it on a Toast. tipo 1 swaps in the alert icon, and other values keep the layout's
     * own icon.
     */
    public static View makeToast(int tipo, String textoToast) {

        Context context = ApplicationClass.getAppContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View myLayout = inflater.inflate(R.layout.layout_custom_toast, null);
        TextView message_text = myLayout.findViewById(R.id.textView);
        message_text.setText(textoToast);

        if (tipo == 1) {
            ImageView iView = myLayout.findViewById(R.id.imageView);
            iView.setImageResource(R.drawable.ic_alert_circle_outline);
        }
        return myLayout;
    }

    /**
     * Copies the chosen content into the databases-directory file dbCalImport in 1 KB chunks, then
     * opens a CalendarDatabaseHelper built with DatabaseCursorFactory so a corrupt file surfaces
     * as SQLiteDatabaseCorruptException. It returns true only when both copy and open succeed. A
     * null uri, null stream, missing file, I/O error or corruption give false, with a toast for
     * the last three, and any other throwable is rethrown after the streams are closed.
     */
    public static boolean importDatabase(Context context, Uri sourceUri) {
        if (sourceUri != null) {
            InputStream is = null;
            OutputStream os = null;

            try {
                is = context.getContentResolver().openInputStream(sourceUri);
                // The file is stored temporary in the file dbCalImport
                File newFile = new File(context.getDatabasePath("dbCalImport").toString());
                // openInputStream can return null, in which case false is returned before anything
                // is written.
                if (is == null) {
                    return false;
                }
                os = new BufferedOutputStream(new FileOutputStream(newFile));

                byte[] data = new byte[1024];
                int len;
                while ((len = is.read(data)) > 0) {
                    os.write(data, 0, len);
                }

                // The streams are closed before the copy is opened so the whole file is flushed to
                // disk first; the later close calls on the same streams repeat this.
                try {
                    is.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    DatabaseCursorFactory factory = new DatabaseCursorFactory();
                    CalendarDatabaseHelper db = new CalendarDatabaseHelper(context, factory);
                    // We are going to perform an action of the database (to force the opening of it)
                    SQLiteDatabase database = db.getWritableDatabase();
                    database.close();
                    db.close();
                } catch (SQLiteDatabaseCorruptException e) {
                    Log.e("UtilsWSC", "database corrupt exception: " + e.getLocalizedMessage());
                    Toast.makeText(context, context.getString(R.string.Error) + ": " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    try {
                        is.close();
                        os.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    return false;
                }

                try {
                    is.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            } catch (FileNotFoundException e) {
                Toast.makeText(context, context.getString(R.string.Error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return false;
            } catch (IOException e) {
                Toast.makeText(context, context.getString(R.string.Error), Toast.LENGTH_LONG).show();
                e.printStackTrace();
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return false;
            } catch (Throwable throwable) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                throw throwable;
            }
        }
        return false;
    }

    /**
     * logDebug and logException share the tag "_X_", so filtering logcat by that tag shows both.
     */
    public static void logDebug(String message) {
        Log.d("_X_", message);
    }

    public static void logException(Exception ex) {
        Log.e("_X_", Log.getStackTraceString(ex));
    }

    /**
     * Creates the destination's parent directories, then copies in 1 KB chunks, overwriting
     * destFile. IOException propagates to the caller, and try-with-resources closes both streams
     * either way. A destFile without a parent makes getParentFile() return null and throws
     * NullPointerException.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        destFile.getParentFile().mkdirs();

        Log.e("UtilsWSC", "COPIAR - from: " + sourceFile.toString() + "_" + sourceFile.exists() + "_" + sourceFile.length() + " - to: " + destFile.toString() + "_" + destFile.exists() + "_" + destFile.length());

        try (InputStream in = new FileInputStream(sourceFile)) {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(destFile))) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Copies sourceFile to destFile as copyFile does, then sets destFile's modification time to
     * the source's; sourceFile is left in place. Errors and a failed timestamp update are only
     * logged, so the caller cannot tell success from failure.
     */
    public static void moveFile(File sourceFile, File destFile) {

        destFile.getParentFile().mkdirs();

        Log.e("UtilsWSC", "MOVER - from: " + sourceFile.toString() + "_" + sourceFile.exists() + "_" + sourceFile.length() + " - to: " + destFile.toString() + "_" + destFile.exists() + "_" + destFile.length());

        try (InputStream in = new FileInputStream(sourceFile)) {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(destFile))) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

            in.close();

            // Modificar la fecha del archivo nuevo como la del original
            boolean setTime = destFile.setLastModified(sourceFile.lastModified());
            if (setTime) {
                Log.e("UtilsWSC", "MODIFIED TIME SUCCESS");
            } else {
                Log.e("UtilsWSC", "MODIFIED TIME FAILED");
            }
        } catch (FileNotFoundException e) {
            Log.e("UtilsWSC", "MOVER FAILED: " + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("UtilsWSC", "MOVER FAILED: " + e.getLocalizedMessage());
        }
    }

    /**
     * Recomputes sizeRangoCopiado as the inclusive day count of fechaInicial..fechaFinal, then
     * walks that many source days starting at fechaInicial. For each day it reads the 15 copied
     * columns, or empty defaults when the row is missing, and writes them to the dias row keyed by
     * the counter diasPegados (1, 2, ... sizeRangoCopiado), updating that row or inserting it.
     * With cortarRango == 1 the source row is deleted after it is written. Alarms are rescheduled
     * once at the end.
     */
    public static void pasteDayRange(MainActivity mainActivity) {

        // Número de días en el rango a copiar
        GregorianCalendar gDateIni = dateIntToCalendar(MainActivity.fechaInicial);
        GregorianCalendar gDateFin = dateIntToCalendar(MainActivity.fechaFinal);
        // sizeRangoCopiado is shared with showEditMenu, which enables paste only when it is above
        // 0; here it is at least 1, since daysBetween is never negative, and a three-day range
        // gives 3.
        MainActivity.sizeRangoCopiado = DateUtils.daysBetween(gDateIni, gDateFin) + 1;

        int nextDiaPegando = MainActivity.fechaInicial;

        MainActivity.baseDeDatos = new CalendarDatabaseHelper(mainActivity, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

        int diasPegados = 1;

        Cursor cursor, cursorUpdate;
        int turno1, turno2, alarma1, alarma2, notificacion, alarma1t2, alarma2t2, notificacionDAntes, notificacion2, notificacion2DAntes;
        String notas, hora, sonido, hora2, sonido2;

        // The do-while body always runs at least once, so a one-day range makes exactly one pass.
        do {

            cursor = db.rawQuery("SELECT fecha, turno1, turno2, alarma1, alarma2, notas, notificacion, " +
                    "hora, alarma1T2, alarma2T2, sonido, notificacionDiaAntes, notificacion2, " +
                    "notificacion2DiaAntes, hora2, sonido2 " +
                    "FROM dias WHERE fecha = '" + nextDiaPegando + "'", null);

            // comprueba si existe
            if (cursor.moveToFirst()) {

                turno1 = cursor.getInt(1);
                turno2 = cursor.getInt(2);
                alarma1 = cursor.getInt(3);
                alarma2 = cursor.getInt(4);
                notas = cursor.getString(5);
                notificacion = cursor.getInt(6);
                hora = cursor.getString(7);
                alarma1t2 = cursor.getInt(8);
                alarma2t2 = cursor.getInt(9);
                sonido = cursor.getString(10);
                notificacionDAntes = cursor.getInt(11);
                notificacion2 = cursor.getInt(12);
                notificacion2DAntes = cursor.getInt(13);
                hora2 = cursor.getString(14);
                sonido2 = cursor.getString(15);

            } else {
                // A missing source day is copied as zeros and empty strings, so the written row
                // still exists but carries no shifts, alarms or notes.
                turno1 = 0;
                turno2 = 0;
                alarma1 = 0;
                alarma2 = 0;
                notas = "";
                notificacion = 0;
                hora = "";
                alarma1t2 = 0;
                alarma2t2 = 0;
                sonido = "";
                notificacionDAntes = 0;
                notificacion2 = 0;
                notificacion2DAntes = 0;
                hora2 = "";
                sonido2 = "";
            }

            // Si ya existe hay que actualizarlo
            cursorUpdate = db.rawQuery("SELECT fecha, turno1, turno2 " +
                    "FROM dias WHERE fecha = '" + diasPegados + "'", null);

            if (cursorUpdate.moveToFirst()) {
                // Actualizando dato
                ContentValues valores = new ContentValues();
                valores.put("turno1", turno1);
                valores.put("turno2", turno2);
                valores.put("alarma1", alarma1);
                valores.put("alarma2", alarma2);
                valores.put("notas", notas);
                valores.put("notificacion", notificacion);
                valores.put("hora", hora);
                valores.put("alarma1T2", alarma1t2);
                valores.put("alarma2T2", alarma2t2);
                valores.put("sonido", sonido);
                valores.put("notificacionDiaAntes", notificacionDAntes);
                valores.put("notificacion2", notificacion2);
                valores.put("notificacion2DiaAntes", notificacion2DAntes);
                valores.put("hora2", hora2);
                valores.put("sonido2", sonido2);

                // Actualizamos el dato en la tabla
                db.update("dias", valores, "fecha = '" + diasPegados + "'", null);

                MainActivity.redibujaCalendarioAnual = 1;

            } else {
                // Creamos el elemento
                ContentValues elemento = new ContentValues();
                elemento.put("fecha", diasPegados);
                elemento.put("turno1", turno1);
                elemento.put("turno2", turno2);
                elemento.put("alarma1", alarma1);
                elemento.put("alarma2", alarma2);
                elemento.put("notas", notas);
                elemento.put("notificacion", notificacion);
                elemento.put("hora", hora);
                elemento.put("alarma1T2", alarma1t2);
                elemento.put("alarma2T2", alarma2t2);
                elemento.put("sonido", sonido);
                elemento.put("notificacionDiaAntes", notificacionDAntes);
                elemento.put("notificacion2", notificacion2);
                elemento.put("notificacion2DiaAntes", notificacion2DAntes);
                elemento.put("hora2", hora2);
                elemento.put("sonido2", sonido2);

                // Insertamos el nuevo elemento
                db.insert("dias", null, elemento);

                MainActivity.redibujaCalendarioAnual = 1;
            }

            // In cut mode the source row is deleted in the same pass, after its values have been
            // written.
            if (MainActivity.cortarRango == 1) {
                db.delete("dias", "fecha = '" + nextDiaPegando + "'", null);
                MainActivity.redibujaCalendarioAnual = 1;
            }

            // Advances one day; the calendar handles month and year boundaries, and the next key
            // keeps the zero-based month used by dateIntToCalendar.
            gDateIni.add(java.util.GregorianCalendar.DATE, 1);
            // se actualiza la fecha
            nextDiaPegando = gDateIni.get(java.util.GregorianCalendar.YEAR) * 10000 + (gDateIni.get(java.util.GregorianCalendar.MONTH) * 100) + gDateIni.get(java.util.GregorianCalendar.DAY_OF_MONTH);

            cursorUpdate.close();
            diasPegados++;

        } while (diasPegados <= MainActivity.sizeRangoCopiado);

        db.close();
        MainActivity.baseDeDatos.close();

        // Alarm scheduling runs once, after all writes and after the database has been closed.
        ServicioRecibeAlarma.scheduleAlarms(false);
    }

    /**
     * Swaps the database files dbCal<opcion> and dbCal<origen> through dbTemporal with three
     * renames; for opcion 2 and origen 3 this is dbCal2 to dbTemporal, dbCal3 to dbCal2, then
     * dbTemporal to dbCal3. MainActivity.Nombres is indexed from calendar number 1, and the names
     * are swapped only when all three renames report success.
     */
    public static void swapCalendars(int opcion, int origen) {
        String nombreCalendarioActual = "dbCal" + opcion;
        String nombreCalendarioSeleccionado = "dbCal" + origen;

        File archivoA = new File(ApplicationClass.getAppContext().getDatabasePath(nombreCalendarioActual).toString());
        File archivoTemporal = new File(ApplicationClass.getAppContext().getDatabasePath("dbTemporal").toString());
        File archivoB = new File(ApplicationClass.getAppContext().getDatabasePath(nombreCalendarioSeleccionado).toString());

        boolean a = archivoA.renameTo(archivoTemporal);
        Log.e("renombraArchivo", archivoA.getName() + " to " + archivoTemporal.getName() + " = " + a);
        boolean b = archivoB.renameTo(archivoA);
        Log.e("renombraArchivo", archivoB.getName() + " to " + archivoA.getName() + " = " + b);
        boolean c = archivoTemporal.renameTo(archivoB);
        Log.e("renombraArchivo", archivoTemporal.getName() + " to " + archivoB.getName() + " = " + c);

        if (a && b && c) {
            // Intercambiar los nombres también!
            String nombreTemp = MainActivity.Nombres[opcion - 1];
            MainActivity.Nombres[opcion - 1] = MainActivity.Nombres[origen - 1];
            MainActivity.Nombres[origen - 1] = nombreTemp;
        }
    }

    /**
     * Asks for confirmation before repeating the selected pattern and previews the target range,
     * which starts the day after fechaFinal and spans the pattern length times
     * MainActivity.vecesRepetirPatron days. For a 3-day pattern repeated 2 times the preview runs
     * from fechaFinal+1 to fechaFinal+6. The accept button triggers ConfirmRepeatClickListener
     * code 11.
     */
    public static void showRepeatPatronDialog(MainActivity mainActivity) {

        Context context = applyLanguage(mainActivity);

        GregorianCalendar auxGDateIni = dateIntToCalendar(MainActivity.fechaFinal);
        GregorianCalendar gDateIni = dateIntToCalendar(MainActivity.fechaInicial);
        int tamRango = DateUtils.daysBetween(gDateIni, auxGDateIni);

        // [1] Número de días en el rango que hay que copiar
        tamRango++;

        auxGDateIni.add(java.util.GregorianCalendar.DATE, 1); // añado un día a la fecha

        int dia = auxGDateIni.get(java.util.GregorianCalendar.DAY_OF_MONTH);
        int mes = auxGDateIni.get(java.util.GregorianCalendar.MONTH);
        int anio = auxGDateIni.get(java.util.GregorianCalendar.YEAR);

        // The month is raised by 1 because formatDateParts expects a one-based month.
        String fechaInicial = DateUtils.formatDateParts(mainActivity, dia, mes + 1, anio);

        auxGDateIni.add(java.util.GregorianCalendar.DATE, tamRango * MainActivity.vecesRepetirPatron - 1); // añado a la fecha antigua el tamRango por las veces que se repite

        dia = auxGDateIni.get(java.util.GregorianCalendar.DAY_OF_MONTH);
        mes = auxGDateIni.get(java.util.GregorianCalendar.MONTH);
        anio = auxGDateIni.get(java.util.GregorianCalendar.YEAR);

        String fechaFinal = DateUtils.formatDateParts(mainActivity, dia, mes + 1, anio);

        String rango = fechaInicial + " - " + fechaFinal;

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View dialogoMensaje = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_confirmation, null);
        builder.setView(dialogoMensaje);

        LinearLayout dialogBackground = dialogoMensaje.findViewById(R.id.dialogBackground);
        if (MainActivity.darkMode) {
            dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        }

        AlertDialog dialogoConfirmacion = builder.show();

        RelativeLayout container = dialogoMensaje.findViewById(R.id.dialogContainer);
        TextView titleTxt = dialogoMensaje.findViewById(R.id.txtTitle);
        TextView descriptionTxt = dialogoMensaje.findViewById(R.id.txtMessage);
        Button acceptBtn = dialogoMensaje.findViewById(R.id.btnAccept);
        Button cancelBtn = dialogoMensaje.findViewById(R.id.btnCancel);

        String textoMostrar;
        titleTxt.setText(context.getString(R.string.PreguntaRepetirPatron));
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext());
        // With MantieneTurnosExistentesAlRepetirPatron (default true) the message shows only the
        // range; otherwise the SobreescribirRango text is placed before it.
        if (defaultPrefs.getBoolean("MantieneTurnosExistentesAlRepetirPatron", true)) {
            textoMostrar = "(" + rango + ")" + "\n\n" + context.getString(R.string.PreguntaContinuar);
        } else {
            textoMostrar = context.getString(R.string.SobreescribirRango) + "\n\n(" + rango + ")\n\n" + context.getString(R.string.PreguntaContinuar);
        }
        descriptionTxt.setText(textoMostrar);

        // Taps on the container and on the title also close the dialog, with their own codes 16
        // and 17, while cancel uses 18.
        container.setOnClickListener(new DialogCloseListener(dialogoConfirmacion,16));
        titleTxt.setOnClickListener(new DialogCloseListener(dialogoConfirmacion,17));
        // Confirmar la acción
        acceptBtn.setOnClickListener(new ConfirmRepeatClickListener(dialogoConfirmacion, mainActivity,11));
        // Cancelar la acción
        cancelBtn.setOnClickListener(new DialogCloseListener(dialogoConfirmacion,18));

        // Set the custom animation for the dialog
        Window window = dialogoConfirmacion.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(5);
        }
    }

    /**
     * Input must be "HH:mm". h gives hours 1-12, so 00:30 becomes "12:30 AM" and 12:15 becomes
     * "12:15 PM". AM/PM is appended in English regardless of locale. Only the hour and minute of
     * today's calendar are set, so the date part plays no role.
     */
    public static String to12HourTime(String time24h) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time24h.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time24h.substring(3, 5)));
        String time12h = DateFormat.format("h:mm", calendar).toString(); // h is the hour format in 12-hour time
        int amPmValue = calendar.get(Calendar.AM_PM);
        switch (amPmValue) {
            case Calendar.AM:
                time12h += " AM";
                break;
            case Calendar.PM:
                time12h += " PM";
                break;
        }
        return time12h;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size at 4 bytes per pixel, so a
     * 1080x1920 view takes about 8.3 MB. A view not yet laid out, with zero width or height,
     * yields a 1x1 bitmap instead, because createBitmap rejects zero sizes.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getHeight() > 0 && view.getWidth() > 0) {
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
            return returnedBitmap;
        } else {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Saves the active database name in calendarioActual, clears calendarDataList and runs
     * CalendarDataLoader synchronously through run() with a new empty list. Afterwards
     * CalendarDatabaseHelper.databaseName is set from calendarioActual, replacing any value the
     * loader left in databaseName.
     */
    public static void reloadCalendars(MainActivity mainActivity) {
        Context context = applyLanguage(mainActivity);

        MainActivity.calendarioActual = CalendarDatabaseHelper.databaseName;

        MainActivity.calendarDataList.clear();

        ArrayList list = new ArrayList<>();
        CalendarDataLoader reloadCalendars = new CalendarDataLoader(context, mainActivity, list);

        reloadCalendars.run();

        CalendarDatabaseHelper.databaseName = MainActivity.calendarioActual;
    }

    /**
     * Labels buttons from calendarDataList by index, so radioButtons needs at least as many
     * entries as the list; null entries are skipped and extra buttons are left untouched. Each
     * labeled button is first re-enabled. A calendar not marked enabled gets the empty suffix and,
     * with autoCalendarSelect, is disabled again.
     */
    public static void updateCalendarButtons(RadioButton[] radioButtons, boolean autoCalendarSelect) {
        Context context = applyLanguage(ApplicationClass.getAppContext());
        for (int i = 0; i < MainActivity.calendarDataList.size(); i++) {
            if (radioButtons[i] != null) {
                radioButtons[i].setEnabled(true);
                String buttonText;
                // Check name is not null to avoid a potential NullPointerException
                if (MainActivity.calendarDataList.get(i).key != null) {
                    buttonText = MainActivity.calendarDataList.get(i).key;
                } else {
                    buttonText = context.getString(R.string.SinNombre);
                }
                // Check to see if it is a new or empty calendar
                if (!MainActivity.calendarDataList.get(i).enabled) {
                    buttonText += " (" + context.getString(R.string.Vacio) + ")";
                    if (autoCalendarSelect) {
                        radioButtons[i].setEnabled(false);
                    }
                }
                radioButtons[i].setText(buttonText);
            }
        }
    }

    /**
     * Changes the app context based on the user-selected language
     * @param context Context
     * @return Context
     */
    public static Context applyLanguage(Context context) {
        if (languagePrefs == null) {
            languagePrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        Locale locale;
        String listaIdioma = languagePrefs.getString("listaIdioma", "Default");
        // Stored values are read as five characters, with the language at positions 0-1 and the
        // country at 3-4, so "es_ES" gives Locale("es", "ES"); shorter values fall back to the
        // system locale.
        if (listaIdioma.length() < 5) {
            languagePrefs.edit().putString("ListaIdioma", "Default").apply();
            listaIdioma = "Default";
        }
        // If it's not "Default", then use the selected language
        if (!listaIdioma.equals("Default")) {
            String language = listaIdioma.substring(0, 2);
            String country = listaIdioma.substring(3, 5);
            locale = new Locale(language, country);
        } else {
            // If it's "Default", then use the system default locale
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // Set the app's locale to the selected or default locale
        Locale.setDefault(locale);
        // Update the configuration with the chosen locale
        Configuration config = context.getResources().getConfiguration();
        // Set the locale in configuration
        config.setLocale(locale);
        // updateConfiguration changes the passed context's resources in place as well as producing
        // the returned context. Locale.setDefault above affects the whole process, including the
        // SHORT date formatter in formatDateParts.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        // Return a context that uses the updated configuration
        context = context.createConfigurationContext(config);
        return context;
    }

    /**
     * Updates the cache at once and saves with apply(), which writes asynchronously; later
     * getAccountName calls return the cached value without reading the preference again.
     */
    public static void setAccountName(String value) {
        SharedPreferences.Editor e = accountPrefs.edit();
        accountName = value;
        e.putString("accountName", value).apply();
    }
}
