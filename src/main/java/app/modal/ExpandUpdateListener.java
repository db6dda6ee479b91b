/*
 * Drives each frame of the animation that ModalFragment.animateShow starts. It turns the
 * animator's 0–100 value into a factor from 0 to 1 and moves each view from the starting values
 * taken in the constructor toward an end state. The sign of fragment.dragOffset picks the path. A
 * negative offset past the dismiss limits slides the content out, fades the background to 0 and
 * returns the root to full scale. A smaller negative offset snaps the content back and restores
 * the collapsed, rounded root, and a positive offset only restores vertical scales; with a zero
 * offset a frame changes nothing.
 */
package app.modal;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.widget.RelativeLayout;

/*
    Animación para realizar:
    - Animar contentLayout.
    - Animación de fondo.
    - Animar rootView y fragmentContainer.
    - Cambiar color de StatusBar.
*/
public final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The fragment's dragOffset, thresholds and useSecondContainer are read again on every frame
     * rather than captured, while its views and HSV arrays are written on every frame.
     */
    public final ModalFragment fragment;
    /**
     * These start values are captured by animateShow just before the animator starts, and every
     * frame interpolates from them.
     */
    public final float startScaleY;
    public final float startScaleX;
    public final float startAlpha;
    public final float startCornerRadius;
    public final float contentScaleY;
    public final ValueAnimator animator;
    public final int startTopMargin;

    public ExpandUpdateListener(ModalFragment fragment, ValueAnimator animator, float startAlpha, float startScaleX, float startScaleY, int startTopMargin, float startCornerRadius, float contentScaleY){
        this.fragment=fragment;
        this.animator=animator;
        this.startAlpha=startAlpha;
        this.startScaleX=startScaleX;
        this.startScaleY=startScaleY;
        this.startTopMargin=startTopMargin;
        this.startCornerRadius=startCornerRadius;
        this.contentScaleY=contentScaleY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Reads the value from the stored animator rather than the callback argument; animateShow
        // registers this listener on that same animator. The range is 0 to 100, shaped by its
        // decelerate interpolator, so factor runs from 0 to 1.
        float valor = (Float) this.animator.getAnimatedValue();
        float factor = valor/100f;
        if(fragment.dragOffset<0){
            float absDragOffset = -fragment.dragOffset;
            float initialDismissThreshold = fragment.dismissThreshold;
            float startAlpha = this.startAlpha;
            float startScaleX = this.startScaleX;
            float startScaleY = this.startScaleY;
            int startTopMargin = this.startTopMargin;
            int minTopMargin = fragment.minTopMargin;

            // ModalAnimatorListener action 0 repeats this test when the animator ends to decide
            // whether to hide the container, so the two conditions must stay in step.
            if(absDragOffset>initialDismissThreshold && -fragment.maxDragOffset<absDragOffset){
                //animar translationY de contentView
                float alpha, scale;
                if(fragment.contentView!=null){
                    // Moves from the dragged position to the view's full height. With height 1000
                    // and dragOffset -300, the value is 300 at factor 0 and 300 + 700 = 1000 at
                    // factor 1.
                    fragment.contentView.setTranslationY(absDragOffset+(fragment.contentView.getHeight()+fragment.dragOffset)*factor);
                }
                //Animar transparencia.
                if(fragment.backgroundView!=null){
                    // Background alpha falls linearly from startAlpha to 0; for example 0.8
                    // becomes 0.4 at factor 0.5.
                    alpha=(startAlpha-startAlpha*factor);
                    fragment.backgroundView.setAlpha(alpha);
                }

                if(fragment.rootLayout!=null){
                    // Both axes grow from their starting scale to 1.
                    scale=(startScaleX+(1-startScaleX)*factor);
                    fragment.rootLayout.setScaleX(scale);
                    scale=(startScaleY+(1-startScaleY)*factor);
                    fragment.rootLayout.setScaleY(scale);
                }

                if(!fragment.useSecondContainer){
                    //Animar radio la esquinas de rootLayout.
                    if(fragment.rootLayout!=null){
                        // The radius is read back from rootLayout on every frame, not from
                        // startCornerRadius, and multiplied by 1 - factor.
                        float rootCornerRadius = fragment.rootLayout.cornerRadius-(fragment.rootLayout.cornerRadius*factor);
                        fragment.rootLayout.setCorners(rootCornerRadius);
                    }

                    // The status bar color moves from startHsv to endHsv by the animator's
                    // fraction; animateShow fills these with black and colorPrimary.
                    fragment.currentHsv[0]=fragment.startHsv[0]+((fragment.endHsv[0]-fragment.startHsv[0])*animation.getAnimatedFraction());
                    fragment.currentHsv[1]=fragment.startHsv[1]+((fragment.endHsv[1]-fragment.startHsv[1])*animation.getAnimatedFraction());
                    fragment.currentHsv[2]=fragment.startHsv[2]+((fragment.endHsv[2]-fragment.startHsv[2])*animation.getAnimatedFraction());

                    if(fragment.window!=null){
                        fragment.window.setStatusBarColor(Color.HSVToColor(fragment.currentHsv));
                    }
                } else {
                    if(fragment.activity!=null && fragment.activity.fragmentContainer!=null){
                        if(fragment.activity.fragmentContainer.getTag()!=null){
                            // The fragment shown in the first container is kept as that
                            // container's tag. The cast assumes it is a ModalFragment with an
                            // appBarView in a RelativeLayout.
                            ModalFragment fragmentShow = (ModalFragment) fragment.activity.fragmentContainer.getTag();

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentShow.appBarView.getLayoutParams();
                            // That fragment's app bar margin moves from startTopMargin to
                            // minTopMargin, rounded to whole pixels; a start of 0 with
                            // minTopMargin 54 gives 27 at factor 0.5.
                            int topMarginVar = Math.round(startTopMargin+(((minTopMargin-startTopMargin))*factor));
                            layoutParams.topMargin=topMarginVar;
                            fragmentShow.appBarView.setLayoutParams(layoutParams);
                        }
                    }
                }
            } else {
                //animar translationY de contentView
                float alpha, scale;
                if(fragment.contentView!=null){
                    // Returns the content to translation 0. With dragOffset -300 it is 300 at
                    // factor 0, 150 at 0.5 and 0 at 1.
                    fragment.contentView.setTranslationY(absDragOffset+fragment.dragOffset*factor);
                }

                //Animar transparencia.
                if(fragment.backgroundView!=null){
                    // Background alpha rises from startAlpha to fully opaque 1.
                    alpha=(startAlpha+((1-startAlpha)*factor));
                    fragment.backgroundView.setAlpha(alpha);
                }

                if(!fragment.useSecondContainer){
                    if(fragment.rootLayout!=null){
                        // Ends at the collapsed scale width/(width+collapsedOffset); width 1080
                        // with collapsedOffset 60 gives about 0.947. The Y axis uses half the
                        // offset, so height 2000 gives 2000/2030, about 0.985.
                        scale=(startScaleX-((startScaleX-(fragment.rootLayout.getWidth()/(((fragment.rootLayout.getWidth()+fragment.collapsedOffset))*1f)))*factor));
                        fragment.rootLayout.setScaleX(scale);
                        scale=(startScaleY-((startScaleY-(fragment.rootLayout.getHeight()/(((fragment.rootLayout.getHeight()+fragment.collapsedOffset/2))*1f)))*factor));
                        fragment.rootLayout.setScaleY(scale);
                    }
                } else {
                    if(fragment.rootLayout!=null){
                        // In the second container only a quarter of collapsedOffset narrows the
                        // width, and the height returns to scale 1.
                        scale=(startScaleX-((startScaleX-(fragment.rootLayout.getWidth()/((fragment.rootLayout.getWidth()+fragment.collapsedOffset/4)*1f)))*factor));
                        fragment.rootLayout.setScaleX(scale);
                        scale=(startScaleY-((startScaleY-1)*factor));
                        fragment.rootLayout.setScaleY(scale);
                    }

                    if(fragment.activity!=null && fragment.activity.fragmentContainer!=null){
                        if(fragment.activity.fragmentContainer.getTag()!=null){
                            ModalFragment fragmentShow = (ModalFragment) fragment.activity.fragmentContainer.getTag();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentShow.appBarView.getLayoutParams();
                            // The app bar margin ends at three quarters of minTopMargin; a start
                            // of 0 with minTopMargin 54 ends at Math.round(40.5) = 41.
                            int topMarginVar = Math.round(startTopMargin-(((startTopMargin-(minTopMargin-minTopMargin/4f)))*factor));
                            layoutParams.topMargin=topMarginVar;
                            fragmentShow.appBarView.setLayoutParams(layoutParams);
                        }
                    }
                }

                if(!fragment.useSecondContainer){
                    //Animar radio la esquinas de rootLayout.
                    if(fragment.rootLayout!=null){
                        // The radius moves from startCornerRadius to collapsedOffset, reusing that
                        // distance as the end value.
                        float rootCornerRadius = startCornerRadius+((fragment.collapsedOffset-startCornerRadius)*factor);
                        fragment.rootLayout.setCorners(rootCornerRadius);
                    }
                }
            }
        } else if(fragment.dragOffset>0){
            if(fragment.contentView!=null){
                // After a positive drag, this brings contentView's scaleY from contentScaleY back
                // to 1.
                fragment.contentView.setScaleY(contentScaleY-((contentScaleY-1)*factor));
            }
            if(fragment.rootLayout!=null){
                float scale;
                if(fragment.useSecondContainer){
                    scale=(startScaleY-((startScaleY-1)*(valor/100f)));
                    fragment.rootLayout.setScaleY(scale);
                } else {
                    // Uses the same collapsed Y scale as the snap-back path, height/(height +
                    // collapsedOffset/2); the second container returns to 1 instead.
                    scale=(startScaleY-((startScaleY-(fragment.rootLayout.getHeight()/((fragment.rootLayout.getHeight()+(fragment.collapsedOffset/2f))*1f)))*(valor/100f)));
                    fragment.rootLayout.setScaleY(scale);
                }
            }
        }
    }
}
