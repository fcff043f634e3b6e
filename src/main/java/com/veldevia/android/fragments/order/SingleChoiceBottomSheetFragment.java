/*
 * Shows the values of a SingleChoiceListOrderField in a bottom sheet and reports the key of the
 * tapped value to the host activity through ISingleModeChoiceList. The field and current key are
 * read from the arguments in onActivityCreated. init then builds the list with a
 * SingleChoiceListAdapter that marks the current key, and sizes the peeked sheet to fit the items
 * up to the maximum peek height. Dimming, dismissal and back handling build on
 * BottomSheetFragment's state and dismissContentView.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.fragments.favorites.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceBottomSheetFragment extends BottomSheetFragment implements
        SingleChoiceListAdapter.ISingleChoiceActionsListener {

    /**
     * Only its size is used, to size the sheet.
     */
    private List<String> mChoicesList;
    /**
     * Null when the host does not implement the interface, yet onItemClicked calls it, so the host
     * must implement it.
     */
    private ISingleModeChoiceList activityCallback;

    private RecyclerView mRecyclerList;
    private SingleChoiceListAdapter mAdapter;

    private SingleChoiceListOrderField mGenericOrderField;
    /**
     * The currently chosen value's key; 0 stands for none and is replaced by the field's default.
     */
    private Integer key;
    /**
     * Set in init from the divider decoration; it must be set before patchPeekedSize reads it.
     */
    private int mListDividerHeight;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Keep the callback only if the host activity implements it
        if (activity instanceof ISingleModeChoiceList) {
            activityCallback = (ISingleModeChoiceList) activity;
        }
    }

    @Override public View getContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.single_choice_sheet, container, false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getArguments() != null){
            mGenericOrderField =
                    (SingleChoiceListOrderField) getArguments().getSerializable("PARAM_EXTRA_FIELD");
            // getInt returns 0 for a missing key, so both a missing value and 0 fall back to
            // getDefaultValueId.
            key = getArguments().getInt("PARAM_FIELD_VALUE");
            if(key == 0)
                key = mGenericOrderField.getDefaultValueId();
        }

        init();
    }

    private void init() {
        ((TextView) getView().findViewById(R.id.title)).setText(mGenericOrderField.getTitle());

        mChoicesList = new ArrayList<>(mGenericOrderField.getValuesHashMap().values());

        mRecyclerList = (RecyclerView) getView().findViewById(R.id.list);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
        // Passing this as listener routes row taps back to onItemClicked.
        mAdapter = new SingleChoiceListAdapter(getContext(), this, mGenericOrderField, key);
        mRecyclerList.setAdapter(mAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        mListDividerHeight = dividerItemDecoration.getDividerHeight();
        mRecyclerList.addItemDecoration(dividerItemDecoration);

        // Runs after the decoration is created so mListDividerHeight is already known.
        patchPeekedSize(mChoicesList.size());
    }

    private void patchPeekedSize(int contentSize) {
        int[] attrs = new int[] { R.attr.actionBarSize };
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        // The theme's action bar height in pixels, used as room for the title; it is -1 if the
        // attribute is not defined.
        float actionbarSize = ta.getDimension(0, -1);
        ta.recycle();

        DisplayMetrics display = getResources().getDisplayMetrics();
        float itemSize = display.density * 70; // 70dp per item

        float constantOffset = contentSize * mListDividerHeight;
        // Example: 4 items at density 2 (140px each), 1px dividers and a 112px action bar give 560
        // + 112 + 4 = 676px.
        float itemsSize = (contentSize * itemSize) + actionbarSize + constantOffset;

        // The peeked height is capped at getMaxPeekedHeight, so a long list scrolls instead of
        // growing past it.
        if (itemsSize < getMaxPeekedHeight())
            setPeekedContentViewSize(itemsSize);
        else
            setPeekedContentViewSize(getMaxPeekedHeight());
    }

    @Override protected float getDimAlpha(float currentHeight, float peekHeight) {
        // Dim grows linearly with the share of the peeked height shown; e.g. 300px of a 600px peek
        // gives 0.5 × 0.6 = 0.3 alpha.
        float percentages = currentHeight / getPeekedContentViewSize();
        return percentages * 0.6f;
    }

    @Override protected void finalizeFragment() {
        // Removes the sheet by popping the activity's fragment back stack at once.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override protected void onDimViewClicked() {
        finalizeFragmentAnim();
    }

    private void finalizeFragmentAnim() {
        // A tap on the dim area dismisses the sheet only if it first opened in the peeked state.
        if (isInitialStateWasPeeked())
            dismissContentView();
    }

    public boolean onBackPressed() {
        // Back is always consumed; the sheet is dismissed only in state 2
        if (getState() == 2)
            dismissContentView();
        return true;
    }

    @Override public void onItemClicked(int position) {
        // Turns the row position into a key by indexing the key set in iteration order, which
        // matches the order of values the adapter shows for the same map.
        activityCallback.onSingleChoiceChanged(mGenericOrderField,
                new ArrayList<>(mGenericOrderField.getValuesHashMap().keySet()).get(position));
    }

}
