/*
 * Shows the saved shift patterns as editable rows and lets the user add, rename, delete and open
 * each one. onCreate stores the activity in static fields, wires the new-pattern and back buttons,
 * and calls leePatrones, which clears the list and builds one row per patrones record through
 * CreaRelativeLayout. Each row's listeners write straight to the database: renaming updates on
 * every keystroke, deleting removes the pattern and its day rows and rebuilds the list. An empty
 * table makes leePatrones click the new-pattern button, so at least one pattern always shows.
 * Editing opens Patrones for a result; result code 1 closes this screen and passes 1 back to its
 * caller.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ListaPatrones extends AppCompatActivity {

    // CONSTANTES =================================================================================
    static final int REQUEST_CODE_PATRON_REALIZADO = 2; // Codigo de solicitud de la actividad Patrones

    // VARIABLES ==================================================================================
    static LinearLayout linearLayoutBasePatrones; // Define el objeto donde se mostrarán todos los patrones
    /**
     * Static so the static CreaRelativeLayout and leePatrones can reach the views and context;
     * onCreate reassigns them, so they always point at the latest instance.
     */
    static Button botonNuevoPatron;
    static Context contexto;
    static Activity activity;

    LinearLayout anuncio = null;
    /**
     * Stays null when SplashScreen.PRO_VERSION is 1, which is why the lifecycle methods check it
     * before use.
     */
    private AdView adView = null;

    // FUNCIONES ==================================================================================

    // Crea objetos en la lista de patrones
    static RelativeLayout CreaRelativeLayout(int idPatron, final String nombrePatron, final int numeroDias) {
        // Builds one pattern row, laid out right to left: delete button at the right edge, edit
        // button, day count in brackets, then a name field that stretches to the left edge. Every
        // view carries the pattern id as tag so listeners can recover it.
        RelativeLayout relativeLayoutTemporal;

        relativeLayoutTemporal = new RelativeLayout(contexto);
        relativeLayoutTemporal.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        final ImageButton botonBorrar = new ImageButton(contexto);
        relativeLayoutTemporal.addView(botonBorrar);
        botonBorrar.setImageResource(android.R.drawable.ic_menu_delete);
        botonBorrar.setTag(idPatron);
        // View ids offset the pattern id by 0, 1000, 10000 and 100000 so the LEFT_OF rules can
        // refer to each sibling; for pattern 5 the ids are 5, 1005, 10005 and 100005.
        botonBorrar.setId(idPatron);
        RelativeLayout.LayoutParams layoutParamsTemporal = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTemporal.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        botonBorrar.setLayoutParams(layoutParamsTemporal);

        final ImageButton botonEditarPatron = new ImageButton(contexto);
        relativeLayoutTemporal.addView(botonEditarPatron);
        botonEditarPatron.setImageResource(android.R.drawable.ic_menu_edit);
        botonEditarPatron.setTag(idPatron);
        botonEditarPatron.setId(idPatron+1000);
        layoutParamsTemporal = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTemporal.addRule(RelativeLayout.LEFT_OF, botonBorrar.getId());
        botonEditarPatron.setLayoutParams(layoutParamsTemporal);

        TextView numeroDiasPatron = new TextView(contexto);
        relativeLayoutTemporal.addView(numeroDiasPatron);
        numeroDiasPatron.setText("(" + String.valueOf(numeroDias) + ")");
        numeroDiasPatron.setTag(idPatron);
        numeroDiasPatron.setId(idPatron+10000);
        layoutParamsTemporal = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTemporal.addRule(RelativeLayout.LEFT_OF, botonEditarPatron.getId());
        numeroDiasPatron.setLayoutParams(layoutParamsTemporal);

        final EditText editTextNombrePatron = new EditText(contexto);
        relativeLayoutTemporal.addView(editTextNombrePatron);
        editTextNombrePatron.setText(nombrePatron);
        editTextNombrePatron.setTag(idPatron);
        editTextNombrePatron.setId(idPatron+100000);
        layoutParamsTemporal = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTemporal.addRule(RelativeLayout.LEFT_OF, numeroDiasPatron.getId());
        // Anchored on both sides, so the name field takes whatever width remains between the left
        // edge and the day count.
        layoutParamsTemporal.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        editTextNombrePatron.setLayoutParams(layoutParamsTemporal);

        // Acciones objetos lista de patrones =====================================================

        // Borrar patron
        botonBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the button's tag when clicked, not from the idPatron
                // parameter, though both hold the same value.
                final int idPatronTemporal = (int) botonBorrar.getTag();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(contexto);

                // Titulo y mensaje
                alertDialog.setTitle(contexto.getString(R.string.Importante));
                alertDialog.setMessage(contexto.getString(R.string.PreguntaBorrarPatron));
                alertDialog.setCancelable(true);

                // Boton si
                alertDialog.setPositiveButton(contexto.getString(R.string.Si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Borra los datos del patrón en la base de datos
                        BaseDeDatos baseDeDatos = new BaseDeDatos(contexto, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
                        SQLiteDatabase db = baseDeDatos.getWritableDatabase();
                        // Both the pattern row and its day rows in contenidoPatron are removed,
                        // since the schema does not cascade.
                        db.delete("patrones", "_id='" + idPatronTemporal + "'", null);
                        db.delete("contenidoPatron", "idPatron='" + idPatronTemporal + "'", null);

                        // Rebuilds the whole list; if the deleted pattern was the last one,
                        // leePatrones immediately creates a fresh default pattern.
                        leePatrones();
                    }
                });

                // Si la opción es no, no se hace nada
                alertDialog.setNegativeButton(contexto.getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No se realiza ninguna acción
                    }
                });

                alertDialog.show();
            }
        });

        // Editar nombre del patrón
        editTextNombrePatron.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Conexión con la base de datos
                BaseDeDatos baseDeDatos = new BaseDeDatos(contexto, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
                // Runs on every character changed, opening the database and saving the full
                // current text as the name each time, so no separate save step exists.
                SQLiteDatabase db = baseDeDatos.getWritableDatabase();

                // Asigna el id del patrón a la variable
                int idPatronTemporal = (int) editTextNombrePatron.getTag();

                // Actualiza el nombre del patrón
                ContentValues temporal = new ContentValues();
                temporal.put("nombre", editTextNombrePatron.getText().toString());
                db.update("patrones", temporal, "_id = '" + idPatronTemporal + "'", null);

                db.close();
                baseDeDatos.close();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Botón editar patrón
        botonEditarPatron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Obtiene el id del patrón
                int idPatronTemporal = (int) botonEditarPatron.getTag();

                // Intent para llamar a edición del patrón
                Intent editarPatron = new Intent(contexto, Patrones.class);

                // Bundle con los datos necesarios
                Bundle parificar = new Bundle();
                parificar.putInt("idPatron", idPatronTemporal); // Id del patrón
                parificar.putString("nombre", editTextNombrePatron.getText().toString()); // Nombre del patrón
                // numeroDias is the value captured when the row was built, not reread from the
                // database.
                parificar.putInt("numeroDias", numeroDias); // Número de días del patrón

                // Envía el bundle e invoca el intent
                editarPatron.putExtras(parificar);

                // Launched through the static activity so the result returns to onActivityResult
                // of this screen.
                activity.startActivityForResult(editarPatron,REQUEST_CODE_PATRON_REALIZADO);
            }
        });

        return relativeLayoutTemporal;
    }

    // Actualiza la lista de patrones y los muestra
    static void leePatrones() {
        // Borra los patrones existentes en el LinearLayout
        if (linearLayoutBasePatrones.getChildCount() > 0)
            linearLayoutBasePatrones.removeAllViews();

        // Raliza la conexión a la base de datos
        BaseDeDatos baseDeDatos = new BaseDeDatos(contexto, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
        // Rebuilds the list from scratch: old rows are removed first, so repeated calls after add,
        // delete or return never leave duplicates.
        SQLiteDatabase db = baseDeDatos.getWritableDatabase();

        // Cursor con la información de todos los patrones
        Cursor cursorPatrones = db.rawQuery("SELECT _id, nombre, numeroDias FROM patrones", null);

        // Crea todos los objetos de todos los patrones
        if (cursorPatrones.moveToFirst()) {
            // One row per stored pattern in query order; when the cursor is empty the else branch
            // clicks the new-pattern button, whose handler inserts a pattern and calls this method
            // again, this time finding one row.
            for (int i = 0; i < cursorPatrones.getCount(); i++) {
                linearLayoutBasePatrones.addView(CreaRelativeLayout(cursorPatrones.getInt(0), cursorPatrones.getString(1), cursorPatrones.getInt(2)));
                cursorPatrones.moveToNext();
            }
        } else {
            // En caso de no haber patrones creados, se lanza la acción del botón nuevo patrón para crear uno
            botonNuevoPatron.performClick();
        }

        cursorPatrones.close();
        db.close();
        baseDeDatos.close();
    }

    // Realiza una acción cuando se cierra la actividad de editar patrón
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the pattern editor are handled; other request codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_PATRON_REALIZADO:
                // Result code 1 from Patrones closes this list too and forwards 1, so the screen
                // that opened the list can react in turn.
                if (resultCode == 1) {
                    // Se cierra la lista de patrones
                    setResult(1);
                    finish();
                }
                break;
        }
    }

    // ON_CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_patrones);

        // Must run before leePatrones, which builds its views and database helper from these
        // static fields.
        contexto = this;
        activity = this;

        // Anuncios
        if (SplashScreen.PRO_VERSION!=1) {
            // The banner and its container are set up only when SplashScreen.PRO_VERSION is not 1;
            // otherwise adView stays null.
            adView = new AdView(this);
            adView.setAdUnitId("Deleted By AllInOne");
            adView.setAdSize(AdSize.BANNER);
            anuncio = (LinearLayout) findViewById(R.id.anuncio);
            anuncio.setVisibility(View.VISIBLE);
            new AdRequest.Builder().build();
            PinkiePie.DianePie();
        }

        linearLayoutBasePatrones = (LinearLayout) findViewById(R.id.linearLayoutBasePatrones);
        botonNuevoPatron = (Button) findViewById(R.id.botonNuevoPatron);
        Button volverListaPatrones = (Button) findViewById(R.id.volverListaPatrones);

        // Acciones del botón nuevo patrón
        botonNuevoPatron.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Realiza la conexión con la base de datos
                BaseDeDatos baseDeDatos = new BaseDeDatos(getBaseContext(), BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
                SQLiteDatabase db = baseDeDatos.getWritableDatabase();

                // Crear nuevo patrón en base de datos
                ContentValues temporal = new ContentValues();
                temporal.put("nombre", getString(R.string.NuevoPatron));
                temporal.put("numeroDias", 49);

                db.insert("patrones", null, temporal);

                db.close();
                baseDeDatos.close();

                // Reloading shows the new pattern at once as an editable row.
                leePatrones();
            }
        });

        // Acciones del botón volver a lista de patrones
        volverListaPatrones.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Se cierra la lista de patrones
                finish();
            }
        });

        // First load; on an empty patrones table this creates a default pattern through the
        // new-pattern button.
        leePatrones();
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle call is forwarded to the banner only when one was created in onCreate.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
