/*
 * Bottom sheet that lists numbered choices from 1 up to the PARAM_CHOICE_SIZE argument. When a row
 * is tapped, it closes itself and passes the chosen number to choiceListener. onAttach takes that
 * listener from the host when none was set beforehand. onActivityCreated builds the list and then
 * sizes the sheet to fit the rows, capped at 80% of the screen height. Dragging tints the
 * background in proportion to how far the sheet is pulled.
 */
package com.veldevia.android.legacy.fragments.pickup;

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

import unnamed.FragmentListener;
import unnamed.FragmentListenerProvider;
import unnamed.AppHelper;
import unnamed.ExperimentUtils;

public class MultipleChoiceBottomSheetFragment extends BottomSheetFragment implements MultipleChoiceListAdapter.ItemSelectionListener {
    public MultipleChoiceListAdapter.ItemSelectionListener choiceListener;
    /**
     * Read in onActivityCreated; until then it is 0, so getMaxSheetHeight also returns 0.
     */
    public float screenHeight;
    /**
     * Pixel height of one list divider, read from the decoration before expandToHeight uses it.
     */
    public int dividerHeight;

    @Override
    public void onSheetShown() {
        ExperimentUtils.hideKeyboard(getActivity());
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.payment_type_bottom_sheet, parent, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screenHeight = AppHelper.getScreenHeight(getActivity());
        // A missing key yields 0, giving an empty list and a sheet only the action bar size tall.
        int choiceSize = getArguments().getInt("PARAM_CHOICE_SIZE");
        TextView titleText = (TextView) getView().findViewById(R.id.txt_list_title);
        titleText.setText(getString(R.string.line_confirmation_screen_multiple_people_title));

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        MultipleChoiceListAdapter choiceListAdapter = new MultipleChoiceListAdapter(getActivity(), choiceSize, this);

        recyclerView.setAdapter(choiceListAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1);
        // Captured here because expandToHeight, called below, adds one divider per row to the
        // sheet height.
        dividerHeight = itemDecoration.getDividerHeight();
        recyclerView.addItemDecoration(itemDecoration);

        expandToHeight(choiceSize);
    }

    private void expandToHeight(int numOfChoices) {
        // The value for action bar size is dependent on the device
        TypedArray styledAttributes = getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Falls back to -1 pixel when the theme defines no action bar size.
        float actionBarTitle = styledAttributes.getDimension(0, -1);
        styledAttributes.recycle();

        // Each row takes 60 DPs with a division line under it
        final int eachRowDp = 60;
        float heightInDps = eachRowDp * numOfChoices;
        float density = getResources().getDisplayMetrics().density;
        // Example: 3 choices at density 2 with a 1 pixel divider give 180*2 + 3 = 363 pixels;
        // adding a 112 pixel action bar gives 475, which is kept because it is below the 800 pixel
        // cap of a 1000 pixel screen.
        float finalHeight = heightInDps * density + numOfChoices * dividerHeight;
        finalHeight += actionBarTitle;
        if (finalHeight < getMaxSheetHeight()) {
            setSheetHeight(finalHeight);
        } else {
            setSheetHeight(getMaxSheetHeight());
        }
    }

    @Override
    public void onItemSelected(int choiceId) {
        // closeSheet is called before the listener is notified with the 1-based choice number.
        closeSheet();
        choiceListener.onItemSelected(choiceId);
    }

    /**
     * This method determines the expansion of this fragment when it is
     * dragged upwards.
     * The bigger dragLength is, the bigger the expansion.
     *
     * @param dragLength     The length of the drag.
     * @param fragmentHeight Not used.
     */
    @Override
    public float calculateBackgroundAlpha(float dragLength, float fragmentHeight) {
        // Returns an alpha, not a size: a 200 pixel drag over 400 pixels of content is a
        // proportion of 0.5 and an alpha of 0.3; the alpha reaches 0.6 when the drag equals the
        // content height.
        float proportion = dragLength / getContentHeight();
        return 0.6f * proportion;
    }

    @Override
    public float getMaxSheetHeight() {
        return screenHeight * 0.8f;
    }

    @Override
    public void onCollapseRequested() {
        collapse();
    }

    /**
     * Always reports the collapse as handled after closing the sheet.
     */
    public boolean collapse() {
        closeSheet();
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Getting a listener to the choice selection events.
        if (choiceListener == null && context instanceof FragmentListenerProvider) {
            FragmentListener listener = ((FragmentListenerProvider) context).getFragmentListener();
            if (listener != null) {
                choiceListener = (MultipleChoiceListAdapter.ItemSelectionListener) listener;
            }
        }
    }

    /**
     * Setting the list listener overriding the activity's interface.
     *
     * @param choiceListener single choice selection listener
     */
    public void setChoiceListener(MultipleChoiceListAdapter.ItemSelectionListener choiceListener) {
        this.choiceListener = choiceListener;
    }
}
