package unnamed;

import android.util.SparseBooleanArray;

/**
 * The rows a list has selected, by adapter position (the favourites list in delete mode).
 */
public class SelectionState {

    private final SparseBooleanArray selected = new SparseBooleanArray();

    /** Selects the position, or clears it when it was selected. */
    public void toggle(int position) {
        if (selected.get(position)) {
            selected.delete(position);
        } else {
            selected.put(position, true);
        }
    }

    public boolean isSelected(int position) {
        return selected.get(position);
    }

    /** The selected positions in ascending order. */
    public int[] getSelectedPositions() {
        int[] positions = new int[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            positions[i] = selected.keyAt(i);
        }
        return positions;
    }

    public void clear() {
        selected.clear();
    }
}
