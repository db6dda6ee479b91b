/*
 * Handles every toolbar tap on the month tab with a single listener class; the action number fixed
 * at construction picks a branch of onClick. The branches shift the displayed date and redraw,
 * open the drawn-notes screen for the quick-view date, swap in the shifts fragment, or switch
 * ClaseCalendario.mode between 0 and quick edit (1) or selection (2). Entering and leaving
 * selection must pair up: entering removes the day cells' context menus and leaving restores them.
 * TabMonthFragment.onResume reuses these branches through performClick.
 */
package app.summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.modal.ShiftsFragment;

import com.synotec.shiftercalendar.CeldaDia;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.NotasDibujadas;
import com.synotec.shiftercalendar.R;
import androidx.fragment.app.FragmentTransaction;

public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * Values 0 to 7 select their own cases; 8 and any other value fall to the default branch.
     */
    public final int action;
    /**
     * Fragment whose activity field supplies the views and launchers; its onCreateView must have
     * run before any click.
     */
    public final TabMonthFragment owner;

    public ToolbarClickListener(TabMonthFragment tabMonthFragment, int i) {
        this.action = i;
        this.owner = tabMonthFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        TabMonthFragment tabMonthFragment = this.owner;
        switch (i) {
            case 0:
                int i2 = TabMonthFragment.initialValue;
                tabMonthFragment.getClass();
                MainActivity.ObjetoClaseCalendario.getClass();
                // Moves displayedDate by -1 in field 2 and redraws while the view is invisible;
                // the text redraw returns becomes the today button's label.
                ClaseCalendario.displayedDate.add(2, -1);
                MainActivity.ObjetoClaseCalendario.setVisibility(4);
                tabMonthFragment.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
                MainActivity.ObjetoClaseCalendario.setVisibility(0);
                return;
            case 1:
                int i3 = TabMonthFragment.initialValue;
                tabMonthFragment.getClass();
                Intent intent = new Intent(tabMonthFragment.activity, (Class<?>) NotasDibujadas.class);
                Bundle bundle = new Bundle();
                // The quick-view date travels as the int extra fecha, and the screen is launched
                // through the activity's notesDrawnFromQuickView launcher.
                bundle.putInt("fecha", MainActivity.fechaVistaRapida);
                intent.putExtras(bundle);
                tabMonthFragment.activity.notesDrawnFromQuickView.launch(intent);
                tabMonthFragment.activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                return;
            case 2:
                int i4 = TabMonthFragment.initialValue;
                tabMonthFragment.getClass();
                MainActivity.ObjetoClaseCalendario.getClass();
                // Same as action 0, but with +1.
                ClaseCalendario.displayedDate.add(2, 1);
                MainActivity.ObjetoClaseCalendario.setVisibility(4);
                tabMonthFragment.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
                MainActivity.ObjetoClaseCalendario.setVisibility(0);
                return;
            case 3:
                int i5 = TabMonthFragment.initialValue;
                tabMonthFragment.getClass();
                MainActivity.ObjetoClaseCalendario.getClass();
                // Resets the date to the stored today fields before the redraw.
                ClaseCalendario.displayedDate.set(ClaseCalendario.todayYear, ClaseCalendario.todayMonth, ClaseCalendario.todayDay);
                MainActivity.ObjetoClaseCalendario.setVisibility(4);
                tabMonthFragment.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
                MainActivity.ObjetoClaseCalendario.setVisibility(0);
                return;
            case 4:
                MainActivity mainActivity = tabMonthFragment.activity;
                ShiftsFragment shiftsFragment = new ShiftsFragment();
                // A new ShiftsFragment replaces whatever fills fragmentContainer; the activity
                // keeps it in fragmentShifts and as the container's tag. The transaction adds
                // nothing to the back stack.
                shiftsFragment.useSecondContainer = false;
                mainActivity.fragmentShifts = shiftsFragment;
                FragmentManager fragManager = tabMonthFragment.getFragmentManager();
                fragManager.getClass();
                FragmentTransaction backStack = fragManager.beginTransaction();
                MainActivity mainActivity2 = tabMonthFragment.activity;
                mainActivity2.fragmentContainer.setTag(mainActivity2.fragmentShifts);
                backStack.replace(R.id.fragmentContainer, tabMonthFragment.activity.fragmentShifts);
                backStack.commit();
                return;
            case 5:
                int i6 = TabMonthFragment.initialValue;
                tabMonthFragment.getClass();
                // Quick edit starts only from mode 0; in any other mode the tap does nothing.
                if (ClaseCalendario.mode == 0) {
                    ClaseCalendario.mode = 1;
                    // -1 is MATCH_PARENT, so the shift strip fills its parent and is scrolled back
                    // to its start.
                    tabMonthFragment.activity.scrollHorizontalTurnos.getLayoutParams().width = -1;
                    tabMonthFragment.activity.scrollHorizontalTurnos.getLayoutParams().height = -1;
                    tabMonthFragment.activity.scrollHorizontalTurnos.invalidate();
                    tabMonthFragment.activity.scrollHorizontalTurnos.scrollTo(0, 0);
                    MainActivity mainActivity3 = tabMonthFragment.activity;
                    mainActivity3.showBottomBarView(mainActivity3.ListaCitas);
                    return;
                }
                return;
            case 6:
                int i7 = TabMonthFragment.initialValue;
                tabMonthFragment.getClass();
                // Leaving quick edit sets mode 0, whatever the current mode is.
                ClaseCalendario.mode = 0;
                MainActivity mainActivity4 = tabMonthFragment.activity;
                mainActivity4.hideBottomBarView(mainActivity4.ListaCitas);
                return;
            case 7:
                int i8 = TabMonthFragment.initialValue;
                tabMonthFragment.getClass();
                // Selection starts only from mode 0, but the loop below runs in every mode.
                if (ClaseCalendario.mode == 0) {
                    ClaseCalendario.mode = 2;
                    tabMonthFragment.activity.saleModoSeleccion.setText(tabMonthFragment.getString(R.string.SalirModoEdicion));
                    tabMonthFragment.activity.txtEditPickRange.setVisibility(8);
                    MainActivity mainActivity5 = tabMonthFragment.activity;
                    mainActivity5.showBottomBarView(mainActivity5.modoSeleccion);
                }
                for (int i9 = 1; i9 < 7; i9++) {
                    for (int i10 = 1; i10 < 8; i10++) {
                        CeldaDia[] celdaDiaArr = ClaseCalendario.celdas;
                        // Row r and column c map to cell (r - 1) * 7 + c, so rows 1 to 6 and
                        // columns 1 to 7 cover cells 1 to 42; for example, row 2, column 3 is cell
                        // 10.
                        int i11 = ((i9 - 1) * 7) + i10;
                        tabMonthFragment.unregisterForContextMenu(celdaDiaArr[i11].touchArea);
                        int[] iArr = new int[2];
                        // Each cell's screen position is cached in MainActivity.X and Y under the
                        // same index, and its context menu was removed just above so long presses
                        // do not open it while selecting.
                        celdaDiaArr[i11].getLocationOnScreen(iArr);
                        MainActivity.X[i11] = iArr[0];
                        MainActivity.Y[i11] = iArr[1];
                    }
                }
                return;
            default:
                int i12 = TabMonthFragment.initialValue;
                tabMonthFragment.getClass();
                // Leaving selection sets mode 0, restores context menus on cells 1 to 42 and
                // clears both range ends, fechaInicial and fechaFinal, to 0. It then redraws, and
                // the value redraw returns is not used here.
                ClaseCalendario.mode = 0;
                MainActivity mainActivity6 = tabMonthFragment.activity;
                mainActivity6.hideBottomBarView(mainActivity6.modoSeleccion);
                for (int i13 = 1; i13 < 43; i13++) {
                    tabMonthFragment.registerForContextMenu(ClaseCalendario.celdas[i13].touchArea);
                }
                MainActivity.fechaInicial = 0;
                MainActivity.fechaFinal = 0;
                MainActivity.ObjetoClaseCalendario.redraw();
                return;
        }
    }
}
