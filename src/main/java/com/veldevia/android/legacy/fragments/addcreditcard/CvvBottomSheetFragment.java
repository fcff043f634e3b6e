/*
 * Bottom sheet that shows a title, subtitle, image and confirm button from a CvvBottomSheetEntity,
 * then sizes itself to its content. newInstance stores the entity in the fragment arguments.
 * onActivityCreated reads it back, records the screen height and calls bindEntity, which fills the
 * views, wires the button and registers a one-shot layout listener. That listener expands the
 * sheet to the measured height, capped at 65% of the screen. The confirm button and the
 * auto-dismiss path both close the sheet, and dismissFragment removes it by popping the activity's
 * back stack.
 */
package com.veldevia.android.legacy.fragments.addcreditcard;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;

import unnamed.AppHelper;

public class CvvBottomSheetFragment extends BottomSheetFragment {
    private static final String BUNDLE_PARAM_CVV_DIGITS = "PARAM_CVV_DIGITS";
    private boolean contentShown;
    private float screenHeight;

    public static CvvBottomSheetFragment newInstance(CvvBottomSheetEntity data) {
        Bundle b = new Bundle();
        CvvBottomSheetFragment dialog = new CvvBottomSheetFragment();
        // Stored under the key that onActivityCreated reads; a null or missing entity there closes
        // the sheet instead of binding it.
        b.putSerializable(BUNDLE_PARAM_CVV_DIGITS, data);
        dialog.setArguments(b);

        return dialog;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.cvv_bottom_sheet, parent, false);
    }

    @Override
    public boolean allowsSwipeDismiss() {
        return true;
    }

    @Override
    public float calculateBackgroundAlpha(float offset, float maxOffset) {
        // Alpha grows linearly with the offset relative to the content height; e.g. an offset of
        // half the content height gives 0.5 * 0.6 = 0.3.
        return (offset / getContentHeight()) * 0.6f;
    }

    public void dismissSheet() {
        closeSheet();
    }

    public void onConfirmClicked() {
        closeSheet();
    }

    public final void bindEntity(CvvBottomSheetEntity entity) {
        TextView title = (TextView) getView().findViewById(R.id.lbl_title);
        TextView subtitle = (TextView) getView().findViewById(R.id.lbl_subtitle);
        Button confirmBtn = (Button) getView().findViewById(R.id.btn_yes);
        ImageView ccImage = (ImageView) getView().findViewById(R.id.image_cc);

        title.setText(entity.getTitle());
        subtitle.setText(entity.getSubtitle());
        confirmBtn.setText(entity.getOkButtonText());
        ccImage.setImageResource(entity.getImage());

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });

        observeContentLayout();

        // the sheet may only be auto-dismissed after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentShown = true;
            }
        }, 300);
    }

    @Override
    public void onSheetShown() {
        // contentShown turns true only 300 ms after bindEntity, so calls before then leave the
        // sheet open and later ones close it.
        if (contentShown) {
            onAutoDismiss();
        }
    }

    public final void onAutoDismiss() {
        closeSheet();
    }

    public final void observeContentLayout() {
        final TextView subtitle = (TextView) getView().findViewById(R.id.lbl_subtitle);
        subtitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, on the first layout pass
                // after binding, when heights have been measured.
                subtitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View contentContainer = getView().findViewById(R.id.lbl_container);
                // Adds 60 dp in pixels to the container height; e.g. a 400 px container at density
                // 2.0 gives 520 px, used only if below getMaxSheetHeight, otherwise the cap is
                // used.
                final float h = contentContainer.getHeight() + (getResources().getDisplayMetrics().density * 60);
                if (h < getMaxSheetHeight()) {
                    expandToHeight(h);
                } else {
                    expandToHeight(getMaxSheetHeight());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getMaxSheetHeight reads screenHeight, so it is set before bindEntity starts the sizing.
        screenHeight = AppHelper.getScreenHeight(getActivity());
        CvvBottomSheetEntity entity = (CvvBottomSheetEntity) getArguments().getSerializable(BUNDLE_PARAM_CVV_DIGITS);
        if (entity != null) {
            bindEntity(entity);
        } else {
            dismissSheet();
        }
    }

    @Override
    public float getMaxSheetHeight() {
        // e.g. a 2000 px screen caps the sheet at 1300 px.
        return screenHeight * 0.65f;
    }

    @Override
    public void dismissFragment() {
        // Any exception thrown while popping the back stack is swallowed, so dismissal never
        // propagates an error.
        try {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception ignored) {

        }
    }
}
