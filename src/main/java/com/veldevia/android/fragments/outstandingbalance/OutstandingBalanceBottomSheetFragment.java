/*
 * Bottom sheet that lists the saved credit cards plus a pay-with-new-card row and hands the choice
 * to the hosting activity. onAttach captures the activity as IOutstandingBalanceBottomPanel.
 * onActivityCreated then builds the list through init and sizes the peeked sheet from the row
 * count. Card and new-card clicks come back from the adapter through the listener interface this
 * class implements, and are passed on to the activity callback.
 */
package com.veldevia.android.fragments.outstandingbalance;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.veldevia.android.fragments.favorites.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.settings.Settings;

import java.util.List;

public class OutstandingBalanceBottomSheetFragment extends BottomSheetFragment implements OutstandingBalanceBottomSheetAdapter.IOutstandingBalanceBottomSheetActionsListener {

    private RecyclerView mRecyclerList;
    private List<CreditCard> mCards;
    private OutstandingBalanceBottomSheetAdapter mAdapter;
    private int mListDividerHeight;

    /**
     * Assigned only when the attached activity implements IOutstandingBalanceBottomPanel; both
     * click handlers at the end call through it.
     */
    private IOutstandingBalanceBottomPanel activityCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof IOutstandingBalanceBottomPanel) {
            activityCallback = (IOutstandingBalanceBottomPanel) activity;
        }
    }

    @Override
    public View getContentView(ViewGroup rootView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.outstanding_balance_bottom_sheet, rootView, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because init reads getView(), which is only available once the fragment's view
        // has been created.
        init();
    }

    private void init() {
        mCards = Settings.getInstance().getCreditCardManager().getCreditCards();

        mRecyclerList = (RecyclerView) getView().findViewById(R.id.outstanding_balance_list);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new OutstandingBalanceBottomSheetAdapter(getContext(), this, mCards);
        mRecyclerList.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        mListDividerHeight = dividerItemDecoration.getDividerHeight();
        mRecyclerList.addItemDecoration(dividerItemDecoration);
        // Adds one for the trailing new-card row that the adapter appends after the cards.
        patchPeekedSize(mCards.size() + 1);
    }

    /**
     * Sets the peeked height to the smaller of the list's full height and getMaxPeekedHeight().
     * Each row counts as 70dp in pixels plus one divider, and the action-bar size is added once.
     * At density 2 with three rows, 2px dividers and a 112px action bar, this gives 3*140 + 112 +
     * 6 = 538 pixels.
     */
    private void patchPeekedSize(int size) {

        TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // Falls back to -1 when the theme does not resolve actionBarSize.
        float actionbarSize = a.getDimension(0, -1);
        a.recycle();

//        itemSize is the height of a single list item (70dp) in pixels.
        float itemSize = 70.0f * getResources().getDisplayMetrics().density;
        float constantOffset = mListDividerHeight * size;
        float itemsSize = size * itemSize + actionbarSize + constantOffset;

        if (itemsSize < getMaxPeekedHeight()) {
            setPeekedContentViewSize(itemsSize);
        } else {
            setPeekedContentViewSize(getMaxPeekedHeight());
        }
    }

    @Override
    protected float getDimAlpha(float translation, float maxTranslation) {
        // Alpha grows linearly with translation and reaches 0.6 when the translation equals the
        // peeked size.
        float progress = translation / getPeekedContentViewSize();

        return .6f * progress;
    }

    @Override
    protected void finalizeFragment() {
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void onDimViewClicked() {
        finalizeFragmentAnim();
    }

    /**
     * Finalizes the fragment with animation.
     */
    private void finalizeFragmentAnim() {
        // Dismisses only when the base class reports that the sheet started peeked; otherwise a
        // dim tap does nothing.
        if (isInitialStateWasPeeked()) {
            dismissContentView();
        }
    }

    /**
     * Always returns true, so the back press counts as handled even when the state is not 2 and
     * nothing is dismissed.
     */
    public boolean onBackPressed() {
        if (getState() == 2) {
            dismissContentView();
        }

        return true;
    }

    @Override
    public void onOutstandingBalanceBottomSheetCardClicked(String cardId) {
        activityCallback.payWithCreditCard(cardId);
    }

    @Override
    public void onOutstandingBalanceBottomSheetNewCardClicked() {
        activityCallback.payWithNewCreditCard();
    }

}
