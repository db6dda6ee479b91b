/*
 * Finger-drawing view that records each stroke twice: as Path and Paint copies in the paths and
 * paints lists, and as text commands appended to commandLog. A touch-down starts currentPath and
 * moves extend it with smoothed curves. Touch-up commits the stroke to the lists at pathIndex and
 * onto the offscreen bitmap. onDraw layers the committed bitmap, the stroke in progress and a
 * cursor circle. On resize, onSizeChanged rebuilds the bitmap and redraws the first pathIndex
 * strokes, scaled against baseWidth and baseHeight.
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
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class ClaseDibujo extends androidx.appcompat.widget.AppCompatImageView {

    public final Matrix scaleMatrix; // Matriz para aplicar el escalado
    public float scaleX;
    public float scaleY;
    public float strokeScale; // Escala combinada para grosor de trazo
    public Canvas bitmapCanvas;
    public Paint bitmapPaint;
    public Path currentPath;
    public Paint strokePaint;
    /**
     * Holds every committed stroke; it is created in onSizeChanged, so onDraw and ACTION_UP rely
     * on the view having been sized first.
     */
    public Bitmap bitmap;
    public int baseWidth; // Anchura de referencia
    public int baseHeight; // Altura de referencia
    public float lastX;
    public float lastY;
    public final EmbossMaskFilter embossFilter; // Relieve
    public final BlurMaskFilter blurFilter; // Suavizado
    public Paint cursorPaint;
    public Path cursorPath;

    public final int defaultStrokeWidth = 12;
    /**
     * Text form of the drawing, in the command format that ClaseMuestraDibujo.replayCommands
     * parses: each command ends in ';' and quadTo packs its four numbers as x1,y1#x2@y2.
     */
    public String commandLog = "";
    /**
     * Works as a flag: any non-empty value makes the next ACTION_DOWN log the current color, size
     * and filter before the stroke, and then empties it.
     */
    public String stateLog = "";
    /** The commands of the strokes taken back by undo, for redo. */
    public String redoInstructions = "";

    /**
     * paths and paints are parallel lists with one entry per stroke; only indices below pathIndex
     * are shown, and entries from pathIndex on are dropped when a new stroke is committed.
     */
    public ArrayList<Path> paths;
    public ArrayList<Paint> paints;
    /**
     * Count of strokes currently shown, and also the slot where the next committed stroke is
     * inserted.
     */
    public int pathIndex;
    public Path scaledPath;

    public ClaseDibujo(Context context, AttributeSet abs) {
        super(context, abs, 0);

        // --- Inicializar filtros ---
        embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        scaleMatrix = new Matrix(); // <<-- Matriz reutilizable

        paths = new ArrayList<>();
        paints = new ArrayList<>();

        pathIndex = 0;
        initPaints();
    }

    public final void initPaints() {

        // Configura el Paint para el puntero (cursor)
        cursorPaint = new Paint();
        cursorPath = new Path(); // Inicializa cursorPath

        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(Color.BLUE);  //Puntero
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeJoin(Paint.Join.MITER);
        cursorPaint.setStrokeWidth(4f);

        currentPath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        // Paint para el trazo
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.RED); // Color de trazo
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        // commandLog is still empty when the constructor calls this, so the defaults are logged
        // only on calls after drawing has begun, which makes a replay switch back to them at that
        // point.
        if (!commandLog.equals("")) {
            commandLog += "color(" + strokePaint.getColor() + ");";
            commandLog += "normal();";
            commandLog += "size(" + defaultStrokeWidth + ");";
        }
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Committed strokes first, then the stroke being drawn, then the cursor on top.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(currentPath, strokePaint);
        canvas.drawPath(cursorPath, cursorPaint);  //Puntero
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        // Calcular escalas de ancho/alto y la combinación conservadora
        scaleX = (float) w / baseWidth;
        // Scales are relative to the reference size: baseWidth 500 and w 1000 give scaleX 2. Line
        // width follows the smaller axis, so scaleX 2 and scaleY 1.5 give strokeScale 1.5, and a
        // 12 px stroke redraws 18 px wide.
        scaleY = (float) h / baseHeight;
        strokeScale = scaleX;
        if (scaleY < strokeScale) strokeScale = scaleY;

        // Limpiar bitmap con transparencia
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Aplicar escalado y redibujar
        scaleMatrix.setScale(scaleX, scaleY);

        if (paths.size() > 0) {
            // Only strokes below pathIndex are redrawn; each path and paint is copied before
            // scaling, so the stored originals keep their unscaled coordinates and width.
            for (int i = 0; i < pathIndex && i < paths.size(); i++) {
                // Obtén la ruta original
                Path path = paths.get(i);

                scaledPath = new Path(path);
                scaledPath.transform(scaleMatrix); // <<-- Modifica una copia del path

                Paint paint = new Paint(paints.get(i));
                paint.setStrokeWidth(paint.getStrokeWidth() * strokeScale);
                bitmapCanvas.drawPath(scaledPath, paint);
            }
        }
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath.reset();
                currentPath.moveTo(x, y);
                // Puts inicializar(); at the very front only once, so a replay starts from the
                // default paint; later strokes add only reset(); and moveTo.
                if(commandLog.equals("") || (!commandLog.equals("") && !commandLog.contains("inicializar();"))) commandLog = "inicializar();" + commandLog;
                commandLog += "reset();";
                commandLog += "moveTo(" + x + "," + y + ");";
                if(!stateLog.equals("")){ //Copiamos el estado actual del trazo
                    stateLog = "";
                    commandLog += "color(" + strokePaint.getColor() + ");";
                    commandLog += "size(" + strokePaint.getStrokeWidth() + ");";
                    // The filter options are read from NotasDibujadas, and each checked box adds
                    // its own command; in a replay, the last of these commands replaced wins.
                    if (NotasDibujadas.embossOption.isChecked()) commandLog += "relieve();";
                    if (NotasDibujadas.blurOption.isChecked()) commandLog += "suavizado();";
                    if (NotasDibujadas.normalOption.isChecked()) commandLog += "normal();";
                }

                lastX = x;
                lastY = y;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves under 4 px on both axes are ignored and do not advance the last point, so
                // jitter adds no segments.
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);

                // Añadir verificación para evitar movimientos sutiles
                if (dx >= 4 || dy >= 4) {
                    // The last point is the control point and the midpoint to the new point is the
                    // end, which smooths the line: last (10,10) and new (20,14) give
                    // quadTo(10,10,15,12).
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    // '#' and '@' separate the second and third numbers, so the parser can split
                    // out the four values with single indexOf calls.
                    commandLog += "quadTo(" + lastX + "," + lastY+ "#" + ((x + lastX) / 2) + "@" + ((y + lastY) / 2) + ");";
                    lastX = x;
                    lastY = y;
                }

                // The cursor is redrawn on every move, even on ignored ones, as a 30 px circle at
                // the last accepted point.
                cursorPath.reset();
                cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // The path ends at the last midpoint, so this line reaches the last accepted point
                // itself.
                currentPath.lineTo(lastX, lastY);
                commandLog += "lineTo(" + lastX + "," + lastY + ");";
                commandLog += "introduceEnLista();";

                //Vaciamos todo lo que haya a partir del índice actual y lo rellenamos de nuevo
                if(paths.size() > 0 && paths.size() > pathIndex) while (pathIndex < paths.size()) paths.remove(pathIndex);    //Borramos desde el punto en el que coincida el índice actual
                if(paints.size() > 0 && paints.size() > pathIndex) while (pathIndex < paints.size()) paints.remove(pathIndex);    //Borramos desde el punto en el que coincida el índice actual

                // Copies are stored because currentPath is reset below, and strokePaint may change
                // before the next stroke.
                paths.add(pathIndex, new Path(currentPath));
                paints.add(pathIndex, new Paint(strokePaint));

                NotasDibujadas.redoButton.setEnabled(false);
                pathIndex++;

                // Drawn onto the bitmap at touch coordinates, unscaled; scaling happens only when
                // onSizeChanged redraws the list.
                bitmapCanvas.drawPath(currentPath, strokePaint);
                cursorPath.reset();
                currentPath.reset();
                invalidate();
                break;

            default:
                break;
        }
        return true;
    }
}
