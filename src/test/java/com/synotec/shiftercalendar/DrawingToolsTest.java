/*
 * Exercises the drawing screen (NotasDibujadas) opened from the quick view's drawing thumbnail.
 * openFromQuickView starts the app with quick view "0", taps a month cell, clicks the thumbnail
 * and builds the drawing activity from the intent started for a result. The tests then act on the
 * canvas, the colour wheel dialog and the camera mode, and check the static drawing state. They
 * finish by handing the result back to MainActivity to see it reach the quick view's statics.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The drawing screen's tools, opened from the quick view's drawing thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class DrawingToolsTest {
    /**
     * Set by openFromQuickView; the tests later deliver the drawing's result to it.
     */
    private MainActivity main;
    /**
     * Kept so the result can be matched to the same request when it is handed back to main.
     */
    private Intent drawingIntent;

    private NotasDibujadas openFromQuickView() {
        // Statics outlive the previous test's app: a new process has no month transition running.
        MainActivity.enTransicion = false;
        // Quick view "0" makes a tap on a cell open the quick view instead of the detail screen.
        ApplicationClass.getPreferences().edit().putString("VistaRapida", "0").apply();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        main.botonHoy.performClick();
        ShadowLooper.idleMainLooper();
        // Any cell of the current month grid works; its date key must travel to the drawing screen
        // as "fecha".
        ClaseCalendario.celdas[15].touchArea.performClick();
        ShadowLooper.idleMainLooper();
        // The thumbnail starts the drawing screen for a result, which is why the intent is read
        // from the for-result list.
        MainActivity.imagenVistaRapida.performClick();
        drawingIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ClaseCalendario.celdas[15].dateCode, drawingIntent.getIntExtra("fecha", 0));
        // visible() lays out the canvas so that dispatched touches land inside it.
        NotasDibujadas notes = Robolectric.buildActivity(NotasDibujadas.class, drawingIntent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return notes;
    }

    private static void stroke(View canvas, float x) {
        long time = SystemClock.uptimeMillis();
        // A stroke from (x, 60) to (x + 40, 100): x = 10 draws from (10, 60) to (50, 100).
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + 40, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x + 40, 100, 0));
    }

    @Test
    public void undoRedoColourAndAcceptIntoTheQuickView() {
        NotasDibujadas notes = openFromQuickView();
        View canvas = notes.findViewById(R.id.dibujo);
        stroke(canvas, 10);
        // The command log after the first stroke; it must be a prefix of the log once the second
        // stroke is undone.
        String first = NotasDibujadas.drawing.commandLog;
        stroke(canvas, 100);
        String both = NotasDibujadas.drawing.commandLog;
        // Redo stays disabled while nothing has been undone.
        assertFalse(NotasDibujadas.redoButton.isEnabled());

        notes.findViewById(R.id.botonDeshacer).performClick();
        // Undoing the second of two strokes leaves one path, so the index falls to 1.
        assertEquals(1, NotasDibujadas.drawing.pathIndex);
        assertTrue(NotasDibujadas.redoButton.isEnabled());
        // The second stroke began at x = 100, so its moveTo no longer appears in the log.
        assertFalse(NotasDibujadas.drawing.commandLog.contains("moveTo(100.0"));
        assertTrue(NotasDibujadas.drawing.commandLog.startsWith(first));
        notes.findViewById(R.id.botonRehacer).performClick();
        // Redo brings back exactly the log that both strokes produced.
        assertEquals(both, NotasDibujadas.drawing.commandLog);
        assertFalse(NotasDibujadas.redoButton.isEnabled());

        // The colour wheel: a touch on the ring picks a hue, a touch on the centre chooses it.
        notes.findViewById(R.id.botonColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ColorWheelView wheel = (ColorWheelView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The wheel is square, so half its size is the centre on both axes.
        float middle = wheel.size / 2f;
        long time = SystemClock.uptimeMillis();
        // A touch one tenth of the way down from the top edge lies on the ring and picks a hue;
        // lifting at the centre then confirms it and closes the dialog.
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, middle, middle * 0.1f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, middle, middle, 0));
        assertFalse(picker.isShowing());
        assertEquals(0xFF80FF00, NotasDibujadas.drawing.strokePaint.getColor());
        // The chosen colour is written to the stroke paint and also appended to the log as a color
        // command.
        assertTrue(NotasDibujadas.drawing.commandLog.endsWith("color(" + 0xFF80FF00 + ");"));

        notes.findViewById(R.id.botonAceptar).performClick();
        assertTrue(notes.isFinishing());
        // Delivers the finished result to main with result code 0 and no data; main takes the log
        // from the drawing screen's statics.
        shadowOf(main).receiveResult(drawingIntent, 0, null);
        assertEquals(NotasDibujadas.drawing.commandLog, MainActivity.instruccionesVistaRapida);
    }

    @Test
    public void aCameraShotBecomesTheBackground() {
        // Both camera and image permissions are granted before the screen opens, so the camera
        // button goes straight to the preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        NotasDibujadas notes = openFromQuickView();
        notes.findViewById(R.id.botonCamara).performClick();
        // Camera mode shows the preview layout over the canvas.
        assertTrue(NotasDibujadas.cameraMode);
        assertEquals(View.VISIBLE, NotasDibujadas.previewLayout.getVisibility());
        // In camera mode, accept takes the shot and leaves camera mode instead of closing the
        // screen.
        notes.findViewById(R.id.botonAceptar).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(NotasDibujadas.cameraMode);
        assertTrue(notes.imageLoaded);
        // The shot's drawable becomes the canvas background.
        assertEquals(NotasDibujadas.photoView.getDrawable(), NotasDibujadas.drawing.getDrawable());
        notes.findViewById(R.id.botonAceptar).performClick();
        // A second accept closes the screen and passes the background to the quick view's photo.
        assertEquals(NotasDibujadas.drawing.getDrawable(), MainActivity.fotoVistaRapida);
    }
}
