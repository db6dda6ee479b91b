/*
 * Runs each frame of ModalFragment.animateFadeOut: it fades the background from its starting alpha
 * to 0 while sliding contentView down by a growing share of the first container's bottom edge.
 */
package app.modal;

import android.animation.ValueAnimator;

/*
    Animación para realizar:
    - Animación de fondo.
    - Animar contentView.
 */
public final class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ModalFragment fragment;
    public final float startAlpha;
    public final ValueAnimator animator;

    public FadeOutUpdateListener(ModalFragment fragment, ValueAnimator animator, float startAlpha){
        this.fragment=fragment;
        this.animator=animator;
        this.startAlpha=startAlpha;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float factor = (Float) this.animator.getAnimatedValue() / 100f;

        if(fragment.backgroundView!=null){
            fragment.backgroundView.setAlpha(startAlpha-(startAlpha*factor));
        }

        //Animar translationY de contentView.
        if(fragment.contentView!=null && fragment.activity!=null && fragment.activity.fragmentContainer!=null){
            // The distance is measured from fragmentContainer whichever container the modal uses;
            // with a bottom of 2000 at factor 0.25, the content moves 500 pixels.
            float tY = fragment.activity.fragmentContainer.getBottom()*factor;
            fragment.contentView.setTranslationY(tY);
        }
    }
}
