package unnamed;

/**
 * Told as the user drags a list row: each step of the drag, and the whole move once the row is
 * dropped.
 */
public interface ItemMoveListener {

    /** The dragged row went one step, from fromPosition to toPosition. */
    void onItemMoved(int fromPosition, int toPosition);

    /** The row dragged from fromPosition was dropped at toPosition. */
    void reorderFavorites(int fromPosition, int toPosition);
}
