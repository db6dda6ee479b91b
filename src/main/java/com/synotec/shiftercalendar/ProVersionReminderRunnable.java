package com.synotec.shiftercalendar;

import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.Calendar;
import app.summary.SummaryFragment;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import androidx.appcompat.app.AlertDialog;

/**
 * Runnable con dos modos seleccionados por el campo 'mode':
 *   0: usa 'animate' para decidir si situar el calendario en el mes guardado
 *   resto: muestra el cartel de la version PRO e ignora 'animate'
 */
public final class ProVersionReminderRunnable implements Runnable {
    /**
     * Mode 0 expects target to be a CellHolder whose target is a CeldaDia. Any other mode expects
     * a MainActivity. A wrong type throws ClassCastException.
     */
    public final int mode;
    public final Object target;
    public final boolean animate;

    public ProVersionReminderRunnable(int mode, Object target, boolean animate) {
        this.mode = mode;
        this.target = target;
        this.animate = animate;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Si animate, situar el calendario en el año y mes guardados y redibujarlo
                if (animate) {
                    // Year and month are set before refresh so the redraw shows the saved month.
                    // Without animate, the calendar stays where it is.
                    ClaseCalendario.displayedDate.set(Calendar.YEAR, SummaryFragment.tempMinutes);
                    ClaseCalendario.displayedDate.set(Calendar.MONTH, SummaryFragment.tempHours);
                    MainActivity.ObjetoClaseCalendario.redraw();
                }

                CellHolder cellToGo = (CellHolder) target;

                // Salir del modo selección
                ((CeldaDia) cellToGo.target).mainActivity.saleModoSeleccion.performClick();

                // Ir a la página 2 del ViewPager
                ((CeldaDia) cellToGo.target).mainActivity.viewPager.setCurrentItem(2);

                // Ejecutar con un retraso de 500 ms
                Handler h1 = new Handler();
                // A Handler built with no arguments uses the current thread's Looper, so this
                // runnable must run on a thread that has one, such as the UI thread.
                MainActivity activity = ((CeldaDia) cellToGo.target).mainActivity;
                h1.postDelayed(() -> {
                    // Back on the summary page, the statistics are rebuilt for the new range.
                    SummaryFragment.omitirEstadisticas = false;
                    SummaryFragment.createStatistics2(activity, activity.tabSummary.shiftNameColumn, activity.tabSummary.repetitionsColumn,
                            activity.tabSummary.shiftTimeColumn, activity.tabSummary.globalTimeColumn, activity.textoTotalHoras, false);
                }, 500);
                break;

            default:
                MainActivity myActivity = (MainActivity) target;

                if(!myActivity.isFinishing()) {
                    // Mostrar un cuadro de diálogo con propuesta de compra PRO VERSION
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(myActivity);

                    View dialogView = LayoutInflater.from(myActivity).inflate(R.layout.dialog_popup, null);
                    dialogBuilder.setView(dialogView);

                    // The activity is checked again right before show. Building the view takes
                    // time, and a dialog cannot be shown for an activity that is finishing or
                    // destroyed.
                    if(myActivity.isFinishing() || myActivity.isDestroyed()) {
                        return;
                    }
                    androidx.appcompat.app.AlertDialog dialogo = dialogBuilder.show();

                    final ImageView img = dialogView.findViewById(R.id.img);
                    final Button btnNo = dialogView.findViewById(R.id.btnNo);
                    final Button btnYes = dialogView.findViewById(R.id.btnYes);
                    final TextView txtMoreInfo = dialogView.findViewById(R.id.txtMoreInfo);
                    final androidx.cardview.widget.CardView cardViewProVersion = dialogView.findViewById(R.id.cardViewProVersion);

                    /* Listener común para imagen, texto, botón SÍ y tarjeta */
                    BlackFridayClickListener testClicks = new BlackFridayClickListener(4, myActivity, dialogo);
                    // One listener instance, with mode 4, serves all four views. Only the NO
                    // button has its own handler.
                    img.setOnClickListener(testClicks);
                    txtMoreInfo.setOnClickListener(testClicks);
                    btnYes.setOnClickListener(testClicks);
                    cardViewProVersion.setOnClickListener(testClicks);

                    // Clic en NO
                    btnNo.setOnClickListener(new DialogDismissClickListener(dialogo, 20));

                    // The dismiss listener runs however the dialog closes, including through the
                    // NO button.
                    dialogo.setOnDismissListener(new DismissReminderListener(2));
                    
                    //Animación de entrada del diálogo
                    Window window = dialogo.getWindow();
                    // Without a window the dialog still shows, only without the entry animation.
                    if (window != null) {
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.windowAnimations = R.style.DialogAnimation;
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setSoftInputMode(5);
                    }
                }
                break;

        }
    }
}
