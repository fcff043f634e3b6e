/*
 * Tracks which list positions are checked, along with a flag for whether selection mode is on;
 * turning the mode off clears every checked position.
 */
package com.veldevia.android.helpers;

import android.util.SparseBooleanArray;

public class MultiSelector {

    /**
     * Only checked positions are stored, each as true. Unchecking deletes the key, so size equals
     * the checked count.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private boolean mIsSelectable;

    public MultiSelector() {
        mIsSelectable = false;
    }

    /**
     * Toggling and checking work whether or not selection mode is on.
     */
    public void toggleItemChecked(int position) {
        if (isItemChecked(position)) {
            mSelectedPositions.delete(position);
        } else {
            mSelectedPositions.put(position, true);
        }
    }

    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position, false);
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public void setSelectable(boolean isEnable) {
        this.mIsSelectable = isEnable;

        if (!isEnable) {
            clear();
        }
    }

    public int getSize() {
        return mSelectedPositions.size();
    }

    /**
     * SparseBooleanArray returns keys in ascending order, so the array is sorted.
     */
    public int[] getSelectedPositions() {
        int[] items = new int[mSelectedPositions.size()];
        for (int i = 0; i < mSelectedPositions.size(); ++i) {
            items[i] = mSelectedPositions.keyAt(i);
        }
        return items;
    }

    public void clear() {
        mSelectedPositions.clear();
    }
}
