/*
 * Shows a bottom sheet that lists payment types and lets the user pick one and confirm it to a
 * listener. onActivityCreated reads the arguments, which are the type list, the starting index, a
 * skip flag and a holder with the title, subtitle and tracking reason. It then fills the list and
 * text views, preselects the starting entry and sizes the sheet once layout is done. Every
 * selection goes through selectPaymentType. Type 20 is handed to onAddCardRequested and the sheet
 * closes; any other type becomes selectedHolder, which the yes button later passes to
 * onPaymentConfirmed. The listener comes from setListener or, in onAttach, from the host context.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.fragments.order.PaymentTypeListAdapter;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.model.PaymentTypeHolder;
import com.veldevia.android.legacy.model.SwitchCreditCardBottomSheetHolder;

import java.util.List;

import unnamed.AppHelper;
import unnamed.ActivityNavigator;
import unnamed.AnalyticsTracker;
import unnamed.FavoriteListHost;
import unnamed.ListenerProvider;

public class SwitchPaymentBottomSheetFragment extends BottomSheetFragment implements PaymentTypeListAdapter.OnPaymentTypeClickListener {

    public int dividerHeight;
    public float maxSheetHeight;
    public String trackingId;
    public PaymentSelectionListener listener;
    public boolean skipFlow;
    public PaymentTypeHolder selectedHolder;

    /**
     * Height is computed after layout because title_layout has no measured height before then.
     * Example at density 2 with a 100px title, 1px dividers and 3 items: 120 + 100 + 3 + 360 =
     * 583px, capped at getMaxSheetHeight().
     */
    public final void adjustSheetHeight(final int numOfItems) {
        final TextView subtitleTextView = (TextView) getView().findViewById(R.id.txt_list_subtitle);

        subtitleTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters itself at once so the sheet is sized only on the first layout pass.
                // Otherwise every later relayout would run this again.
                subtitleTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Adds a fixed 60dp, the measured title block, and one divider plus one 60dp row
                // for each item.
                float calculatedHeight = 60 * getResources().getDisplayMetrics().density +
                        getView().findViewById(R.id.title_layout).getHeight()
                        + dividerHeight * numOfItems + getResources().getDisplayMetrics().density * 60 * numOfItems;

                float maxHeight = getMaxSheetHeight();
                // A height equal to or above the cap is clamped to the cap.
                if (calculatedHeight < maxHeight) {
                    setSheetHeight(calculatedHeight);
                } else {
                    setSheetHeight(getMaxSheetHeight());
                }
            }
        });
    }

    @Override
    public float calculateBackgroundAlpha(float top, float h) {
        // Alpha grows linearly with the sheet's top offset and reaches 0.6 when top equals the
        // content height. For example, a top at half the content height gives 0.3.
        return (top / getContentHeight()) * 0.6f;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.switch_payment_type_bottom_sheet, parent, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores the full screen height here, and getMaxSheetHeight takes 80% of it.
        maxSheetHeight = AppHelper.getScreenHeight((Activity) getActivity());
        skipFlow = getArguments().getBoolean("PARAM_IS_SKIP_FLOW", false);

        List<PaymentTypeHolder> paymentTypes = (List<PaymentTypeHolder>) getArguments().getSerializable("PARAM_PAYMENT_TYPES");
        final SwitchCreditCardBottomSheetHolder switchHolder = (SwitchCreditCardBottomSheetHolder) getArguments().getSerializable("PARAM_SWITCH_PAYMENT_HOLDER");
        // Without a switch holder the sheet closes before any view is set up, so no popup-shown
        // event is tracked.
        if (switchHolder == null) {
            closeSheet();
            return;
        }
        trackingId = switchHolder.getReason();
        AnalyticsTracker.getInstance().trackPopupShown(trackingId, "switch");

        RecyclerView recycler = (RecyclerView) getView().findViewById(R.id.list_view);
        recycler.setItemAnimator(null);
        // Defaults to 0 when the argument is missing, and the next check turns a negative index
        // into 0.
        int selectedPaymentPosition = getArguments().getInt("PARAM_SELECTED_PAYMENT_TYPE", 0);
        if (selectedPaymentPosition < 0) {
            selectedPaymentPosition = 0;
        }
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recycler.setAdapter(new PaymentTypeListAdapter(getActivity(), paymentTypes, selectedPaymentPosition, this));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1);
        // dividerHeight must be read here, before adjustSheetHeight uses it in the layout
        // callback.
        dividerHeight = itemDecoration.getDividerHeight();
        recycler.addItemDecoration(itemDecoration);

        if (!TextUtils.isEmpty(switchHolder.getTitle())) {
            ((TextView) getView().findViewById(R.id.txt_list_title)).setText(switchHolder.getTitle());
        } else {
            getView().findViewById(R.id.txt_list_title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(switchHolder.getSubTitle())) {
            ((TextView) getView().findViewById(R.id.txt_list_subtitle)).setText(switchHolder.getSubTitle());
        } else {
            getView().findViewById(R.id.txt_list_subtitle).setVisibility(View.GONE);
        }

        // Preselects the starting entry through the same path as a tap. If that entry is type 20,
        // the add-card request fires and the sheet closes immediately. A null or empty list passes
        // null, so nothing is selected.
        selectPaymentType(paymentTypes != null && paymentTypes.size() > 0 ? paymentTypes.get(selectedPaymentPosition) : null);

        getView().findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSheet();
                // The sheet closes first. The confirm event is tracked and sent only when a
                // listener exists, and selectedHolder is still null if nothing was selected.
                if (listener != null) {
                    AnalyticsTracker.getInstance().trackPopupAction(trackingId, "switch", "ok");
                    listener.onPaymentConfirmed(selectedHolder);
                }
            }
        });

        // A null list is sized as zero rows, which leaves 60dp plus the title height.
        adjustSheetHeight(paymentTypes != null && paymentTypes.size() > 0 ? paymentTypes.size() : 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used only when setListener has not already supplied a listener. If the provided host
        // does not implement PaymentSelectionListener, the cast fails and is swallowed, so
        // listener stays null.
        if (listener == null && context instanceof ListenerProvider) {
            FavoriteListHost listenerProvider = ((ListenerProvider) context).getFavoriteListHost();
            if (listenerProvider != null) {
                try {
                    listener = (PaymentSelectionListener) listenerProvider;
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public float getMaxSheetHeight() {
        // For example, a 2000px screen gives a cap of 1600px.
        return maxSheetHeight * 0.8f;
    }

    @Override
    public void onCloseRequested() {
        // A close request is handled exactly like back, which closes the sheet.
        handleBackPress();
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {

    }

    @Override
    public void onPaymentTypeSelected(PaymentTypeHolder paymentTypeHolder) {
        // The add_card action is tracked only for taps, because preselection calls
        // selectPaymentType directly.
        if (paymentTypeHolder.getPaymentType() == 20) {
            AnalyticsTracker.getInstance().trackPopupAction(trackingId, "switch", "add_card");
        }
        selectPaymentType(paymentTypeHolder);
    }

    public final void selectPaymentType(PaymentTypeHolder holder) {
        if (holder == null) {
            return;
        }
        // 20 is the "add card" entry
        if (holder.getPaymentType() == 20) {
            if (listener != null) {
                listener.onAddCardRequested(holder);
            }
            closeSheet();
        } else {
            // Copies the skip flag from the arguments onto the holder before it can be confirmed.
            holder.setSkipFlow(skipFlow);
            selectedHolder = holder;
        }
    }

    public boolean shouldHandleBack() {
        return true;
    }

    public boolean handleBackPress() {
        closeSheet();
        return true;
    }

    @Override
    public void onSheetHidden() {
        ActivityNavigator.hideKeyboard(getActivity());
    }

    public void setListener(PaymentSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * onPaymentConfirmed receives selectedHolder from the yes button. onAddCardRequested receives
     * the type-20 entry, whether it was tapped or preselected.
     */
    public interface PaymentSelectionListener {

        void onPaymentConfirmed(PaymentTypeHolder holder);

        void onAddCardRequested(PaymentTypeHolder holder);
    }

}
