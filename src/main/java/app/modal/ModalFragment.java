/*
 * Base fragment for modals shown over the activity. setupViews wires the views, colors and touch
 * handling and runs the entry animation. animateShow, animateFadeOut and animateRootViewHide2
 * later start 0–100 ValueAnimators whose update listeners move the views. Those listeners and
 * ModalAnimatorListener read and write this object's public fields directly, such as dragOffset,
 * the HSV arrays and the animating and transitioning flags. useSecondContainer and activity must
 * be set before setupViews, because it picks rootLayout and the container from them.
 */
package app.modal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.custom_views.RootContentLayout;

/*
    Fragment modal que, al mostrarse y ocultarse, anima:
    - contentLayout.
    - El fondo.
    - rootView o fragmentContainer.
    - El color de la StatusBar.
*/

public class ModalFragment extends Fragment {
    public static final int IDLE_STATE = 0;
    /**
     * Must be assigned before setupViews; the animation methods dereference it without a null
     * check.
     */
    public MainActivity activity;

    // True mientras se anima.
    public boolean animating =false;
    // True si usar fragmentContainer2 .
    public boolean useSecondContainer =false;
    public boolean wasShown =false;
    public boolean locked =false;
    // True mientras se ejecuta la animación de animateShow.
    public boolean transitioning =false;
    //HSV de color representada como array.
    public final float[] startHsv = new float[3];
    /**
     * setupViews, animateShow and animateRootViewHide2 refill startHsv and endHsv, and the update
     * listeners write currentHsv on each frame.
     */
    public final float[] endHsv = new float[3];
    public final float[] currentHsv = new float[3];

    // window de la activity;
    public Window window;
    // rootView o fragmentContainer de la activity, según useSecondContainer.
    public RootContentLayout rootLayout;
    // Fondo del modal.
    public View backgroundView;
    // contentView del fragment.
    public View contentView;
    // appBar del fragment, recibe el touchListener.
    public View appBarView;
    /**
     * Set in setupViews. The listeners add it to width or height in the collapsed scale
     * denominators and use it as the end corner radius.
     */
    public float collapsedOffset;
    public float minDragDistance;
    public float dismissThreshold;
    public float initialDismissThreshold;
    public boolean cancelled;

    public SlidingPanelTouchListener touchListener;
    public boolean pendingClose = false;

    /**
     * In milliseconds for ValueAnimator.setDuration; animateShow runs 100 less.
     */
    public final int animationDuration = 500;
    public long timestamp;

    public float touchDownX = 0;
    public float touchDownY = 0;
    public float lastY = 0;
    public float velocity = 0;
    /**
     * The sign selects the path in ExpandUpdateListener and ModalAnimatorListener: negative for
     * expand or dismiss, positive for resetting vertical scale, zero for no change.
     */
    public float dragOffset = 0;
    public float maxDragOffset = 0;
    /**
     * Final and set once from MainActivity.dimensionOnDp(18). The second-container listeners place
     * the shown fragment's app bar margin relative to it.
     */
    public final int minTopMargin;

    public ModalFragment() {
        touchDownX = 0;
        touchDownY = 0;
        lastY = 0;
        velocity = 0;
        dragOffset = 0;
        maxDragOffset = 0;
        minTopMargin = (int)MainActivity.dimensionOnDp(18);
    }

    public void onHide() {
    }

    /*
        - Mostrar fragment con animación.
        - Configurar touchListener de appBar.
    */

    public final void setupViews(View view) {
        // All three values come from MainActivity.dimensionOnDp, and dismissThreshold and
        // initialDismissThreshold start equal.
        collapsedOffset = MainActivity.dimensionOnDp(20);
        minDragDistance = MainActivity.dimensionOnDp(15);
        initialDismissThreshold = dismissThreshold = MainActivity.dimensionOnDp(100);

        contentView = view.findViewById(R.id.fragmentContent);
        backgroundView = view.findViewById(R.id.fragmentBackground);
        appBarView = view.findViewById(R.id.appBar);
        // rootLayout is the view the listeners scale: the activity root in the first container, or
        // the first container itself when this modal sits in the second.
        if(!useSecondContainer){
            rootLayout = activity.rootView;
        } else {
            rootLayout = activity.fragmentContainer;
        }
        window = activity.getWindow();
        animating =true;

        if(window!=null){
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        //get color representations as HSV arrays
        Color.colorToHSV(ContextCompat.getColor(activity, R.color.colorPrimary), startHsv);
        Color.colorToHSV(Color.BLACK, endHsv);

        // Pivot is set to rootLayout.getBottom() and the horizontal center, and the listeners'
        // scales are applied about that point.
        rootLayout.setPivotY(rootLayout.getBottom());
        rootLayout.setPivotX(rootLayout.getWidth()/2f);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(animationDuration);
        // This is the entry animation on the root; ModalAnimatorListener action 2 clears animating
        // when it ends.
        animator.addUpdateListener(new SlidingPanelAnimatorListener(this, animator, 1));
        animator.addListener(new ModalAnimatorListener(this, 2));
        animator.start();

        /* Setup container */
        View container = activity.fragmentContainer;
        if(useSecondContainer){
            container=activity.fragmentContainer2;
        }
        // The container chosen by useSecondContainer is made visible, then animated over the same
        // 500 ms by SlidingPanelAnimatorListener action 0.
        container.setVisibility(View.VISIBLE);
        ValueAnimator animatorC = ValueAnimator.ofFloat(0,100);
        animatorC.setDuration(animationDuration);
        animatorC.addUpdateListener(new SlidingPanelAnimatorListener(this, animatorC, 0));
        animatorC.start();

        if(activity.getWindow()!=null){
            // The window resizes for the keyboard while the modal is open; animateFadeOut switches
            // back to ADJUST_NOTHING.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                |WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        this.touchListener = new SlidingPanelTouchListener(this);
        //Que haga touchListener para hacer expand o collapse sólo si desea mover el appBarLayout.
        appBarView.setOnTouchListener(touchListener);
        // A click reaches animateFadeOut only when the touch listener does not consume the event.
        appBarView.setOnClickListener(v -> animateFadeOut());
    }

    public final void animateShow(){
        transitioning = true;
        animating =true;

        // Start values are read from the views now, so the animation continues from wherever
        // dragging or an earlier animation left them.
        float startScaleX = rootLayout.getScaleX();
        float startScaleY = rootLayout.getScaleY();
        float startAlpha = backgroundView.getAlpha();
        float startCornerRadius = rootLayout.cornerRadius;
        float contentScaleY = contentView.getScaleY();
        int startTopMargin = 0;
        // The status bar goes from black back to colorPrimary, the reverse of setupViews.
        Color.colorToHSV(Color.BLACK, startHsv);
        Color.colorToHSV(ContextCompat.getColor(activity, R.color.colorPrimary), endHsv);

        if(useSecondContainer){
            ModalFragment appBarShow;
            // The shown fragment is the first container's tag; without one, startTopMargin stays
            // 0.
            if(activity.fragmentContainer.getTag()!=null){
                appBarShow = ((ModalFragment) activity.fragmentContainer.getTag());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appBarShow.appBarView.getLayoutParams();
                startTopMargin = layoutParams.topMargin;
            }
        }

        Interpolator responseInterpolator = new DecelerateInterpolator();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.setInterpolator(responseInterpolator);
        // Runs 400 ms on a decelerating curve; ModalAnimatorListener action 0 clears transitioning
        // and animating at the end.
        animator.setDuration(animationDuration-100);
        animator.addUpdateListener(new ExpandUpdateListener(this, animator, startAlpha, startScaleX, startScaleY, startTopMargin, startCornerRadius, contentScaleY));
        animator.addListener(new ModalAnimatorListener(this, 0));
        animator.start();
        contentView.animate();
    }

    public final void animateFadeOut(){
        // Skips when the modal's container is already hidden, so a repeated click does not restart
        // the fade.
        if((useSecondContainer ? activity.fragmentContainer2: activity.fragmentContainer).getVisibility()==View.VISIBLE){
            float startAlpha = backgroundView.getAlpha();

            ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(new FadeOutUpdateListener(this, animator, startAlpha));
            animator.addListener(new ModalAnimatorListener(this, 1));
            animator.start();

            if(activity.getWindow()!=null){
                // Stops resizing for the keyboard, undoing the ADJUST_RESIZE set in setupViews.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    |WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }

    }

    public final void animateRootViewHide2(){
        Log.w("ModalFragment", "animateRootViewHide()");
        // Checks only the first container's visibility, whichever container this modal uses.
        if(activity.fragmentContainer.getVisibility()==View.VISIBLE){
            animating =true;

            if(window!=null){
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            //get color representations as HSV arrays
            Color.colorToHSV(Color.BLACK, startHsv);
            Color.colorToHSV(ContextCompat.getColor(activity, R.color.colorPrimary), endHsv);
            //scale on X axis (width).
            float startScaleX = rootLayout.getScaleX();
            //scale on Y axis (height).
            float startScaleY = rootLayout.getScaleY();
            int startTopMargin = 0;

            if(useSecondContainer){
                ModalFragment appBarShow;
                if(activity.fragmentContainer.getTag()!=null){
                    appBarShow = ((ModalFragment) activity.fragmentContainer.getTag());
                    // Guarded so that a tag without an app bar leaves startTopMargin at 0.
                    if(appBarShow!=null && appBarShow.appBarView!=null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appBarShow.appBarView.getLayoutParams();
                        startTopMargin = layoutParams.topMargin;
                    }
                }
            }
            // Resets the pivot to the bottom and horizontal center before scaling, as setupViews
            // does.
            rootLayout.setPivotY(rootLayout.getBottom());
            rootLayout.setPivotX(rootLayout.getWidth()/2f);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(new HideUpdateListener(this, animator, startScaleX, startScaleY, startTopMargin));
            // ModalAnimatorListener action 3 clears animating when this animation ends.
            animator.addListener(new ModalAnimatorListener(this, 3));
            animator.start();

            // The keyboard is closed through the focused view's window token; with no focused
            // view, nothing is hidden.
            View viewWithFocus = activity.getCurrentFocus();
            if (viewWithFocus != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(viewWithFocus.getWindowToken(), 0);
            }
        }
    }
}
