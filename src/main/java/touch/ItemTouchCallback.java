/*
 * Connects ItemTouchHelper's vertical drag to the adapter chosen by mode. onMove swaps the two
 * adapter positions for every row the dragged row passes, and clearView runs when the row is let
 * go, telling a ShiftsAdapter that the move is finished. Long-press dragging and swiping are both
 * off, so a drag only starts when other code starts one. Rows that implement ItemTouchViewHolder
 * are told when the drag takes them and when it ends.
 */
package touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.adapters.CalendarListAdapter;
import app.backup.adapters.ShiftsAdapter;

/**
 * Reorders the shift list (mode 1) or the calendar list (mode 0) by dragging (up and down, started
 * from a row's handle): each step swaps two rows, and letting go saves the new order.
 */
public final class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final int mode;
    /**
     * Must be a CalendarListAdapter when mode is 0 and a ShiftsAdapter otherwise; the casts below
     * throw ClassCastException for any other pairing.
     */
    public final RecyclerView.Adapter adapter;

    public ItemTouchCallback(int mode, RecyclerView.Adapter adapter) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Up and down only, and 0 swipe flags, so onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Positions come from getAdapterPosition at the moment of each step, so a long drag
        // produces a chain of neighbouring swaps.
        if (mode == 0) {
            ((CalendarListAdapter) adapter).swap(source.getAdapterPosition(), target.getAdapterPosition());
        } else {
            ((ShiftsAdapter) adapter).swap(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells the helper that the move happened, so it keeps the dragged row
        // under the finger at its new place.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is skipped because it means no row is taken; the instanceof check also
        // rejects a null holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Called once the drag and its settling animation are over, so the row's final place is
        // known.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
        // Only the shift list is told; for the calendar list (mode 0) nothing beyond the swaps
        // happens here.
        if (mode != 0) {
            ((ShiftsAdapter) adapter).moveFinished();
        }
    }
}
