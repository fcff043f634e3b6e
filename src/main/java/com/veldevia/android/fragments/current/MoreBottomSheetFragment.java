/*
 * Bottom sheet that lists the overflow actions behind the MORE tab. `onActivityCreated` reads the
 * item types from the "PARAM_LIST" argument, then `init` feeds them to `MoreListAdapter` and sizes
 * the peeked height from the item count. Adapter clicks return through `onMoreItemClicked`, which
 * forwards them to the host activity's `IInTaxiBottomPanel` callbacks and then dismisses the
 * sheet. `finalizeFragment` pops the back stack to remove it.
 */
package com.veldevia.android.fragments.current;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.veldevia.android.fragments.favorites.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;

import java.util.ArrayList;

public class MoreBottomSheetFragment extends BottomSheetFragment implements MoreListAdapter.IMoreActionsListener {

    private IInTaxiBottomPanel mCallbacks;
    private RecyclerView mRecyclerList;
    private MoreListAdapter mAdapter;
    private int mListDividerHeight;
    private ArrayList<String> list;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IInTaxiBottomPanel)
            mCallbacks = (IInTaxiBottomPanel) activity;
    }

    @Override
    public View getContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.more_sheet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            list = getArguments().getStringArrayList("PARAM_LIST");
        }

        // Runs after the argument list is read, because the adapter and the peeked sizing both use
        // it.
        init();
    }

    private void init() {
        mRecyclerList = (RecyclerView) getView().findViewById(R.id.more_list);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                false));
        mAdapter = new MoreListAdapter(getContext(), this);
        mRecyclerList.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        // The divider height is captured here because `patchPeekedSize` adds one divider per item.
        mListDividerHeight = dividerItemDecoration.getDividerHeight();
        mRecyclerList.addItemDecoration(dividerItemDecoration);

        mAdapter.setData(list);

        patchPeekedSize(list.size());
    }

    /**
     * Dims up to 0.6 alpha as the sheet moves toward its peeked size.
     */
    @Override
    protected float getDimAlpha(float currentTranslation, float totalHeight) {
        // Dim alpha grows linearly with translation up to 0.6, e.g. 150px of a 300px peeked size
        // gives 0.5 × 0.6 = 0.3.
        float percent = currentTranslation / getPeekedContentViewSize();
        return 0.6f * percent;
    }

    /**
     * Sets the peeked panel size from the number of items to show,
     * limited to the max available height.
     */
    private void patchPeekedSize(int itemsSize) {
        // Each row counts as 70dp. For example, 3 items at density 2.0 with 2px dividers give 3 ×
        // 140 + 3 × 2 = 426px, capped at the maximum peeked height.
        float itemViewSize = getResources().getDisplayMetrics().density * 70f;
        float dividerSize = mListDividerHeight * itemsSize;

        float calculatedPeekedSize = (itemsSize * itemViewSize) + dividerSize;
        if (calculatedPeekedSize < getMaxPeekedHeight()) {
            setPeekedContentViewSize(calculatedPeekedSize);
        } else {
            setPeekedContentViewSize(getMaxPeekedHeight());
        }
    }

    @Override
    protected void finalizeFragment() {
        // Removes the sheet immediately by popping the activity's back stack.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void onDimViewClicked() {
        finalizeFragmentAnim();
    }


    private void finalizeFragmentAnim() {
        // Dismisses only when the sheet started in its peeked state; otherwise a tap on the dim
        // area does nothing.
        if (isInitialStateWasPeeked()) {
            dismissContentView();
        }
    }

    public boolean onBackPressed() {
        // Always reports the back press as handled, but dismisses only when `getState()` returns
        // 2.
        if (getState() == 2) {
            dismissContentView();
        }
        return true;
    }

    @Override
    public void onMoreItemClicked(String type) {
        if ("INVITE_FRIENDS".equalsIgnoreCase(type)) {
            mCallbacks.onInviteFriendClicked();
        } else if ("ORDER_DETAILS".equalsIgnoreCase(type)) {
            mCallbacks.onOrderDetailsClicked();
        } else if ("WIFI".equalsIgnoreCase(type)) {
            mCallbacks.onWifiClicked();
        }
        finalizeFragmentAnim();
    }
}
