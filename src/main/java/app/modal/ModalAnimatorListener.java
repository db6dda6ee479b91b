/*
 * Runs the end step for the animators ModalFragment starts, with the action code naming which one:
 * 0 after animateShow, 1 after animateFadeOut, 2 after the entry animation in setupViews, 3 after
 * animateRootViewHide2. Actions 0 and 1 can hand the closing work to HideContainerRunnable. Every
 * action except 1 clears the fragment's animating flag.
 */
package app.modal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.view.View;

public final class ModalAnimatorListener extends AnimatorListenerAdapter {
    public final ModalFragment fragment;
    public final int action;

    public ModalAnimatorListener(ModalFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (action){
            case 0:
                // Fin de animación para expandir.
                if(fragment.dragOffset<0 && -fragment.dragOffset > fragment.dismissThreshold && -fragment.maxDragOffset < -fragment.dragOffset) {
                    // cerrar el fragment.
                    if (fragment.backgroundView != null) {
                        fragment.backgroundView.setVisibility(View.INVISIBLE);
                    }
                    // The close goes through HideContainerRunnable action 0, which moves the
                    // container work onto the UI thread.
                    new Handler().postAtTime(new HideContainerRunnable(fragment, 0), 100);
                }
                // Both flags are cleared whether or not the modal was dismissed.
                fragment.transitioning = false;
                fragment.animating = false;
                break;
            case 1:
                // Fin de animación para cerrar (With fadeOut).
                if (fragment.backgroundView != null) {
                    fragment.backgroundView.setVisibility(View.INVISIBLE);
                }

                new Handler().postAtTime(new HideContainerRunnable(fragment, 0), 100);
                break;
            case 2:
                //Después de hacer animación de entrada.
                fragment.animating = false;
                break;
            case 3:
                // Fin de animación para cerrar (hide).
                fragment.animating = false;
                break;
            default:
                fragment.animating = false;
                break;
        }
    }
}
