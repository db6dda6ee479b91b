/*
 * Builds a shareable image from views already laid out in MainActivity and passes it on as a
 * shared image or as a PDF. The constructor that was used decides the path. Variant 0 puts the
 * twelve month layouts in a four-by-three grid and can add the shift legend and statistics
 * columns. The other variant puts the statistics panel above the total-hours text. Both paths
 * paint a background, a title, a logo and a caption, save the bitmap through
 * CalendarUtils.saveImage, then hand the file to CalendarShareUtils. They read static settings on
 * MainActivity and scroll the activity's scroll views before each capture.
 */
package com.synotec.shiftercalendar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

/**
 * One click listener for two share actions. The order of the constructor arguments, not a flag,
 * picks which image gets built.
 */
public final class ShareClickListener implements View.OnClickListener {
    /**
     * Holds 0 for the year grid. The first constructor sets 0 and the second sets 1, and the
     * switch in onClick sends every value other than 0 to the statistics image.
     */
    public final int variant;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final MainActivity activity;
    /**
     * When true, the saved image is turned into a PDF by file name. When false, the full path is
     * passed to shareFile.
     */
    public final boolean shareDirectly;

    /**
     * Sets variant 0, the year-grid image. It takes the same three types as the other constructor
     * in a different order.
     */
    public ShareClickListener(MainActivity activity, boolean shareDirectly, androidx.appcompat.app.AlertDialog dialog) {
        this.variant = 0;
        this.activity = activity;
        this.shareDirectly = shareDirectly;
        this.dialog = dialog;
    }

    /**
     * Sets variant 1, the statistics image. Only the argument order tells it apart from the first
     * constructor.
     */
    public ShareClickListener(androidx.appcompat.app.AlertDialog dialog, MainActivity activity, boolean shareDirectly) {
        this.variant = 1;
        this.dialog = dialog;
        this.activity = activity;
        this.shareDirectly = shareDirectly;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                // Sizes are scaled by MainActivity.escala and cut to int. With escala 2.0 they
                // become 20, 80, 60 and 50 pixels.
                int margenen = (int) (10 * MainActivity.escala);
                int margenSuperior = (int) (40 * MainActivity.escala);
                int margenInferior = (int) (30 * MainActivity.escala);
                int tamTitulo = (int) (25 * MainActivity.escala);

                //Definir ancho y alto para imagen total
                int ancho = activity.eneroLY.getWidth() * 4 + (5 * margenen);
                // The width is four month widths plus five gaps: a left edge, three gaps between
                // months and a right edge. The height is three rows, four gaps, a top band for the
                // title and a bottom band for the logo. With 300x250 months and escala 1, that
                // gives 1250 by 860. Every month is sized by January alone, so all month layouts
                // are treated as the same size.
                int alto = (activity.eneroLY.getHeight() * 3) + (4 * margenen) + margenSuperior + margenInferior;

                //Añadir a imagen el ancho de la leyenda de los turnos
                if ((MainActivity.incluirLeyenda == 1 || MainActivity.incluirEstadistica == 1) && activity.columnaNombreTurno.getChildCount() > 1) {
                    // The legend column is added only when the legend or the statistics are
                    // switched on and the column has more than one child. The same test is
                    // repeated below when the legend is drawn, so the width and the drawing stay
                    // in step.
                    ancho += activity.columnaNombreTurno.getWidth() + margenen;
                }

                //Añadir a imagen el ancho de las estadísticas
                if (MainActivity.incluirEstadistica == 1 && activity.columnaNombreTurno.getChildCount() > 1) {
                    Log.e("Compartir", "ancho columna repeticiones turno = " + activity.columnaRepeticionesTurno.getWidth());
                    Log.e("Compartir", "ancho columna tiempo turno = " + activity.columnaTiempoTurno.getWidth());
                    // The repetitions and time columns are added with no extra margin, because
                    // they are drawn flush against each other to the right of the legend.
                    ancho += activity.columnaRepeticionesTurno.getWidth() + activity.columnaTiempoTurno.getWidth();
                }

                //Declarar bitmap para los meses y y canvas
                Bitmap bitmapMeses = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapMeses);
                BitmapDrawable backgroundResource;
                // When fondoBlanco is 0, the background drawable is stretched over the whole
                // bitmap. Any other value fills it with white. If the drawable comes back null,
                // nothing is painted behind the content.
                if (MainActivity.fondoBlanco == 0) {
                    backgroundResource = (BitmapDrawable) ResourcesCompat.getDrawable(activity.getResources(), R.drawable.fondo_scrollview, activity.getTheme());
                    RectF rect = new RectF(0, 0, bitmapMeses.getWidth(), bitmapMeses.getHeight());
                    if (backgroundResource != null) {
                        canvas.drawBitmap(backgroundResource.getBitmap(), null, rect, null);
                    }
                } else {
                    canvas.drawColor(Color.WHITE);
                }

                // New Antialiased Paint//
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setColor(Color.BLACK);
                paint.setTextSize(tamTitulo);
                // The x position shifts left of centre by twice the text size. The baseline is
                // (tamTitulo / escala + 5) * escala. With tamTitulo 50 and escala 2 that is (25 +
                // 5) * 2 = 60, so the baseline sits five scaled units below the text height.
                canvas.drawText(MainActivity.yearAnual + "", (float) bitmapMeses.getWidth() / 2 - tamTitulo * 2, (tamTitulo / MainActivity.escala + 5) * MainActivity.escala, paint);

                BitmapDrawable backgroudLogo;

                backgroudLogo = (BitmapDrawable) ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_logo, activity.getTheme());

                // The logo box is 30 scaled units square. It sits margenen from the left edge,
                // with its bottom 5 scaled units above the bottom of the image.
                RectF rectLogo = new RectF(margenen, bitmapMeses.getHeight() - 35 * MainActivity.escala, margenen + 30 * MainActivity.escala, bitmapMeses.getHeight() - 5 * MainActivity.escala);

                if (backgroudLogo != null) {
                    canvas.drawBitmap(backgroudLogo.getBitmap(), null, rectLogo, null);
                }

                paint.setTextSize(margenen);
                // The caption uses margenen as its text size. It starts one margin after the
                // logo's right edge, with its baseline one margin above the bottom.
                canvas.drawText(activity.getString(R.string.TextoCompartir), margenen * 2 + 30 * MainActivity.escala, bitmapMeses.getHeight() - margenen, paint);

                //Hacer scroll a enero
                activity.scrollViewAnual.scrollTo(0, activity.eneroLY.getTop());
                Bitmap enero = CalendarUtils.viewToBitmap(activity.eneroLY);
                // Each month view is scrolled to, captured and drawn in turn. Column c (0 to 3)
                // goes at x = (c+1)·margenen + c·width. Row r (0 to 2) goes at y = (r+1)·margenen
                // + r·height + margenSuperior. January is c=0, r=0, so it lands at (10, 50) when
                // escala is 1.
                canvas.drawBitmap(enero, margenen, margenen + margenSuperior, null);

                //Hacer scroll a febrero
                activity.scrollViewAnual.scrollTo(0, activity.febreroLY.getTop());
                Bitmap febrero = CalendarUtils.viewToBitmap(activity.febreroLY);
                // February is in column 1: two margins plus one month width.
                canvas.drawBitmap(febrero, (2 * margenen) + activity.eneroLY.getWidth(), margenen + margenSuperior, null);

                //Hacer scroll a marzo
                activity.scrollViewAnual.scrollTo(0, activity.marzoLY.getTop());
                Bitmap marzo = CalendarUtils.viewToBitmap(activity.marzoLY);
                canvas.drawBitmap(marzo, (3 * margenen) + (activity.eneroLY.getWidth() * 2), margenen + margenSuperior, null);

                //Hacer scroll a abril
                activity.scrollViewAnual.scrollTo(0, activity.abrilLY.getTop());
                Bitmap abril = CalendarUtils.viewToBitmap(activity.abrilLY);
                canvas.drawBitmap(abril, (4 * margenen) + (activity.eneroLY.getWidth() * 3), margenen + margenSuperior, null);

                //Hacer scroll a mayo
                activity.scrollViewAnual.scrollTo(0, activity.mayoLY.getTop());
                Bitmap mayo = CalendarUtils.viewToBitmap(activity.mayoLY);
                // May starts the second row, so y gains one more margin and one month height.
                canvas.drawBitmap(mayo, margenen, (2 * margenen) + activity.eneroLY.getHeight() + margenSuperior, null);

                //Hacer scroll a junio
                activity.scrollViewAnual.scrollTo(0, activity.junioLY.getTop());
                Bitmap junio = CalendarUtils.viewToBitmap(activity.junioLY);
                canvas.drawBitmap(junio, (2 * margenen) + activity.eneroLY.getWidth(), (2 * margenen) + activity.eneroLY.getHeight() + margenSuperior, null);

                //Hacer scroll a julio
                activity.scrollViewAnual.scrollTo(0, activity.julioLY.getTop());
                Bitmap julio = CalendarUtils.viewToBitmap(activity.julioLY);
                canvas.drawBitmap(julio, (3 * margenen) + (activity.eneroLY.getWidth() * 2), (2 * margenen) + activity.eneroLY.getHeight() + margenSuperior, null);

                //Hacer scroll a agosto
                activity.scrollViewAnual.scrollTo(0, activity.agostoLY.getTop());
                Bitmap agosto = CalendarUtils.viewToBitmap(activity.agostoLY);
                canvas.drawBitmap(agosto, (4 * margenen) + (activity.eneroLY.getWidth() * 3), (2 * margenen) + activity.eneroLY.getHeight() + margenSuperior, null);

                //Hacer scroll a septiembre
                activity.scrollViewAnual.scrollTo(0, activity.septiembreLY.getTop());
                Bitmap septiembre = CalendarUtils.viewToBitmap(activity.septiembreLY);
                // September starts the third row, at three margins plus two month heights below
                // the title band.
                canvas.drawBitmap(septiembre, margenen, (3 * margenen) + (activity.eneroLY.getHeight() * 2) + margenSuperior, null);

                //Hacer scroll a octubre
                activity.scrollViewAnual.scrollTo(0, activity.octubreLY.getTop());
                Bitmap octubre = CalendarUtils.viewToBitmap(activity.octubreLY);
                canvas.drawBitmap(octubre, (2 * margenen) + activity.eneroLY.getWidth(), (3 * margenen) + (activity.eneroLY.getHeight() * 2) + margenSuperior, null);

                //Hacer scroll a noviembre
                activity.scrollViewAnual.scrollTo(0, activity.noviembreLY.getTop());
                Bitmap noviembre = CalendarUtils.viewToBitmap(activity.noviembreLY);
                canvas.drawBitmap(noviembre, (3 * margenen) + (activity.eneroLY.getWidth() * 2), (3 * margenen) + (activity.eneroLY.getHeight() * 2) + margenSuperior, null);

                //Hacer scroll a diciembre
                activity.scrollViewAnual.scrollTo(0, activity.diciembreLY.getTop());
                Bitmap diciembre = CalendarUtils.viewToBitmap(activity.diciembreLY);
                // December is in the last cell, column 3 of row 2. Its right edge leaves exactly
                // one margin before the legend area or the image edge.
                canvas.drawBitmap(diciembre, (4 * margenen) + (activity.eneroLY.getWidth() * 3), (3 * margenen) + (activity.eneroLY.getHeight() * 2) + margenSuperior, null);

                //Hacer scroll a la leyenda y añadirla a la imagen del calendario
                if ((MainActivity.incluirLeyenda == 1 || MainActivity.incluirEstadistica == 1) && activity.columnaNombreTurno.getChildCount() > 1) {
                    activity.scrollViewAnual.scrollTo(0, activity.columnaNombreTurno.getTop());
                    Bitmap miniatura = CalendarUtils.viewToBitmap(activity.columnaNombreTurno);
                    // The legend goes right of the fourth column and is centred vertically. With a
                    // height of 860 and a 400-pixel column, its top is 430 − 200 = 230.
                    canvas.drawBitmap(miniatura, (5 * margenen) + (activity.eneroLY.getWidth() * 4), bitmapMeses.getHeight() / 2.0F - activity.columnaNombreTurno.getHeight() / 2.0F, null);
                }

                //Hacer scroll a las estadísticas y añadirla a la imagen del calendario
                if (MainActivity.incluirEstadistica == 1 && activity.columnaNombreTurno.getChildCount() > 1) {
                    activity.scrollViewAnual.scrollTo(0, activity.columnaRepeticionesTurno.getTop());
                    // medida1 is the x just right of the legend. medida2 repeats the legend's top,
                    // cut to int, so the statistics columns line up with it.
                    int medida1 = (5 * margenen) + activity.eneroLY.getWidth() * 4 + activity.columnaNombreTurno.getWidth();
                    int medida2 = (int) (bitmapMeses.getHeight() / 2.0F - activity.columnaNombreTurno.getHeight() / 2.0F);
                    Bitmap miniatura2 = CalendarUtils.viewToBitmap(activity.columnaRepeticionesTurno);
                    canvas.drawBitmap(miniatura2, medida1, (float) medida2, null);
                    // The time column is drawn right after the repetitions column, using that
                    // column's width as the offset.
                    canvas.drawBitmap(CalendarUtils.viewToBitmap(activity.columnaTiempoTurno), medida1 + activity.columnaRepeticionesTurno.getWidth(), (float) medida2, null);
                    activity.scrollViewAnual.scrollTo(0, activity.totalHoras.getTop());
                    Bitmap miniatura3 = CalendarUtils.viewToBitmap(activity.totalHoras);
                    float mitadBM = bitmapMeses.getHeight() / 2.0F;
                    // totalHoras is right-aligned one margin from the canvas edge. Its top is 10
                    // scaled units below the bottom of the legend column, which is half the image
                    // height plus half the column height.
                    float mitadC = (float) (canvas.getWidth() - margenen - activity.totalHoras.getWidth());
                    canvas.drawBitmap(miniatura3, mitadC, 10 * MainActivity.escala + (activity.columnaNombreTurno.getHeight() / 2.0F + mitadBM), null);
                }

                //Guardar imagen y compartir
                CalendarUtils.saveImage(activity, bitmapMeses, "/shared_year.jpg");
                // The path points to where the image is assumed to be saved, under the app's
                // external files directory in Images. Only the shareFile branch uses it; the PDF
                // branch is given the bare file name.
                String rutaImagen = activity.getExternalFilesDir(null) + "/Images/" + "shared_year.jpg";
                if (shareDirectly) {
                    String nombreArchivo = "shared_year.jpg";
                    // The PDF branch finds the saved image by file name alone, so this name must
                    // match the one given to saveImage.
                    CalendarShareUtils.createPdfFromImage(activity, nombreArchivo);
                } else {
                    CalendarShareUtils.shareFile(activity, rutaImagen, false);
                }

                //Dejar la leyenda como estaba antes de generar la imagen
                int childCount = activity.columnaNombreTurno.getChildCount();
                // Each legend row takes the layout parameters of the repetitions row at the same
                // index. This needs the repetitions column to have at least as many children as
                // the legend. The legend flag is cleared inside the loop, so with no legend
                // children it keeps its value.
                for (int i = 0; i < childCount; i++) {
                    activity.columnaNombreTurno.getChildAt(i).setLayoutParams(activity.columnaRepeticionesTurno.getChildAt(i).getLayoutParams());
                    MainActivity.incluirLeyenda = 0;
                }

                // In this path the dialog closes only after the image has been saved and handed
                // on.
                dialog.dismiss();
                break;
            // This handles every variant other than 0. Here the dialog is dismissed before any
            // view is captured.
            default:
                dialog.dismiss();
                // Here scroll is a vertical margin of 40 scaled units, used for both the top band
                // and the bottom band.
                int margen = (int) (10 * MainActivity.escala);
                int scroll = (int) (40 * MainActivity.escala);
                int tamTituloR = (int) (15 * MainActivity.escala);

                //Caclular anchura y altura para la imagen final añadiendo margenes
                int baseAncho = activity.baseEstadisticas.getWidth();
                int baseAlto = activity.baseEstadisticas.getHeight();
                // Width is the statistics panel plus a margin on each side. Height is the panel,
                // the total-hours text and two bands. A 600x800 panel with 50-pixel text at escala
                // 1 gives 620 by 930.
                int anchuraImagenR = baseAncho + (2 * margen);
                int alturaImagenR = baseAlto + activity.textoTotalHoras.getHeight() + (2 * scroll);

                //Declarar bitmap para las estadísticas y y canvas
                Bitmap bitmapEstadisticas = Bitmap.createBitmap(anchuraImagenR, alturaImagenR, Bitmap.Config.ARGB_8888);
                Canvas canvasR = new Canvas(bitmapEstadisticas);
                BitmapDrawable backgroundResourceR;
                // The background works the same way as in the year image: a stretched drawable
                // when fondoBlanco is 0, otherwise white.
                if (MainActivity.fondoBlanco == 0) {
                    backgroundResourceR = (BitmapDrawable) ResourcesCompat.getDrawable(activity.getResources(), R.drawable.fondo_scrollview, activity.getTheme());
                    RectF rectR = new RectF(0, 0, bitmapEstadisticas.getWidth(), bitmapEstadisticas.getHeight());
                    if (backgroundResourceR != null) {
                        canvasR.drawBitmap(backgroundResourceR.getBitmap(), null, rectR, null);
                    }
                } else {
                    canvasR.drawColor(Color.WHITE);
                }

                // New Antialiased Paint//
                Paint paintR = new Paint();
                paintR.setStyle(Paint.Style.FILL);
                paintR.setAntiAlias(true);
                paintR.setFakeBoldText(true);
                // The title is painted in the app's dark primary colour, not black as in the year
                // image.
                paintR.setColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                paintR.setTextSize(tamTituloR);

                // The statistics title: month plus year, or the year for the Year option; the Range
                // option joins both range titles with a dash.
                String tituloFinal = activity.tituloEstadisticas.getText().toString();
                if (activity.statisticsRange.isChecked()) {
                    // When the range option is checked, both title views are joined with a dash;
                    // otherwise only the first title is used.
                    tituloFinal = activity.tituloEstadisticas.getText().toString() + " - " + activity.tituloEstadisticas2.getText().toString();
                }
                // Dibujar el texto del título
                canvasR.drawText(tituloFinal, margen, (tamTituloR / MainActivity.escala + 5) * MainActivity.escala, paintR);

                BitmapDrawable backgroudLogoR;

                backgroudLogoR = (BitmapDrawable) ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_logo, activity.getTheme());

                // Dibujar el logo en la parte inferior izquierda
                RectF rectLogoR = new RectF(margen, bitmapEstadisticas.getHeight() - 35 * MainActivity.escala, margen + 30 * MainActivity.escala, bitmapEstadisticas.getHeight() - 5 * MainActivity.escala);

                if (backgroudLogoR != null) {
                    canvasR.drawBitmap(backgroudLogoR.getBitmap(), null, rectLogoR, null);
                }

                paintR.setTextSize(margen);
                // The caption is placed the same way as in the year image, to the right of the
                // logo.
                canvasR.drawText(activity.getString(R.string.TextoCompartir), margen * 2 + 30 * MainActivity.escala, bitmapEstadisticas.getHeight() - margen, paintR);

                //Hacer scroll a estadísticas y las añadimos a la imagen
                activity.scrollViewResumen.scrollTo(0, activity.baseEstadisticas.getTop());
                Bitmap estadisticas = CalendarUtils.viewToBitmap(activity.baseEstadisticas);
                // The panel is drawn at (margen, scroll), just below the title band.
                canvasR.drawBitmap(estadisticas, margen, scroll, null);

                //Hacer scroll al total de horas y lo añadimos a la imagen
                activity.scrollViewResumen.scrollTo(0, activity.textoTotalHoras.getTop());
                Bitmap horas = CalendarUtils.viewToBitmap(activity.textoTotalHoras);
                // The hours text goes directly under the panel, so the remaining scroll-high band
                // at the bottom holds the logo and caption.
                canvasR.drawBitmap(horas, margen, scroll + activity.baseEstadisticas.getHeight(), null);

                //Guardar imagen y compartir
                CalendarUtils.saveImage(activity, bitmapEstadisticas, "/shared_statistics.jpg");
                // As in the year path, this path is rebuilt to match the name passed to saveImage.
                String rutaImagenR = activity.getExternalFilesDir(null) + "/Images/" + "shared_statistics.jpg";
                if (shareDirectly) {
                    String nombreArchivo = "shared_statistics.jpg";
                    // The PDF is made from the file name alone, which must match the saved
                    // statistics image.
                    CalendarShareUtils.createPdfFromImage(activity, nombreArchivo);
                } else {
                    CalendarShareUtils.shareFile(activity, rutaImagenR, false);
                }

        }
    }
}
