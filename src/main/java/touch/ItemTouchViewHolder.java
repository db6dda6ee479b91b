/*
 * Callbacks for a row: ItemTouchCallback calls onItemSelected when a drag takes the row and
 * onItemClear once the row has been let go.
 */
package touch;

/**
 * A row that can be dragged to a new place in its list; it is told when the drag takes it and
 * when it lets it go.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
