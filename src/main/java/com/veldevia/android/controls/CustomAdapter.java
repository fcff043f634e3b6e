/*
 * Shows a list that may be narrowed by a text filter and can end with one extra loading row.
 * setData replaces the source list and rebuilds the filtered list through filter(). When the
 * filter is empty, filter() returns the source list itself; otherwise it keeps items whose
 * String.valueOf text contains the filter, ignoring case. getCount, getItem, getView and isEnabled
 * all read the filtered list and add the loader row at the end while setShowLoader(true) is in
 * effect. getView hands each data row's item, position and view to the ICellRenderer.
 */
package com.veldevia.android.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldevia.android.R;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter<T> extends BaseAdapter {

    /**
     * setData stores the caller's list reference, not a copy.
     */
    private List<T> _data;
    private ICellRenderer<T> _renderer;
    private String _filter;
    private LayoutInflater inflater;
    private int _itemViewId;

    /**
     * These are the rows actually shown; when no filter is set this is the same object as _data.
     */
    private List<T> _filteredData;
    private boolean showLoader;
    private View footerLoaderView;

    public CustomAdapter(Activity context, int itemViewId, ICellRenderer<T> renderer) {
        this._data = new ArrayList<T>();
        this._filteredData = new ArrayList<T>();

        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        if (renderer == null) {
            throw new IllegalArgumentException("renderer should not be null");
        }
        inflater = LayoutInflater.from(context);
        _itemViewId = itemViewId;
        _renderer = renderer;

        // The footer is inflated once, and this one instance is returned for the loader row every
        // time.
        footerLoaderView = inflater.inflate(R.layout.loading_list_item, null);
        showLoader = false;
    }

    public void setData(List<T> data) {
        _data = data;
        setupFilteredData();
    }

    public List<T> getData() {
        return _data;
    }

    private int getDataCount() {
        // The list is null after setData(null) with no filter, which counts as zero rows.
        return _filteredData != null ? _filteredData.size() : 0;
    }

    @Override
    public int getCount() {
        int count = getDataCount();

        if (isLoaderShown()) {
            // For example, 5 items with the loader on give a count of 6, and position 5 is the
            // loader row.
            count++;
        }

        return count;
    }

    @Override
    public T getItem(int i) {
        T item = null;
        try {
            item = (_filteredData != null) ? _filteredData.get(i) : null;
        } catch (IndexOutOfBoundsException e) {
            // out-of-range positions (e.g. the loader row) yield null
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final T item = getItem(position);
        View temp;
        // The loader row has no item (getItem returns null there), so it skips the renderer.
        if (isLoaderShown() && position >= getDataCount()) {
            temp = footerLoaderView;
        } else {
            temp = convertView;
            // A recycled view may be the shared footer or a view tagged "_header"; rendering into
            // those would alter them, so a fresh item view is inflated instead.
            if (convertView == null || convertView.equals(footerLoaderView)
                    || "_header".equals(convertView.getTag())) {
                temp = inflater.inflate(_itemViewId, null);
            }
            _renderer.render(item, position, temp);
        }
        return temp;
    }

    @Override
    public boolean isEnabled(int position) {
        // This keeps the loader row from being clicked or selected.
        return !(isLoaderShown() && position == getDataCount()) && super.isEnabled(position);

    }

    public T getTypedItem(int i) {
        return getItem(i);
    }

    private void setupFilteredData() {
        _filteredData = filter();
        notifyDataSetChanged();
    }

    private List<T> filter() {

        if (StringUtils.isNullOrEmpty(_filter))
            return _data;

        List<T> filteredItems = new ArrayList<>();

        // Both sides are uppercased, so the filter "ab" matches an item whose text is "xAbc".
        String upperCaseFilter = _filter.toUpperCase();

        for (T item : _data) {
            String element = String.valueOf(item).toUpperCase();
            if (element.contains(upperCaseFilter))
                filteredItems.add(item);
        }

        return filteredItems;
    }

    public boolean isLoaderShown() {
        return showLoader;
    }

    public void setShowLoader(boolean showLoader) {

        this.showLoader = showLoader;

        // Notifying makes the list ask getCount again, so the loader row appears or disappears.
        notifyDataSetChanged();
    }
}
