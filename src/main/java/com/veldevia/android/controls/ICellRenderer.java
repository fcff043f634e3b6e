/*
 * Interface for filling a given view with the item shown at a position.
 */
package com.veldevia.android.controls;

import android.view.View;

public interface ICellRenderer<T> {

	void render(T item, final int position, View view);

}
