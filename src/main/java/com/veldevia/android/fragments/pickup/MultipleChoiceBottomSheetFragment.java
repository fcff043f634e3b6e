/*
 * Bottom sheet offering numbered choices from 1 up to a count passed in its arguments, and handing
 * the picked number to the hosting activity. onAttach requires the activity to implement
 * IMultipleChoiceBottomSheetListener. onActivityCreated reads the count, fills the list through
 * MultipleChoiceListAdapter with this fragment as its listener, and sizes the peeked sheet. A
 * click dismisses the sheet and then forwards the number to the activity.
 */
package com.veldevia.android.fragments.pickup;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.fragments.favorites.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.utils.DeviceUtils;

public class MultipleChoiceBottomSheetFragment extends BottomSheetFragment implements MultipleChoiceListAdapter.IMultipleChoiceBottomSheetListener {

    private MultipleChoiceListAdapter.IMultipleChoiceBottomSheetListener mCallback;
    private float mScreenHeight;
    private MultipleChoiceListAdapter mAdapter;
    private int mSize;
    private int mListDividerHeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time, so mCallback is always set once attachment succeeds.
        if (!(activity instanceof MultipleChoiceListAdapter.IMultipleChoiceBottomSheetListener)) {
            throw new IllegalStateException("Parent activity must implement IMultipleChoiceBottomSheetListener");
        }

        mCallback = (MultipleChoiceListAdapter.IMultipleChoiceBottomSheetListener) activity;

    }

    @Override
    protected View getContentView(ViewGroup rootView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.payment_type_bottom_sheet, rootView, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be read before patchPeekedSize, because getMaxPeekedHeight scales this value and
        // would return zero until it is set.
        mScreenHeight = DeviceUtils.getScreenHeight(getActivity());

        // Bundle.getInt returns 0 when the key is missing, which gives an empty list.
        mSize = getArguments().getInt("PARAM_CHOICE_SIZE");

        TextView title = (TextView) getView().findViewById(R.id.txt_list_title);
        title.setText(getString(R.string.line_confirmation_screen_multiple_people_title));

        RecyclerView recyclerList = (RecyclerView) getView().findViewById(R.id.list);
        recyclerList.setItemAnimator(null);
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MultipleChoiceListAdapter(getActivity(), mSize, this);
        recyclerList.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        mListDividerHeight = dividerItemDecoration.getDividerHeight();
        recyclerList.addItemDecoration(dividerItemDecoration);
        // Sizes for exactly mSize rows, since this adapter adds no extra row.
        patchPeekedSize(mSize);

    }

    /**
     * Sets the peeked height to the smaller of the full list height and 80% of the screen. The
     * full height is size rows of 60dp in pixels plus one divider each, plus the action-bar size.
     * At density 3 with five rows, 3px dividers and a 168px action bar: 5*180 + 168 + 15 = 1083
     * pixels.
     */
    private void patchPeekedSize(int size) {

        TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        float actionbarSize = a.getDimension(0, -1);
        a.recycle();

        float itemSize = 60.0f * getResources().getDisplayMetrics().density;
        float constantOffset = mListDividerHeight *  size;
        float itemsSize = size * itemSize + actionbarSize + constantOffset;

        if (itemsSize < getMaxPeekedHeight()) {
            setPeekedContentViewSize(itemsSize);
        } else {
            setPeekedContentViewSize(getMaxPeekedHeight());
        }
    }

    @Override
    protected void finalizeFragment() {
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected float getMaxPeekedHeight() {
        // On a 2000px-tall screen this caps the sheet at 1600px.
        return mScreenHeight * 0.8f;
    }

    @Override
    protected float getDimAlpha(float translation, float maxTranslation) {
        float progress = translation / getPeekedContentViewSize();

        return .6f * progress;
    }

    @Override
    protected void onDimViewClicked() {
        // A tap on the dimmed area dismisses the sheet the same way back does.
        onBackPressed();
    }

    public boolean onBackPressed() {
        dismissContentView();
        // Always consumes the back press.
        return true;
    }

    @Override
    public void onNumberClicked(int number) {
        // The sheet is dismissed before the activity learns of the choice.
        dismissContentView();
        mCallback.onNumberClicked(number);
    }
}
