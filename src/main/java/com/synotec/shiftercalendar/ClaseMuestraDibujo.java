/*
 * Read-only view that rebuilds a drawing from text commands in the format ClaseDibujo writes to
 * commandLog, and shows it stretched to its own size. replayCommands walks the string command by
 * command, changing strokePaint and currentPath and queuing a copy of each finished stroke in
 * paths and paints. rescaleAndRedraw then clears the bitmap and draws every queued stroke, scaled
 * from sourceWidth and sourceHeight to the view size. onSizeChanged creates the bitmap and repeats
 * this on each resize. showDrawing runs clear, replay and redraw in that order.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import java.util.ArrayList;

public class ClaseMuestraDibujo extends androidx.appcompat.widget.AppCompatImageView {

    public float strokeScale;
    /**
     * Size the replayed coordinates are measured in; the view size divided by it gives the scales.
     */
    public int sourceWidth, sourceHeight; // Dimensiones de referencia
    public Canvas bitmapCanvas;
    public Paint bitmapPaint;
    public Paint strokePaint;
    public int viewWidth, viewHeight;
    public Bitmap bitmap;
    public Path currentPath, tempPath;
    public float scaleX, scaleY;

    // Filtros (se crean una sola vez)
    public final EmbossMaskFilter embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);  //Relieve
    public final BlurMaskFilter blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL);   //Suavizado

    public ArrayList<Path> paths;
    public ArrayList<Paint> paints;
    public final Matrix scaleMatrix; // Matriz para aplicar el escalado

    public ClaseMuestraDibujo(Context context, AttributeSet abs) {
        super(context, abs, 0);

        paths = new ArrayList<>();
        paints = new ArrayList<>();
        scaleMatrix = new Matrix(); // <<-- Matriz reutilizable
        // The picture is stretched over the view as the strokes are, and as the editor shows it.
        setScaleType(ScaleType.FIT_XY);

        initPaints();
    }

    // Metodo auxiliar para recalcular escalas y redibujar
    public final void rescaleAndRedraw() {
        // Calcular escalas
        scaleX = (float) viewWidth / sourceWidth;
        // Example: a 400x200 source in an 800x300 view gives scaleX 2, scaleY 1.5 and strokeScale
        // 1.5, so a stroke of width 12 draws 18 wide.
        scaleY = (float) viewHeight / sourceHeight;

        // Escala combinada para el grosor del trazo
        strokeScale = scaleX;
        if (scaleY < strokeScale) strokeScale = scaleY;

        // Limpiar bitmap con transparencia
        if(bitmapCanvas != null) {
            // Before the first sizing there is no canvas, so only the scales are set;
            // onSizeChanged calls this again once the bitmap exists.
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Aplicar escalado y redibujar
            scaleMatrix.setScale(scaleX, scaleY);

            if (paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    // Obtén la ruta original
                    Path path = paths.get(i);

                    // A copy is scaled so the stored path stays in source coordinates and can be
                    // scaled again on the next resize.
                    tempPath = new Path(path);
                    tempPath.transform(scaleMatrix); // <<-- Transforma una copia del path

                    Paint paint = new Paint(paints.get(i));
                    paint.setStrokeWidth(paint.getStrokeWidth() * strokeScale);
                    bitmapCanvas.drawPath(tempPath, paint);
                }
            }
            // The lists are kept after drawing, so a later call clears the bitmap and redraws
            // every queued stroke at the current scale.
        }
        invalidate();
    }

    public final void initPaints() {

        // Because the lists are replaced here, any inicializar(); in a replay, and every clear(),
        // discards the strokes queued before it.
        paths = new ArrayList<>();
        paints = new ArrayList<>();
        currentPath = new Path();

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // Resetear filtros al inicializar
        strokePaint.setMaskFilter(null);
        // strokePaint is a fresh Paint, so these calls only spell out the defaults a replay
        // expects: no filter, no eraser mode, fully opaque, width 12.
        strokePaint.setXfermode(null);
        strokePaint.setAlpha(255); // Asegurar que esté visible
        strokePaint.setStrokeWidth(12);
    }

    /** Wipes the drawing shown and the strokes queued, back to the default paint. */
    public final void clear() {
        initPaints();
        if (bitmapCanvas != null) {
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    /** Shows only the given drawing: the previous one is wiped, then the commands are replayed and drawn. */
    public final void showDrawing(String commands) {
        clear();
        replayCommands(commands);
        rescaleAndRedraw();
    }

    public final void replayCommands(String commands){
        // Null or empty input replays nothing and leaves the current queue as it is.
        if(commands!= null && !commands.equals("") && !commands.isEmpty()) {
            int cuantoCortar = 1;

            do {
                // Each pass cuts the text up to and including the next ';', so
                // 'size(12.0);moveTo(3,4);' yields 'size(12.0);' and then 'moveTo(3,4);'.
                int finCortar = commands.indexOf(";") + 1;   //Corto hasta justo incluido el ;
                String comando = commands.substring(0, finCortar);
                commands = commands.substring(finCortar);

                // The checks are independent ifs using contains, so every keyword found in a piece
                // is applied, in this order.
                if (comando.contains("inicializar();")) {
                    initPaints();
                }

                if (comando.contains("reset();")) {
                    currentPath.reset();
                }

                // Eraser: with CLEAR mode, later strokes wipe pixels to transparent until
                // pintar(); turns the mode off.
                if (comando.contains("deleteCalendar();")) {      //Borrador
                    strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }

                if (comando.contains("pintar();")) {
                    strokePaint.setXfermode(null);
                    strokePaint.setAlpha(255); // Asegurar que esté visible
                }

                if (comando.contains("relieve();")) {
                    strokePaint.setMaskFilter(embossFilter);
                }

                if (comando.contains("suavizado();")) {
                    strokePaint.setMaskFilter(blurFilter);
                }

                if (comando.contains("normal();")) {
                    strokePaint.setMaskFilter(null);
                }

                // The text between the parentheses is parsed as a float, so both '12' and '12.0'
                // work.
                if (comando.contains("size(")) {
                    String parametro = comando.substring(comando.indexOf("(") + 1, comando.indexOf(")"));
                    float strokeWidth = Float.parseFloat(parametro);
                    strokePaint.setStrokeWidth(strokeWidth);
                }

                // Colors are stored as signed ARGB ints; for example, Color.RED is -65536, which
                // parseInt reads back unchanged.
                if (comando.contains("color(")) {
                    String parametro = comando.substring(comando.indexOf("(") + 1, comando.indexOf(")"));
                    int getColor = Integer.parseInt(parametro);
                    strokePaint.setColor(getColor);
                }

                if (comando.contains("moveTo(")) {
                    String parametro1 = comando.substring(comando.indexOf("(") + 1, comando.indexOf(","));
                    String parametro2 = comando.substring(comando.indexOf(",") + 1, comando.indexOf(")"));
                    float getX = Float.parseFloat(parametro1);
                    float getY = Float.parseFloat(parametro2);
                    currentPath.moveTo(getX, getY);
                }

                if (comando.contains("quadTo(")) {
                    String parametro1 = comando.substring(comando.indexOf("(") + 1, comando.indexOf(","));
                    String parametro2 = comando.substring(comando.indexOf(",") + 1, comando.indexOf("#"));
                    String parametro3 = comando.substring(comando.indexOf("#") + 1, comando.indexOf("@"));
                    String parametro4 = comando.substring(comando.indexOf("@") + 1, comando.indexOf(")"));
                    float getX1 = Float.parseFloat(parametro1);
                    float getY1 = Float.parseFloat(parametro2);
                    float getX2 = Float.parseFloat(parametro3);
                    float getY2 = Float.parseFloat(parametro4);
                    currentPath.quadTo(getX1, getY1, getX2, getY2);
                }

                if (comando.contains("lineTo(")) {
                    String parametro1 = comando.substring(comando.indexOf("(") + 1, comando.indexOf(","));
                    String parametro2 = comando.substring(comando.indexOf(",") + 1, comando.indexOf(")"));
                    float getX = Float.parseFloat(parametro1);
                    float getY = Float.parseFloat(parametro2);
                    currentPath.lineTo(getX, getY);
                }

                // Ends a stroke: copies of the path and paint are queued so the next stroke can
                // reuse and change both.
                if (comando.contains("introduceEnLista()")) {
                    paths.add(new Path(currentPath));
                    paints.add(new Paint(strokePaint));
                    currentPath.reset();
                }
                // indexOf returns -1 when no ';' is left, which ends the loop and leaves out any
                // text after the last ';'. A remainder that starts with ';' returns 0 and also
                // ends the loop.
                cuantoCortar = commands.indexOf(";");
            } while(cuantoCortar > 0);      //Seguirá cortando mientras le queden ";"
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the bitmap is shown; the strokes appear solely as what rescaleAndRedraw drew into
        // it.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Actualizar dimensiones de la vista
        this.viewWidth = w;
        // Sizes are stored even when zero, but Bitmap.createBitmap rejects a zero width or height,
        // so the bitmap is rebuilt and redrawn only for a non-zero size.
        this.viewHeight = h;

        // Realizar el escalado y redibujado inicial
        if (w > 0 && h > 0) {
            // Crear el bitmap y el canvas
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            rescaleAndRedraw();
        }
    }
}
