/*
 * Bottom sheet telling the user that a price is no longer valid, built from a
 * PriceNotValidBottomSheetHolder passed as a serialized argument. onActivityCreated measures the
 * screen. bindHolder then fills the title, subtitle and confirm button, fits the sheet height
 * after layout and, 300 ms later, allows close requests. Without a holder the sheet closes at
 * once. Confirm, closeBottomSheet and accepted close requests all end in closeSheet.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.model.PriceNotValidBottomSheetHolder;

import unnamed.AppHelper;
import unnamed.AnalyticsTracker;

public class PriceNotValidBottomSheetFragment extends BottomSheetFragment {

    /**
     * Stays false until 300 ms after binding, so onCloseRequested ignores close requests made
     * while the sheet is still appearing.
     */
    public boolean isDismissReady;

    /**
     * Static setter used by the delayed runnable in bindHolder; it returns the value it stored.
     */
    public static boolean setDismissReady(PriceNotValidBottomSheetFragment fragment, boolean isDismissReady) {
        fragment.isDismissReady = isDismissReady;
        return isDismissReady;
    }

    public static PriceNotValidBottomSheetFragment newInstance(
            PriceNotValidBottomSheetHolder holder) {
        Bundle args = new Bundle();

        PriceNotValidBottomSheetFragment fragment = new PriceNotValidBottomSheetFragment();
        // This key must match the one read back in onActivityCreated.
        args.putSerializable("PARAM_PRICE_NOT_VALID_PARAMS", holder);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    public float getMaxSheetHeight() {
        // Caps the sheet at 65% of the screen, e.g. 1300 px on a 2000 px screen; screenHeight is
        // set in onActivityCreated before adjustSheetHeight reads this.
        return screenHeight * 0.65f;
    }

    @Override
    public View createContentView(ViewGroup contentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.price_not_valid_bottom_sheet,
                contentView, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenHeight = AppHelper.getScreenHeight(getActivity());

        PriceNotValidBottomSheetHolder holder = (PriceNotValidBottomSheetHolder) getArguments()
                .getSerializable("PARAM_PRICE_NOT_VALID_PARAMS");

        // A missing holder closes the sheet instead of showing empty content.
        if (holder != null) {
            bindHolder(holder);
        } else {
            onConfirmClicked();
        }
    }

    public final void bindHolder(PriceNotValidBottomSheetHolder holder) {
        AnalyticsTracker.getInstance().trackPriceNotValidShown();

        String title = holder.getTitle();
        // An empty title or subtitle is hidden with GONE, so it takes no space in the measured
        // container height.
        if (!TextUtils.isEmpty(title)) {
            getView().findViewById(R.id.lbl_title).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(title);
        } else {
            getView().findViewById(R.id.lbl_title).setVisibility(View.GONE);
        }

        String subTitle = holder.getSubTitle();

        if (!TextUtils.isEmpty(subTitle)) {
            getView().findViewById(R.id.lbl_subtitle).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.lbl_subtitle)).setText(subTitle);
        } else {
            getView().findViewById(R.id.lbl_subtitle).setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.btn_yes)).setText(holder.getButtonText());
        ((TextView) getView().findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackPriceNotValidConfirmed();
                onConfirmClicked();
            }
        });

        // Sizing runs after the texts are set, so the measurement includes them.
        adjustSheetHeight();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setDismissReady(PriceNotValidBottomSheetFragment.this, true);
            }
        }, 300);

    }

    public final void adjustSheetHeight() {
        final TextView subtitle = (TextView) getView().findViewById(R.id.lbl_subtitle);
        // Waits for the next layout pass, when the container height is known; the listener removes
        // itself so it runs only once.
        subtitle.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        subtitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int height = getView().findViewById(R.id.lbl_container).getHeight();

                        // Adds 60 dp of room to the container height and then caps the result,
                        // e.g. 800 px at density 3 gives 980 px unless the cap is lower.
                        float newHeight = height + getResources().getDisplayMetrics().density * 60;

                        if (newHeight < getMaxSheetHeight()) {
                            setSheetHeight(newHeight);
                        } else {
                            setSheetHeight(getMaxSheetHeight());
                        }

                    }
                });
    }

    @Override
    public float calculateBackgroundAlpha(float dragOffset, float slideOffset) {
        // Alpha grows linearly with the drag offset up to 0.6 at the full content height, e.g.
        // half the height gives 0.3.
        return (dragOffset / getContentHeight()) * 0.6f;
    }

    public void onConfirmClicked() {
        closeSheet();
    }

    public void closeBottomSheet() {
        closeSheet();
    }

    @Override
    public void removeFromBackStack() {
        // Pops the back stack at once; any exception is swallowed.
        try {
            if (getActivity() != null &&
                    getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCloseRequested() {
        if (isDismissReady) {
            dismissSheet();
        }
    }

    public final void dismissSheet() {
        closeSheet();
    }

}
