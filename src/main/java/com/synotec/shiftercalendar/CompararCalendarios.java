/*
 * Builds a grid that compares one month across up to ten shift calendars, each kept in its own
 * SQLite database named dbCal1 to dbCal10. onCreate reads which calendars are enabled from the
 * default shared preferences, turns off those whose dias table has no rows, and calls
 * preparaCreaCalendarios. That method shows a loading layout and, after a 500 ms timer, runs
 * creaCalendarios on the UI thread. creaCalendarios lays out a weekday bar, a column of calendar
 * names and one horizontal row of cells per enabled calendar, and asks leeDatosDia to build each
 * day cell from that calendar's dias, tablaTurnos and festivos tables plus display preferences.
 * The static calendarioActivo array and the shared CalendarioComparacion calendar link the steps:
 * the calendar dialog and the month dialog update them and then start the same rebuild.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CompararCalendarios extends AppCompatActivity {

    /**
     * Enabled flag per calendar, where index i stands for database "dbCal" + (i + 1). It is sized
     * to 10 in onCreate, changed by the calendar dialog, and read by every layout pass and by the
     * share button.
     */
    static boolean[] calendarioActivo;

    /**
     * One horizontal row per calendar, indexed like calendarioActivo. The rows are created once in
     * onCreate and emptied and refilled on each rebuild, so views are never kept across months.
     */
    static LinearLayout[] BaseCalendario;
    /**
     * BaseCompararCalendarios is the outer container that holds the day bar and the enabled rows.
     * BarraDias is recreated on every rebuild, while ColumnaNombres is looked up again from the
     * layout each time.
     */
    static LinearLayout BaseCompararCalendarios, BarraDias, ColumnaNombres;
    static HorizontalScrollView scrollViewHorizontal;
    static ScrollView scrollViewVertical;
    /**
     * First day of the month being compared. creaCalendarios moves it forward one day per cell, so
     * after a pass it points to day 1 of the following month. Callers that need the original month
     * rebuild it from mesComparacion and añoComparacion.
     */
    static GregorianCalendar CalendarioComparacion;
    /**
     * Cell size in pixels, copied in onCreate from a cell of the main calendar view and used for
     * every day cell, day header and name cell. View.getWidth and getHeight return 0 for a view
     * that has not been laid out.
     */
    static int width, height;
    /**
     * Count of enabled calendars, worked out once at the end of onCreate.
     */
    static int numeroCalendarios;
    Context contexto;
    /**
     * Zero-based month (0 to 11) and year, taken from ClaseCalendario.Calendario when the activity
     * instance is created. They change only when the month dialog's accept button is pressed.
     */
    int mesComparacion = ClaseCalendario.Calendario.get(Calendar.MONTH);
    int añoComparacion = ClaseCalendario.Calendario.get(Calendar.YEAR);
    /**
     * Day of month of the last cell built by leeDatosDia. It is overwritten on every call.
     */
    int diaComparacion;
    static Button botonSeleccionaMes;

    /**
     * Container for the ad banner. It is set only when onCreate runs with PRO_VERSION other than
     * 1, and onResume uses the null check to know whether it exists.
     */
    LinearLayout anuncio = null;
    private AdView adView = null;

    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/

    private void seleccionaCalendarios(final Context mContext) {

        // Shows a dialog with one checkbox per calendar database. When the dialog is accepted, the
        // ticked state is saved both to preferences (calendarNActivo) and to calendarioActivo, and
        // the grid is rebuilt.
        AlertDialog.Builder dialogo = new AlertDialog.Builder(mContext);
        dialogo.setTitle(mContext.getResources().getString(R.string.Calendarios));

        RelativeLayout.LayoutParams paramsLL = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setLayoutParams(paramsLL);
        // Top padding scales with MainActivity.escala, so the gap stays the same size on screens
        // of different density.
        rl.setPadding(0,MainActivity.escala*15,0,0);

        //ScrollView para añadir los checkbox
        ScrollView sv = new ScrollView(mContext);

        //LinearLayout para los checkboxes
        final LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        rl.addView(sv);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        sv.setLayoutParams(rlParams);

        // Ten databases are scanned, matching the ten slots in calendarioActivo and
        // BaseCalendario.
        for (int i = 0; i < 10; i++){

            /***********************************/
            //ABRE LA BASE DE DATOS
            String archivoDBCAL = "dbCal" + (i + 1);
            // Each database is opened read-only just long enough to test for data and read its
            // name, then closed at the end of the loop body.
            BaseDeDatos bd = new BaseDeDatos(getBaseContext(), (archivoDBCAL), null, BaseDeDatos.v_db);
            SQLiteDatabase db = bd.getReadableDatabase();

            //Crea el CheckBox
            CheckBox chk = new CheckBox(contexto);
            // The tag holds the one-based calendar number and the id is i + 10. This keeps the ids
            // apart from the small numbers used elsewhere in the dialog.
            chk.setTag(i + 1);
            chk.setId(i + 10);

            /***********************************/
            //COMPRUEBA SI HAY DATOS PARA PONER O NO EL CHECKBOX
            String query = "SELECT fecha FROM dias";
            // A calendar counts as having data when its dias table has at least one row. Only then
            // does its checkbox show a name and a ticked state.
            Cursor cursorDiaAReiniciar = db.rawQuery(query, null);

            if(cursorDiaAReiniciar.moveToFirst()) {

                //PONE EL NOMBRE DEL CALENDARIO
                String query2 = "SELECT " +
                        "nombre " +
                        "FROM nombreCalendario";
                Cursor cursorNombreCalendario = db.rawQuery(query2, null);
                // A missing nombreCalendario row, a null name or an empty name all show the
                // SinNombre string.
                if(cursorNombreCalendario.moveToFirst()){
                    if(cursorNombreCalendario.getString(0) == null || cursorNombreCalendario.getString(0).equals("") ||
                            cursorNombreCalendario.getString(0).isEmpty()){
                        chk.setText(getString(R.string.SinNombre));
                    }else{
                        chk.setText(cursorNombreCalendario.getString(0));
                    }
                }else{
                    chk.setText(getString(R.string.SinNombre));
                }
                //FIN PONE EL NOMBRE DEL CALENDARIO

                if(calendarioActivo[i] == true){
                    // The box starts ticked only if that calendar is already enabled, so the
                    // dialog opens showing the current selection.
                    chk.setChecked(true);
                }

                ll.addView(chk);
                cursorNombreCalendario.close();
            }else{
                // Calendars without data still get a checkbox, hidden with GONE, so child index i
                // in ll always matches calendar i. The accept handler depends on this when it
                // calls getChildAt(i).
                ll.addView(chk);
                chk.setVisibility(View.GONE);
            }

            // The cursor, database and helper are closed on every pass, whether or not the
            // calendar had data.
            cursorDiaAReiniciar.close();
            db.close();
            bd.close();

        }

        // On accept, every one of the ten slots is written back. Hidden checkboxes were never
        // ticked, so calendars without data are saved as disabled.
        dialogo.setPositiveButton((R.string.Aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                for(int i = 0; i < 10; i++){

                    int calendarioElegido = i + 1;

                    // The cast and the index both depend on ll holding exactly one CheckBox per
                    // calendar, added in calendar order by the loop above.
                    CheckBox chk = (CheckBox)ll.getChildAt(i);

                    String calendarioActivoSP = "calendario" + calendarioElegido + "Activo";

                    // Each slot is saved with its own apply(), so the preference key
                    // calendarNActivo uses the one-based number, for example index 2 writes
                    // calendario3Activo.
                    if(chk.isChecked()){
                        prefs.edit().putBoolean(calendarioActivoSP, true).apply();
                        calendarioActivo[i] = true;
                    }else{
                        prefs.edit().putBoolean(calendarioActivoSP, false).apply();
                        calendarioActivo[i] = false;
                    }

                }
                // The rebuild reads CalendarioComparacion, which the button handler that opened
                // this dialog has already reset to day 1 of the compared month.
                preparaCreaCalendarios();
                dialog.dismiss();
            }

        });

        dialogo.setNegativeButton((R.string.Cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        sv.addView(ll);

        if(ll.getChildCount()>0) {
            dialogo.setView(rl);
            dialogo.show();
        }else{
            Toast.makeText(mContext, getString(R.string.NoCalendariosConDatos), Toast.LENGTH_LONG).show();
        }

    }

    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/

    void creaCalendarios(GregorianCalendar Calendario){

        // Rebuilds the whole comparison grid for the month that starts at Calendario, which must
        // point to day 1. Calendario is moved forward one day per cell and is left at day 1 of the
        // next month. The old views are removed first, the day bar and name column are rebuilt,
        // one cell per day is added to each enabled row, and the loading layout is hidden at the
        // end.
        if(BaseCompararCalendarios.getChildCount()>0){
            BaseCompararCalendarios.removeAllViews();
        }

        // The reused rows are emptied before cells are added again. The container was emptied just
        // before, which detaches the rows from it, so adding them again below does not fail
        // because the child already has a parent.
        for(int i = 0; i < 10; i++){
            if(BaseCalendario[i].getChildCount()>0){
                BaseCalendario[i].removeAllViews();
            }
        }

        // The day bar is a new view on each pass, so a bar from an earlier month is never reused.
        BarraDias = new LinearLayout(contexto);
        BarraDias.setOrientation(LinearLayout.HORIZONTAL);
        // The name column sits in the layout outside the scrolling grid and is cleared here, so
        // old calendar names are removed before the new ones are added.
        ColumnaNombres = (LinearLayout)findViewById(R.id.columnaNombres);
        if(ColumnaNombres.getChildCount()>0){
            ColumnaNombres.removeAllViews();
        }

        // Number of days in the month, for example 28 or 29 for February and 31 for January. The
        // loop below runs from 0 to this value inclusive, so it makes one setup pass plus one pass
        // per day.
        int ultimoDiaDelMes = Calendario.getActualMaximum(Calendar.DAY_OF_MONTH);

        //CREA LOS CALENDARIOS, DÍAS Y COLUMNA DE NOMBRES
        for(int i=0;i<=ultimoDiaDelMes;i++){
            // Pass 0 builds only the name column. Passes 1 to ultimoDiaDelMes each build one day,
            // so day n is produced on pass n.
            if(i==0){

                //CREA LA COLUMNA DE NOMBRES DE CALENDARIOS
                TextView columna = new TextView(contexto);
                // An empty first cell in the name column lines up with the day bar, so each name
                // that follows sits level with its calendar row.
                ColumnaNombres.addView(columna);

                LinearLayout.LayoutParams columnaParams = (LinearLayout.LayoutParams)columna.getLayoutParams();
                columnaParams.width = WRAP_CONTENT;
                columnaParams.height = WRAP_CONTENT;
                columna.setLayoutParams(columnaParams);

                columna.setGravity(Gravity.CENTER_HORIZONTAL);

                // Names are added in the same index order as the rows are appended later, so the
                // k-th name lines up with the k-th enabled row.
                for(int j=0; j < calendarioActivo.length; j++){
                    if(calendarioActivo[j] == true){

                        //CREA LAS CELDAS CON LOS NOMBRES DE CALENDARIOS
                        TextView nombre = new TextView(contexto);
                        ColumnaNombres.addView(nombre);

                        nombre.setTextSize(10);
                        nombre.setGravity(Gravity.CENTER);

                        LinearLayout.LayoutParams celdaNombreParams = (LinearLayout.LayoutParams)nombre.getLayoutParams();
                        celdaNombreParams.width = WRAP_CONTENT;
                        // Name cells use the day cell height, so each name matches the height of
                        // its row.
                        celdaNombreParams.height = height;
                        nombre.setLayoutParams(celdaNombreParams);

                        //INICIA LA BASE DE DATOS
                        String archivoDBCAL = "dbCal" + (j + 1);
                        // The name is read from the same database as the row. As in the dialog, a
                        // missing row, null or empty name shows SinNombre.
                        BaseDeDatos bd = new BaseDeDatos(getBaseContext(), (archivoDBCAL), null, BaseDeDatos.v_db);
                        SQLiteDatabase db = bd.getWritableDatabase();

                        //PONE EL NOMBRE DEL CALENDARIO
                        String query = "SELECT " +
                                "_id, " +
                                "nombre " +
                                "FROM nombreCalendario";
                        Cursor cursorNombreCalendario = db.rawQuery(query, null);

                        if(cursorNombreCalendario.moveToFirst()){
                            String nombreCalendario = cursorNombreCalendario.getString(1);
                            if(nombreCalendario == null || nombreCalendario.equals("") ||
                                    nombreCalendario.isEmpty()){
                                nombre.setText(getString(R.string.SinNombre));
                            }else{
                                nombre.setText(nombreCalendario);
                            }
                        }else{
                            nombre.setText(getString(R.string.SinNombre));
                        }

                        cursorNombreCalendario.close();

                        db.close();
                        bd.close();
                        //FIN PONE EL NOMBRE DEL CALENDARIO

                    }
                }
            }else{

                //CREA LA CELDA DEL DÍA EN LA FILA DE LOS DÍAS
                TextView dia = new TextView(contexto);
                // Header cells have the same width as day cells, so each weekday label sits above
                // its column.
                BarraDias.addView(dia);

                LinearLayout.LayoutParams diaParams = (LinearLayout.LayoutParams)dia.getLayoutParams();
                // A width of 0 here, from an unmeasured source cell, would collapse every header
                // and day cell together.
                diaParams.width = width;
                diaParams.height = WRAP_CONTENT;
                dia.setLayoutParams(diaParams);

                dia.setGravity(Gravity.CENTER_HORIZONTAL);

                //SELECCIONA EL DÍA QUE SE DEBE DE ESCRIBIR
                int diaDeLaSemana = Calendario.get(Calendar.DAY_OF_WEEK);

                String textoDia = "";

                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value
                // picks the matching short weekday string.
                switch (diaDeLaSemana){

                    case 1:

                        textoDia = getString(R.string.Dom);
                        break;

                    case 2:

                        textoDia = getString(R.string.Lun);
                        break;

                    case 3:

                        textoDia = getString(R.string.Mar);
                        break;

                    case 4:

                        textoDia = getString(R.string.Mie);
                        break;

                    case 5:

                        textoDia = getString(R.string.Jue);
                        break;

                    case 6:

                        textoDia = getString(R.string.Vie);
                        break;

                    case 7:

                        textoDia = getString(R.string.Sab);
                        break;

                    // DAY_OF_WEEK only returns 1 to 7, so in practice the default keeps the label
                    // empty and is never reached.
                    default:

                        break;
                }

                dia.setText(textoDia);

                //CREA LAS CELDAS DE LOS DÍAS EN LA COLUMNA DE LOS CALENDARIOS

                int primerCalendario = -1;

                for(int k = 0; k < calendarioActivo.length; k++) {
                    if (calendarioActivo[k] == true) {

                        // The first enabled row gets top padding as well as left padding, and
                        // later rows get left padding only, so the rows are separated by the black
                        // row background showing through the padding.
                        if(primerCalendario < 0){
                            //CALENDARIO QUE PONE MARGEN SUPERIOR
                            BaseCalendario[k].setPadding(MainActivity.escala * 2,MainActivity.escala * 2,0,0);
                            primerCalendario = k;
                        }else{
                            BaseCalendario[k].setPadding(MainActivity.escala * 2,0,0,0);
                        }

                        // Each enabled calendar gets its own cell for the same date, read from its
                        // own database, which puts the calendars side by side day by day.
                        CeldaDiaComparacion celdaDiaComparacion = leeDatosDia(Calendario, ("dbCal" + (k + 1)));
                        BaseCalendario[k].addView(celdaDiaComparacion);
                    }
                }

                // Moves the shared calendar to the next day after all rows have their cell for
                // this date. After the last pass it points to day 1 of the next month.
                Calendario.add(Calendar.DATE, 1);
            }
        }

        //AÑADE BARRA DE DÍAS Y LOS CALENDARIOS SELECCIONADOS
        BaseCompararCalendarios.addView(BarraDias);
        // Rows are appended in index order below the day bar, and only enabled ones, which matches
        // the order of the names in ColumnaNombres.
        for(int i = 0; i < BaseCalendario.length; i++){
            if(calendarioActivo[i] == true){
                //AÑADE CALENDARIO
                BaseCompararCalendarios.addView(BaseCalendario[i]);
            }
        }

        // Hides the loading layout that preparaCreaCalendarios made visible, so it is only on
        // screen while a rebuild is waiting or running.
        LinearLayout LinearLayoutCargando = (LinearLayout)findViewById(R.id.LinearLayoutCargando);
        LinearLayoutCargando.setVisibility(View.GONE);

    }

    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/

    CeldaDiaComparacion leeDatosDia(GregorianCalendar Calendario, String archivoDBCAL){

        // Builds one day cell for the date in Calendario from the database file archivoDBCAL. It
        // sets the holiday mark, icons, shift texts and colours, alarm and notes icons, the
        // extra-income asterisk and the notes text. Preferences control empty-shift styling and
        // notes display. Calendario is only read here, never moved.
        CeldaDiaComparacion Celda = new CeldaDiaComparacion(contexto);

        // Every cell is given the shared width and height, so cells from different calendars line
        // up in columns.
        RelativeLayout.LayoutParams celdaParams = (RelativeLayout.LayoutParams)Celda.Celda.getLayoutParams();
        celdaParams.width = width;
        celdaParams.height = height;
        Celda.Celda.setLayoutParams(celdaParams);

        Celda.archivoDBCAL = archivoDBCAL;

        // Also stored in the field diaComparacion, which ends up holding the day of the last cell
        // built.
        diaComparacion = Calendario.get(Calendar.DAY_OF_MONTH);

        Celda.txtDia.setText("" + diaComparacion);

        String Notas = "";
        int extra = 0;
        // Date key built as year * 10000 + zero-based month * 100 + day. For example, year Y with
        // month index 2 and day 5 gives Y * 10000 + 205. The same key is used in the festivos and
        // dias queries and is stored on the cell.
        int fecha = (Calendario.get(Calendar.YEAR) * 10000) + ((Calendario.get(Calendar.MONTH)) * 100) + (Calendario.get(Calendar.DAY_OF_MONTH));

        /***********************************/
        //ABRE LA BASE DE DATOS
        BaseDeDatos bd = new BaseDeDatos(getBaseContext(), (archivoDBCAL), null, BaseDeDatos.v_db);
        // The database stays open until the end of the method, because the day row and the shift
        // lookups are read while both cursors are open.
        SQLiteDatabase db = bd.getWritableDatabase();

        /***********************************/
        //DÍAS FESTIVOS
        String queryfestivo = "SELECT " +
                "fecha, " +
                "fiesta " +
                "FROM festivos " +
                "WHERE fecha = '" + fecha + "'";

        // Any festivos row with this date key marks the day. The day number gets the holiday
        // background, and otherwise the background resource is cleared with 0.
        Cursor cursorfestivo = db.rawQuery(queryfestivo, null);

        if(cursorfestivo.moveToFirst()){
            Celda.txtDia.setBackgroundResource(R.drawable.fondo_festivos);
        }else{
            Celda.txtDia.setBackgroundResource(0);
        }

        cursorfestivo.close();

        /***********************************/

        //OBTIENE LOS DATOS DEL DÍA
        String query = "SELECT " +
                "fecha, " +
                "turno1, " +
                "turno2, " +
                "alarma1, " +
                "alarma2, " +
                "notas, " +
                "notificacion, " +
                "hora, " +
                "notificacion2, " +
                "instruccionesDibujo, " +
                "foto, " +
                "alarma1T2, " +
                "alarma2T2, " +
                "horasExtraT1, " +
                "horasExtraT2, " +
                "ingresoExtra, " +
                "salidaAnticipadaT1, " +
                "salidaAnticipadaT2, " +
                "icono " +
                "FROM dias " +
                "WHERE fecha = '" + fecha + "'";

        // Cursor columns follow the SELECT order: 1 and 2 are the shift ids, 3, 4, 11 and 12 are
        // per-shift alarm fields, 5 is notes, 6 and 8 are notification flags, 9 is drawing data,
        // 10 is the photo blob, 13 to 17 are overtime, extra-income and early-leave fields, and 18
        // is the packed icon code.
        Cursor cursor = db.rawQuery(query, null);

        // Display options come from the default preferences, read through the main activity's
        // context.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.contextoMainActivity);

        boolean alarma = false;

        // If there is no dias row for this date, the cell is drawn as an empty shift with all
        // icons hidden, in the else branch below.
        if(cursor.moveToFirst()){

            /***********************************/
            //ICONOS
            int intIconos = cursor.getInt(18);

            // The icon code packs three icon ids into decimal digits. For example, 305 gives
            // centenas 3, unidades 5, decenas 0 and unidad 5, so the left slot shows icon 3, the
            // centre is hidden and the right shows icon 5.
            int centenas = intIconos / 100;
            int unidades = intIconos - (centenas * 100);
            int decenas = unidades / 10;
            int unidad = unidades - (decenas * 10);

            // A digit of 0 hides its slot, and digits 1 to 8 pick an image in seleccionaIcono.
            if(centenas > 0){
                seleccionaIcono(Celda.iconoIzquierda, centenas);
            }else{
                Celda.iconoIzquierda.setVisibility(View.GONE);
            }
            if(decenas > 0){
                seleccionaIcono(Celda.iconoCentro, decenas);
            }else{
                Celda.iconoCentro.setVisibility(View.GONE);
            }
            if(unidad > 0){
                seleccionaIcono(Celda.iconoDerecha, unidad);
            }else{
                Celda.iconoDerecha.setVisibility(View.GONE);
            }
            /***********************************/

            if(cursor.getInt(6) > 0 || cursor.getInt(8) > 0){
                // Either notification flag alone is enough to turn on the alarm icon, even before
                // the shift's own alarms are checked.
                alarma = true;
            }

            // Notes are HTML. They are read here and shown further down, after the shift texts are
            // set, because showing them may clear those texts.
            Notas = cursor.getString(5);

            String NotasDibujo = cursor.getString(9);

            // The notes and photo indicator is only updated when the iconosNotas preference is on,
            // which it is by default.
            if(prefs.getBoolean("iconosNotas", true) == true){
                /***********************************/
                //PONE O QUITA EL ICONO DE NOTAS Y FOTO
                boolean tieneNotas = false;
                boolean tieneFoto = false;

                //Si tiene notas pone el icono de notas
                if((Notas != null && !Notas.equals("") && !Notas.isEmpty() &&
                        !Html.fromHtml(Notas).toString().equals("") && !Html.fromHtml(Notas).toString().isEmpty()) ||
                        ((NotasDibujo != null && !NotasDibujo.equals("") && !NotasDibujo.isEmpty()))){
                    tieneNotas = true;
                }

                //Si tiene foto pone el icono selector de foto
                if(cursor.getBlob(10) != null){
                    tieneFoto = true;
                }

                //Pone el icono
                if(tieneNotas == true && tieneFoto == false){
                    //Muestra icono de notas
                    Celda.iconoNotas.setImageDrawable(getResources().getDrawable(R.drawable.notas));
                    // The four combinations of notes and photo choose one of three images for the
                    // single iconoNotas view, or hide it. Notes count when the HTML has visible
                    // text or when drawing data is present.
                    Celda.iconoNotas.setVisibility(View.VISIBLE);
                }

                if(tieneNotas == false && tieneFoto == false){
                    //Oculta icono de notas
                    Celda.iconoNotas.setVisibility(View.GONE);
                }

                if(tieneNotas == false && tieneFoto == true){
                    //Muestra icono de foto
                    Celda.iconoNotas.setImageDrawable(getResources().getDrawable(R.drawable.foto));
                    Celda.iconoNotas.setVisibility(View.VISIBLE);
                }

                if(tieneNotas == true && tieneFoto == true){
                    //Muestra icono de notas + foto
                    Celda.iconoNotas.setImageDrawable(getResources().getDrawable(R.drawable.notafoto));
                    Celda.iconoNotas.setVisibility(View.VISIBLE);
                }
                /***********************************/
            }

            // A shift id of 0 means no first shift. That leads to the empty-shift styling in the
            // else branch, and the second shift is then not read at all.
            int idTurno = cursor.getInt(1);

            if(idTurno != 0){
                /***********************************/
                //CONSULTA EL TURNO PARA ESCRIBIR LA ABREVIATURA O EL TURNO POR SU NOMBRE
                //TAMBIÉN PARA PONER EL COLOR
                String query2 = "SELECT " +
                        "_id, " +
                        "texto, " +
                        "horaAlarma, " +
                        "alarma, " +
                        "alarmaDiaAntes, " +
                        "color, " +
                        "colorTexto, " +
                        "textSize, " +
                        "horaAlarma2, " +
                        "alarma2, " +
                        "alarma2DiaAntes, " +
                        "abreviatura " +
                        "FROM tablaTurnos " +
                        "WHERE _id = '" + idTurno + "'";
                // Shift columns follow the SELECT order: 1 is the name, 3 and 9 are alarm enables,
                // 5 is the background colour, 6 is the text colour, 7 is the text size and 11 is
                // the abbreviation.
                Cursor cursorTurnos = db.rawQuery(query2, null);

                if(cursorTurnos.moveToFirst()){

                    if((cursorTurnos.getInt(3) > 0 && cursor.getInt(3) == 0) || ( cursorTurnos.getInt(9) > 0 && cursor.getInt(4) == 0)){
                        // A shift alarm counts only while the day's matching field is 0. Alarm 1
                        // is checked against day column 3 and alarm 2 against day column 4.
                        alarma = true;
                    }

                    // The abbreviation is shown when it is present, otherwise the full shift name.
                    String abrev = cursorTurnos.getString(11);

                    //Subraya el turno 1 si tiene horas extra o salida anticipada en el turno
                    if(cursor.getInt(13) > 0 || cursor.getInt(16) > 0){
                        // Overtime (column 13) or early leave (column 16) on the first shift is
                        // shown by underlining its text.
                        Celda.txtCita1.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }else{
                        Celda.txtCita1.setPaintFlags(0);
                    }

                    /**************************************************************************/
                    //ESCRIBE EL TEXTO
                    if(abrev == null || abrev.equals("") || abrev.isEmpty()){
                        //ESCRIBE NOMBRE TURNO
                        Celda.Cita1 = cursorTurnos.getString(1);
                    }else{
                        //ESCRIBE ABREV TURNO
                        Celda.Cita1 = cursorTurnos.getString(11);
                    }

                    /**************************************************************************/
                    //PONE EL COLOR DE FONDO DEL CUADRADITO DEL TURNO
                    Celda.txtCita1.setBackgroundColor(cursorTurnos.getInt(5));

                    //PONE EL COLOR DEL TEXTO EN EL CUADRADITO DEL TURNO
                    Celda.txtCita1.setTextColor(cursorTurnos.getInt(6));

                    //PONE EL SIZE DEL TEXTO
                    Celda.txtCita1.setTextSize(cursorTurnos.getFloat(7));

                    //PONE EL COLOR DEL TEXTO DEL DÍA SEGÚN EL TURNO1
                    if(Celda.txtDia.getCurrentTextColor() != cursorTurnos.getInt(6)){
                        // The day number takes the first shift's text colour, so it stays readable
                        // on the cell.
                        Celda.txtDia.setTextColor(cursorTurnos.getInt(6));
                    }

                    /***********************************/
                }

                // The second shift is only looked up when a first shift exists. Id 0 hides the
                // second shift box.
                int idTurno2 = cursor.getInt(2);

                if(idTurno2 != 0){
                    /***********************************/
                    String query3 = "SELECT _id, texto, horaAlarma, alarma, alarmaDiaAntes, color, colorTexto, textSize, horaAlarma2, alarma2, alarma2DiaAntes, abreviatura FROM tablaTurnos WHERE _id = '" + idTurno2 + "'";

                    // Same lookup as for the first shift, but for the second shift id. Its alarm
                    // test uses the day's second-shift alarm columns 11 and 12.
                    cursorTurnos = db.rawQuery(query3, null);

                    if(cursorTurnos.moveToFirst()){
                        // The second box is made visible only when the shift id matches a
                        // tablaTurnos row.
                        Celda.txtCita2.setVisibility(View.VISIBLE);

                        if((cursorTurnos.getInt(3) > 0 && cursor.getInt(11) == 0 ) || (cursorTurnos.getInt(9) > 0 && cursor.getInt(12) == 0 )){
                            // Same rule as the first shift: an enabled shift alarm counts unless
                            // the day's per-shift field for it is nonzero.
                            alarma = true;
                        }

                        String abrev = cursorTurnos.getString(11);

                        //Subraya el turno 2 si tiene horas extra o salida anticipada en el turno
                        if(cursor.getInt(14) > 0 || cursor.getInt(17) > 0){
                            // Overtime (column 14) or early leave (column 17) on the second shift
                            // underlines its text.
                            Celda.txtCita2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        }else{
                            Celda.txtCita2.setPaintFlags(0);
                        }

                        /**************************************************************************/
                        //ESCRIBE EL TEXTO
                        if(abrev == null || abrev.equals("") || abrev.isEmpty()){
                            //ESCRIBE NOMBRE TURNO
                            Celda.Cita2 = cursorTurnos.getString(1);
                        }else{
                            //ESCRIBE ABREV TURNO
                            Celda.Cita2 = cursorTurnos.getString(11);
                        }

                        /**************************************************************************/
                        //PONE EL COLOR DE FONDO DEL CUADRADITO DEL TURNO
                        Celda.txtCita2.setBackgroundColor(cursorTurnos.getInt(5));

                        //PONE EL COLOR DEL TEXTO EN EL CUADRADITO DEL TURNO
                        Celda.txtCita2.setTextColor(cursorTurnos.getInt(6));

                        //PONE EL SIZE DEL TEXTO
                        Celda.txtCita2.setTextSize(cursorTurnos.getFloat(7));

                        /***********************************/

                    }

                }else{
                    // The second box is hidden when the day has no second shift.
                    Celda.txtCita2.setVisibility(View.GONE);
                }

                // Closes the last shift cursor opened, which is the second-shift cursor when one
                // was queried.
                cursorTurnos.close();

            /***********************************/
            }else{

                //PONE TURNO VACÍO
                Celda.Cita1 = prefs.getString("textoTurnoVacio", "");
                //COLOR DE FONDO
                Celda.txtCita1.setBackgroundColor(prefs.getInt("colorFondoTurnoVacio", 0xFFFFFFFF));
                //COLOR DE TEXTO
                Celda.txtCita1.setTextColor(prefs.getInt("colorTextoTurnoVacio", 0xFF000000));
                // With a dias row but no first shift, the cell uses the preferences for empty
                // shifts: text textoTurnoVacio, default white background, default black text and
                // size 12.
                Celda.txtDia.setTextColor(prefs.getInt("colorTextoTurnoVacio", 0xFF000000));
                //TEXTSIZE
                Celda.txtCita1.setTextSize(prefs.getFloat("textSizeTurnoVacio", 12));
                //PONE EL CUADRADITO DEL SEGUNDO TURNO NO VISIBLE
                Celda.txtCita2.setVisibility(View.GONE);
            /***********************************/
            }

            // Any positive ingresoExtra value sets the flag that adds an asterisk to the day
            // number below.
            if(cursor.getInt(15) > 0){
                extra = 1;
            }

        }else{

            //PONE TURNO VACÍO
            Celda.Cita1 = prefs.getString("textoTurnoVacio", "");
            // No row for this date: the cell uses the same empty-shift styling, Cita2 is blanked
            // and all four icon views are hidden.
            Celda.Cita2 = "";
            //COLOR DE FONDO
            Celda.txtCita1.setBackgroundColor(prefs.getInt("colorFondoTurnoVacio", 0xFFFFFFFF));
            //PONE EL CUADRADITO DEL SEGUNDO TURNO NO VISIBLE
            Celda.txtCita2.setVisibility(View.GONE);
            //COLOR DE TEXTO
            Celda.txtCita1.setTextColor(prefs.getInt("colorTextoTurnoVacio", 0xFF000000));
            Celda.txtDia.setTextColor(prefs.getInt("colorTextoTurnoVacio", 0xFF000000));
            //TEXTSIZE
            Celda.txtCita1.setTextSize(prefs.getFloat("textSizeTurnoVacio", 12));
            //PONE LOS ICONOS INVISIBLES
            Celda.iconoNotas.setVisibility(View.GONE);
            // The three icon slots are hidden directly here, because the packed icon code is only
            // read when a row exists.
            Celda.iconoIzquierda.setVisibility(View.GONE);
            Celda.iconoCentro.setVisibility(View.GONE);
            Celda.iconoDerecha.setVisibility(View.GONE);
	    /***********************************/
        }

        // The day cursor is closed here, after everything needed from it has been copied into
        // local values and the cell.
        cursor.close();

        /***********************************/
        if(alarma == true && prefs.getBoolean("iconosAlarmas", true) == true){

            // The alarm icon is shown only when an alarm was found and the iconosAlarmas
            // preference is on. Visibility is changed only when it differs from what is needed.
            if(Celda.iconoAlarmas.getVisibility() != View.VISIBLE){
                Celda.iconoAlarmas.setVisibility(View.VISIBLE);
                
            }
	    }else{
            if(Celda.iconoAlarmas.getVisibility() != View.GONE){
                Celda.iconoAlarmas.setVisibility(View.GONE);
            }
	     }
        /***********************************/

        /***********************************/
        //PONE UN ASTERISCO EN EL DÍA CUANDO HAY INGRESO EXTRA
        if(extra == 1){
            // A day with extra income shows its number with an asterisk in front, for example 7
            // becomes "*7". Otherwise it shows the plain number.
            Celda.txtDia.setText("*" + Calendario.get(Calendar.DAY_OF_MONTH));
        }else{
            Celda.txtDia.setText("" + Calendario.get(Calendar.DAY_OF_MONTH));
        }
        /***********************************/

        Celda.txtCita1.setText(Celda.Cita1);
        // The shift texts are copied from the Cita fields into the views only now, after both
        // shift branches have set them.
        Celda.txtCita2.setText(Celda.Cita2);

        // Day, zero-based month, year and the date key are stored on the cell, and the key is also
        // set as the view tag, so the cell can be matched to its date later.
        Celda.Dia = Calendario.get(Calendar.DAY_OF_MONTH);
        Celda.Mes = Calendario.get(Calendar.MONTH);
        Celda.Año = Calendario.get(Calendar.YEAR);
        Celda.Fecha = fecha;
        Celda.Celda.setTag(fecha);

        /***********************************/
        //MUESTRA LAS NOTAS SI HAY ALGUNA NOTA QUE MOSTRAR
        if(Notas != null && !Notas.equals("") && !Notas.isEmpty() &&
                !Html.fromHtml(Notas).toString().equals("") && !Html.fromHtml(Notas).toString().isEmpty() &&
                prefs.getBoolean("muestraNotas", true) == true){

            // Notes are shown only if the HTML has visible text once converted, and the
            // muestraNotas preference is on.
            Celda.txtNotas.setVisibility(View.VISIBLE);

            /********************************************************/
            //COLOR DE FONDO NOTAS
            switch (Integer.parseInt(prefs.getString("NotasColorFondo", "1"))){

                // The background colour comes from NotasColorFondo (1 to 8, with white for
                // anything else) and its opacity from NotasTransparencia. Both are stored as
                // strings, and Integer.parseInt throws NumberFormatException on text that is not a
                // number.
                case 1:
                    //BLANCO
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        // Opacity 0 gives a fully transparent background whatever colour is
                        // chosen. Values other than 0, 25, 50, 75, 90 and 100 match no case and
                        // leave the background as it was.
                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blancoTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blancoTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blancoTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blancoTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blanco));
                            break;
                    }
                    break;

                case 2:
                    //NEGRO
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.negroTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.negroTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.negroTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.negroTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.negro));
                            break;
                    }
                    break;

                case 3:
                    //ROJO
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.rojoTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.rojoTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.rojoTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.rojoTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.rojo));
                            break;
                    }
                    break;

                case 4:
                    //VERDE
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.verdeTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.verdeTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.verdeTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.verdeTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.verde));
                            break;
                    }
                    break;

                case 5:
                    //AZUL
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.azulTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.azulTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.azulTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.azulTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.azul));
                            break;
                    }
                    break;

                case 6:
                    //CELESTE
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.celesteTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.celesteTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.celesteTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.celesteTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.celeste));
                            break;
                    }
                    break;

                case 7:
                    //AMARILLO
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.amarilloTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.amarilloTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.amarilloTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.amarilloTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.amarillo));
                            break;
                    }
                    break;

                case 8:
                    //VIOLETA
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.violetaTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.violetaTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.violetaTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.violetaTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.violeta));
                            break;
                    }
                    break;

                // Colour codes outside 1 to 8 fall back to the white set of opacities.
                default:
                    //POR DEFECTO EL BLANCO
                    switch (Integer.parseInt(prefs.getString("NotasTransparencia", "50"))){

                        case 0:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.transparente));
                            break;

                        case 25:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blancoTransparente25));
                            break;

                        case 50:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blancoTransparente50));
                            break;

                        case 75:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blancoTransparente75));
                            break;

                        case 90:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blancoTransparente90));
                            break;

                        case 100:
                            Celda.txtNotas.setBackgroundColor(getResources().getColor(R.color.blanco));
                            break;
                    }
                    break;
            }
            /********************************************************/

            /********************************************************/
            //COLOR DE TEXTO NOTAS
            switch (Integer.parseInt(prefs.getString("NotasColorTexto", "2"))) {

                // The text colour code uses the same 1 to 8 numbering as the background colours,
                // with 2 (black) as the default.
                case 1:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.blanco));
                    break;

                case 2:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.negro));
                    break;

                case 3:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.rojo));
                    break;

                case 4:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.verde));
                    break;

                case 5:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.azul));
                    break;

                case 6:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.celeste));
                    break;

                case 7:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.amarillo));
                    break;

                case 8:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.violeta));
                    break;

                // Codes outside 1 to 8 fall back to black text, the same as the default code 2.
                default:
                    Celda.txtNotas.setTextColor(getResources().getColor(R.color.negro));
                    break;
            }
            /********************************************************/

            //Interpreta el HTML de las notas y pone el texto en el textview
            Celda.txtNotas.setText(Html.fromHtml(Notas));

            /********************************************************/
            //PONE EL TAMAÑO DE LAS NOTAS
            float notasSize = Integer.parseInt(prefs.getString("TextSize", "10"));
            // TextSize is stored as a string such as "10". It is parsed as an integer and used as
            // a size in sp.
            Celda.txtNotas.setTextSize(notasSize);
            /********************************************************/

            /********************************************************/
            //QUITA EL TURNO SI TIENE NOTA, SALVO QUE SE QUIERAN MOSTRAR LOS TURNOS CON NOTAS
            if(prefs.getBoolean("muestraTurnosConNotas", false) == false){

                // Unless muestraTurnosConNotas is on, a day with notes shows only the notes, and
                // the shift texts are blanked after they were set above.
                Celda.txtCita1.setText("");
                Celda.txtCita2.setText("");

            }
            /********************************************************/
        }else{
            // Hidden when there is nothing to show or showing notes is turned off.
            Celda.txtNotas.setVisibility(View.GONE);
        }
        /***********************************/

        db.close();
        // The database is closed only after the day, shift and holiday cursors are all done.
        bd.close();

        return Celda;
    }

    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the fullscreen screen, reads the cell size from the main calendar, creates the
        // ten reusable rows, loads and filters the enabled flags, and wires the share, back,
        // calendar and month buttons. It then starts the first delayed build of the grid.
        super.onCreate(savedInstanceState);
        // The title bar is removed and the window made fullscreen before setContentView, because
        // window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.comparar_calendarios);

        // Activity context kept for building views and dialogs from inner listeners and from the
        // other methods.
        contexto = this;

        /********************************************************/
        /*ANUNCIOS*/
        if(SplashScreen.PRO_VERSION != 1){
            // The ad banner setup only runs when PRO_VERSION is not 1. Otherwise adView and
            // anuncio stay null, and the lifecycle methods check for that.
            adView = new AdView(this);
            adView.setAdUnitId("Deleted By AllInOne");
            adView.setAdSize(AdSize.BANNER);
            anuncio = (LinearLayout) findViewById(R.id.anuncio);
            anuncio.setVisibility(View.VISIBLE);

            new AdRequest.Builder().build();
            PinkiePie.DianePie();
        }
        /********************************************************/

        width = ClaseCalendario.CeldaDia[8].Celda.getWidth();
        // Sizes are copied from one cell of the main calendar, so comparison cells match it in
        // size. They stay fixed for the life of the activity.
        height = ClaseCalendario.CeldaDia[8].Celda.getHeight();

        scrollViewHorizontal = (HorizontalScrollView)findViewById(R.id.scrollViewHorizontal);
        scrollViewVertical = (ScrollView)findViewById(R.id.scrollViewVertical);
        // The container for the day bar and the rows. creaCalendarios empties and refills it.
        BaseCompararCalendarios = (LinearLayout)findViewById(R.id.baseCompararCalendarios);

        Button Volver = (Button)findViewById(R.id.Volver);

        /**ASIGNA EL MES Y AÑO QUE ESTÁ EN EL CALENDARIO PARA COMPARAR LOS MISMOS MESES**/
        CalendarioComparacion = new GregorianCalendar(añoComparacion, mesComparacion, 1);
        /**FIN ASIGNA EL MES Y AÑO QUE ESTÁ EN EL CALENDARIO**/

        /**INICIA LAS COLUMNAS DE LOS MESES ANTES DE NADA**/
        calendarioActivo = new boolean[10];
        // The arrays must exist before any rebuild. Every slot starts disabled and is then filled
        // from preferences below.
        BaseCalendario = new LinearLayout[10];
        for(int i = 0; i < BaseCalendario.length; i++){
            calendarioActivo[i] = false;
            BaseCalendario[i] = new LinearLayout(contexto);
            BaseCalendario[i].setOrientation(LinearLayout.HORIZONTAL);
            // Each row has a black background, which shows through the padding set around the
            // cells in creaCalendarios.
            BaseCalendario[i].setBackgroundColor(0xFF000000);
        }
        /**FIN INICIA LAS COLUMNAS DE LOS MESES**/

        /**COMPRUEBA QUÉ CALENDARIOS ESTÁN ACTIVOS**/
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contexto);
        // A calendar with no saved choice counts as enabled, because the default is true.
        calendarioActivo[0] = prefs.getBoolean("calendario1Activo", true);
        calendarioActivo[1] = prefs.getBoolean("calendario2Activo", true);
        calendarioActivo[2] = prefs.getBoolean("calendario3Activo", true);
        calendarioActivo[3] = prefs.getBoolean("calendario4Activo", true);
        calendarioActivo[4] = prefs.getBoolean("calendario5Activo", true);
        calendarioActivo[5] = prefs.getBoolean("calendario6Activo", true);
        calendarioActivo[6] = prefs.getBoolean("calendario7Activo", true);
        calendarioActivo[7] = prefs.getBoolean("calendario8Activo", true);
        calendarioActivo[8] = prefs.getBoolean("calendario9Activo", true);
        calendarioActivo[9] = prefs.getBoolean("calendario10Activo", true);
        /*********************************************************************/
        /**DESACTIVA LOS CALENDARIOS SIN DATOS**/
        for(int i = 0; i < 10; i++){
            //INICIA LA BASE DE DATOS
            String archivoDBCAL = "dbCal" + (i + 1);
            // Any calendar whose dias table is empty is turned off here, even if preferences
            // enable it. The preference itself is not changed.
            BaseDeDatos bd = new BaseDeDatos(getBaseContext(), (archivoDBCAL), null, BaseDeDatos.v_db);
            SQLiteDatabase db = bd.getWritableDatabase();

            String query = "SELECT " +
                    "turno1, " +
                    "turno2, " +
                    "notas " +
                    "FROM dias";
            Cursor cursor = db.rawQuery(query, null);

            // moveToFirst returns false on an empty result, which is how a calendar with no day
            // rows is found.
            if(!cursor.moveToFirst()){
                calendarioActivo[i] = false;
            }

            cursor.close();
            db.close();
            bd.close();
        }
        /*********************************************************************/
        /**FIN COMPRUEBA QUÉ CALENDARIOS ESTÁN ACTIVOS**/

        ImageButton compartirCalendario = (ImageButton)findViewById(R.id.botonCompartir);
        // The share action only opens its dialog when at least one calendar is enabled. Otherwise
        // the tap does nothing.
        compartirCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean hayAlgunCalendarioActivo = false;

                for(int i = 0; i < calendarioActivo.length; i++){
                    if(calendarioActivo[i] == true){
                        hayAlgunCalendarioActivo = true;
                    }
                }

                // Sharing reads the grid that is on screen, so it needs at least one enabled row.
                if(hayAlgunCalendarioActivo == true){

                    Compartir.dialogoCompartirComparacion(contexto);

                }

            }
        });

        Volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this activity.
                finish();
            }
        });

        //BOTÓN CALENDARIOS
        Button botonCalendarios = (Button)findViewById(R.id.botonCalendarios);
        // Opens the calendar selection dialog.
        botonCalendarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilds CalendarioComparacion at day 1 of the stored month, because the last
                // creaCalendarios pass left it at the next month. The dialog's accept handler then
                // rebuilds from this calendar.
                CalendarioComparacion = new GregorianCalendar((CompararCalendarios.this.añoComparacion), CompararCalendarios.this.mesComparacion, 1);
                seleccionaCalendarios(contexto);

            }
        });

        //BOTÓN PARA SELECCIONAR EL MES
        botonSeleccionaMes = (Button)findViewById(R.id.botonSeleccionaMes);
        // The button shows the month name followed by the year, for example the January string
        // then " " and the year.
        String nombreMesActual = textoMes(CalendarioComparacion);
        botonSeleccionaMes.setText(nombreMesActual);
        botonSeleccionaMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the shared calendar to the month dialog, whose accept handler changes its
                // month and year directly.
                seleccionaMes(CalendarioComparacion);

            }
        });

        /***********************************/

        //CREA EL CALENDARIO
        preparaCreaCalendarios();

        // This runs before the delayed build, but it only reads calendarioActivo, which is already
        // final at this point.
        numeroCalendarios = 0;

        for(int i = 0; i < calendarioActivo.length; i++){
            if(calendarioActivo[i] == true){
                numeroCalendarios++;
            }
        }

    }

    /**********************************************************************************************/
    @Override
    protected void onDestroy() {
        // The banner is released before the activity is destroyed, when one was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /**********************************************************************************************/

    /**********************************************************************************************/
    @Override
    protected void onPause() {
        // The banner is paused while the activity is not in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    /**********************************************************************************************/

    /**********************************************************************************************/
    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        // anuncio is only non-null if the banner was set up in onCreate. If PRO_VERSION now equals
        // 1, the container is hidden on resume.
        if(anuncio != null && SplashScreen.PRO_VERSION == 1) {

            anuncio.setVisibility(View.GONE);

        }
        super.onResume();
    }
    /**********************************************************************************************/

    /**********************************************************************************************/
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**********************************************************************************************/

    /**********************************************************************************************/
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**********************************************************************************************/


    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/

    void preparaCreaCalendarios(){

        // Shows the loading layout, then builds the grid 500 ms later on the UI thread. Without
        // the delay the layout would be rebuilt in the same UI-thread pass, before the loading
        // layout could be drawn.
        LinearLayout LinearLayoutCargando = (LinearLayout)findViewById(R.id.LinearLayoutCargando);
        LinearLayoutCargando.setVisibility(View.VISIBLE);

        // A one-shot Timer. Its task runs on the timer's own background thread.
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Cancelling inside the task ends the timer's thread after this single run.
                timer.cancel();

                // Views can only be changed on the UI thread, so the rebuild is posted there. It
                // reads CalendarioComparacion when it runs, not when it was scheduled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        creaCalendarios(CalendarioComparacion);
                    }
                });
            }
        }, 500);//Espera en milisegundos

    }

    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/

    void seleccionaIcono(ImageView Icono, int idIcono){

        // Shows an icon slot and sets its image from an id from 1 to 8, which is one digit of the
        // packed icon code. Any other id leaves the slot visible with its current image.
        Icono.setVisibility(View.VISIBLE);

        // Ids 1 to 8 each map to one drawable in the iconos_ set.
        switch (idIcono){

            case 1:
                Icono.setImageDrawable(getResources().getDrawable(R.drawable.iconos_cambio));
                break;

            case 2:
                Icono.setImageDrawable(getResources().getDrawable(R.drawable.iconos_dollar));
                break;

            case 3:
                Icono.setImageDrawable(getResources().getDrawable(R.drawable.iconos_importante));
                break;

            case 4:
                Icono.setImageDrawable(getResources().getDrawable(R.drawable.iconos_festivo));
                break;

            case 5:
                Icono.setImageDrawable(getResources().getDrawable(R.drawable.iconos_medico));
                break;

            case 6:
                Icono.setImageDrawable(getResources().getDrawable(R.drawable.iconos_mascota));
                break;

            case 7:
                Icono.setImageDrawable(getResources().getDrawable(R.drawable.iconos_favorito));
                break;

            case 8:
                Icono.setImageDrawable(getResources().getDrawable(R.drawable.iconos_coche));
                break;
        }

    }

    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/

    void seleccionaMes(final GregorianCalendar mCalendario){

        /***********************************/
        //CREA UN CUADRO DE DIÁLOGO
        AlertDialog.Builder dialogo = new AlertDialog.Builder(contexto);
        // Dialog with a month spinner and a year spinner. On accept it moves CalendarioComparacion
        // to the chosen month and year, stores them in mesComparacion and añoComparacion, updates
        // the month button and rebuilds the grid.
        dialogo.setTitle(contexto.getResources().getString(R.string.SeleccioneMesAComparar));
        /***********************************/

        LinearLayout layoutGeneral = new LinearLayout(contexto);
        // The same scaled top padding as the calendar selection dialog.
        layoutGeneral.setPadding(0,MainActivity.escala*15,0,0);
        layoutGeneral.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout layoutHorizontal = new LinearLayout(contexto);
        layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutHorizontal.setLayoutParams(horizontalParams);

        layoutGeneral.addView(layoutHorizontal);

        // Zero width with weight 1 makes the two spinners share the row width equally.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        /** Spinner MES **/
        final Spinner spinnerMes = new Spinner(contexto);
        // Twelve names in Calendar.MONTH order, so list position 0 is January and 11 is December.
        List<String> meses = new ArrayList<String>();
        meses.add(getString(R.string.Enero));
        meses.add(getString(R.string.Febrero));
        meses.add(getString(R.string.Marzo));
        meses.add(getString(R.string.Abril));
        meses.add(getString(R.string.Mayo));
        meses.add(getString(R.string.Junio));
        meses.add(getString(R.string.Julio));
        meses.add(getString(R.string.Agosto));
        meses.add(getString(R.string.Septiembre));
        meses.add(getString(R.string.Octubre));
        meses.add(getString(R.string.Noviembre));
        meses.add(getString(R.string.Diciembre));
        ArrayAdapter<String> adapterMes = new ArrayAdapter<String>(contexto, R.layout.spinner_item_texto_negro, R.id.texto, meses);
        spinnerMes.setAdapter(adapterMes);
        layoutHorizontal.addView(spinnerMes);
        // The spinner position is the stored zero-based month, which the accept handler reads back
        // the same way.
        spinnerMes.setSelection(mesComparacion);
        /** FIN Spinner MES **/

        /** Spinner AÑOS **/
        final Spinner spinnerAño = new Spinner(contexto);
        List<String> años = new ArrayList<String>();
        // Five years centred on the compared year, from two before to two after. For compared year
        // Y the list is Y-2, Y-1, Y, Y+1 and Y+2.
        int año = añoComparacion - 2;
        años.add("" + año);
        año++;
        años.add("" + año);
        año++;
        años.add("" + año);
        año++;
        años.add("" + año);
        año++;
        años.add("" + año);
        ArrayAdapter<String> adapterAño = new ArrayAdapter<String>(contexto, R.layout.spinner_item_texto_negro, R.id.texto, años);
        spinnerAño.setAdapter(adapterAño);
        // Position 2 is the compared year itself, the middle of the five.
        spinnerAño.setSelection(2);
        layoutHorizontal.addView(spinnerAño);
        /** FIN Spinner AÑOS **/

        spinnerParams.setMargins(MainActivity.escala*2, MainActivity.escala*2, MainActivity.escala*2, MainActivity.escala*2);

        // Both spinners share one LayoutParams object, including its margins of 2 scaled units on
        // each side.
        spinnerMes.setLayoutParams(spinnerParams);
        spinnerAño.setLayoutParams(spinnerParams);

        LinearLayout.LayoutParams numberPickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberPickerParams.gravity = Gravity.CENTER_HORIZONTAL;

        //***************************************************************************************//

        dialogo.setPositiveButton(R.string.Aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The month and year are set on the shared calendar. Its day is still 1, because a
                // build leaves it at day 1, so the result is day 1 of the chosen month.
                CalendarioComparacion.set(Calendar.MONTH, spinnerMes.getSelectedItemPosition());
                // The year is found from the spinner position relative to the middle. For example,
                // position 4 gives +2, so Y becomes Y + 2, and position 0 gives Y - 2.
                int diferenciaAño = spinnerAño.getSelectedItemPosition() - 2;
                int añoSeleccionado = añoComparacion + diferenciaAño;
                CalendarioComparacion.set(Calendar.YEAR, añoSeleccionado);
                mesComparacion = spinnerMes.getSelectedItemPosition();
                añoComparacion = añoSeleccionado;

                // The button is found again here, and the label is built from the updated calendar
                // before the delayed rebuild moves it forward.
                Button botonSeleccionaMes = (Button) findViewById(R.id.botonSeleccionaMes);
                String textoMes = textoMes(CalendarioComparacion);
                botonSeleccionaMes.setText(textoMes);

                // The grid is rebuilt with the new month. The calendar has already been moved, so
                // nothing needs resetting here.
                preparaCreaCalendarios();

                dialog.dismiss();

            }
        });

        dialogo.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogo.setView(layoutGeneral);

        dialogo.show();

    }
    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/

    /**********************************************************************************************/
    //SELECCIONA EL TEXTO DEL MES Y AÑO DEL CALENDARIO SEGÚN EL MES
    String textoMes(GregorianCalendar mCalendario){

        // Returns the localized month name of mCalendario followed by a space and its year.
        String selectorMes = "";

        switch(mCalendario.get(Calendar.MONTH)){

            case 0:

                selectorMes = getString(R.string.Enero);
                break;

            case 1:

                selectorMes = getString(R.string.Febrero);
                break;

            case 2:

                selectorMes = getString(R.string.Marzo);
                break;

            case 3:

                selectorMes = getString(R.string.Abril);
                break;

            case 4:

                selectorMes = getString(R.string.Mayo);
                break;

            case 5:

                selectorMes = getString(R.string.Junio);
                break;

            case 6:

                selectorMes = getString(R.string.Julio);
                break;

            case 7:

                selectorMes = getString(R.string.Agosto);
                break;

            case 8:

                selectorMes = getString(R.string.Septiembre);
                break;

            case 9:

                selectorMes = getString(R.string.Octubre);
                break;

            case 10:

                selectorMes = getString(R.string.Noviembre);
                break;

            case 11:

                selectorMes = getString(R.string.Diciembre);
                break;

            default:

                break;
            }

        // The year is joined after the name with a single space. A month value outside 0 to 11
        // would leave only the space and the year.
        selectorMes = selectorMes + " " + (mCalendario.get(Calendar.YEAR));

        return selectorMes;

    }
/**********************************************************************************************/
/**********************************************************************************************/
/**********************************************************************************************/

    /**********************************************************************************************/
    /**********************************************************************************************/
    /**********************************************************************************************/
}
