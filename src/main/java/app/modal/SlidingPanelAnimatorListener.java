/*
 * Applies each frame of a ModalFragment's ValueAnimator, taking the animated value as a
 * percentage. Mode 0 fades in the panel's background and slides its content from the bottom of the
 * activity's fragment container to its resting place. Any other mode shrinks the panel's root
 * layout. For a panel in the first container it also rounds the corners and blends the status bar
 * colour from startHsv toward endHsv. For a panel in the second container it raises the app bar of
 * the fragment tagged on the first container. Only panel fields are read and written; the listener
 * keeps no state of its own.
 */
package app.modal;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.widget.RelativeLayout;

public final class SlidingPanelAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final ValueAnimator animator;
    public final ModalFragment panel;

    public SlidingPanelAnimatorListener(ModalFragment panel, ValueAnimator animator, int mode) {
        this.mode = mode;
        this.panel = panel;
        this.animator = animator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {

        int IDLE_STATE = ModalFragment.IDLE_STATE;

        switch (this.mode) {

            case 0:

                // Content starts one container height below and reaches 0 at progress 1. For
                // example, with the container bottom at 2000 and progress 0.25, translationY is
                // 2000 - 500 = 1500.
                float progress = (float) this.animator.getAnimatedValue() / 100.0F;
                if (panel.backgroundView != null) panel.backgroundView.setAlpha(progress);

                if (panel.contentView != null && panel.activity != null && panel.activity.fragmentContainer != null)
                    panel.contentView.setTranslationY(panel.activity.fragmentContainer.getBottom() - panel.activity.fragmentContainer.getBottom() * progress);

                break;

            default:

                float progress2 = (float) this.animator.getAnimatedValue() / 100.0F;

                if (panel.rootLayout != null) {

                    // At progress 1 the scale reaches width / (width + collapsedOffset / 4); at 0
                    // it is 1. With width 1000 and collapsedOffset 100 that gives 1000 / 1025 ≈
                    // 0.976. The branch below uses the full offset, giving 1000 / 1100 ≈ 0.909.
                    if (panel.useSecondContainer) panel.rootLayout.setScaleX(1.0F - (1.0F - panel.rootLayout.getWidth() / (panel.rootLayout.getWidth() + panel.collapsedOffset / 4.0F)) * progress2);
                    else {
                        panel.rootLayout.setScaleX(1.0F - (1.0F - panel.rootLayout.getWidth() / (panel.rootLayout.getWidth() + panel.collapsedOffset)) * progress2);
                        panel.rootLayout.setScaleY(1.0F - (1.0F - panel.rootLayout.getHeight() / (panel.rootLayout.getHeight() + panel.collapsedOffset / 2.0F)) * progress2);
                    }
                }

                if (!panel.useSecondContainer) {
                    if (panel.rootLayout != null) panel.rootLayout.setCorners(panel.collapsedOffset * progress2);
                    // Hue, saturation and value are blended channel by channel using the animated
                    // fraction rather than the value / 100 progress used above.
                    panel.currentHsv[0] = panel.startHsv[0] + (panel.endHsv[0] - panel.startHsv[0]) * animation.getAnimatedFraction();
                    panel.currentHsv[1] = panel.startHsv[1] + (panel.endHsv[1] - panel.startHsv[1]) * animation.getAnimatedFraction();
                    panel.currentHsv[2] = panel.startHsv[2] + (panel.endHsv[2] - panel.startHsv[2]) * animation.getAnimatedFraction();
                    if (panel.window != null) panel.window.setStatusBarColor(Color.HSVToColor(panel.currentHsv));
                } else if (panel.activity != null && panel.activity.fragmentContainer != null && panel.activity.fragmentContainer.getTag() != null) {
                    ModalFragment modalFragment = (ModalFragment) panel.activity.fragmentContainer.getTag();
                    if (modalFragment != null) {
                        if (modalFragment.appBarView != null) {
                            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) modalFragment.appBarView.getLayoutParams();
                            l.topMargin = Math.round(panel.minTopMargin - (panel.minTopMargin / 4.0F * progress2));
                            modalFragment.appBarView.setLayoutParams(l);
                        }
                    }
                }

                break;
        }
    }
}
