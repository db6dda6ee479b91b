/*
 * Finishes closing a modal after its exit animation. Action 0 only reposts a copy with action 1
 * onto the activity's UI thread. That copy hides the container chosen by useSecondContainer and
 * clears the activity field and container tag that match the tag's type. Any exception in that
 * step is printed and swallowed, leaving the state as far as it got.
 */
package app.modal;

import android.util.Log;
import android.view.View;

/*
    Runnable para ejecutar después de que se anime el hide de la vista
    y remover la referencia del container.
*/
public final class HideContainerRunnable implements Runnable {
    public final ModalFragment fragment;
    /**
     * 0 means hop to the UI thread, and any other value does the hiding.
     */
    public final int action;

    public HideContainerRunnable(ModalFragment fragment, int action){
        this.action=action;
        this.fragment=fragment;
    }

    @Override
    public final void run() {
        switch(action){
            case 0:
                //Ejecutar el cierre en el hilo de UI.
                fragment.activity.runOnUiThread(new HideContainerRunnable(fragment, 1));
                break;
            default:
                try {
                    if(!fragment.useSecondContainer) {
                        fragment.activity.fragmentContainer.setVisibility(View.INVISIBLE);
                        //Liberar referencias.
                        if (fragment.activity.fragmentContainer.getTag() instanceof ShiftsFragment) {
                            fragment.activity.fragmentShifts = null;
                            fragment.activity.fragmentContainer.setTag(null);
                            Log.w("ModalFragment", "mainActivity.fragmentShifts = null");
                        } else if (fragment.activity.fragmentContainer.getTag() instanceof ShiftConfigFragment) {
                            fragment.activity.fragmentShiftConfig = null;
                            fragment.activity.fragmentContainer.setTag(null);
                            Log.w("ModalFragment", "mainActivity.fragmentShiftConfig = null");
                        }
                    } else {
                        fragment.activity.fragmentContainer2.setVisibility(View.INVISIBLE);
                        //Liberar referencias.
                        if(fragment.activity.fragmentContainer2.getTag() instanceof ShiftConfigFragment){
                            fragment.activity.fragmentShiftConfig=null;
                            fragment.activity.fragmentContainer2.setTag(null);
                            Log.w("ModalFragment", "mainActivity.fragmentShiftConfig = null");
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
