/*
 * Callbacks for an item moving between positions and for its drop.
 */
package com.veldevia.android.helpers;

public interface ItemTouchHelperAdapter {

    void onItemDropped(int from, int to);

    void onItemMove(int fromPosition, int toPosition);
}
