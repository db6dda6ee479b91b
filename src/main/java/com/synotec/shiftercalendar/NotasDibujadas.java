/*
 * Edits one day's drawing note: the drawing view holds the strokes, and every paint change is also
 * appended as a text command to its command log, which starts from the quick view's or the detail
 * screen's log. Tool and option buttons are wired by their position in two arrays, so each
 * listener picks its action from an index alone. A background comes from the gallery (activity
 * result 1) or a camera shot, passes through photoView and then replaces the drawing's image.
 * Permission answers resume the camera, a PNG save or the gallery pick according to pendingAction,
 * and the static fields let the listeners reach the shared views.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The drawing note of one day (extra "fecha"): strokes over the day's picture, with colour, size,
 * effects, eraser, undo and redo, a gallery picture or a camera shot as background. Accept hands
 * the commands and the picture back to the detail screen, or to the quick view when that is open.
 */
public class NotasDibujadas extends AppCompatActivity implements ColorSelectionListener {
    public static ClaseDibujo drawing;
    public static boolean cameraMode;
    public static View redoButton;
    public static CompoundButton embossOption, blurOption, normalOption;
    /** The picture loaded from the gallery or the camera, before it becomes the background. */
    public static ImageView photoView;
    /** Holds the camera preview while cameraMode is on. */
    public static RelativeLayout previewLayout;
    /** The name the drawing is saved under as a PNG. */
    public static String fileName;

    public Boolean backgroundChanged = false, paintMode = true, firstLayout = true;
    public boolean imageLoaded;
    public Camera camera;
    public PhotoTakenCallback pictureCallback = new PhotoTakenCallback(this);
    public Context context;
    /** What the pending permission request resumes: 1 or 3 load a picture, 2 the camera, 4 save. */
    public int pendingAction;
    public ImageButton eraserButton;
    public View startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarUtils.applyLanguage(this);
        context = this;
        setContentView(R.layout.notas_dibujadas);
        // Extra fecha 12 gives ShifterCalendar_12, a missing extra gives ShifterCalendar_0, and
        // saving turns it into /ShifterCalendar_12.png.
        fileName = "ShifterCalendar_" + getIntent().getIntExtra("fecha", 0);
        cameraMode = false;
        drawing = findViewById(R.id.dibujo);
        // The screen's pixel size goes with the drawing, and the alarm screen hands the same sizes
        // to the view that replays the commands.
        drawing.baseWidth = getResources().getDisplayMetrics().widthPixels;
        drawing.baseHeight = getResources().getDisplayMetrics().heightPixels;
        // Takes the quick view's command log while it is open, else the detail screen's; the
        // background picture below follows the same choice.
        drawing.commandLog = MainActivity.enVistaRapida ? MainActivity.instruccionesVistaRapida : VistaDetalle.instrucciones;
        // A null log becomes empty, otherwise the first appended command would follow the text
        // null.
        if (drawing.commandLog == null) {
            drawing.commandLog = "";
        }
        drawing.setImageDrawable(MainActivity.enVistaRapida ? MainActivity.fotoVistaRapida : VistaDetalle.currentPhoto);
        drawing.setOnTouchListener(new HideLayoutsTouchListener(this));
        drawing.getViewTreeObserver().addOnGlobalLayoutListener(new DrawingLayoutListener(this));
        photoView = findViewById(R.id.fotoNota);
        previewLayout = findViewById(R.id.vistaCamara);
        redoButton = findViewById(R.id.botonRehacer);
        redoButton.setEnabled(false);
        eraserButton = findViewById(R.id.botonBorrador);
        // DrawingToolListener gets only the position in this array, so the order is what maps each
        // button to its action; inserting a button shifts every later index.
        int[] tools = {R.id.botonAceptar, R.id.botonBorrarFondo, R.id.botonBorrarDibujo, R.id.botonGuardarPng,
                R.id.botonCargarImagen, R.id.botonCancelar, R.id.botonDeshacer, R.id.botonRehacer, R.id.botonBorrador,
                R.id.botonColor, R.id.botonSize};
        for (int i = 0; i < tools.length; i++) {
            findViewById(tools[i]).setOnClickListener(new DrawingToolListener(this, i));
        }
        LinearLayout effects = findViewById(R.id.baseFX);
        blurOption = findViewById(R.id.suavizado);
        normalOption = findViewById(R.id.normal);
        embossOption = findViewById(R.id.relieve);
        // Same scheme for the options: 0 suavizado, 1 normal, 2 botonGaleria, 3 botonCamara, 4
        // botonEfectos, 5 relieve, each listener also getting the effects panel.
        View[] options = {blurOption, normalOption, findViewById(R.id.botonGaleria), findViewById(R.id.botonCamara),
                findViewById(R.id.botonEfectos), embossOption};
        for (int i = 0; i < options.length; i++) {
            options[i].setOnClickListener(new NotesToolbarClickListener(this, effects, i));
        }
        startButton = normalOption;
        ((SeekBar) findViewById(R.id.seekSize)).setOnSeekBarChangeListener(new NoteSizeSeekBarListener(this, findViewById(R.id.textoSize)));
    }

    @Override
    public void colorChanged(int color) {
        // The paint changes now and the command is logged so a replay draws with the same colour;
        // opaque red, -65536, appends color(-65536);.
        drawing.strokePaint.setColor(color);
        drawing.commandLog += "color(" + color + ");";
    }

    /** The view as it shows: the background and the strokes. */
    public static Bitmap getBitmap(View view) {
        return CalendarUtils.viewToBitmap(view);
    }

    /** The loaded picture becomes the drawing's background. */
    public static void showImage(NotasDibujadas notes) {
        // The background is whatever photoView shows, so a picture must be put there first.
        drawing.setImageDrawable(photoView.getDrawable());
        notes.backgroundChanged = true;
        if (cameraMode) {
            exitCameraMode(notes);
        }
    }

    /** Closes the preview; the preview's surface releases the camera. */
    public static void exitCameraMode(NotasDibujadas notes) {
        cameraMode = false;
        previewLayout.removeAllViews();
        previewLayout.setVisibility(View.GONE);
        notes.camera = null;
    }

    public boolean hasStoragePermission() {
        return VistaDetalle.askImagePermission(this, 7);
    }

    /** Picks a picture in the gallery (result 1). */
    public void loadImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.SeleccionaImagen)), 1);
    }

    public Bitmap loadBitmap(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Shows the camera's preview; Accept then takes the shot (PhotoTakenCallback). */
    public void openCamera() {
        try {
            // Camera.open throws when the camera is busy or unavailable and returns null when
            // there is no back camera; both end in the toast and leave cameraMode off.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(context, getString(R.string.NoCamara), Toast.LENGTH_LONG).show();
            return;
        }
        cameraMode = true;
        // Cleared first so a second call never stacks two previews.
        previewLayout.removeAllViews();
        previewLayout.addView(new CameraPreviewView(this, camera));
        previewLayout.setVisibility(View.VISIBLE);
    }

    /** Writes the bitmap as a PNG under <external files>/Images. */
    public void saveImage(Context target, Bitmap bitmap, String name, boolean showToast) {
        File dir = new File(target.getExternalFilesDir(null) + "/Images");
        // If the folder can't be made, opening the stream throws and the error toast is shown
        // instead.
        dir.mkdirs();
        // An existing file of the same name is replaced, and the stream closes however compress
        // ends.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (showToast) {
                // The name is expected to start with a slash, as in /ShifterCalendar_12.png, for
                // the toast to read as a path.
                Toast.makeText(target, dir + name, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(target, getString(R.string.Error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from a cancelled request, or a refusal resumes nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Request code 6 opens the camera whatever pendingAction holds; 4 saves the current view
        // as a PNG; 1, 3 or any other value opens the gallery.
        if (requestCode == 6 || pendingAction == 2) {
            openCamera();
        } else if (pendingAction == 4) {
            saveImage(this, getBitmap(drawing), "/" + fileName + ".png", true);
        } else {
            loadImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick that carries a content URI goes on.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A stream that doesn't decode gives null and leaves the background as it was.
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
                imageLoaded = true;
                showImage(this);
            }
        } catch (Exception e) {
            // Failures to open or read the stream are only logged.
            CalendarUtils.logException(e);
        }
    }
}
