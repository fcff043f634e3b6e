package unnamed;

import android.app.Activity;

import com.veldevia.android.controls.CustomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy search lists' adapter: rows of one layout filled by an ItemBinder, with the loading
 * row while a search runs (the old CustomAdapter under the names the legacy screens call).
 */
public class GeocodeListAdapter<T> extends CustomAdapter<T> {

    public GeocodeListAdapter(Activity context, int itemViewId, ItemBinder<T> binder) {
        super(context, itemViewId, binder);
    }

    public void setItems(List<T> items) {
        setData(items != null ? items : new ArrayList<T>());
    }

    public void setLoading(boolean loading) {
        setShowLoader(loading);
    }
}
