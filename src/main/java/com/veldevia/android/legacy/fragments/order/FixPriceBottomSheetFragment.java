/*
 * Shows fix-price comments as a bullet list in a bottom sheet. onActivityCreated records the
 * screen height and reads the FixPriceEntity; only when it has comments does it size the sheet to
 * 80% of the screen and build the list. The confirm button logs analytics and tells the callback
 * the sheet was dismissed. Close requests from the base sheet are honoured only once
 * showBulletList's one-second delay has set readyToDismiss, and closeSheet pops the back stack.
 */
package com.veldevia.android.legacy.fragments.order;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.model.FixPriceEntity;
import com.veldevia.android.legacy.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.ActivityNavigator;
import unnamed.AnalyticsTracker;
import unnamed.FixPriceSheetListener;

/**
 * Bottom sheet showing fix price information as a bullet list
 */
public class FixPriceBottomSheetFragment extends BottomSheetFragment {

    /**
     * dismissSheet calls this without a null check, so it must be set before the sheet is
     * confirmed or a close is accepted.
     */
    public FixPriceSheetListener callback;
    /**
     * Stays false until one second after the list is built; with no comments it never turns true,
     * so close requests are ignored.
     */
    public boolean readyToDismiss;
    public float screenHeight;

    @Override
    public float calculateBackgroundAlpha(float dY, float currentY) {
        // Rises linearly to 0.6 at the full content height: a drag of 200 over a 400 content
        // height gives 0.3.
        return (dY / getContentHeight()) * .6f;
    }

    public boolean dismissSheet() {
        callback.onSheetDismissed();
        return true;
    }

    @Override
    public void closeSheet() {
        ActivityNavigator.popBackStack(getActivity());
    }

    @Override
    public float getMaxSheetHeight() {
        // For a 2000 px screen the sheet tops out at 1600 px.
        return screenHeight * 0.8F;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Has to be set before getMaxSheetHeight is used just below.
        screenHeight = AppHelper.getScreenHeight((Activity) getActivity());

        FixPriceEntity fixPrice = (FixPriceEntity) getArguments()
                .getSerializable("PARAM_FIX_PRICE");

        // Null, missing or empty comments leave the sheet unsized and empty.
        if (fixPrice != null && fixPrice.getComments() != null
                && fixPrice.getComments().size() > 0) {
            setSheetHeight(getMaxSheetHeight());
            showBulletList(fixPrice.getComments(), fixPrice.getTitle());
        }
    }

    /**
     * Inflates the content view displayed inside the bottom sheet
     */
    @Override
    public View createContentView(ViewGroup viewGroup) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.fix_price_bottom_sheet,
                        viewGroup,
                        false);
    }

    @Override
    public void onCloseRequested() {
        if (readyToDismiss) {
            dismissSheet();
        }
    }

    public final void showBulletList(List<String> body,
                                     String title) {

        ((TextView) getView().findViewById(R.id.title))
                .setText(TextUtils.isEmpty(title) ? "" : title);

        ((Button) getView().findViewById(R.id.btn_confirm)).setText(
                getString(R.string.Surge_moreInfo_buttonText));

        List<String> parsedList = new ArrayList<>();

        // Items are split on line breaks and empty pieces dropped: "A\n\nB" becomes "A" and "B",
        // and empty items are skipped.
        for (String item : body) {
            if (!TextUtils.isEmpty(item) && item.contains("\n")) {
                String[] split = item.split("\n");
                for (String ss : split) {
                    if (!TextUtils.isEmpty(ss)) {
                        parsedList.add(ss);
                    }
                }
            } else if (!TextUtils.isEmpty(item)) {
                parsedList.add(item);
            }
        }

        LinearLayout mScrollView = (LinearLayout) getView().findViewById(R.id.layout_body_array);
        mScrollView.setVisibility(View.VISIBLE);

        for (String item : parsedList) {
            if (!TextUtils.isEmpty(item)) {
                TextView t = new TextView(getContext());
                android.widget.LinearLayout.LayoutParams lp;

                if ("iw".equalsIgnoreCase(Settings.getInstance().getLanguage())) {
                    lp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    lp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                t.setLayoutParams(lp);
                SpannableString sp1 = new SpannableString(item);
                // The bullet gap is 15 px and the span covers the whole item.
                BulletSpan bs1 = new BulletSpan(15);

                sp1.setSpan(bs1, 0, item.length(), 0);
                // Below API 23 only the overload that takes a Context exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    t.setTextAppearance(getContext(), R.style.text_c5_1);
                } else {
                    t.setTextAppearance(R.style.text_c5_1);
                }
                t.setText(sp1);
                // Set after the text appearance so that 16 sp replaces the style's size.
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                mScrollView.addView(t);
            }
        }

        getView().findViewById(R.id.btn_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.getInstance().trackFixPriceInfoConfirmed();
                        dismissSheet();
                    }
                });

        // Close requests arriving within 1000 ms of building the list are ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                readyToDismiss = true;
            }
        }, 1000);
    }
}
