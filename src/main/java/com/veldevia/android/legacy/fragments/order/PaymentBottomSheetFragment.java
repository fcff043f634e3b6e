/*
 * Shows the rider's payment options in a bottom sheet and reports the chosen one outward.
 * onActivityCreated reads the option list and the selected index from the arguments, builds a
 * PaymentTypeListAdapter with this fragment as its listener, then sizes the sheet to fit the rows.
 * Row picks come back through onTypeSelected, which closes the sheet and forwards the pick to
 * listener. That listener is set through setListener or taken from the host context in onAttach.
 */
package com.veldevia.android.legacy.fragments.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.model.PaymentTypeHolder;

import java.util.List;

import unnamed.AppHelper;
import unnamed.ExperimentUtils;
import unnamed.BaseListener;
import unnamed.ListenerProvider;

public class PaymentBottomSheetFragment extends BottomSheetFragment implements
        PaymentTypeListAdapter.PaymentTypeListener {

    /**
     * Pixel height of one row divider; it is filled in onActivityCreated before updateSheetHeight
     * reads it, so any earlier call counts it as 0.
     */
    public int dividerHeight;
    public PaymentTypeListAdapter.PaymentTypeListener listener;
    public float screenHeight;

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.payment_type_bottom_sheet, parent,
                false);
    }

    @Override
    public float calculateBackgroundAlpha(float offset, float initialOffset) {
        // Dims the backdrop in proportion to how much of the content is showing, up to 0.6: an
        // offset of 500 on 1000 px of content gives 0.3.
        return (offset / getContentHeight()) * 0.6F;
    }

    @Override
    public float getMaxSheetHeight() {
        return screenHeight * 0.8F;
    }

    /**
     * Back always closes the sheet and reports the press as consumed.
     */
    public boolean handleBackPress() {
        closeSheet();
        return true;
    }

    public final void updateSheetHeight(int numItems) {

        TypedArray actionbarSizeTypedArray = getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float actionBarSize = actionbarSizeTypedArray.getDimension(0, -1);
        actionbarSizeTypedArray.recycle();

        float density = getResources().getDisplayMetrics().density;
        // Each row counts as 60 dp plus one divider, and one action bar height is added on top.
        // With density 2, three rows, a 112 px action bar and 2 px dividers: 360 + 112 + 6 = 478
        // px.
        float requiredHeight = density * 60.0F * numItems + actionBarSize + dividerHeight * numItems;

        // The height is capped at 80% of the screen, so on a 1920 px screen anything above 1536 px
        // is set to 1536.
        if (requiredHeight < getMaxSheetHeight()) {
            setSheetHeight(requiredHeight);
        } else {
            setSheetHeight(getMaxSheetHeight());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screenHeight = AppHelper.getScreenHeight(getActivity());

        List<PaymentTypeHolder> paymentTypes = (List<PaymentTypeHolder>) getArguments().getSerializable("PARAM_PAYMENT_TYPES");

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        recyclerView.setItemAnimator(null);

        // A missing or negative index falls back to the first row.
        int selected = getArguments().getInt("PARAM_SELECTED_PAYMENT_TYPE", 0);
        if (selected < 0) {
            selected = 0;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        recyclerView.setAdapter(new PaymentTypeListAdapter(getActivity(), paymentTypes, selected, this));

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerHeight = divider.getDividerHeight();
        recyclerView.addItemDecoration(divider);

        updateSheetHeight(paymentTypes != null ? paymentTypes.size() : 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener given through setListener before attach is kept; otherwise the host is asked
        // for one, and if that one is not a PaymentTypeListener the failed cast leaves the field
        // null.
        if (listener == null && context instanceof ListenerProvider) {
            BaseListener listener = ((ListenerProvider) context).getListener();

            if (listener == null) {
                return;
            }

            try {
                this.listener = (PaymentTypeListAdapter.PaymentTypeListener) listener;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public void setListener(PaymentTypeListAdapter.PaymentTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTypeSelected(final PaymentTypeHolder holder) {

        // The sheet closes on every pick, before the listener is told.
        closeSheet();
        // Add-card and promo entries are dispatched after a short delay.
        if (holder.getType() == 20
                || holder.getType() == 21) {

            // The Handler posts to the looper of the calling thread, so the delayed dispatch runs
            // there 300 ms after closeSheet was called.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchSelection(holder);
                }
            }, 300);
        } else {
            dispatchSelection(holder);
        }
    }

    public final void dispatchSelection(PaymentTypeHolder holder) {

        // With no listener the pick is dropped silently.
        if (listener != null) {
            listener.onTypeSelected(holder);
        }
    }

    @Override
    public void hideKeyboard() {
        ExperimentUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onCheckedChanged(boolean isSwitchedOn) {
        listener.onCheckedChanged(isSwitchedOn);
    }

    @Override
    public void onCloseRequested() {
        handleBackPress();
    }
}
