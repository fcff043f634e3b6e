/*
 * Shows the card list in a bottom sheet and turns row clicks into calls on the hosting activity.
 * Once the activity is created, setupList loads the cards from getCardsByFlag(false), attaches a
 * vertical list with dividers and sizes the sheet to fit all rows, up to the maximum sheet height.
 * The fragment is the adapter's PaymentListener and forwards both callbacks to the
 * OutstandingBalanceHost captured in onAttach. When shown, the sheet records an experiment
 * exposure; when hidden, it closes itself if it is still expanded.
 */
package com.veldevia.android.legacy.fragments.outstandingbalance;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.settings.Settings;

import java.util.List;

import unnamed.ExperimentUtils;
import unnamed.OutstandingBalanceHost;

public class OutstandingBalanceBottomSheetFragment extends BottomSheetFragment implements OutstandingBalanceBottomSheetAdapter.PaymentListener{

    public RecyclerView cardList;

    public OutstandingBalanceBottomSheetAdapter adapter;

    /**
     * Pixel height of one divider, read from the decoration and used in the sheet-height sum.
     */
    public int dividerHeight;

    public List<CreditCard> cards;

    /**
     * Set only if the attaching activity implements OutstandingBalanceHost; otherwise it stays
     * null.
     */
    public OutstandingBalanceHost callbacks;

    /**
     * Uses getView(), so it must run after the content view exists, which is why it is called from
     * onActivityCreated.
     */
    public final void setupList() {
        // The size of this list is read directly below, so this method relies on it being
        // non-null, whereas the adapter tolerates null.
        cards = Settings.getInstance().getCreditCardManager().getCardsByFlag(false);
        cardList = getView().findViewById(R.id.outstanding_balance_list);
        cardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new OutstandingBalanceBottomSheetAdapter(getContext(), this, cards);
        cardList.setAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1);
        // Must be read before updateSheetHeight, because the height adds one divider per row.
        dividerHeight = decoration.getDividerHeight();

        cardList.addItemDecoration(decoration);
        // The extra 1 is the adapter's new-card row, matching its getItemCount.
        updateSheetHeight(cards.size() + 1);
    }

    public final void updateSheetHeight(int itemCount) {
        // Reads the theme's action bar size; if the theme does not define it, the fallback is -1
        // pixel.
        TypedArray ta = getContext().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        float actionBarHeight = ta.getDimension(0, -1);
        ta.recycle();

        // each row is 70dp plus its divider, on top of the action bar height
        float height = getResources().getDisplayMetrics().density * 70.0F * itemCount + actionBarHeight + dividerHeight * itemCount;
        // Caps the height at getMaxSheetHeight(), so a long card list scrolls inside the sheet
        // instead of growing past the limit.
        if (height < getMaxSheetHeight()){
            setSheetHeight(height);
        } else {
            setSheetHeight(getMaxSheetHeight());
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OutstandingBalanceHost)
            callbacks = (OutstandingBalanceHost) activity;
    }

    public final void dismissIfVisible() {
        // Closes the sheet only while it is expanded, so calling this on an already closed sheet
        // does nothing.
        if (isSheetExpanded()) {
            closeSheet();
        }
    }

    @Override
    public float calculateBackgroundAlpha(float sheetTopY, float sheetFullHeight) {
        // Uses getContentHeight() rather than the sheetFullHeight argument, scaled by 0.6: a top
        // at 500 with a full height of 1000 gives 0.3.
        return sheetTopY / getContentHeight() * 0.6f;
    }

    @Override
    public void onSheetHidden() {
        dismissIfVisible();
    }

    @Override
    public void onCardSelected(String cardToken) {
        // Passes the card id received from the adapter to the activity unchanged.
        callbacks.onCardSelected(cardToken);
    }

    @Override
    public void onSheetShown() {
        ExperimentUtils.trackExposure(getBaseActivity());
    }

    @Override
    public void onAddCardClicked() {
        callbacks.onAddCardRequested();
    }

    @Override
    public View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.outstanding_balance_bottom_sheet, container, false);
    }
}
