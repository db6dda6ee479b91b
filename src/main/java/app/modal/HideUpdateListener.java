/*
 * Runs each frame of ModalFragment.animateRootViewHide2, turning the 0–100 value into a factor
 * from 0 to 1. The root layout returns to scale 1 on both axes. In the first container its corners
 * shrink and the status bar color moves along the HSV arrays. In the second container, the app bar
 * of the fragment held as the first container's tag is pushed down.
 */
package app.modal;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.widget.RelativeLayout;

/*
    Animación para realizar:
    - Animar rootView y fragmentContainer.
    - Cambiar color de StatusBar.
*/
public final class HideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ModalFragment fragment;
    /**
     * The starting scales are captured just before the animator starts, and each frame
     * interpolates from them to 1.
     */
    public final float startScaleY;
    public final float startScaleX;
    public final ValueAnimator animator;
    public final int startTopMargin;

    public HideUpdateListener(ModalFragment fragment, ValueAnimator animator, float startScaleX, float startScaleY, int startTopMargin){
        this.fragment=fragment;
        this.animator=animator;
        this.startScaleX=startScaleX;
        this.startScaleY=startScaleY;
        this.startTopMargin=startTopMargin;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float valor = (Float) this.animator.getAnimatedValue();
        float factor = valor/100f;

        if(fragment.rootLayout!=null){
            fragment.rootLayout.setScaleX(startScaleX+((1-startScaleX)*factor));
            fragment.rootLayout.setScaleY(startScaleY+((1-startScaleY)*factor));
        }

        if(!fragment.useSecondContainer){
            //Animar radio la esquinas de rootLayout.
            if(fragment.rootLayout!=null){
                // The radius is read from rootLayout on every frame and scaled by 1 - factor.
                float rootCornerRadius = fragment.rootLayout.cornerRadius-(fragment.rootLayout.cornerRadius*(valor/100f));
                fragment.rootLayout.setCorners(rootCornerRadius);
            }

            // animateRootViewHide2 fills startHsv with black and endHsv with colorPrimary, so the
            // status bar moves from black to that color.
            fragment.currentHsv[0]=fragment.startHsv[0]+((fragment.endHsv[0]-fragment.startHsv[0])*animation.getAnimatedFraction());
            fragment.currentHsv[1]=fragment.startHsv[1]+((fragment.endHsv[1]-fragment.startHsv[1])*animation.getAnimatedFraction());
            fragment.currentHsv[2]=fragment.startHsv[2]+((fragment.endHsv[2]-fragment.startHsv[2])*animation.getAnimatedFraction());

            if(fragment.window!=null){
                fragment.window.setStatusBarColor(Color.HSVToColor(fragment.currentHsv));
            }
        } else {
            if(fragment.activity!=null && fragment.activity.fragmentContainer!=null){
                if(fragment.activity.fragmentContainer.getTag()!=null){
                    ModalFragment fragmentShow = (ModalFragment) fragment.activity.fragmentContainer.getTag();
                    if(fragmentShow!=null){
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentShow.appBarView.getLayoutParams();
                        // Adds a quarter of minTopMargin to the starting margin; a start of 40
                        // with minTopMargin 54 ends at Math.round(53.5) = 54.
                        int topMarginVar = Math.round(startTopMargin+(((fragment.minTopMargin/4f))*factor));
                        layoutParams.topMargin=topMarginVar;
                        fragmentShow.appBarView.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }
}
