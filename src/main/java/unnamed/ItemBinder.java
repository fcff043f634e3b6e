package unnamed;

import android.view.View;

import com.veldevia.android.controls.ICellRenderer;

/**
 * Fills one list row with its item, as GeocodeListAdapter draws it (the legacy name of the old
 * ICellRenderer). Its callers name the one method bindView or bind: a binder overrides either.
 */
public interface ItemBinder<T> extends ICellRenderer<T> {

    default void bindView(T item, int position, View view) {
        bind(item, position, view);
    }

    default void bind(T item, int position, View view) {
    }

    @Override
    default void render(T item, int position, View view) {
        bindView(item, position, view);
    }
}
