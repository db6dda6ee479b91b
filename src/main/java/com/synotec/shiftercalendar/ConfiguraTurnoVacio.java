/*
 * Screen for choosing how an empty shift looks: its background color, text color, text and text
 * size, previewed live in a CeldaDiaSinAcciones cell sized like a calendar cell. onCreate builds
 * two horizontal rows of color swatches. Each swatch is a TextView tagged with its index and wired
 * to a TurnoTickClickListener, with 0 for the background row and 1 for the text row. Saved
 * preferences decide which swatches start selected, marked with a tick drawable, and where the
 * size slider starts. When MainActivity.PRO_VERSION is not 1, a banner ad is loaded, and the
 * lifecycle methods forward to it.
 */
package com.synotec.shiftercalendar;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ConfiguraTurnoVacio extends AppCompatActivity {

    public RelativeLayout AdsContainer = null;
    public AdView mAdView = null;
    public ConfiguraTurnoVacio activity;

    public static final int DEFAULT_VALUE = 0;
    /**
     * Index of the background swatch carrying the tick; it stays 0 when no swatch matches the
     * saved color.
     */
    public int selectedBackgroundIndex = DEFAULT_VALUE;    //Índice por defecto
    public int selectedTextIndex = DEFAULT_VALUE;    //Índice por defecto
    public final int minTextSize = 8;
    /**
     * Text sizes span 28 steps from minTextSize; with 100, this maps a size onto the slider.
     */
    public final int textSizeRange = minTextSize + 20;
    public final float defaultTextSize = 12;
    public float textSizeValue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DateUtils.applyLanguage(this);

        if(ApplicationClass.getPreferences().getBoolean("darkMode", false)) {
            setContentView(R.layout.turno_vacio_aspecto_dark);
        } else {
            setContentView(R.layout.turno_vacio_aspecto);
        }

        activity = this;

        ImageView ImageView = findViewById(R.id.imageView);
        ImageView.setOnClickListener(new EmptyShiftClickListener(this, 0));

        // Ads are set up only when PRO_VERSION is not 1 and Google services are available and
        // allowed; otherwise mAdView stays null, which the lifecycle methods check.
        if(MainActivity.PRO_VERSION != 1) {
            AdsContainer = (RelativeLayout) findViewById(R.id.anuncio);
            AdsContainer.setVisibility(View.VISIBLE);

            if (MainActivity.isGmsAvailable && MainActivity.shouldAllowGoogleAds()) {
                final AdRequest adRequest = new AdRequest.Builder().build();
                mAdView = new AdView(this);

                mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                mAdView.setVisibility(View.VISIBLE);
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdsContainer.addView(mAdView);

                mAdView.setAdSize(MainActivity.getAdSize(this));
                mAdView.loadAd(adRequest);
            }
        }

        HorizontalScrollView scrollview = findViewById(R.id.scrollColores);
        HorizontalScrollView scrollview2 = findViewById(R.id.scrollColoresTexto);
        CeldaDiaSinAcciones celda = findViewById(R.id.CeldaDiaSinAcciones);
        TextView textoTextSize = findViewById(R.id.textoTextSize);

        final SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(this);

        // The preview copies the width and height of calendar cell 8, so it matches that cell as
        // laid out at this moment.
        CeldaDia diaDibujar = ClaseCalendario.celdas[8];

        int mWidth = diaDibujar.cellView.getWidth();
        int mHeight =  diaDibujar.cellView.getHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) celda.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        celda.setLayoutParams(layoutParams);

        celda.setBackgroundColor(Color.BLACK);

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<Integer> colors2 = new ArrayList<>();

        //Colores fondo
        for(String[] colorPaletteArray : (MainActivity.PRO_VERSION == 1 ? DateUtils.colorPalettesAlt : DateUtils.colorPalettesFull)) {
            // Palette entries are hex strings without '#', which Color.parseColor needs;
            // PRO_VERSION 1 picks different palette sets for both rows.
            for(String alternateColorArg : colorPaletteArray) colors.add(Color.parseColor("#" + alternateColorArg));
        }

        //Colores texto
        for(String[] colorPaletteArray : (MainActivity.PRO_VERSION == 1 ? DateUtils.colorPalettesExtended : DateUtils.colorPalettesBasic)) {
            for(String alternateColorArg : colorPaletteArray) colors2.add(Color.parseColor("#" + alternateColorArg));
        }

        LinearLayout internalLayout = new LinearLayout(this);
        internalLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Held in a one-element array, so the same counter can be reset and reused for the second
        // row.
        final int[] contador = {0}; //Almacenará el índice relacionado con el valor del color del tick

        // Sizes are given in dp and multiplied by this density: at density 2, 45 dp becomes 90 px.
        float scale = getResources().getDisplayMetrics().density;   //Devuelve la densidad de la  pantalla donde 1 es mdpi

        for(int color : colors) {
            TextView tx = new TextView(this);
            // The tag equals the swatch's position in its row; the selection loop and the tick
            // code below look it up with findViewWithTag.
            tx.setTag(contador[0]); //índice de esta textview
            tx.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
            GradientDrawable drawable = (GradientDrawable) tx.getBackground();
            drawable.setCornerRadius(MainActivity.dimensionOnDp(5));    //5dp de redondeo
            drawable.setColor(colors.get(contador[0]));
            // The text color is the swatch's own color, read back with getCurrentTextColor to
            // compare against the saved color.
            tx.setTextColor(color);
            tx.setWidth((int)(45 * scale));
            tx.setHeight((int)(45 * scale));
            tx.setPadding(0, 0, 0,  (int)(5 * scale));      //Sólo abajo 5dp
            internalLayout.addView(tx);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)tx.getLayoutParams();    //LinearLayout.LayoutParams o MarginLayoutParams
            layoutParams2.setMargins( 0, 0, (int)(3 * scale), 0);
            tx.setLayoutParams(layoutParams2);
            // The last argument tells the listener which row this is: 0 here for background, 1 for
            // the text row below.
            tx.setOnClickListener(new TurnoTickClickListener(this, internalLayout, tx, scale, celda, 0));
            contador[0] ++;
        }

        scrollview.addView(internalLayout);

        LinearLayout internalLayout2 = new LinearLayout(this);
        internalLayout2.setOrientation(LinearLayout.HORIZONTAL);

        contador[0] = 0;

        for(int color : colors2) {
            TextView tx = new TextView(this);
            tx.setTag(contador[0]); //índice de esta textview
            tx.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
            GradientDrawable drawable = (GradientDrawable) tx.getBackground();
            drawable.setCornerRadius(MainActivity.dimensionOnDp(5));    //5dp de redondeo
            drawable.setColor(colors2.get(contador[0]));
            tx.setTextColor(color);
            tx.setWidth((int)(45 * scale));
            tx.setHeight((int)(45 * scale));
            tx.setPadding(0, 0, 0,  (int)(5 * scale));      //Sólo abajo 5dp
            internalLayout2.addView(tx);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)tx.getLayoutParams();    //LinearLayout.LayoutParams o MarginLayoutParams
            layoutParams2.setMargins( 0, 0, (int)(3 * scale), 0);
            tx.setLayoutParams(layoutParams2);
            tx.setOnClickListener(new TurnoTickClickListener(this, internalLayout2, tx, scale, celda, 1));
            contador[0] ++;
        }

        scrollview2.addView(internalLayout2);

        final EditText texto = (EditText) findViewById(R.id.textoTurnoVacio);

        texto.addTextChangedListener(new CeldaTextSyncWatcher(celda, texto));

        final SeekBar sliderColor = (SeekBar) findViewById(R.id.sliderTextSize);    //Slider

        sliderColor.setOnSeekBarChangeListener(new TextSizeSeekListener(this, celda, textoTextSize));

        // Both rows are visited with the same n, so text swatches are checked only up to the
        // number of background swatches. When nothing is saved, the defaults are the last
        // background color and the first text color.
        for(int n = 0; n < internalLayout.getChildCount(); n++) {
            View lf2 = internalLayout .getChildAt(n);
            TextView tx = (TextView) lf2.findViewWithTag(n);

            View lf3 = internalLayout2.getChildAt(n);
            TextView tx2 = (TextView) lf3.findViewWithTag(n);

            //Para que aparezca como seleccionado al abrir
            if(sharedPref2.getInt("colorFondoTurnoVacio", colors.get(colors.size() - 1)) == tx.getCurrentTextColor()) {
                // Reached for each swatch whose color equals the saved one, so among duplicates
                // the last match is selected.
                selectedBackgroundIndex = n;
                celda.shiftText.setBackgroundColor(tx.getCurrentTextColor());
            }

            //Para que aparezca como seleccionado al abrir
            if(sharedPref2.getInt("colorTextoTurnoVacio", colors2.get(0)) == tx2.getCurrentTextColor()) {
                selectedTextIndex = n;
                celda.shiftText.setTextColor(tx2.getCurrentTextColor());
                celda.dayNumber.setTextColor(tx2.getCurrentTextColor());
            }

            // Quitar el tick
            tx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Ticks are cleared first, so only the selected swatches get one below.
            tx2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Obtener el drawable de recurso
        Drawable originalDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tick, getTheme());
        // Redimensionar el drawable
        if (originalDrawable != null) {
            // Integer division: at density 2 the tick is 90 / 3 = 30 px wide; its height uses
            // MainActivity.altoCuadroColor in the same way.
            int paddingAbajoIzquierda = (int) (45 * scale)/ 3;          //Altura y anchura drawable
            int paddingArriba = (int) (MainActivity.altoCuadroColor * scale)/ 3;
            originalDrawable.setBounds(0, 0, paddingAbajoIzquierda, paddingArriba);
        }

        ((TextView)internalLayout.getChildAt(selectedBackgroundIndex).findViewWithTag(selectedBackgroundIndex)).setCompoundDrawables(null, null, null, originalDrawable);
        ((TextView)internalLayout2.getChildAt(selectedTextIndex).findViewWithTag(selectedTextIndex)).setCompoundDrawables(null, null, null, originalDrawable);

        RelativeLayout nuevo = (RelativeLayout) findViewById(R.id.baseScrollColores);
        // A global layout listener runs after layout, so it sees both scroll views with their
        // final sizes.
        nuevo.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToCellListener(this, scale, scrollview, scrollview2));

        // Posición del slider según el tamaño de texto guardado
        int numProgress2 = (int)((sharedPref2.getFloat("textSizeTurnoVacio", defaultTextSize) - (minTextSize - 1)) * 100) / textSizeRange;

        textoTextSize.setText(String.valueOf((int) sharedPref2.getFloat("textSizeTurnoVacio", defaultTextSize)));
        // Slider position is (size - 7) * 100 / 28 in integer division, so the default 12 gives
        // 500 / 28 = 17, and size 35 gives 100.
        sliderColor.setProgress(numProgress2);
        texto.setText(sharedPref2.getString("textoTurnoVacio", ""));
        celda.dayNumber.setText("1");

        Button button = (Button) findViewById(R.id.botonCancelar);
        button.setOnClickListener(new EmptyShiftClickListener(this, 1));

        button = (Button) findViewById(R.id.botonAceptar);
        button.setOnClickListener(new MultiActionClickListener(this, internalLayout, internalLayout2,  celda, 0));
    }

    @Override
    public final void onResume() {

        if (mAdView != null) mAdView.resume();
        // The container exists only if PRO_VERSION was not 1 in onCreate, so this hides it if the
        // value is 1 by the time the screen resumes.
        if (AdsContainer != null && MainActivity.PRO_VERSION == 1) AdsContainer.setVisibility(View.GONE);

        super.onResume();
    }

    @Override
    public final void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        if (mAdView != null) mAdView.destroy();
        super.onDestroy();
    }
}
