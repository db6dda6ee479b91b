/*
 * Holds the views of one calendar row and gives visual feedback during drag and drop through the
 * ItemTouchViewHolder callbacks. Pick-up saves the current background and cross-fades to a red
 * selected background over 200 ms. Release cross-fades from whatever is showing back to the saved
 * background, so each release must follow a pick-up.
 */
package app.backup.adapters;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.R;

import touch.ItemTouchViewHolder;

/**
 * ViewHolder for one calendar row in the drawer list.
 */
public final class CalendarViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
    /**
     * Written at pick-up and read at release. For the current calendar, it holds the blue
     * highlight set during binding.
     */
    public Drawable originalBackground;
    public final TextView firstLineText;
    public final TextView positionText;
    public final ImageView handleIcon;
    /** Options icon; opens the calendar name dialog. */
    public final ImageView leftIcon;

    public CalendarViewHolder(View itemView) {
        super(itemView);
        firstLineText = itemView.findViewById(R.id.txtCalendarFirstLine);
        positionText = itemView.findViewById(R.id.txtPosition);
        handleIcon = itemView.findViewById(R.id.handle);
        leftIcon = itemView.findViewById(R.id.leftIcon);
    }

    /**
     * Called when the item is picked up; fades to the selected background
     */
    @Override
    public void onItemSelected() {
        originalBackground = itemView.getBackground();
        Drawable[] drawables = {itemView.getBackground(), ResourcesCompat.getDrawable(ApplicationClass.getInstance().getResources(), R.drawable.background_button_selected_red, ApplicationClass.getInstance().getTheme())};
        TransitionDrawable transition = new TransitionDrawable(drawables);
        // With cross-fade on, the first layer fades out as the second fades in, instead of staying
        // drawn beneath it.
        transition.setCrossFadeEnabled(true);
        itemView.setBackground(transition);
        transition.startTransition(200);
    }

    /**
     * Called when the item is released; fades back to the original background
     */
    @Override
    public void onItemClear() {
        Log.w("adapterSubsCalendars", "ON ITEM CLEAR()");
        // At release the background is normally the pick-up transition, so the fade starts from
        // the red state.
        Drawable[] drawables = {itemView.getBackground(), originalBackground};
        TransitionDrawable transition = new TransitionDrawable(drawables);
        transition.setCrossFadeEnabled(true);
        itemView.setBackground(transition);
        transition.startTransition(200);
    }
}
