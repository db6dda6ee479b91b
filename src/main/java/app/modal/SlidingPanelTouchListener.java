/*
 * Lets the user drag a ModalFragment panel, keeping all gesture state in the panel's fields. On
 * press it records the start point and time. On a move, unless the panel is transitioning or
 * locked, an upward drag stretches the content from its bottom edge. A downward drag slides the
 * content down, fades the background and grows the layout behind back toward full size. A shown
 * panel dragged down past initialDismissThreshold is locked and handed to animateShow and onHide.
 * On release, a quick tap on the app bar becomes a click; otherwise animateShow settles the panel
 * and the lock is cleared.
 */
package app.modal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public final class SlidingPanelTouchListener implements View.OnTouchListener {

    public final ModalFragment panel;

    public SlidingPanelTouchListener(ModalFragment panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        int IDLE_STATE = ModalFragment.IDLE_STATE;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            panel.touchDownX = motionEvent.getRawX();
            // velocity holds the raw Y of the press, touchDownX its raw X. Moves are measured
            // against them.
            panel.velocity = motionEvent.getRawY();
            panel.lastY = 0.0F;
            panel.dragOffset = 0.0F;
            panel.timestamp = System.currentTimeMillis();
            panel.cancelled = false;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !panel.transitioning && !panel.locked) {
            panel.touchDownY = motionEvent.getRawX();

            float rawY = motionEvent.getRawY();
            // The previous offset is kept so the dismiss branch can restore it instead of the
            // offset that crossed the threshold.
            panel.maxDragOffset = panel.dragOffset;
            // Positive when the finger has moved up, negative when it has moved down. For example,
            // a press at 800 and a finger now at 950 gives -150.
            panel.dragOffset = panel.velocity - rawY;
            panel.lastY = panel.touchDownX - panel.touchDownY;

            if (panel.wasShown && -panel.dragOffset > panel.initialDismissThreshold) {
                panel.dragOffset = panel.maxDragOffset;
                panel.locked = true;
                panel.animateShow();
                panel.onHide();
                return true;
            }
            else if (Math.abs(panel.dragOffset) > panel.minDragDistance || Math.abs(panel.lastY) > panel.minDragDistance)
                panel.cancelled = true;

            // The pivot sits at the bottom centre, so vertical scaling stretches the content
            // upward.
            panel.contentView.setPivotY(panel.contentView.getBottom());
            panel.contentView.setPivotX(panel.contentView.getWidth() / 2.0F);

            if (panel.dragOffset > 0.0F) {
                panel.contentView.setTranslationY(0.0F);
                panel.contentView.setScaleY(1.0F + panel.collapsedOffset / panel.rootLayout.getHeight() * panel.dragOffset / panel.appBarView.getBottom());

                if (panel.useSecondContainer)
                    panel.rootLayout.setScaleY(1.0F + panel.collapsedOffset / panel.rootLayout.getHeight() * panel.dragOffset / panel.appBarView.getBottom() / 2.0F);
                else
                    panel.rootLayout.setScaleY(panel.rootLayout.getHeight() / (panel.rootLayout.getHeight() + panel.collapsedOffset / 2.0F) +
                            panel.collapsedOffset / panel.rootLayout.getHeight() * panel.dragOffset / panel.appBarView.getBottom() / 2.0F);
            }

            else if (-panel.dragOffset < panel.rootLayout.getHeight()) {
                if (panel.wasShown && -panel.dragOffset > panel.initialDismissThreshold) panel.animateShow();
                else {
                    // Content follows the finger down, and the background alpha falls with the
                    // share of contentView's bottom dragged. For example, an offset of -300 with
                    // the bottom at 1500 gives alpha 0.8.
                    panel.contentView.setTranslationY(-panel.dragOffset);
                    panel.contentView.setScaleY(1.0F);
                    panel.backgroundView.setAlpha(1.0F - (-panel.dragOffset / panel.contentView.getBottom()) * 1.0F);
                    panel.rootLayout.setTranslationY(0.0F);

                    if (panel.useSecondContainer) {
                        // dragOffset is negative here, so the subtracted term raises the scale
                        // from its resting shrunk value toward 1.
                        panel.rootLayout.setScaleX(panel.rootLayout.getWidth() / (panel.rootLayout.getWidth() + panel.collapsedOffset / 4.0F) -
                                panel.collapsedOffset / 4.0F / panel.rootLayout.getWidth() * panel.dragOffset / panel.rootLayout.getHeight());

                        ModalFragment modalFragment = (ModalFragment) panel.activity.fragmentContainer.getTag();
                        if (modalFragment != null) {
                            if (modalFragment.appBarView != null) {
                                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) modalFragment.appBarView.getLayoutParams();
                                // At offset 0 the margin is three quarters of minTopMargin,
                                // matching the end of the show animation. It returns to the full
                                // minTopMargin as the drag reaches the root layout's height.
                                l.topMargin = Math.round(panel.minTopMargin - panel.minTopMargin / 4.0F - panel.minTopMargin / 4.0F * panel.dragOffset / panel.rootLayout.getHeight());
                                modalFragment.appBarView.setLayoutParams(l);
                            }
                        }
                    }
                    else {
                        // With width 1000, height 2000, collapsedOffset 100 and offset -1000,
                        // scaleX is 1000 / 1100 + 100 / 1000 × 1000 / 2000 ≈ 0.909 + 0.05 = 0.959.
                        panel.rootLayout.setScaleX(panel.rootLayout.getWidth() / (panel.rootLayout.getWidth() + panel.collapsedOffset) -
                                panel.collapsedOffset / panel.rootLayout.getWidth() * panel.dragOffset / panel.rootLayout.getHeight());
                        panel.rootLayout.setScaleY(panel.rootLayout.getHeight() / (panel.rootLayout.getHeight() + panel.collapsedOffset / 2.0F) -
                                panel.collapsedOffset / panel.rootLayout.getHeight() / 2.0F * panel.dragOffset / panel.rootLayout.getHeight());
                    }

                    // The corner radius falls from collapsedOffset toward 0 as the drag nears
                    // contentView's bottom.
                    if (!panel.useSecondContainer) panel.rootLayout.setCorners(panel.collapsedOffset - -panel.dragOffset / panel.contentView.getBottom() * panel.collapsedOffset);
                }
            }
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // A tap means the release is on the app bar, within a second of the press, without the
            // gesture having been cancelled by movement.
            if (!panel.cancelled && view == panel.appBarView && System.currentTimeMillis() - panel.timestamp < 1000L) panel.appBarView.performClick();
            else if (!panel.transitioning && !panel.locked) panel.animateShow();
            panel.locked = false;
        }

        return true;
    }
}
