/*
 * Renders the visible calendar into a bitmap once its dialog is dismissed, saves it as a JPEG, and
 * then either turns it into a PDF or shares the file. The month format snapshots baseCalendario in
 * one piece. The detailed format redraws calendarGrid child by child and fades days outside the
 * displayed month. Both paths can append the legend and paint a background, a logo and a caption
 * in a footer, using the static MainActivity settings escala, incluirLeyenda and fondoBlanco.
 * Temporary legend and detailed views are removed from baseMainActivity at the end.
 */
package com.synotec.shiftercalendar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import java.util.Calendar;

public final class LegendShareListener implements View.OnClickListener {
	public final AlertDialog dialog;
	/**
	 * Selects the branch: false for the month snapshot, true for the week-by-week grid.
	 */
	public final boolean detailed;
	public final MainActivity activity;
	public final LinearLayout legend;
	/**
	 * When true, the saved image becomes a PDF through createPdfFromImage; otherwise the file is
	 * shared.
	 */
	public final boolean toGallery;
	/**
	 * Used only by the detailed branch, which reads its children 0 to 49.
	 */
	public final RelativeLayout calendarGrid;

	public LegendShareListener(AlertDialog dialog,
							   boolean detailed,
							   MainActivity activity,
							   LinearLayout legend,
                               boolean toGallery,
                               RelativeLayout calendarGrid) {
		this.toGallery = toGallery;
		this.dialog = dialog;
		this.detailed = detailed;
		this.activity = activity;
		this.legend = legend;
		this.calendarGrid = calendarGrid;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
        if (!detailed) { // Calendario normal
            int l1, i1, l2;
            Bitmap bitmap;
            // i1 serves as both the left margin and the caption text size, and l1 is the footer
            // height added under the calendar; with escala 2 they are 20 and 70 pixels.
            i1 = (int) (10 * MainActivity.escala);
            l1 = (int) (35 * MainActivity.escala);
            // The buttons are hidden so the snapshot of baseCalendario leaves them out; they are
            // made visible again after saving.
            activity.botonMenos.setVisibility(View.INVISIBLE);
            activity.botonMas.setVisibility(View.INVISIBLE);
            // Index 0 means no selection, so only a real selected cell has its frame hidden.
            if (MainActivity.ObjetoClaseCalendario.celdaSeleccionada != 0) { // Si hay celda seleccionada la ocultamos para que no se vean los colores
                ClaseCalendario.celdas[MainActivity.ObjetoClaseCalendario.celdaSeleccionada].marcoSeleccion.setVisibility(View.INVISIBLE);
            }
            if (MainActivity.incluirLeyenda == 1) { // incluir leyenda
                l2 = activity.baseCalendario.getWidth();
                // The width follows the calendar; the height is the calendar plus the footer, plus
                // the legend's current height when the legend is included.
                bitmap = Bitmap.createBitmap(l2, activity.baseCalendario.getHeight() + l1 + legend.getHeight(), Bitmap.Config.ARGB_8888);
            } else bitmap = Bitmap.createBitmap(activity.baseCalendario.getWidth(), activity.baseCalendario.getHeight() + l1, Bitmap.Config.ARGB_8888);

            Paint p = new Paint();
            RectF rt;
            Canvas canvas = new Canvas(bitmap);
            // fondoBlanco 0 stretches the fondo_scrollview bitmap over the whole image, and any
            // other value fills it with white; a missing drawable leaves the new bitmap
            // transparent.
            if (MainActivity.fondoBlanco == 0) {
                // Bitmap del fondo a color
                BitmapDrawable d = (BitmapDrawable) ResourcesCompat.getDrawable(activity.getResources(), R.drawable.fondo_scrollview, activity.getTheme());
                rt = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (d != null)
                    canvas.drawBitmap(d.getBitmap(), null, rt, null);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            // Le pasamos el bitmap del calendario
            canvas.drawBitmap(CalendarUtils.viewToBitmap(activity.baseCalendario), 0, 0, null);
            if (MainActivity.incluirLeyenda == 1) { // incluir leyenda
                legend.setVisibility(View.VISIBLE);
                // The legend is drawn at the calendar view's bottom coordinate, directly under the
                // snapshot; it is visible only while it is captured and is emptied afterwards.
                canvas.drawBitmap(CalendarUtils.viewToBitmap(legend), 0, activity.baseCalendario.getBottom(), null);
                legend.setVisibility(View.INVISIBLE);
                if (legend.getChildCount() > 0) legend.removeAllViews();
                activity.baseMainActivity.removeView(activity.baseMainActivity.findViewById(R.id.baseLeyendaHorariosCompartirMes));
            }

            // El logo
            BitmapDrawable logo = (BitmapDrawable) ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_logo, activity.getTheme());
            // The logo box is a square 30*escala wide, with its left edge at i1 and its bottom
            // 5*escala above the image bottom; with escala 2 it spans x 20 to 80 and ends 10
            // pixels above the bottom.
            rt = new RectF(i1, bitmap.getHeight() - (MainActivity.escala * 35), (MainActivity.escala * 30) + i1, bitmap.getHeight() - (MainActivity.escala * 5));
            if (logo != null) canvas.drawBitmap(logo.getBitmap(), null, rt, null);

            // Texto
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            p.setFakeBoldText(true);
            p.setColor(Color.BLACK);
            p.setTextSize(i1);
            // The caption starts at 30*escala + 2*i1, to the right of the logo, with its baseline
            // i1 above the bottom; with escala 2 that is x 100 and 20 pixels up.
            canvas.drawText(activity.getString(R.string.TextoCompartir), ((MainActivity.escala * 30) + (i1 * 2)), bitmap.getHeight() - i1, p);
            // The image is saved before the hidden frame and buttons are restored, so they stay
            // out of it; the path below names the same file inside the external Images folder.
            CalendarUtils.saveImage(activity, bitmap, "/shared_month.jpg");
            if (MainActivity.ObjetoClaseCalendario.celdaSeleccionada != 0)
                ClaseCalendario.celdas[MainActivity.ObjetoClaseCalendario.celdaSeleccionada].marcoSeleccion.setVisibility(View.VISIBLE);
            activity.botonMenos.setVisibility(View.VISIBLE);
            activity.botonMas.setVisibility(View.VISIBLE);
            String rutaImagen = activity.getExternalFilesDir(null) + "/Images/" + "shared_month.jpg";
            if (toGallery) {
                CalendarShareUtils.createPdfFromImage(activity, "shared_month.jpg");
            } else {
                CalendarShareUtils.shareFile(activity, rutaImagen, false);
            }
            activity.baseMainActivity.removeView(activity.baseMainActivity.findViewById(R.id.baseLeyendaHorariosCompartirMes));
        } else { // Formato calendario detallado (Semana a Semana)
            // The grid is made visible before its children are measured and captured.
            calendarGrid.setVisibility(View.VISIBLE);
            // Child 7 is the first day cell after the seven header cells, and its size is used for
            // every column and row.
            int anchoCelda = calendarGrid.getChildAt(7).getWidth();
            int largoCelda = calendarGrid.getChildAt(7).getHeight();
            Bitmap bitmap; // Bitmap de base
            if (MainActivity.incluirLeyenda == 1) {
                // The width is PADDING on each side plus seven columns. The height adds PADDING
                // twice, six week rows, CELL_HEIGHT, a 2*escala gap, the header row, a ROW_HEIGHT
                // band for the title and, when included, the legend. Cells 100 wide give a width
                // of 700 + 2*PADDING.
                bitmap = Bitmap.createBitmap(CalendarShareUtils.PADDING * 2 + (anchoCelda * 7), (int) ((CalendarShareUtils.PADDING * 2 + (largoCelda * 6) + CalendarShareUtils.CELL_HEIGHT) + (MainActivity.escala * 2) + calendarGrid.getChildAt(0).getHeight() + CalendarShareUtils.ROW_HEIGHT + legend.getHeight()), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(CalendarShareUtils.PADDING * 2 + (anchoCelda * 7), (int) ((CalendarShareUtils.PADDING * 2 + (largoCelda * 6) + CalendarShareUtils.CELL_HEIGHT) + (MainActivity.escala * 2) + calendarGrid.getChildAt(0).getHeight() + CalendarShareUtils.ROW_HEIGHT), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            int y;
            int x;
            RectF rt;
            Paint p;
            if (MainActivity.fondoBlanco == 0) {
                // Bitmap del fondo a color
                BitmapDrawable d = (BitmapDrawable) ResourcesCompat.getDrawable(activity.getResources(), R.drawable.fondo_scrollview, activity.getTheme());
                rt = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (d != null) canvas.drawBitmap(d.getBitmap(), null, rt, null);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            p = new Paint();
            // Alpha 75 out of 255 draws bitmaps through this paint at about 30% opacity.
            p.setAlpha(75);
            Paint paintBorder = new Paint();
            paintBorder.setColor(Color.BLACK);
            // contadorDia walks ClaseCalendario.celdas from 1 to 42 across the six week rows,
            // while indice walks calendarGrid children from 0 to 48, header included.
            int contadorDia = 1; //Empezamos en 1 ya que la celda 0 es la cabecera
            int indice = 0;
            for (int i = 0; i < 7; i++) {// Calendario
                for (int j = 0; j < 7; j++) {
                    x = CalendarShareUtils.PADDING + (j * anchoCelda);
                    // Week rows start below the ROW_HEIGHT band, the header and a 2*escala gap.
                    // Row 1 sits at PADDING + 2*escala + header height + ROW_HEIGHT, and each
                    // later row sits one cell height lower.
                    if (i > 0) {
                        y = (int) (((i - 1) * largoCelda) + CalendarShareUtils.PADDING + (MainActivity.escala * 2) + calendarGrid.getChildAt(0).getHeight() + CalendarShareUtils.ROW_HEIGHT);
                    } else {
                        // For the header row i is 0, so y is simply PADDING + ROW_HEIGHT.
                        y = CalendarShareUtils.PADDING + (i * largoCelda) + CalendarShareUtils.ROW_HEIGHT;
                    }
                    if (i == 0) { //Cabecera
                        canvas.drawBitmap(CalendarUtils.viewToBitmap(calendarGrid.getChildAt(indice)), x, y, null);
                    } else { // Días mes actual o días extra
                        // Only the month field is compared, not the year.
                        if (ClaseCalendario.displayedDate.get(Calendar.MONTH) != ClaseCalendario.celdas[contadorDia].month) { // Los días extra (mes anterior y mes superior) los ponemos semitransparentes
                            canvas.drawBitmap(CalendarUtils.viewToBitmap(calendarGrid.getChildAt(indice)), x, y, p);
                        } else {// Días mes actual
                            // A black rectangle reaching 2*escala beyond the cell's left and top
                            // edges is drawn first, so it shows as a dark edge behind each
                            // current-month day.
                            rt = new RectF(x - (MainActivity.escala * 2), y - (MainActivity.escala * 2), x + anchoCelda, y + largoCelda);
                            canvas.drawRect(rt, paintBorder);
                            canvas.drawBitmap(CalendarUtils.viewToBitmap(calendarGrid.getChildAt(indice)), x, y, null);
                        }
                        contadorDia++;
                    }
                    indice++;
                }
            }
            // After the loop, indice is 49, the month-and-year view, which is drawn from the
            // fourth column at a third of ROW_HEIGHT from the top.
            x = (3 * anchoCelda) + CalendarShareUtils.PADDING;
            canvas.drawBitmap(CalendarUtils.viewToBitmap(calendarGrid.getChildAt(indice)), x, CalendarShareUtils.ROW_HEIGHT / 3.0F, null);// Mes y Año
            if (MainActivity.incluirLeyenda == 1) { // Incluir leyenda en la imagen
                legend.setVisibility(View.VISIBLE);
                x = 0;
                // The legend starts at the left edge, 5*escala below six rows plus PADDING,
                // ROW_HEIGHT and the header height.
                canvas.drawBitmap(CalendarUtils.viewToBitmap(legend), x, (MainActivity.escala * 5) + ((6 * largoCelda) + CalendarShareUtils.PADDING + CalendarShareUtils.ROW_HEIGHT) + calendarGrid.getChildAt(0).getHeight(), null);
                legend.setVisibility(View.INVISIBLE);
                if (legend.getChildCount() > 0) legend.removeAllViews();
            }
            //Logot
            BitmapDrawable logo = (BitmapDrawable) ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_logo, activity.getTheme());
            // Same logo box as in the month format, but with PADDING as the left margin.
            rt = new RectF(CalendarShareUtils.PADDING, bitmap.getHeight() - (MainActivity.escala * 35), (MainActivity.escala * 30) + CalendarShareUtils.PADDING, bitmap.getHeight() - (MainActivity.escala * 5));
            if (logo != null) canvas.drawBitmap(logo.getBitmap(), null, rt, null);
            //Texto
            p = new Paint();
            // A fresh paint keeps the caption from using the faded alpha set above; the text size
            // and the bottom offset both use MARGIN.
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            p.setFakeBoldText(true);
            p.setColor(Color.BLACK);
            p.setTextSize(CalendarShareUtils.MARGIN);
            canvas.drawText(activity.getString(R.string.TextoCompartir), ((MainActivity.escala * 30) + (CalendarShareUtils.PADDING * 2)), bitmap.getHeight() - CalendarShareUtils.MARGIN, p);
            // Guardamos y compartimos la imagen
            CalendarUtils.saveImage(activity, bitmap, "/shared_detailed.jpg");
            if (MainActivity.ObjetoClaseCalendario.celdaSeleccionada != 0) { //Mostramos la celda seleccionada ya que la hemos ocultado antes
                ClaseCalendario.celdas[MainActivity.ObjetoClaseCalendario.celdaSeleccionada].marcoSeleccion.setVisibility(View.VISIBLE);
            }
            activity.botonMenos.setVisibility(View.VISIBLE);
            activity.botonMas.setVisibility(View.VISIBLE);
            String rutaImagen = activity.getExternalFilesDir(null) + "/Images/" + "shared_detailed.jpg";
            if (toGallery) {
                CalendarShareUtils.createPdfFromImage(activity, "shared_detailed.jpg");
            } else {
                CalendarShareUtils.shareFile(activity, rutaImagen, false);
            }
            activity.baseMainActivity.removeView(activity.baseMainActivity.findViewById(R.id.baseLeyendaHorariosCompartirMes));
            // The detailed layout view is removed only when it is present, after the legend
            // container.
            if (activity.baseMainActivity.findViewById(R.id.baseFormatoDetallado) != null)
                activity.baseMainActivity.removeView(activity.baseMainActivity.findViewById(R.id.baseFormatoDetallado));
        }
	}
}
