/*
 * Builds what the user shares from the calendar screens. The image paths draw the chosen views
 * into one ARGB bitmap with a background, a title, a launcher-icon logo and footer text, save it
 * as a JPEG through ScreenShot.storeImage, and open an ACTION_SEND chooser for that file under
 * ShifterCalendar/Images on external storage; other paths send the month as plain text or copy the
 * database file. The dialog methods put the user's choices into static flags on MainActivity
 * (fondoBlanco, incluirLeyenda, incluirEstadistica) and into VistaDetallada, then call the
 * matching render method. For month images, creaLeyendaCompartirMes and creaMesDetallado first
 * build hidden helper views inside MainActivity.baseMainActivity; the render methods capture those
 * views, and the dialog handlers remove them afterwards. Day rows are looked up in the dias table
 * by an integer key of year*10000 + zero-based month*100 + day, and shift details come from
 * tablaTurnos.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Every member is static and reads or writes static view references and flags held by
 * MainActivity, CompararCalendarios and ClaseCalendario, so these methods touch live views and
 * must run on the UI thread after those screens have been laid out.
 */
public class Compartir {
	
	/**
	 * Holds the dialog last shown by dialogoCompartir or dialogoCompartirComparacion. The button
	 * listeners in dialogoCompartir dismiss the dialog through this field, so it must be assigned
	 * from builder.show() before any of those buttons can be pressed.
	 */
	static AlertDialog alertDialog;
	
	/**
	 * Renders the comparison screen. It draws the month label as a title, then the day bar, the
	 * shift-name column, a black backing rectangle and one row for each active calendar, and puts
	 * the logo and footer text at the bottom. It then saves the image and opens a share chooser.
	 * The bitmap is as wide as the name column plus the first calendar plus extraPixels on each
	 * side. Its height is the horizontal scroll view's height plus a 40*escala header band and a
	 * 40*escala footer band. With escala 2, a 100 px name column and a 600 px calendar, the width
	 * is 100 + 600 + 40 = 740 px.
	 */
	static void compartirComparacion(final Context mContext) {
		
		Bitmap shareBitmap = null;
		Canvas imageCanvas;
		Paint pincel = new Paint();
		Paint pincel2 = new Paint();
		int extraPixels = 10*MainActivity.escala;
		RectF rect;
		float Ystart;
		int fuenteFecha = 15*MainActivity.escala;
		String mesActual;
		// anadidoTitulo is in unscaled units; it is added to the font size divided by escala and
		// only then multiplied back by escala.
		int anadidoTitulo = 5;
		int layoutHeaderDate = 40*MainActivity.escala;
		int layoutHeaderFooter = 40*MainActivity.escala; /*Altura pie de pagina para los logos*/
		int fuentePiePagina = 10*MainActivity.escala; /*Altura fuente pie de pagina para los logos*/
		int Donde = 0;
		/*Capture calendar to bitmap*/
		shareBitmap = Bitmap.createBitmap((CompararCalendarios.ColumnaNombres.getWidth()+CompararCalendarios.BaseCalendario[0].getWidth()
				+extraPixels*2),
				CompararCalendarios.scrollViewHorizontal.getHeight() + layoutHeaderDate + layoutHeaderFooter,
				Bitmap.Config.ARGB_8888);

		imageCanvas = new Canvas(shareBitmap); /*Dibujar en el bitmap*/

		// When fondoBlanco is 0, the fondo_scrollview drawable is stretched over the whole bitmap;
		// any other value paints it plain white. This runs first so every later draw lands on top
		// of it.
		if (MainActivity.fondoBlanco == 0) {
			BitmapDrawable fondo = (BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.fondo_scrollview);
			rect = new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight());
			imageCanvas.drawBitmap(fondo.getBitmap(), null, rect, null);
		}
		else {
			imageCanvas.drawColor(Color.WHITE);
		}

		pincel.setStyle(Paint.Style.FILL);
		pincel.setAntiAlias(true);
		pincel.setFakeBoldText(true);
		pincel.setColor(Color.BLACK);
		pincel.setTextSize(fuenteFecha);
		
		mesActual = CompararCalendarios.botonSeleccionaMes.getText().toString();
		// Integer arithmetic: 15*escala/escala + 5 = 20. Scaled back, the title baseline sits at
		// 20*escala, which is 40 px for escala 2 and inside the 80 px header band.
		Ystart = (fuenteFecha/MainActivity.escala)+anadidoTitulo;
		imageCanvas.drawText(mesActual, extraPixels, (Ystart*MainActivity.escala), pincel);
				
		/*Dibuja el logo del icono*/
		BitmapDrawable bdLogo = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher);
		// The logo fills a 30*escala square whose bottom edge is 5*escala above the image bottom
		// and whose left edge is extraPixels in. With escala 2 and a bitmap 500 px tall, it spans
		// y 430 to 490 and x 20 to 80.
		rect = new RectF(extraPixels,(shareBitmap.getHeight() - 35*MainActivity.escala),
				30*MainActivity.escala+extraPixels, (shareBitmap.getHeight() - 5*MainActivity.escala));
		imageCanvas.drawBitmap(bdLogo.getBitmap(), null, rect, null);
		
		/*Dibuja el texto de pie de pagina*/
		pincel.setTextSize(fuentePiePagina);
		// The footer text starts just right of the logo, at 2*extraPixels + 30*escala, with its
		// baseline fuentePiePagina above the bottom edge. The other image methods repeat this same
		// logo-and-footer layout.
		imageCanvas.drawText(MainActivity.contextoMainActivity.getString(R.string.TextoCompartir), extraPixels*2+30*MainActivity.escala,
				((shareBitmap.getHeight())-fuentePiePagina), pincel);
		
		/*Captura los dias*/
		for (int ii=0;ii<CompararCalendarios.BarraDias.getChildCount();ii++) {
			// Each day-bar child is scrolled into the viewport before ScreenShot.screenShot
			// captures it. The capture is then placed by its index, not by the child's own left
			// coordinate.
			CompararCalendarios.scrollViewVertical.scrollTo(0, CompararCalendarios.BarraDias.getTop());
			CompararCalendarios.scrollViewHorizontal.scrollTo(CompararCalendarios.BarraDias.getChildAt(ii).getLeft(),0);
			// Placement assumes every day cell has the same width. With a 100 px name column,
			// extraPixels 20 and 40 px cells, child 3 lands at x = 100 + 20 + 120 = 240.
			Donde = CompararCalendarios.ColumnaNombres.getWidth() + extraPixels + (CompararCalendarios.BarraDias.getChildAt(ii).getWidth()*ii);
			imageCanvas.drawBitmap(ScreenShot.screenShot(CompararCalendarios.BarraDias.getChildAt(ii)), Donde,
					layoutHeaderDate, null);
		}
		/*Captura los nombres de turno*/
		for (int ii=1;ii<CompararCalendarios.ColumnaNombres.getChildCount();ii++) {
		
			// The loop starts at child 1, so child 0 of the name column is not drawn. Row ii goes
			// to header + day-bar height + rowHeight*(ii-1), which puts child 1 directly under the
			// day bar.
			imageCanvas.drawBitmap(ScreenShot.screenShot(CompararCalendarios.ColumnaNombres.getChildAt(ii)), extraPixels,
					layoutHeaderDate + CompararCalendarios.BarraDias.getHeight() +
					(CompararCalendarios.ColumnaNombres.getChildAt(ii).getHeight()*(ii-1)), null);
		}		
		/*Se dibuja un cuadro a modo de borde*/
		rect = new RectF(CompararCalendarios.ColumnaNombres.getWidth()+extraPixels+CompararCalendarios.BaseCompararCalendarios.getLeft()-2*MainActivity.escala,
				layoutHeaderDate + CompararCalendarios.BaseCompararCalendarios.getTop()+CompararCalendarios.BarraDias.getHeight()-2*MainActivity.escala,
				CompararCalendarios.ColumnaNombres.getWidth()+extraPixels+CompararCalendarios.BaseCompararCalendarios.getRight() - 2*MainActivity.escala,
				layoutHeaderDate + CompararCalendarios.BaseCompararCalendarios.getBottom() - 2*MainActivity.escala);
		// The rectangle just built covers the comparison area shifted 2*escala up and to the left.
		// It is filled black before the calendar rows are drawn over it, which leaves a black
		// strip 2*escala wide along the top and left edges.
		pincel2.setStyle(Paint.Style.FILL);
		pincel2.setColor(Color.BLACK);
		imageCanvas.drawRect(rect, pincel2);
		
		// Counts the active calendars drawn so far and chooses the row, so an inactive calendar
		// leaves no gap. With calendarioActivo {true, false, true}, calendars 0 and 2 go to rows 0
		// and 1.
		int turnoAHoy = 0;
		
		/*Captura el mes*/
		for (int hh=0;hh<CompararCalendarios.BaseCalendario.length;hh++) {
			
			if (CompararCalendarios.calendarioActivo[hh]) {
				for (int ii=0;ii<CompararCalendarios.BaseCalendario[hh].getChildCount();ii++) {
					CompararCalendarios.scrollViewVertical.scrollTo(0, CompararCalendarios.BaseCalendario[hh].getChildAt(ii).getTop());
					CompararCalendarios.scrollViewHorizontal.scrollTo(CompararCalendarios.BaseCalendario[hh].getChildAt(ii).getLeft(),0);
					// Row y is header + day-bar height + calendar height × turnoAHoy. The x
					// position uses the same equal-width rule as the day bar, so each day cell
					// lines up under its day header.
					Donde = CompararCalendarios.ColumnaNombres.getWidth() + extraPixels + (CompararCalendarios.BaseCalendario[hh].getChildAt(ii).getWidth()*ii);
					imageCanvas.drawBitmap(ScreenShot.screenShot(CompararCalendarios.BaseCalendario[hh].getChildAt(ii)), Donde,
							layoutHeaderDate+CompararCalendarios.BarraDias.getHeight()+(CompararCalendarios.BaseCalendario[hh].getHeight()*turnoAHoy), null);
				}
				turnoAHoy++;
			}
		}
		
		// The file name is built from textoMes of the comparison month index minus one, plus the
		// year. The share path below rebuilds the same name, so the two must stay identical or the
		// chooser points at a file that was never written.
		String Mes = MainActivity.textoMes(MainActivity.contextoMainActivity,CompararCalendarios.CalendarioComparacion.get(Calendar.MONTH)-1);
		int Ano = CompararCalendarios.CalendarioComparacion.get(Calendar.YEAR);
		// storeImage receives only the file name. The share path below assumes it writes into
		// ShifterCalendar/Images on external storage.
		ScreenShot.storeImage(shareBitmap,"/Comp_"+Mes+"_"+Ano+".jpg");
		

		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		
		String Path = Environment.getExternalStorageDirectory()+"/ShifterCalendar/Images/Comp_"+Mes+"_"+Ano+".jpg";
		File imagen = new File(Path);
    	 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	 shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagen));
    	 shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
    	 shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.TextoCompartir)+"\r\nhttps://play.google.com/store/apps/details?id=com.synotec.shiftercalendar\r\n");

		// Only the chooser is started here; this method does no restoring afterwards because it
		// hid nothing.
		mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.CompartirMes)));
	}
	/**
	 * Captures MainActivity.baseCalendario as shown, optionally adds the hidden legend below it,
	 * and adds the logo and footer in a 35*escala band. The +/- buttons and the today marker are
	 * hidden before the capture and shown again once the image is stored. baseLeyenda is read when
	 * incluirLeyenda is 1, so creaLeyendaCompartirMes must already have run.
	 */
	static void compartirMes(final Context mContext) {
		
		Bitmap shareBitmap = null;
		Canvas imageCanvas;
		Paint pincel = new Paint();

		/*Las siguientes variables define las medidas del "footprint"*/
		int layoutHeaderFooter = 35*MainActivity.escala; /*Altura pie de pagina para los logos*/
		int fuentePiePagina = 10*MainActivity.escala; /*Altura fuente pie de pagina para los logos*/
		int extraPixels = 10*MainActivity.escala;
		RectF rect;

		/*Desactivamos temporalmente ciertas funciones*/
		MainActivity.botonMenos.setVisibility(View.INVISIBLE);
		MainActivity.botonMas.setVisibility(View.INVISIBLE);
		/*Se desactiva el marcador de dia actual*/
		if (MainActivity.ObjetoClaseCalendario.CeldaDiaHoy != 0) {
			// A CeldaDiaHoy of 0 means no cell is marked as today in the displayed month.
			// Otherwise that cell's marker is hidden so it stays out of the image, and it is shown
			// again after storeImage.
			ClaseCalendario.CeldaDia[MainActivity.ObjetoClaseCalendario.CeldaDiaHoy].marcadorHoy.setVisibility(View.INVISIBLE);
		}
		
		// With the legend, the height grows by baseLeyenda's height. With escala 2, a 700 px
		// calendar and a 120 px legend give 700 + 70 + 120 = 890 px.
		if (MainActivity.incluirLeyenda == 1) {
			shareBitmap = Bitmap.createBitmap(MainActivity.baseCalendario.getWidth(),
					(MainActivity.baseCalendario.getHeight()+layoutHeaderFooter+baseLeyenda.getHeight()),
					Bitmap.Config.ARGB_8888);
		}
		else {
			shareBitmap = Bitmap.createBitmap(MainActivity.baseCalendario.getWidth(),
					(MainActivity.baseCalendario.getHeight()+layoutHeaderFooter),
					Bitmap.Config.ARGB_8888);
		}
		imageCanvas = new Canvas(shareBitmap); /*Dibujar en el bitmap*/

		if (MainActivity.fondoBlanco == 0) {
			BitmapDrawable fondo = (BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.fondo_scrollview);
			rect = new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight());
			imageCanvas.drawBitmap(fondo.getBitmap(), null, rect, null);
		}
		else {
			imageCanvas.drawColor(Color.WHITE);
		}

		// The calendar is drawn at the origin with no margin, so the image width equals
		// baseCalendario's width.
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.baseCalendario), 0, 0, null);

		if (MainActivity.incluirLeyenda == 1) {
			// The legend is made visible only for its own capture. It is drawn at y =
			// baseCalendario.getBottom(), the calendar's bottom edge in its parent's coordinates.
			baseLeyenda.setVisibility(View.VISIBLE);
			imageCanvas.drawBitmap(ScreenShot.screenShot(baseLeyenda), 0, MainActivity.baseCalendario.getBottom(), null);
			baseLeyenda.setVisibility(View.INVISIBLE);
			// Afterwards the legend's rows are cleared and the view is removed from
			// baseMainActivity by id, so creaLeyendaCompartirMes has to build it again before the
			// next share.
			if (baseLeyenda.getChildCount() > 0) {
				baseLeyenda.removeAllViews();
			}
			MainActivity.baseMainActivity.removeView(MainActivity.baseMainActivity.findViewById(R.id.baseLeyendaHorariosCompartirMes));
		}
		
		/*Dibuja el logo del icono*/
		BitmapDrawable bdLogo = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher);
		rect = new RectF(extraPixels, shareBitmap.getHeight() - 35 * MainActivity.escala,
				30 * MainActivity.escala + extraPixels, shareBitmap.getHeight() - 5 * MainActivity.escala);
		imageCanvas.drawBitmap(bdLogo.getBitmap(), null, rect, null);
		
		/*Dibuja el texto de pie de pagina*/
		pincel.setStyle(Paint.Style.FILL);
		pincel.setAntiAlias(true);
		pincel.setFakeBoldText(true);
		pincel.setColor(Color.BLACK);
		pincel.setTextSize(fuentePiePagina);
		imageCanvas.drawText(MainActivity.contextoMainActivity.getString(R.string.TextoCompartir), extraPixels*2+30*MainActivity.escala,
				((shareBitmap.getHeight())-fuentePiePagina), pincel);
		
		// The name is the month text plus the year. compartirMesDetallado uses the same pattern,
		// so both month images write to the same file name for a given month.
		int Mes = ClaseCalendario.Calendario.get(Calendar.MONTH);
		String mesActual = MainActivity.textoMes(MainActivity.contextoMainActivity,Mes);
		int Ano = ClaseCalendario.Calendario.get(Calendar.YEAR);
		ScreenShot.storeImage(shareBitmap,"/"+mesActual+"_"+Ano+".jpg");
		
		// Restores what was hidden at the start. This happens only after storeImage, so the saved
		// image contains neither the marker nor the buttons.
		if (MainActivity.ObjetoClaseCalendario.CeldaDiaHoy != 0) {
			ClaseCalendario.CeldaDia[MainActivity.ObjetoClaseCalendario.CeldaDiaHoy].marcadorHoy.setVisibility(View.VISIBLE);
		}
		/*Activamos las funciones que habíamos desactivado anteriormente*/
		MainActivity.botonMenos.setVisibility(View.VISIBLE);
		MainActivity.botonMas.setVisibility(View.VISIBLE);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("image/jpeg");
	    
	    String Path = Environment.getExternalStorageDirectory()+"/ShifterCalendar/Images/"+mesActual+"_"+Ano+".jpg";
		File imagen = new File(Path);
    	 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	 shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagen));
    	 shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
    	 shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.TextoCompartir)+"\r\nhttps://play.google.com/store/apps/details?id=com.synotec.shiftercalendar\r\n");

	    mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.CompartirMes)));
	}
	
	/**
	 * These spacing values are computed once, when the class is initialised, from
	 * MainActivity.escala at that moment; later changes to escala do not update them.
	 */
	static int separacion = 10*MainActivity.escala;
	/**
	 * Top band that holds the month title in the detailed image; the title is drawn a third of the
	 * way down it.
	 */
	static int separacionSuperior = 50*MainActivity.escala;
	/**
	 * Bottom band of the detailed image that holds the logo and the footer text.
	 */
	static int separacionInferior = 35*MainActivity.escala;
	static int tamañoLetraInferior = 10*MainActivity.escala;
	/**
	 * Built by creaMesDetallado. Children 0 to 6 are weekday headers, then comes one day cell for
	 * each CeldaDia entry from index 1, and the month title is last.
	 */
	static RelativeLayout baseMesDetallado;
	/**
	 * Chooses what the month dialog's OK button renders: 0 calls compartirMes and 1 calls
	 * compartirMesDetallado. It is set by the buttons in dialogoCompartir.
	 */
	static int VistaDetallada;
	/**
	 * Redraws the hidden detailed month as a 7-column grid: one header row of weekday names and
	 * six rows of day cells. Each child is captured separately and drawn at a computed position.
	 * Child 7, the first day cell, sets the cell size for the whole grid. The loop uses children 0
	 * to 48, which requires exactly 42 day cells so that child 49 is the month title.
	 */
	static void compartirMesDetallado(final Context mContext) {
		
		Bitmap shareBitmap = null;
		Canvas imageCanvas;
		Paint pincel = new Paint();
		RectF rect;

		baseMesDetallado.setVisibility(View.VISIBLE);
		int anchoFormato = baseMesDetallado.getChildAt(7).getWidth();
		int altoFormato = baseMesDetallado.getChildAt(7).getHeight();
		
		if (MainActivity.incluirLeyenda == 1) {
			// Width is seven cells plus a separacion margin on each side. Height adds six cell
			// rows, both margins, the bottom band, a 2*escala gap, one header row, the top band
			// and, when chosen, the legend. With escala 2, 160×96 px cells and a 30 px header, the
			// width is 7·160 + 40 = 1160 and the height without legend is 576 + 40 + 70 + 4 + 30 +
			// 100 = 820.
			shareBitmap = Bitmap.createBitmap(anchoFormato*7+separacion*2,
					(altoFormato*6+separacion*2+separacionInferior+baseLeyenda.getHeight()+2*MainActivity.escala+baseMesDetallado.getChildAt(0).getHeight()+
							separacionSuperior),
					Bitmap.Config.ARGB_8888);
		}
		else {
			shareBitmap = Bitmap.createBitmap(anchoFormato*7+separacion*2,
					(altoFormato*6+separacion*2+separacionInferior+2*MainActivity.escala+baseMesDetallado.getChildAt(0).getHeight()+
							separacionSuperior),
					Bitmap.Config.ARGB_8888);
		}
		imageCanvas = new Canvas(shareBitmap); /*Dibujar en el bitmap*/

		if (MainActivity.fondoBlanco == 0) {
			BitmapDrawable fondo = (BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.fondo_scrollview);
			rect = new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight());
			imageCanvas.drawBitmap(fondo.getBitmap(), null, rect, null);
		}
		else {
			imageCanvas.drawColor(Color.WHITE);
		}

		Paint pincelCuadro = new Paint();
		pincelCuadro.setColor(Color.BLACK);
		Paint pincelIthoy = new Paint();
		// Alpha 75 out of 255; days outside the displayed month are drawn faded with this paint.
		pincelIthoy.setAlpha(75);
		// antiPos walks CeldaDia from index 1 in step with the day cells, so the month test reads
		// the date of the cell being drawn. It advances only on rows 1 to 6, never on the header
		// row.
		int antiPos = 1;
		int Donde = 0;
		int YDonde = 0;
		int Desde = 0;
		for (int ii=0;ii<7;ii++) {
			for (int hh=0;hh<7;hh++) {
				// x = column × cell width + separacion. With 160 px cells and separacion 20,
				// column 3 starts at 500.
				Donde = hh*anchoFormato+separacion;
				// The header row sits at separacionSuperior + separacion. Day row r (1 to 6) sits
				// at (r-1)·cell height + 2*escala + header height + separacionSuperior +
				// separacion. With the figures above, row 2 is at 96 + 4 + 30 + 100 + 20 = 250.
				if (ii > 0) {
					YDonde = (ii-1)*altoFormato + 2*MainActivity.escala+baseMesDetallado.getChildAt(0).getHeight()+separacionSuperior+separacion;
				}
				else {
					YDonde = ii*altoFormato + separacionSuperior+separacion;
				}
				if (ii == 0) {
					imageCanvas.drawBitmap(ScreenShot.screenShot(baseMesDetallado.getChildAt(Desde)), Donde, YDonde, null);
				}
				else {
					// Days from the previous or next month are drawn faded. Days of the displayed
					// month first get a black rectangle reaching 2*escala past the cell's top-left
					// corner, so the cell drawn over it shows a border on those two sides.
					if (ClaseCalendario.Calendario.get(Calendar.MONTH) != ClaseCalendario.CeldaDia[antiPos].Mes) {
						imageCanvas.drawBitmap(ScreenShot.screenShot(baseMesDetallado.getChildAt(Desde)), Donde, YDonde, pincelIthoy);
					}
					else {
						rect = new RectF(Donde-2*MainActivity.escala, YDonde-2*MainActivity.escala,
								Donde+anchoFormato, YDonde+altoFormato);
						imageCanvas.drawRect(rect, pincelCuadro);
						imageCanvas.drawBitmap(ScreenShot.screenShot(baseMesDetallado.getChildAt(Desde)), Donde, YDonde, null);
					}
					antiPos++;
				}
				// Desde counts every child drawn, headers and days alike. After the loop it is 49
				// and points at the month title.
				Desde++;
			}
		}
		// The title starts at the left edge of the fourth column, a third of the way down the top
		// band.
		imageCanvas.drawBitmap(ScreenShot.screenShot(baseMesDetallado.getChildAt(Desde)), separacion+anchoFormato*3,
				separacionSuperior/3, null);

		if (MainActivity.incluirLeyenda == 1) {
			baseLeyenda.setVisibility(View.VISIBLE);
			// The legend goes just below the sixth day row, at six rows + separacion + the top
			// band + 5*escala + the header height.
			imageCanvas.drawBitmap(ScreenShot.screenShot(baseLeyenda), 0, (altoFormato*6 + separacion+separacionSuperior+5*MainActivity.escala+baseMesDetallado.getChildAt(0).getHeight()),
					null);
			baseLeyenda.setVisibility(View.INVISIBLE);
			// Only the legend's rows are removed here; the legend view itself is taken out of
			// baseMainActivity by the OK handler in dialogoCompartirMes.
			if (baseLeyenda.getChildCount() > 0) {
				baseLeyenda.removeAllViews();
			}
		}
		
		/*Dibuja el logo del icono*/
		BitmapDrawable bdLogo = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher);
		rect = new RectF(separacion, shareBitmap.getHeight() - 35 * MainActivity.escala,
				30 * MainActivity.escala + separacion, shareBitmap.getHeight() - 5 * MainActivity.escala);
		imageCanvas.drawBitmap(bdLogo.getBitmap(), null, rect, null);
		
		/*Dibuja el texto de pie de pagina*/
		pincel.setStyle(Paint.Style.FILL);
		pincel.setAntiAlias(true);
		pincel.setFakeBoldText(true);
		pincel.setColor(Color.BLACK);
		pincel.setTextSize(tamañoLetraInferior);

		imageCanvas.drawText(MainActivity.contextoMainActivity.getString(R.string.TextoCompartir), separacion*2+30*MainActivity.escala,
				((shareBitmap.getHeight())-tamañoLetraInferior), pincel);
		
		int Mes = ClaseCalendario.Calendario.get(Calendar.MONTH);
		String mesActual = MainActivity.textoMes(MainActivity.contextoMainActivity,Mes);
		int Ano = ClaseCalendario.Calendario.get(Calendar.YEAR);
		// Writes to the same file name that compartirMes uses for this month.
		ScreenShot.storeImage(shareBitmap,"/"+mesActual+"_"+Ano+".jpg");
		
		// Shows the today marker and the +/- buttons again, although this method never hid them
		// itself.
		if (MainActivity.ObjetoClaseCalendario.CeldaDiaHoy != 0) {
			ClaseCalendario.CeldaDia[MainActivity.ObjetoClaseCalendario.CeldaDiaHoy].marcadorHoy.setVisibility(View.VISIBLE);
		}
		MainActivity.botonMenos.setVisibility(View.VISIBLE);
		MainActivity.botonMas.setVisibility(View.VISIBLE);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("image/jpeg");
	    
	    String Path = Environment.getExternalStorageDirectory()+"/ShifterCalendar/Images/"+mesActual+"_"+Ano+".jpg";
		File imagen = new File(Path);
    	 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	 shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagen));
    	 shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
    	 shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.TextoCompartir)+"\r\nhttps://play.google.com/store/apps/details?id=com.synotec.shiftercalendar\r\n");

	    mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.CompartirMes)));
	}
	
	/**
	 * Legend container. It is rebuilt on every call to creaLeyendaCompartirMes and read by
	 * compartirMes and compartirMesDetallado.
	 */
	static LinearLayout baseLeyenda;
	/**
	 * Builds an invisible vertical list with one row for each distinct shift used in the displayed
	 * month. Each row is a colour swatch in a black frame followed by the shift text and its
	 * hours. The method also resets incluirLeyenda to 0, matching the legend checkbox, which the
	 * month dialog shows unticked. The list is added to baseMainActivity under the id
	 * baseLeyendaHorariosCompartirMes, so the share and cancel paths can find and remove it.
	 */
	static void creaLeyendaCompartirMes(final Context mContext) {

		MainActivity.incluirLeyenda = 0;
		LinearLayout celdaLeyenda;
		SQLiteDatabase db;
		
		baseLeyenda = new LinearLayout(mContext);
		
		baseLeyenda.setPadding(MainActivity.escala*10,
				0,	0, MainActivity.escala*10);
		
		baseLeyenda.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams paramsMarco = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		paramsMarco.setMargins(10 * MainActivity.escala,	MainActivity.escala,
				MainActivity.escala,	5 * MainActivity.escala);
		
		baseLeyenda.setLayoutParams(paramsMarco);
		
		// paramsMarco first supplied the legend's own margins. It now gets 1*escala margins on all
		// sides before the legend rows below reuse it.
		paramsMarco.setMargins(MainActivity.escala,	 MainActivity.escala,
				MainActivity.escala,	MainActivity.escala);
		baseLeyenda.setOrientation(LinearLayout.VERTICAL);	
		LinearLayout.LayoutParams paramsCuadro = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		/*Borde*/

		SharedPreferences mis_preferencias = null;
		mis_preferencias = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		int Mes = ClaseCalendario.Calendario.get(Calendar.MONTH);
		int Ano = ClaseCalendario.Calendario.get(Calendar.YEAR);
		GregorianCalendar Calendario2 = new GregorianCalendar();
		Calendario2.set(Calendar.DAY_OF_MONTH, 1);
		Calendario2.set(Calendar.MONTH, Mes);
		Calendario2.set(Calendar.YEAR, Ano);
		int fecha = 0;

		int idTurno = 0;

		BaseDeDatos datos = new BaseDeDatos(mContext, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
		db = datos.getReadableDatabase();
		
		// This query only checks that at least one shift exists; its row count sizes the presentes
		// array.
		Cursor lasCosas = db.rawQuery("SELECT _id FROM tablaTurnos", null);
		if (lasCosas.moveToFirst()) {
			LinearLayout.LayoutParams paramsColor = new LinearLayout.LayoutParams(
					20*MainActivity.escala,
					20*MainActivity.escala);
			paramsColor.setMargins(1*MainActivity.escala, 1*MainActivity.escala,
					1*MainActivity.escala, 1*MainActivity.escala);
			
			// presentes is indexed by each shift's codigoSecuencial and counts the days it appears
			// on. A row is created only when a count first reaches 1, so a shift used on many days
			// is listed once.
			int[] presentes = new int[lasCosas.getCount()+1];
			for (int hh=0;hh<lasCosas.getCount();hh++) {
				presentes[hh] = 0;
			}
			
			for (int qq=1; qq<=Calendario2.getActualMaximum(Calendar.DAY_OF_MONTH);qq++) {
				// The date key uses a zero-based month. The 15th of the third month of year Y
				// gives Y*10000 + 200 + 15.
				fecha = Calendario2.get(Calendar.YEAR)*10000
						+Calendario2.get(Calendar.MONTH)*100
						+Calendario2.get(Calendar.DAY_OF_MONTH);
				
				lasCosas = db.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '"+fecha+"'", null);
				if (lasCosas.moveToFirst()) {
					/*Lo primero mostramos el turno 1, luego el 2*/
					for (int iii=1;iii<=2;iii++) {
						// Columns 1 and 2 are turno1 and turno2, and 0 means the slot has no
						// shift. Slot 1 is handled before slot 2, so legend rows follow the order
						// in which shifts first appear in the month.
						if (lasCosas.getInt(iii) != 0) {
							idTurno = lasCosas.getInt(iii);
							Cursor lasCosas2 = db.rawQuery("SELECT _id, codigoSecuencial, texto, horaInicio1," +
									" horaFinal1, horaInicio2," +
									" horaFinal2, turnoPartido, tiempoDescanso," +
									" tiempoTurno, color FROM tablaTurnos WHERE _id = '"+idTurno+"'", null);
							if (lasCosas2.moveToFirst()) {
								presentes[lasCosas2.getInt(1)]++;
								if (presentes[lasCosas2.getInt(1)] == 1) {
									celdaLeyenda = new LinearLayout(mContext);
									celdaLeyenda.setLayoutParams(paramsMarco);
									celdaLeyenda.setOrientation(LinearLayout.HORIZONTAL);
									// Putting the 20*escala colour square, with its 1*escala
									// margins, inside a black layout gives the swatch a thin black
									// frame.
									LinearLayout CuadroColor = new LinearLayout(mContext);
									CuadroColor.setLayoutParams(paramsCuadro);
									CuadroColor.setBackgroundColor(Color.BLACK);
									LinearLayout celdaColor = new LinearLayout(mContext);
									celdaColor.setLayoutParams(paramsColor);
									celdaColor.setBackgroundColor(lasCosas2.getInt(10));
									CuadroColor.addView(celdaColor);
									TextView celdaTexto = new TextView(mContext);
									celdaTexto.setPadding(5*MainActivity.escala, 0, 0, 0);
									String Texto = lasCosas2.getString(2);
									
									// Hours are added only when the first start and end times are
									// both non-empty and different. Each time is read as HH:MM
									// from characters 0-1 and 3-4.
									if (lasCosas2.getString(3) != null
											&& !lasCosas2.getString(3).equals("")
											&& !lasCosas2.getString(3).isEmpty()) {
										if (lasCosas2.getString(4) != null
												&& !lasCosas2.getString(4).equals("")
												&& !lasCosas2.getString(4).isEmpty()) {
											if (!lasCosas2.getString(3).equals(lasCosas2.getString(4))) {
												// For a shift from 08:00 to 16:30, this appends "
												// (08:00 - 16:30)" with the 24-hour setting and "
												// (8:00 AM - 4:30 PM)" otherwise.
												Calendar ahora = Calendar.getInstance();
												ahora.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lasCosas2.getString(3).substring(0,2)));
												ahora.set(Calendar.MINUTE, Integer.parseInt(lasCosas2.getString(3).substring(3,5)));
												// When the TipoHoras preference is 0, a 24-hour
												// "kk:mm" format is used, where midnight shows as
												// 24. Any other value uses 12-hour "h:mm" with an AM
												// or PM suffix chosen from AM_PM.
												if (Integer.parseInt(mis_preferencias.getString("TipoHoras", "0")) == 0) {
													Texto += " (" + DateFormat.format("kk:mm", ahora) +" - ";
												}
												else {
													Texto += " (" + DateFormat.format("h:mm", ahora);
													if (ahora.get(Calendar.AM_PM) == 0) {
													    Texto += " AM - ";
													}
													else {
													    Texto += " PM - ";
													}
												}
												ahora = Calendar.getInstance();
												ahora.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lasCosas2.getString(4).substring(0,2)));
												ahora.set(Calendar.MINUTE, Integer.parseInt(lasCosas2.getString(4).substring(3,5)));
												if (Integer.parseInt(mis_preferencias.getString("TipoHoras", "0")) == 0) {
													Texto += DateFormat.format("kk:mm", ahora)+ ")";
												}
												else {
													Texto += DateFormat.format("h:mm", ahora);
													if (ahora.get(Calendar.AM_PM) == 0) {
													    Texto += " AM)";
													}
													else {
													    Texto += " PM)";
													}
												}
												// The second interval is appended after " / " only
												// when the first interval was shown, both second
												// times are non-empty and different, and
												// turnoPartido (column 7) is above 0.
												if (lasCosas2.getString(5) != null
														&& !lasCosas2.getString(5).equals("")
														&& !lasCosas2.getString(5).isEmpty()) {
													if (lasCosas2.getString(6) != null
															&& !lasCosas2.getString(6).equals("")
															&& !lasCosas2.getString(6).isEmpty()) {
														if (!lasCosas2.getString(5).equals(lasCosas2.getString(6))) {
															if (lasCosas2.getInt(7) > 0) {
																ahora = Calendar.getInstance();
																ahora.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lasCosas2.getString(5).substring(0,2)));
																ahora.set(Calendar.MINUTE, Integer.parseInt(lasCosas2.getString(5).substring(3,5)));
																if (Integer.parseInt(mis_preferencias.getString("TipoHoras", "0")) == 0) {
																	Texto += " / (" + DateFormat.format("kk:mm", ahora) +" - ";
																}
																else {
																	Texto += " / (" + DateFormat.format("h:mm", ahora);
																	if (ahora.get(Calendar.AM_PM) == 0) {
																	    Texto += " AM - ";
																	}
																	else {
																	    Texto += " PM - ";
																	}
																}
																ahora = Calendar.getInstance();
																ahora.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lasCosas2.getString(6).substring(0,2)));
																ahora.set(Calendar.MINUTE, Integer.parseInt(lasCosas2.getString(6).substring(3,5)));
																if (Integer.parseInt(mis_preferencias.getString("TipoHoras", "0")) == 0) {
																	Texto += DateFormat.format("kk:mm", ahora)+ ")";
																}
																else {
																	Texto += DateFormat.format("h:mm", ahora);
																	if (ahora.get(Calendar.AM_PM) == 0) {
																	    Texto += " AM)";
																	}
																	else {
																	    Texto += " PM)";
																	}
																}
															}
														}
													}
												}
											}
										}
									}
									
									// Texto starts as the shift name, so a shift without usable
									// hours shows just its name.
									celdaTexto.setText(Texto);
									celdaLeyenda.addView(CuadroColor);
									celdaLeyenda.addView(celdaTexto);
									baseLeyenda.addView(celdaLeyenda);
								}
							}
							lasCosas2.close();
						}
					}
				}
				// The calendar is advanced after each lookup so the next key matches the next day;
				// each day's cursor is closed on every pass.
				Calendario2.add(Calendar.DAY_OF_MONTH, 1);
				lasCosas.close();
			}
		}
		
		// The fixed id lets compartirMes and the dialog handlers remove the legend later with
		// findViewById.
		baseLeyenda.setId(R.id.baseLeyendaHorariosCompartirMes);
		MainActivity.baseMainActivity.addView(baseLeyenda);
		
	}
	
	/**
	 * Builds the hidden detailed-month container from ClaseCalendario.CeldaDia. It adds seven
	 * weekday headers, one enlarged day cell for each CeldaDia entry from index 1, filled from the
	 * festivos, dias and tablaTurnos tables, and the month title last. Cells are four times as
	 * wide and twice as tall as CeldaDia[1]'s cell, so the month view must already be laid out. No
	 * position rules are set on the children; compartirMesDetallado places each one when it draws.
	 */
	static void creaMesDetallado(final Context mContext) {
		
		TextView textoCabecera;
		CeldaDiaVistaDetallada formatoDetallado;
		SQLiteDatabase db;
		int anchoFormato = ClaseCalendario.CeldaDia[1].Celda.getWidth()*4;
		int altoFormato = ClaseCalendario.CeldaDia[1].Celda.getHeight()*2;
		baseMesDetallado = new RelativeLayout(mContext);
		baseMesDetallado.setId(R.id.baseFormatoDetallado);
		baseMesDetallado.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams paramsDetallada = new RelativeLayout.LayoutParams(
				anchoFormato,altoFormato);
		// Attached to baseMainActivity under id baseFormatoDetallado; dialogoCompartirMes removes
		// it by that id after the user shares or cancels.
		MainActivity.baseMainActivity.addView(baseMesDetallado);
		if (baseMesDetallado.getChildCount() > 0) {
			baseMesDetallado.removeAllViews();
		}
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		BaseDeDatos datos = new BaseDeDatos(mContext, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
		db = datos.getReadableDatabase();
		RelativeLayout.LayoutParams paramsCabecera = new RelativeLayout.LayoutParams(
				anchoFormato-2*MainActivity.escala,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each header takes its weekday from the dates of CeldaDia 1 to 7, the first displayed
		// week, so the headers follow whatever weekday the grid starts on.
		for (int ii=1;ii<=7;ii++) {
			textoCabecera = new TextView(mContext);
			textoCabecera.setLayoutParams(paramsCabecera);
			textoCabecera.setBackgroundColor(Color.WHITE);
			
			textoCabecera.setPadding(2*MainActivity.escala, 0, 2*MainActivity.escala, 0);
			textoCabecera.setGravity(Gravity.CENTER_HORIZONTAL);
			String Texto = "";
			final GregorianCalendar fechaActual = new GregorianCalendar();
			fechaActual.set(ClaseCalendario.CeldaDia[ii].Año,
					ClaseCalendario.CeldaDia[ii].Mes,
					ClaseCalendario.CeldaDia[ii].Dia);
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. When
			// destacarFinDeSemana is on, the Saturday and Sunday headers get the dark red
			// background.
			switch (fechaActual.get(Calendar.DAY_OF_WEEK)) {
			case 2:
				Texto = mContext.getString(R.string.Lunes);
				break;
			case 3:
				Texto = mContext.getString(R.string.Martes);
				break;
			case 4:
				Texto = mContext.getString(R.string.Miercoles);
				break;
			case 5:
				Texto = mContext.getString(R.string.Jueves);
				break;
			case 6:
				Texto = mContext.getString(R.string.Viernes);
				break;
			case 7:
				Texto = mContext.getString(R.string.Sabado);
				if (sharedPrefs.getBoolean("destacarFinDeSemana", false)) {
					textoCabecera.setBackgroundColor(mContext.getResources().getColor(R.color.rojoOscuro));
				}
				break;
			case 1:
				if (sharedPrefs.getBoolean("destacarFinDeSemana", false)) {
					textoCabecera.setBackgroundColor(mContext.getResources().getColor(R.color.rojoOscuro));
				}
				Texto = mContext.getString(R.string.Domingo);
				break;
			}
			textoCabecera.setText(Texto);
			baseMesDetallado.addView(textoCabecera);
		}
		// Adds one cell for each CeldaDia entry from index 1; compartirMesDetallado expects 42 of
		// them, followed by the title.
		for (int ii=1;ii<ClaseCalendario.CeldaDia.length;ii++) {
			boolean turnoExtra = false;
			formatoDetallado = new CeldaDiaVistaDetallada(mContext);
			baseMesDetallado.addView(formatoDetallado);
			formatoDetallado.setLayoutParams(paramsDetallada);
			int fecha = ClaseCalendario.CeldaDia[ii].Fecha;
			
			// A festivos row marks a holiday. Its background is shown unless oculto is 1; days
			// with no row, or with a hidden one, get no background.
			Cursor lasCosas = db.rawQuery("SELECT fecha, fiesta, oculto FROM festivos WHERE fecha = '"+fecha+"'", null);
			if (lasCosas.moveToFirst()) {
				if (lasCosas.getInt(2) != 1) {
					formatoDetallado.txtDia.setBackgroundResource(R.drawable.fondo_festivos); 
				}
				else {
					formatoDetallado.txtDia.setBackgroundResource(0); 
				}
			}
			else {
				formatoDetallado.txtDia.setBackgroundResource(0); 
			}
			lasCosas.close();
			
			lasCosas = db.rawQuery("SELECT fecha, turno1, turno2, notas, ingresoExtra," +
					" horasExtraT1, horasExtraT2, salidaAnticipadaT1, salidaAnticipadaT2," +
					" icono FROM dias WHERE fecha = '" + fecha + "'", null);
			if (lasCosas.moveToFirst()) {
				/*Lo primero mostramos el turno 1, luego el 2*/
				int idTurno2 = 0;
				for (int iii=1;iii<=2;iii++) {
					if (lasCosas.getInt(iii) != 0) {
						int idTurno = lasCosas.getInt(iii);
						Cursor lasCosas2 = db.rawQuery("SELECT _id, codigoSecuencial, texto," +
								" color FROM tablaTurnos WHERE _id = '"+idTurno+"'", null);
						if (lasCosas2.moveToFirst()) {
							// The first shift's text goes in txtCita1, underlined when
							// horasExtraT1 or salidaAnticipadaT1 is above 0. The second shift is
							// handled the same way with the T2 columns, and txtCita2 is made
							// visible only when that shift exists.
							if (iii == 1) {
								formatoDetallado.txtCita1.setText(lasCosas2.getString(2));
								if (lasCosas.getInt(lasCosas.getColumnIndex("horasExtraT1")) > 0 
										|| lasCosas.getInt(lasCosas.getColumnIndex("salidaAnticipadaT1")) > 0) {
									formatoDetallado.txtCita1.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
								}
								formatoDetallado.txtCita1.setBackgroundColor(lasCosas2.getInt(3));
							}
							else {
								// idTurno2 records that a second shift was found; where the notes
								// are placed below depends on it.
								idTurno2 = lasCosas.getInt(2);
								formatoDetallado.txtCita2.setText(lasCosas2.getString(2));
								if (lasCosas.getInt(lasCosas.getColumnIndex("horasExtraT2")) > 0 
										|| lasCosas.getInt(lasCosas.getColumnIndex("salidaAnticipadaT2")) > 0) {
									formatoDetallado.txtCita2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
								}
								formatoDetallado.txtCita2.setBackgroundColor(lasCosas2.getInt(3));
								formatoDetallado.txtCita2.setVisibility(View.VISIBLE);
							}
						}
						lasCosas2.close();
					}
				}
				int ii1 = 0;
				int ii2 = 0;
				int ii3 = 0;
				turnoExtra = false;
				if (lasCosas.getInt(lasCosas.getColumnIndex("ingresoExtra")) > 0) {
					turnoExtra = true;
				}
				// icono packs up to three icon numbers as decimal digits: hundreds for the left
				// icon, tens for the centre and units for the right. A value of 304 gives 3, 0 and
				// 4, so only the left and right icons are set.
				int idIconos = lasCosas.getInt(lasCosas.getColumnIndex("icono"));
				ii1 = (int)idIconos/100;
				ii2 = (int)(idIconos-ii1*100)/10;
				ii3 = idIconos-ii1*100-ii2*10;
				if (ii1 > 0) {
					ClaseCalendario.seleccionaIcono(mContext,formatoDetallado.iconoIzquierda, ii1);
				}
				if (ii2 > 0) {
					ClaseCalendario.seleccionaIcono(mContext,formatoDetallado.iconoCentro, ii2);
				}
				if (ii3 > 0) {
					ClaseCalendario.seleccionaIcono(mContext,formatoDetallado.iconoDerecha, ii3);
				}
				String notas = lasCosas.getString(lasCosas.getColumnIndex("notas"));
				if (notas != null
						&& !notas.equals("")
						&& !notas.isEmpty()) {
					// Notes are stored as HTML. They are flattened to text to test for content.
					// When muestraNotas is on (default true), the last two characters are dropped
					// and the rest is parsed again as HTML for display.
					String textoNotas = Html.fromHtml(notas).toString();
					if (!textoNotas.equals("")
							&& !textoNotas.isEmpty()
							&& sharedPrefs.getBoolean("muestraNotas", true)) {
						/*Se quitan los dos caracteres finales del texto convertido*/
						textoNotas = textoNotas.substring(0, textoNotas.length()-2);
						formatoDetallado.txtNotas.setText(Html.fromHtml(textoNotas));
						formatoDetallado.txtNotas.setBackgroundColor(mContext.getResources().getColor(ClaseCalendario.colorFondoNotas()));
						formatoDetallado.txtNotas.setTextColor(mContext.getResources().getColor(ClaseCalendario.colorTextoNotas()));
						// With a second shift, the notes are centred vertically in the cell.
						// Otherwise they sit above the centre icon when any icon is set, and
						// txtCita1 gets bottom padding equal to that icon's height.
						if (idTurno2 != 0) {
							RelativeLayout.LayoutParams paramsNotas = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							paramsNotas.addRule(RelativeLayout.CENTER_VERTICAL);
							paramsNotas.setMargins(2*MainActivity.escala,0, 2*MainActivity.escala, 0);
							formatoDetallado.txtNotas.setLayoutParams(paramsNotas);
						}
						else {
							if (ii1 > 0 || ii2 > 0 || ii3 > 0) {
								RelativeLayout.LayoutParams paramsNotas = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.FILL_PARENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								paramsNotas.addRule(RelativeLayout.ABOVE, R.id.iconoCentro);
								paramsNotas.setMargins(2*MainActivity.escala,0, 2*MainActivity.escala, 0);
								formatoDetallado.txtNotas.setLayoutParams(paramsNotas);
							}
							formatoDetallado.txtCita1.setPadding(0, 0, 0, formatoDetallado.iconoCentro.getHeight());
						}
						formatoDetallado.txtNotas.setVisibility(View.VISIBLE);
					}
				}
			}
			lasCosas.close();
			// When ingresoExtra is above 0, the day number gets a leading asterisk; otherwise
			// one-digit days get two leading spaces.
			if (turnoExtra) {
				formatoDetallado.txtDia.setText("*"+ClaseCalendario.CeldaDia[ii].Dia);
			}
			else {
				if (ClaseCalendario.CeldaDia[ii].Dia < 10) {
					formatoDetallado.txtDia.setText("  "+ClaseCalendario.CeldaDia[ii].Dia);
				}
				else {
					formatoDetallado.txtDia.setText(""+ClaseCalendario.CeldaDia[ii].Dia);
				}
			}
		}
		
		// The month title is added last. compartirMesDetallado relies on it coming after the 7
		// headers and 42 day cells, at child 49.
		TextView textoMesActual = new TextView(mContext);
		textoMesActual.setGravity(Gravity.CENTER_HORIZONTAL);
		textoMesActual.setText(ClaseCalendario.textoMes(mContext)+" "+ClaseCalendario.Calendario.get(Calendar.YEAR));
		textoMesActual.setTextSize(20);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				anchoFormato-2*MainActivity.escala,
				RelativeLayout.LayoutParams.FILL_PARENT);
		textoMesActual.setLayoutParams(params2);
		baseMesDetallado.addView(textoMesActual);
		
	}
	
	/**
	 * Lays out the twelve month views from the yearly tab in a 4-column, 3-row grid, each slot the
	 * size of eneroLY, with the year on top and the logo and footer at the bottom. When
	 * incluirLeyenda is 1 and the name column has more than one child, the shift-name column is
	 * added on the right. When incluirEstadistica is 1 under the same child count, the repetitions
	 * and time columns and totalHoras are added too. Afterwards the name rows' layout params are
	 * reset and incluirLeyenda returns to 0.
	 */
	static void compartirAnual(final Context mContext) {
		
		Bitmap shareBitmap = null;
		Canvas imageCanvas;
		Paint pincel = new Paint();
		int extraPixels = 10*MainActivity.escala;
		int offset = extraPixels;

		/*Las siguientes variables define las medidas del "footprint"*/
		int layoutHeaderDate = 40*MainActivity.escala;
		int layoutHeaderFooter = 30*MainActivity.escala; /*Altura pie de pagina para los logos*/
		int fuentePiePagina = 10*MainActivity.escala; /*Altura fuente pie de pagina para los logos*/
		int fuenteFecha = 25*MainActivity.escala;
		RectF rect;

		int Donde = 0;
		int YDonde = 0;
		// Width is four month widths and five margins, before any legend or statistics columns are
		// added. With escala 2 and 300 px months, that is 1200 + 100 = 1300 px.
		int imageWidth = MainActivity.eneroLY.getWidth()*4+extraPixels*5;
		if (MainActivity.incluirLeyenda == 1 && MainActivity.columnaNombreTurno.getChildCount() > 1) {
			imageWidth += MainActivity.columnaNombreTurno.getWidth()+offset;
		}
		if (MainActivity.incluirEstadistica == 1 && MainActivity.columnaNombreTurno.getChildCount() > 1) {
			imageWidth += MainActivity.columnaRepeticionesTurno.getWidth()+MainActivity.columnaTiempoTurno.getWidth();
		}
		// Height is three month heights, four margins, a 40*escala header and a 30*escala footer.
		// With escala 2 and 260 px months, that is 780 + 80 + 80 + 60 = 1000 px.
		int imageHeight = MainActivity.eneroLY.getHeight()*3
				+extraPixels*4+layoutHeaderDate+layoutHeaderFooter;
		
		shareBitmap = Bitmap.createBitmap(imageWidth,imageHeight,
					Bitmap.Config.ARGB_8888);
		imageCanvas = new Canvas(shareBitmap); /*Dibujar en el bitmap*/

		if (MainActivity.fondoBlanco == 0) {
			BitmapDrawable fondo = (BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.fondo_scrollview);
			rect = new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight());
			imageCanvas.drawBitmap(fondo.getBitmap(), null, rect, null);
		}
		else {
			imageCanvas.drawColor(Color.WHITE);
		}
		pincel.setStyle(Paint.Style.FILL);
		pincel.setAntiAlias(true);
		pincel.setFakeBoldText(true);
		pincel.setColor(Color.BLACK);
		pincel.setTextSize(fuenteFecha);
		
		// The year is roughly centred: it starts two font sizes left of the middle, with its
		// baseline at (25 + 5)*escala from the top.
		imageCanvas.drawText(""+MainActivity.yearAnual, (shareBitmap.getWidth()/2)-(2*fuenteFecha),
				((fuenteFecha/MainActivity.escala)+5)*MainActivity.escala, pincel);
				
		/*Dibuja el logo del icono*/
		BitmapDrawable bdLogo = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher);
		rect = new RectF(offset,(shareBitmap.getHeight() - 35*MainActivity.escala),
				30*MainActivity.escala+offset, (shareBitmap.getHeight() - 5*MainActivity.escala));
		imageCanvas.drawBitmap(bdLogo.getBitmap(), null, rect, null);
		
		/*Dibuja el texto de pie de pagina*/
		pincel.setTextSize(fuentePiePagina);
		imageCanvas.drawText(MainActivity.contextoMainActivity.getString(R.string.TextoCompartir), offset*2+30*MainActivity.escala,
				((shareBitmap.getHeight())-fuentePiePagina), pincel);
		
		// The slot in column c and row r starts at x = offset·(c+1) + c·month width and y =
		// offset·(r+1) + header + r·month height. Each month is scrolled into view before its
		// capture. With offset 20 and 300 px months, column 2 starts at 60 + 600 = 660.
		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.eneroLY.getTop());
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.eneroLY), offset,
				offset+layoutHeaderDate, null);
		
		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.febreroLY.getTop());
		Donde = offset*2+MainActivity.eneroLY.getWidth();
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.febreroLY), Donde,
				offset+layoutHeaderDate, null);
		
		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.marzoLY.getTop());
		Donde = offset*3+MainActivity.eneroLY.getWidth()*2;
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.marzoLY), Donde,
				offset+layoutHeaderDate, null);
		
		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.abrilLY.getTop());
		Donde = MainActivity.eneroLY.getWidth()*3+offset*4;
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.abrilLY), Donde,
				offset+layoutHeaderDate, null);

		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.mayoLY.getTop());
		Donde = offset;
		YDonde = offset*2+layoutHeaderDate+MainActivity.eneroLY.getHeight();
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.mayoLY), Donde,
				YDonde, null);

		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.junioLY.getTop());
		Donde = offset*2+MainActivity.eneroLY.getWidth();
		YDonde = offset*2+layoutHeaderDate+MainActivity.eneroLY.getHeight();
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.junioLY), Donde,
				YDonde, null);
		
		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.julioLY.getTop());
		Donde = offset*3+MainActivity.eneroLY.getWidth()*2;
		YDonde = offset*2+layoutHeaderDate+MainActivity.eneroLY.getHeight();
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.julioLY), Donde,
				YDonde, null);

		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.agostoLY.getTop());
		Donde = offset*4+MainActivity.eneroLY.getWidth()*3;
		YDonde = offset*2+layoutHeaderDate+MainActivity.eneroLY.getHeight();
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.agostoLY), Donde,
				YDonde, null);
		
		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.septiembreLY.getTop());
		Donde = offset;
		YDonde = offset*3+layoutHeaderDate+MainActivity.eneroLY.getHeight()*2;
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.septiembreLY), Donde,
				YDonde, null);

		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.octubreLY.getTop());
		Donde = offset*2+MainActivity.eneroLY.getWidth();
		YDonde = offset*3+layoutHeaderDate+MainActivity.eneroLY.getHeight()*2;
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.octubreLY), Donde,
				YDonde, null);
		
		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.noviembreLY.getTop());
		Donde = offset*3+MainActivity.eneroLY.getWidth()*2;
		YDonde = offset*3+layoutHeaderDate+MainActivity.eneroLY.getHeight()*2;
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.noviembreLY), Donde,
				YDonde, null);

		MainActivity.scrollViewAnual.scrollTo(0, MainActivity.diciembreLY.getTop());
		Donde = offset*4+MainActivity.eneroLY.getWidth()*3;
		YDonde = offset*3+layoutHeaderDate+MainActivity.eneroLY.getHeight()*2;
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.diciembreLY), Donde,
				YDonde, null);

		// The legend column goes right of the fourth month column and is centred vertically on the
		// whole image.
		if (MainActivity.incluirLeyenda == 1 && MainActivity.columnaNombreTurno.getChildCount() > 1) {
			MainActivity.scrollViewAnual.scrollTo(0, MainActivity.columnaNombreTurno.getTop());
			Donde = offset*5+MainActivity.eneroLY.getWidth()*4;
			YDonde = shareBitmap.getHeight()/2 - MainActivity.columnaNombreTurno.getHeight()/2;
			imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.columnaNombreTurno), Donde,
					YDonde, null);
		}
		// The statistics columns follow the name column and use its height for their vertical
		// position, so their rows line up with it. totalHoras is right-aligned with an offset
		// margin and placed 10*escala below the name column.
		if (MainActivity.incluirEstadistica == 1 && MainActivity.columnaNombreTurno.getChildCount() > 1) {
			
			MainActivity.scrollViewAnual.scrollTo(0, MainActivity.columnaRepeticionesTurno.getTop());
			Donde = offset*5+MainActivity.eneroLY.getWidth()*4+
					MainActivity.columnaNombreTurno.getWidth();
			YDonde = shareBitmap.getHeight()/2 - MainActivity.columnaNombreTurno.getHeight()/2;
			imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.columnaRepeticionesTurno), Donde,
					YDonde, null);
			
			Donde = offset*5+MainActivity.eneroLY.getWidth()*4+
					MainActivity.columnaNombreTurno.getWidth()+
					MainActivity.columnaRepeticionesTurno.getWidth();
			imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.columnaTiempoTurno), Donde,
					YDonde, null);

			MainActivity.scrollViewAnual.scrollTo(0, MainActivity.totalHoras.getTop());
			Donde = imageCanvas.getWidth() - offset - MainActivity.totalHoras.getWidth();
			YDonde = shareBitmap.getHeight()/2 + MainActivity.columnaNombreTurno.getHeight()/2 + 10*MainActivity.escala;
			imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.totalHoras), Donde,
					YDonde, null);
			
		}
		// The file is named after ClaseCalendario's year, while the title drawn above shows
		// MainActivity.yearAnual.
		int yearActual = ClaseCalendario.Calendario.get(Calendar.YEAR);
		ScreenShot.storeImage(shareBitmap,"/"+yearActual+".jpg");
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("image/jpeg");
	    
	    String Path = Environment.getExternalStorageDirectory()+"/ShifterCalendar/Images/"+yearActual+".jpg";
		File imagen = new File(Path);
    	 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	 shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagen));
    	 shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
    	 shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.TextoCompartir)+"\r\nhttps://play.google.com/store/apps/details?id=com.synotec.shiftercalendar\r\n");

		mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.CompartirMes)));
		
	    // After the chooser starts, every name row takes the layout params of the matching
	    // repetitions row, replacing the fixed 30*escala height the yearly dialog may have set.
	    // incluirLeyenda is then set to 0.
	    for (int ii=0;ii<MainActivity.columnaNombreTurno.getChildCount();ii++) {
		    MainActivity.columnaNombreTurno.getChildAt(ii).setLayoutParams(MainActivity.columnaRepeticionesTurno.getChildAt(ii).getLayoutParams());
		    MainActivity.incluirLeyenda = 0;
		}
	}

	/**
	 * Captures the statistics block and the total-hours text below it, under the title taken from
	 * tituloEstadisticas. The image has offset margins on the left and right, 40*escala header and
	 * footer bands, and a file name prefixed Est_.
	 */
	static void compartirEstadisticas(final Context mContext) {
		/*Esta duncion solo captura la seccion Estadistica y la guarda para compartir*/
		Bitmap shareBitmap = null;
		Canvas imageCanvas;
		Paint pincel = new Paint();
		int Ystart;
		int extraPixels = 10*MainActivity.escala;
		int offset = extraPixels;

		/*Las siguientes variables define las medidas del "footprint"*/
		int layoutHeaderDate = 40*MainActivity.escala;
		int layoutHeaderFooter = 40*MainActivity.escala; /*Altura pie de pagina para los logos*/
		int fuentePiePagina = 10*MainActivity.escala; /*Altura fuente pie de pagina para los logos*/
		int fuenteFecha = 15*MainActivity.escala;
		RectF rect;

		// With escala 2, a 500×600 block and a 40 px total line, the bitmap is 540 × (600 + 40 +
		// 80 + 80) = 540×800.
		shareBitmap = Bitmap.createBitmap(MainActivity.baseEstadisticas.getWidth()+offset*2,
				MainActivity.baseEstadisticas.getHeight()+MainActivity.textoTotalHoras.getHeight()+layoutHeaderDate+layoutHeaderFooter,
				Bitmap.Config.ARGB_8888);
		imageCanvas = new Canvas(shareBitmap); /*Dibujar en el bitmap*/

		if (MainActivity.fondoBlanco == 0) {
			BitmapDrawable fondo = (BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.fondo_scrollview);
			rect = new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight());
			imageCanvas.drawBitmap(fondo.getBitmap(), null, rect, null);
		}
		else {
			imageCanvas.drawColor(Color.WHITE);
		}

		pincel.setStyle(Paint.Style.FILL);
		pincel.setAntiAlias(true);
		pincel.setFakeBoldText(true);
		pincel.setColor(Color.BLACK);
		pincel.setTextSize(fuenteFecha);
		
		String mesActual = MainActivity.tituloEstadisticas.getText().toString();
		// Integer arithmetic: 15*escala/escala + 5 = 20, scaled back to a baseline of 20*escala.
		Ystart = (fuenteFecha/MainActivity.escala)+5;
		imageCanvas.drawText(mesActual, offset, (Ystart*MainActivity.escala), pincel);
				
		/*Dibuja el logo del icono*/
		BitmapDrawable bdLogo = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher);
		rect = new RectF(offset,(shareBitmap.getHeight() - 35*MainActivity.escala),
				30*MainActivity.escala+offset, (shareBitmap.getHeight() - 5*MainActivity.escala));
		imageCanvas.drawBitmap(bdLogo.getBitmap(), null, rect, null);
		
		/*Dibuja el texto de pie de pagina*/
		pincel.setTextSize(fuentePiePagina);
		imageCanvas.drawText(MainActivity.contextoMainActivity.getString(R.string.TextoCompartir), offset*2+30*MainActivity.escala,
				((shareBitmap.getHeight())-fuentePiePagina), pincel);
		
		/*Captura las estadisticas*/
		MainActivity.scrollViewResumen.scrollTo(0, MainActivity.baseEstadisticas.getTop());
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.baseEstadisticas), offset,
				layoutHeaderDate, null);

		/*Captura las horas*/
		MainActivity.scrollViewResumen.scrollTo(0, MainActivity.textoTotalHoras.getTop());
		// The total hours go directly under the block, at header + block height.
		imageCanvas.drawBitmap(ScreenShot.screenShot(MainActivity.textoTotalHoras), offset,
				layoutHeaderDate+MainActivity.baseEstadisticas.getHeight(), null);

		int Mes = ClaseCalendario.Calendario.get(Calendar.MONTH);
		String mesEst = MainActivity.textoMes(MainActivity.contextoMainActivity,Mes);
		int Ano = ClaseCalendario.Calendario.get(Calendar.YEAR);
		ScreenShot.storeImage(shareBitmap,"/Est_"+mesEst+"_"+Ano+".jpg");
		

		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("image/jpeg");
	    
	    String Path = Environment.getExternalStorageDirectory()+"/ShifterCalendar/Images/Est_"+mesEst+"_"+Ano+".jpg";
		File imagen = new File(Path);
    	 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	 shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagen));
    	 shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
    	 shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.TextoCompartir)+"\r\nhttps://play.google.com/store/apps/details?id=com.synotec.shiftercalendar\r\n");

		mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.CompartirMes)));
	}

	/**
	 * Builds a plain-text summary of the displayed month from the dias and tablaTurnos tables and
	 * shares it as text/plain. The first line is the month name and year. A day with a first shift
	 * or with notes adds a line: the day number, the short weekday in parentheses, a colon, the
	 * first shift's text, then " / " and the second shift's text when present, then the notes in
	 * parentheses. The footer text closes the message.
	 */
	public static void compartirComoTexto(final Context mContext) {
		SQLiteDatabase db;
		Cursor lasCosas;
		String Clip = "";
		int fecha = 0;
	
		final GregorianCalendar miCalendario = new GregorianCalendar();
				
		int Mes = ClaseCalendario.Calendario.get(Calendar.MONTH);
		int Ano = ClaseCalendario.Calendario.get(Calendar.YEAR);
		
		miCalendario.set(Calendar.DAY_OF_MONTH, 1);
		miCalendario.set(Calendar.MONTH, Mes);
		miCalendario.set(Calendar.YEAR, Ano);
		
		Clip = MainActivity.textoMes(mContext,Mes);
		Clip += " "+Ano+"\r\n";
		
		BaseDeDatos datos = new BaseDeDatos(mContext, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
		db = datos.getReadableDatabase();
		int idTurno = 0;
		// Walks the days with the same zero-based-month key as creaLeyendaCompartirMes. Setting qq
		// to 33, which is more than any month's length, ends the loop once the date has moved into
		// the next month.
		for (int qq=1; qq<=miCalendario.getActualMaximum(Calendar.DAY_OF_MONTH);qq++) {
			fecha = miCalendario.get(Calendar.YEAR)*10000
					+miCalendario.get(Calendar.MONTH)*100
					+miCalendario.get(Calendar.DAY_OF_MONTH);
			
			lasCosas = db.rawQuery("SELECT fecha, turno1, turno2, notas FROM dias WHERE fecha = '"+fecha+"'", null);
			if (lasCosas.moveToFirst()) {
				// Days with neither a first shift nor notes add no line.
				if (lasCosas.getInt(lasCosas.getColumnIndex("turno1")) != 0
						|| (lasCosas.getString(lasCosas.getColumnIndex("notas")) != null
						&& !lasCosas.getString(lasCosas.getColumnIndex("notas")).equals("")
						&& !lasCosas.getString(lasCosas.getColumnIndex("notas")).isEmpty())) {
					for (int iii=1;iii<=2;iii++) {
						String textoDia = "";
						// Uses the same DAY_OF_WEEK mapping as the detailed headers, 1 for Sunday
						// to 7 for Saturday, but with the short weekday strings.
						int diaCalendario = miCalendario.get(Calendar.DAY_OF_WEEK);
						switch (diaCalendario) {
						case 2:
							textoDia = mContext.getString(R.string.Lun);
							break;
						case 3:
							textoDia = mContext.getString(R.string.Mar);
							break;
						case 4:
							textoDia = mContext.getString(R.string.Mie);
							break;
						case 5:
							textoDia = mContext.getString(R.string.Jue);
							break;
						case 6:
							textoDia = mContext.getString(R.string.Vie);
							break;
						case 7:
							textoDia = mContext.getString(R.string.Sab);
							break;
						case 1:
							textoDia = mContext.getString(R.string.Dom);
							break;
						}
						
						if (lasCosas.getInt(iii) != 0) {
							idTurno = lasCosas.getInt(iii);
							Cursor lasCosas2 = db.rawQuery("SELECT _id, texto FROM tablaTurnos WHERE _id = '"+idTurno+"'", null);
							if (lasCosas2.moveToFirst()) {
								if (iii == 1) {
									Clip += "\r\n"+miCalendario.get(Calendar.DAY_OF_MONTH) + " ("+textoDia+"): "+lasCosas2.getString(1);
								}
								else {
									Clip += " / "+lasCosas2.getString(1);
								}
							}
							lasCosas2.close();
						}
						else {
							// When both shifts are 0, the day is listed only because it has notes.
							// Its line is started on the second pass with nothing after the colon,
							// so the notes follow the colon directly.
							if (lasCosas.getInt(1) == 0 && lasCosas.getInt(2) == 0) {
								if (iii == 2) {
									Clip += "\r\n"+miCalendario.get(Calendar.DAY_OF_MONTH) + " ("+textoDia+"): ";
								}
							}
						}
					}
					String notas = lasCosas.getString(lasCosas.getColumnIndex("notas"));
					if (notas != null
							&& !notas.equals("")
							&& !notas.isEmpty()) {
						// The HTML notes are flattened to text and lose their last two characters,
						// the same treatment creaMesDetallado gives them, before being added in
						// parentheses.
						String textoNotas = Html.fromHtml(notas).toString();
						/*Se quitan los dos caracteres finales del texto convertido*/
						textoNotas = textoNotas.substring(0, textoNotas.length()-2);
						Clip += " ("+textoNotas+")";
					}
				}
			}

			int mesActual = miCalendario.get(Calendar.MONTH);
			miCalendario.add(Calendar.DATE,1);
			lasCosas.close();
			if (miCalendario.get(Calendar.MONTH) != mesActual) {
				qq = 33;
			}
		}
		
		// The database and its helper are closed once the loop ends, before the share intent is
		// built.
		db.close();
		datos.close();
		
		Clip += "\r\n\r\n"+mContext.getString(R.string.TextoCompartir)+"\r\nhttps://play.google.com/store/apps/details?id=com.synotec.shiftercalendar\r\n";
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
	    shareIntent.putExtra(Intent.EXTRA_TEXT, Clip);

	    mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.CompartirMes)));

	}
	
	/**
	 * Opens the main share menu. It offers the full calendar file and an image of the current tab,
	 * and on tab 0 also the month as text and the detailed month view. Each button starts its next
	 * step and then closes this menu through alertDialog.
	 */
	static public void dialogoCompartir(final Context mContext) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.Compartir));
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setPadding(0, 15*MainActivity.escala,	0, 0);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		Button botonWeb = new Button(mContext);
		botonWeb.setLayoutParams(params2);
		botonWeb.setText(mContext.getResources().getString(R.string.CalendarioCompleto));
		
		botonWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The attachment name comes from the first row of nombreCalendario, read from
				// dbCalImport when SplashScreen.importaArchivo is set. A missing or empty name
				// falls back to SinNombre, and the .Shifter extension is added in every case.
				String FILENAME = null;
				BaseDeDatos datos;
				/*Si se ha importado un archivo se lee el nombre desde la base de datos importada*/
				if (SplashScreen.importaArchivo) {
					datos = new BaseDeDatos(mContext, "dbCalImport", null, BaseDeDatos.v_db);
				}
				else {
					datos = new BaseDeDatos(mContext, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
				}
				SQLiteDatabase db = datos.getReadableDatabase();							
				Cursor lasCosas = db.rawQuery("SELECT _id, nombre FROM nombreCalendario", null);				
				if (lasCosas.moveToFirst()) {
					if (lasCosas.getString(1) != null
							&& !lasCosas.getString(1).equals("")
							&& !lasCosas.getString(1).isEmpty()) {
						FILENAME = lasCosas.getString(1)+".Shifter";	
					}
					else {
						FILENAME = mContext.getString(R.string.SinNombre)+".Shifter";
					}							
				}
				else {
					FILENAME = mContext.getString(R.string.SinNombre)+".Shifter";
				}						
				lasCosas.close();
				db.close();
				datos.close();
				
				File FicheroDestino = null;
    			// The file copied is always the DB_NAME database, written to
    			// ShifterCalendar/Shared under the chosen name.
    			File FicheroOrigen = new File(mContext.getDatabasePath(BaseDeDatos.DB_NAME).toString());
    			FicheroDestino = new File(Environment.getExternalStorageDirectory()+"/ShifterCalendar/Shared/"+FILENAME);
    			try {
    				MainActivity.copiar(FicheroOrigen,FicheroDestino);
				} catch (IOException e) {
					// A failed copy only shows a toast with the error message; the share intent is
					// still built and started for the destination path.
					Toast.makeText(mContext,mContext.getString(R.string.Error)+":\r\n"+e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        // The calendar file is sent with the MIME type file/shifter rather than an image
		        // type.
		        shareIntent.setType("file/shifter");
		        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(FicheroDestino));
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
		        shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.TextoCompartir)+"\r\nhttps://play.google.com/store/apps/details?id=com.synotec.shiftercalendar\r\n");				    	

		        mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.CalendarioCompleto)));
		        alertDialog.dismiss();
			}
		});
		
		ll.addView(botonWeb);
		
		Button botonRed = new Button(mContext);
		botonRed.setLayoutParams(params2);
		botonRed.setText(mContext.getResources().getString(R.string.CompartirMesImagen));
		
		botonRed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Tab 0 is the month view, 1 the yearly view and 2 statistics; any other tab opens
				// nothing but still closes the menu. VistaDetallada is reset to 0 so the month
				// dialog renders the plain view.
				if (MainActivity.mTabHost.getCurrentTab() == 0) {
					VistaDetallada = 0;
					dialogoCompartirMes(mContext);
				}
				else if (MainActivity.mTabHost.getCurrentTab() == 1) {
					dialogoCompartirAnual(mContext);
				}
				else if (MainActivity.mTabHost.getCurrentTab() == 2) {
					dialogoCompartirEstadistica(mContext);
				}
				alertDialog.dismiss();
			}
		});
		
		ll.addView(botonRed);
		
		// Text sharing and the detailed view are offered only on the month tab.
		if (MainActivity.mTabHost.getCurrentTab() == 0) {	
			
		Button botonTexto = new Button(mContext);
			botonTexto.setLayoutParams(params2);
			botonTexto.setText(mContext.getResources().getString(R.string.CompartirMesTexto));
			
			botonTexto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					compartirComoTexto(mContext);
					alertDialog.dismiss();
				}
			});
			
			ll.addView(botonTexto);
			
			Button botonDetallado = new Button(mContext);
			botonDetallado.setLayoutParams(params2);
			botonDetallado.setText(mContext.getResources().getString(R.string.VistaDetallada));	
			
			botonDetallado.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// creaMesDetallado runs before the month dialog so that baseMesDetallado
					// exists when compartirMesDetallado reads it. VistaDetallada 1 sends OK to
					// that method.
					creaMesDetallado(mContext);
					VistaDetallada = 1;
					dialogoCompartirMes(mContext);
					alertDialog.dismiss();
				}
			});
			
			ll.addView(botonDetallado);
		}
		builder.setView(ll);

		// The shown dialog is kept in alertDialog so the button listeners above can dismiss it.
		alertDialog = builder.show();
		
	}
	
	/**
	 * Asks only whether to use a white background before rendering the comparison image.
	 * fondoBlanco is reset to 0 on each call, so the unticked box and the flag start out in
	 * agreement.
	 */
	public static void dialogoCompartirComparacion(final Context mContext) {
		
		MainActivity.fondoBlanco = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setPadding(0, 15*MainActivity.escala,	0, 0);
	    ll.setOrientation(LinearLayout.VERTICAL);	                  
	    
	    final CheckBox fondoBlancoBox = new CheckBox(mContext);
	    fondoBlancoBox.setText(mContext.getString(R.string.FondoBlanco));
	    // The checkbox writes fondoBlanco directly, 1 when ticked and 0 otherwise;
	    // compartirComparacion reads it later.
	    fondoBlancoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (fondoBlancoBox.isChecked()) {
					MainActivity.fondoBlanco = 1;
				}
				else {
					MainActivity.fondoBlanco = 0;
				}
			}
		});
	    		
	    ll.addView(fondoBlancoBox);		
	    
	    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The dialog is dismissed before compartirComparacion captures the views.
				dialog.dismiss();
				compartirComparacion(mContext);
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		    }
		});
		
	    builder.setView(ll);
	    builder.setTitle(mContext.getResources().getString(R.string.CompartirMesImagen));
	    	    
	    alertDialog = builder.show();
		
	}

	/**
	 * Offers the same white-background choice for the statistics image. Unlike
	 * dialogoCompartirComparacion, this dialog is not stored in alertDialog.
	 */
	public static void dialogoCompartirEstadistica(final Context mContext) {
		
		MainActivity.fondoBlanco = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.CompartirMesImagen));
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setPadding(0, 15*MainActivity.escala,	0, 0);
	    ll.setOrientation(LinearLayout.VERTICAL);	                  
	    
	    final CheckBox fondoBlancoBox = new CheckBox(mContext);
	    fondoBlancoBox.setText(mContext.getString(R.string.FondoBlanco));
	    fondoBlancoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (fondoBlancoBox.isChecked()) {
					MainActivity.fondoBlanco = 1;
				}
				else {
					MainActivity.fondoBlanco = 0;
				}
			}
		});
	    		
	    ll.addView(fondoBlancoBox);		
	    
	    builder.setPositiveButton(R.string.Aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				compartirEstadisticas(mContext);
			}
		})
		.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		    }
		});
		
	    builder.setView(ll);	    	    
	    builder.show();
		
	}

	/**
	 * Offers a white background and the legend for the month image. creaLeyendaCompartirMes builds
	 * the legend first and sets incluirLeyenda to 0 to match the unticked box. OK renders with
	 * compartirMes or compartirMesDetallado according to VistaDetallada. Both OK and Cancel then
	 * remove the legend, and the detailed container when it is present, from baseMainActivity.
	 */
	public static void dialogoCompartirMes(final Context mContext) {
		
		MainActivity.fondoBlanco = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.CompartirMesImagen));
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setPadding(0, 15*MainActivity.escala,	0, 0);
	    ll.setOrientation(LinearLayout.VERTICAL);	                  
	    
	    final CheckBox fondoBlancoBox = new CheckBox(mContext);
	    fondoBlancoBox.setText(mContext.getString(R.string.FondoBlanco));

	    final CheckBox horariosBox = new CheckBox(mContext);
	    horariosBox.setText(mContext.getString(R.string.IncluirLeyenda));

	    creaLeyendaCompartirMes(mContext);
	    
	    fondoBlancoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (fondoBlancoBox.isChecked()) {
					MainActivity.fondoBlanco = 1;
				}
				else {
					MainActivity.fondoBlanco = 0;
				}
			}
		});
	    
	    // The legend box sets incluirLeyenda, which decides whether baseLeyenda is captured and
	    // the bitmap made taller.
	    horariosBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (horariosBox.isChecked()) {
					MainActivity.incluirLeyenda = 1;
				}
				else {
					MainActivity.incluirLeyenda = 0;
				}
			}
		});
	    
	    ll.addView(fondoBlancoBox);		
	    ll.addView(horariosBox);
	    
	    builder.setPositiveButton(R.string.Aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if (VistaDetallada == 0) {
					compartirMes(mContext);
					// The legend is removed by its id whether or not it was included in the image.
					MainActivity.baseMainActivity.removeView(MainActivity.baseMainActivity.findViewById(R.id.baseLeyendaHorariosCompartirMes));
				}
				else {
					compartirMesDetallado(mContext);
					MainActivity.baseMainActivity.removeView(MainActivity.baseMainActivity.findViewById(R.id.baseLeyendaHorariosCompartirMes));
					// The detailed container exists only if the detailed button created it, so it
					// is checked for null before removal.
					if (MainActivity.baseMainActivity.findViewById(R.id.baseFormatoDetallado) != null) {
						MainActivity.baseMainActivity.removeView(MainActivity.baseMainActivity.findViewById(R.id.baseFormatoDetallado));
					}
				}
			}
		})
		.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
				MainActivity.baseMainActivity.removeView(MainActivity.baseMainActivity.findViewById(R.id.baseLeyendaHorariosCompartirMes));
				if (MainActivity.baseMainActivity.findViewById(R.id.baseFormatoDetallado) != null) {
					MainActivity.baseMainActivity.removeView(MainActivity.baseMainActivity.findViewById(R.id.baseFormatoDetallado));
				}
		    }
		});
		
	    builder.setView(ll);	    	    
	    builder.show();
		
	}
	
	/**
	 * Offers legend, statistics and a white background for the yearly image, starting with all
	 * three flags at 0. The legend and statistics boxes are linked: ticking statistics also ticks
	 * the legend, and unticking the legend also unticks statistics. Ticking changes the layout
	 * params of the name column's rows. The dismiss listener copies the repetitions column's
	 * params back onto them, so the yearly tab returns to its usual row sizes.
	 */
	static public void dialogoCompartirAnual(final Context mContext) {

		MainActivity.fondoBlanco = 0;
		MainActivity.incluirEstadistica = 0;
		MainActivity.incluirLeyenda = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.CompartirMesImagen));
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setPadding(0, 15*MainActivity.escala,	0, 0);
	    ll.setOrientation(LinearLayout.VERTICAL);	                  
	    
	    final CheckBox fondoBlancoBox = new CheckBox(mContext);
	    fondoBlancoBox.setText(mContext.getString(R.string.FondoBlanco));
	    final CheckBox horariosBox = new CheckBox(mContext);
	    horariosBox.setText(mContext.getString(R.string.IncluirLeyenda));
	    final CheckBox estadisticasBox = new CheckBox(mContext);
	    estadisticasBox.setText(mContext.getString(R.string.IncluirEstadisticas));

	    // Every direct child of columnaTiempoGlobal whose class is exactly CheckBox is ticked
	    // before the dialog opens. Classes are compared with ==, so subclasses of CheckBox do not
	    // match.
	    for (int ii=0;ii<MainActivity.columnaTiempoGlobal.getChildCount();ii++) {
	    	if (MainActivity.columnaTiempoGlobal.getChildAt(ii).getClass() == horariosBox.getClass()) {
	    		((CheckBox)MainActivity.columnaTiempoGlobal.getChildAt(ii)).setChecked(true);
	    	}
	    }
	    
	    horariosBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (horariosBox.isChecked()) {
				    // With statistics on, the name rows copy the repetitions rows' params so the
				    // three columns line up. With the legend alone, rows from index 1 get a fixed
				    // 30*escala height and row 0 is left as it is.
				    if (estadisticasBox.isChecked()) {
				    	/*Hay que modificar los turnos para añadir el extra*/
				    	for (int ii=0;ii<MainActivity.columnaNombreTurno.getChildCount();ii++) {
						    MainActivity.columnaNombreTurno.getChildAt(ii).setLayoutParams(MainActivity.columnaRepeticionesTurno.getChildAt(ii).getLayoutParams());
						}
			    		MainActivity.incluirEstadistica = 1;
				    }
				    else {
				    	/*Solo tenemos que desplegar los turnos pero NO las estadisticas*/
				    	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                30*MainActivity.escala);
				    	for (int ii=1;ii<MainActivity.columnaNombreTurno.getChildCount();ii++) {
						    MainActivity.columnaNombreTurno.getChildAt(ii).setLayoutParams(params2);
						}
			    		MainActivity.incluirEstadistica = 0;				    	
				    }
				    MainActivity.incluirLeyenda = 1;
				}
				else {
					// Unticking the legend also unticks statistics, which fires that box's
					// listener as well. Both flags end at 0 and the rows take the repetitions
					// params.
					estadisticasBox.setChecked(false);
			    	/*Hay que quitar tanto las estadisticas y leyenda*/
			    	for (int ii=0;ii<MainActivity.columnaNombreTurno.getChildCount();ii++) {
					    MainActivity.columnaNombreTurno.getChildAt(ii).setLayoutParams(MainActivity.columnaRepeticionesTurno.getChildAt(ii).getLayoutParams());
					}
					MainActivity.incluirLeyenda = 0;
					MainActivity.incluirEstadistica = 0;
				}
			}
		});
	    
	    estadisticasBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Ticking statistics calls setChecked(true) on the legend box, which fires its
				// listener. That listener sees statistics ticked and applies the same params
				// before this block applies them again.
				if (estadisticasBox.isChecked()) {
					/*Hay que modificar los turnos para añadir el extra*/
					horariosBox.setChecked(true);
					for (int ii=0;ii<MainActivity.columnaNombreTurno.getChildCount();ii++) {
						MainActivity.columnaNombreTurno.getChildAt(ii).setLayoutParams(MainActivity.columnaRepeticionesTurno.getChildAt(ii).getLayoutParams());
					}
			    	MainActivity.incluirEstadistica = 1;
			    	MainActivity.incluirLeyenda = 1;
				}
				else {
					// With statistics off, the legend box's state decides the row layout: unticked
					// restores the repetitions params, ticked applies the fixed 30*escala height
					// from row 1.
					if (!horariosBox.isChecked()) {
				    	/*Estadisticas OFF - Leyenda OFF*/
				    	/*Hay que quitar tanto las estadisticas y leyenda*/
				    	for (int ii=0;ii<MainActivity.columnaNombreTurno.getChildCount();ii++) {
						    MainActivity.columnaNombreTurno.getChildAt(ii).setLayoutParams(MainActivity.columnaRepeticionesTurno.getChildAt(ii).getLayoutParams());
						    MainActivity.incluirLeyenda = 0;
						}
					}
					else {
				    	/*Estadisticas OFF - Leyenda ON*/
				    	/*Solo se despliegan los turnos sin las estadisticas*/
				    	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                30*MainActivity.escala);
				    	for (int ii=1;ii<MainActivity.columnaNombreTurno.getChildCount();ii++) {
						    MainActivity.columnaNombreTurno.getChildAt(ii).setLayoutParams(params2);
						}
						MainActivity.incluirLeyenda = 1;
					}
					MainActivity.incluirEstadistica = 0;
				}
			}
		});
	    
	    fondoBlancoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (fondoBlancoBox.isChecked()) {
					MainActivity.fondoBlanco = 1;
				}
				else {
					MainActivity.fondoBlanco = 0;
				}
			}
		});
	    
	    ll.addView(horariosBox);
	    ll.addView(estadisticasBox);
	    ll.addView(fondoBlancoBox);	
	    
	    builder.setPositiveButton(R.string.Aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// compartirAnual runs before the dismiss, so the capture uses the enlarged rows;
				// the dismiss then fires the listener that restores them.
				compartirAnual(mContext);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		    }
		});
		
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
			    // The dismiss listener runs for OK, for Cancel and for a back-button close, so
			    // each of these puts the repetitions params back on every name row.
			    for (int ii=0;ii<MainActivity.columnaNombreTurno.getChildCount();ii++) {
				    MainActivity.columnaNombreTurno.getChildAt(ii).setLayoutParams(MainActivity.columnaRepeticionesTurno.getChildAt(ii).getLayoutParams());
				}
			}
		});
	    
	    builder.setView(ll);	    	    
	    builder.show();
		
	}
	
}
