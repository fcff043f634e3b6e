/*
 * Bottom sheet that lists the options of a single-choice order field and checks the current value.
 * onActivityCreated reads the field and its current value from the arguments. setupList then fills
 * a RecyclerView through SingleChoiceListAdapter and sizes the sheet to the number of options. A
 * tapped row is turned back into the option's key and reported to the host's SearchListener; Done
 * and back close the sheet.
 */
package com.veldevia.android.legacy.fragments.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.model.order_fields.SingleChoiceListOrderField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.ActivityNavigator;
import unnamed.FavoriteListHost;
import unnamed.ListenerProvider;
import unnamed.SearchListener;

public class SingleChoiceBottomSheetFragment extends BottomSheetFragment implements SingleChoiceListAdapter.SelectionListener {

    /**
     * Resolved once in onAttach from the host's ListenerProvider.
     */
    public SearchListener listener;
    public Integer selectedValue;
    public SingleChoiceListOrderField orderField;
    public RecyclerView recyclerView;
    public List<String> labels;
    public SingleChoiceListAdapter adapter;
    public int dividerHeight;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            orderField = (SingleChoiceListOrderField) getArguments().getSerializable("PARAM_EXTRA_FIELD");
            // getInt gives 0 for a missing key, so a missing value and an explicit 0 both fall
            // back to the field's default.
            selectedValue = getArguments().getInt("PARAM_FIELD_VALUE");
            if (selectedValue == 0) {
                // No value given, use the field's default
                selectedValue = orderField.getDefaultValueId();
            }
        }

        // Runs after the arguments are read, since setupList uses orderField and selectedValue.
        setupList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null && context instanceof ListenerProvider) {
            ListenerProvider listenerProvider = (ListenerProvider) context;
            FavoriteListHost host = listenerProvider.getListener();
            if (host != null) {
                listener = (SearchListener) host;
            }
        }
    }

    @Override
    public View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext())
                .inflate(com.veldevia.android.R.layout.single_choice_sheet, container, false);
    }

    public final void setupList() {

        TextView titleView = (TextView) getView().findViewById(R.id.title);
        titleView.setText(orderField.getTitle());

        // Used only for its size when sizing the sheet; the adapter builds its own label list.
        labels = new ArrayList<>(orderField.getValuesHashMap().values());

        recyclerView = (RecyclerView) getView().findViewById(com.veldevia.android.R.id.recyler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        adapter = new SingleChoiceListAdapter(getContext(), this, orderField, selectedValue);

        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        // Read before the height is computed, because updateSheetHeight adds one divider per row.
        dividerHeight = dividerItemDecoration.getDividerHeight();
        recyclerView.addItemDecoration(dividerItemDecoration);

        updateSheetHeight(labels.size());
    }

    @Override
    public float calculateBackgroundAlpha(float slideOffset, float maxHeight) {
        // Scales the dimming linearly up to 0.6 at full height; for example, half of maxHeight
        // gives 0.3.
        return (slideOffset / maxHeight) * 0.6f;
    }

    @Override
    public void onSheetHidden() {
        ActivityNavigator.hideKeyboard(getActivity());
    }

    @Override
    public void onDoneClicked() {
        submitIfValid();
    }

    /**
     * The close happens only from the SHEET_SHOWN state; in any other state the press does nothing
     * further.
     */
    public boolean handleBack() {
        // Always consumes the back press
        if (getSheetState() == SHEET_SHOWN) {
            closeSheet();
        }
        return true;
    }

    /**
     * The sheet stays open after a pick; closing is left to Done or back.
     */
    @Override
    public void onItemSelected(int index) {
        // Maps position to key through the map's key iteration order, which matches the label
        // order, so options that share a label keep their own keys.
        listener.onFieldValueSelected(orderField, new ArrayList<>(orderField.getValuesHashMap().keySet()).get(index));
    }

    public final void updateSheetHeight(int viewCount) {
        // Row height in dp, multiplied by the display density to get pixels.
        float lineHeight = 70;
        //Get actionbar size
        TypedArray styledAttributes = getContext().obtainStyledAttributes(new int[]{com.veldevia.android.R.attr.actionBarSize});
        // Falls back to -1 when the attribute does not resolve, which lowers the total by one
        // pixel.
        float actionBarHeight = styledAttributes.getDimension(0, -1);
        styledAttributes.recycle();
        //Calculate max needed size
        float sheetHeight = (lineHeight * getResources().getDisplayMetrics().density * viewCount) + actionBarHeight + (viewCount * dividerHeight);

        // Example: density 2, four rows, a 112 px action bar and 2 px dividers give 70×2×4 + 112 +
        // 4×2 = 680 px; the sheet takes that value or getMaxSheetHeight, whichever is smaller.
        if (sheetHeight < getMaxSheetHeight()) {
            setSheetHeight(sheetHeight);
        } else {
            setSheetHeight(getMaxSheetHeight());
        }
    }

    /**
     * Linear scan that returns the first key, in key iteration order, whose label equals value, or
     * null when none does.
     */
    public final Integer findKeyByValue(HashMap<Integer, String> map, String value) {
        Set<Integer> keys = map.keySet();
        for (Integer key : keys) {
            if (map.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Only closes an open sheet; picks were already reported in onItemSelected, so nothing else is
     * submitted here.
     */
    public final void submitIfValid() {
        if (isSheetOpen()) {
            closeSheet();
        }
    }
}
