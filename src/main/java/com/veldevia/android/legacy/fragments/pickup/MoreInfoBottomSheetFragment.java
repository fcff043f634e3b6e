/*
 * Bottom sheet that shows a title, a confirm button and a body taken from a
 * MoreInfoBottomSheetEntity passed in the arguments. Once the activity is created, the sheet
 * height is set to the screen peek height times a ratio, and bindEntity fills the body either as
 * bulleted lines or as one HTML text. The confirm button tracks the entity's action and then
 * confirms. Showing the sheet also confirms, but only after a one second delay following binding
 * has passed. Confirming calls the callback, or closes the sheet when none is set, and hiding the
 * sheet closes the host activity.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.MoreInfoCallback;
import unnamed.PhoneDialer;

/**
 * {@link BottomSheetFragment} extension to be used with {@link MoreInfoBottomSheetEntity}
 */
public class MoreInfoBottomSheetFragment extends BottomSheetFragment {

    public MoreInfoCallback callback;
    public boolean canConfirm;
    /**
     * Fraction of the screen peek height that the sheet opens at; an entity can override it with
     * its own peek ratio.
     */
    public float heightRatio = 0.8f;

    /**
     * Returns a pre-configured instance of the {@link MoreInfoBottomSheetFragment} class.
     *
     * @param entity a valid {@link MoreInfoBottomSheetEntity}
     * @return the instantiated fragment
     */
    public static MoreInfoBottomSheetFragment newInstance(MoreInfoBottomSheetEntity entity) {
        Bundle bundle = new Bundle();
        MoreInfoBottomSheetFragment instance = new MoreInfoBottomSheetFragment();

        // The entity is stored under PARAM_INFO and read back in onActivityCreated.
        bundle.putInt("PARAM_INITIAL_MODE", 3);
        bundle.putSerializable("PARAM_INFO", entity);

        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public float getDefaultSheetHeight() {
        // For example, a peek height of 1000 with the default ratio 0.8 gives 800.
        return peekHeight * heightRatio;
    }

    @Override
    public float calculateBackgroundAlpha(float collapsedHeight, float expandedHeight) {
        // The dim grows linearly with the collapsed height up to 0.6: a collapsed height equal to
        // maxHeight gives 0.6, and half of it gives 0.3.
        return collapsedHeight / maxHeight * 0.6f;
    }

    @Override
    public void onSheetShown() {
        // Before the delay set in bindEntity has elapsed, showing the sheet does not confirm.
        if (canConfirm) {
            confirm();
        }
    }

    @Override
    public void onSheetHidden() {
        PhoneDialer.closeActivity(getActivity());
    }

    @Override
    public View createContentView(ViewGroup sheetContainer) {
        return LayoutInflater.from(getContext()).inflate(R.layout.more_info_bottom_sheet, sheetContainer, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // peekHeight must be set before getDefaultSheetHeight() is used below.
        peekHeight = PhoneDialer.getScreenPeekHeight(getActivity());
        final MoreInfoBottomSheetEntity entity = (MoreInfoBottomSheetEntity) getArguments().getSerializable("PARAM_INFO");

        // A missing entity closes the sheet without binding anything.
        if (entity != null) {
            if (entity.getPeekRatio() != null) {
                heightRatio = entity.getPeekRatio();
            }

            // The ratio must be settled before this call, since getDefaultSheetHeight multiplies
            // peekHeight by it.
            setPeekHeight(getDefaultSheetHeight());
            bindEntity(entity);
        } else {
            closeSheet();
        }
    }

    public final void bindEntity(final MoreInfoBottomSheetEntity entity) {
        // Set title
        ((TextView) getView().findViewById(R.id.txt_title)).setText(!TextUtils.isEmpty(entity.getTitle()) ? entity.getTitle() : "");

        // Set confirm text
        ((Button) getView().findViewById(R.id.btn_confirm)).setText(!TextUtils.isEmpty(entity.getConfirmText()) ? entity.getConfirmText() : "");

        // Set the body
        LinearLayout bodyLayout = (LinearLayout) getView().findViewById(R.id.layout_body_array);
        bodyLayout.setVisibility(View.VISIBLE);

        if (entity.isListBody()) {
            List<String> stringArray = new ArrayList<>();
            for (String bodyItem : entity.getBodyItems()) {
                // Items are split on newlines and empty pieces are dropped; for example, "a\n\nb"
                // gives the lines a and b, each shown as its own bulleted row.
                if (!TextUtils.isEmpty(bodyItem) && bodyItem.contains("\n")) {
                    String[] split = bodyItem.split("\n");
                    for (String s : split) {
                        if (!TextUtils.isEmpty(s)) {
                            stringArray.add(s);
                        }
                    }
                } else if (!TextUtils.isEmpty(bodyItem)) {
                    stringArray.add(bodyItem);
                }
            }

            for (String str : stringArray) {
                if (!TextUtils.isEmpty(str)) {
                    TextView tv = new TextView(getContext());
                    if ("iw".equalsIgnoreCase(ApplicationSettings.getInstance().getLanguage())) {
                        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    } else {
                        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                    SpannableString spannableString = new SpannableString(str);
                    // The bullet span covers the whole line, with a 15 pixel gap between the
                    // bullet and the text.
                    spannableString.setSpan(new BulletSpan(15), 0, str.length(), 0);

                    // setTextSize after setTextAppearance replaces the style's text size with
                    // 16sp.
                    tv.setTextAppearance(R.style.text_c5_1);
                    tv.setText(spannableString);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    bodyLayout.addView(tv);
                }
            }
        } else {
            TextView tv = new TextView(getContext());
            // ScrollingMovementMethod lets a long HTML body scroll inside its own TextView.
            tv.setMovementMethod(new ScrollingMovementMethod());

            if ("iw".equalsIgnoreCase(ApplicationSettings.getInstance().getLanguage())) {
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            tv.setTextAppearance(R.style.text_c5_1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // With no HTML body, an empty TextView is still added.
            if (entity.getBodyHtml() != null) {
                Spanned text = Html.fromHtml(entity.getBodyHtml(), 0);
                tv.setText(text);
            }

            bodyLayout.addView(tv);
        }

        getView().findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button runs the entity's action before confirming; a confirm triggered by
                // the sheet being shown skips this step.
                performAction(entity.getConfirmAction(), entity.getConfirmData());

                confirm();
            }
        });

        // Confirming when the sheet is shown is only enabled after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() posts on the looper of the thread that called bindEntity, so the
                // flag is set on that thread after 1000 ms.
                canConfirm = true;
            }
        }, 1000);
    }

    /**
     * Checks the action type received and executes the correct behavior based on it.
     *
     * @param actionType the action type as an int
     * @param actionData the action data
     */
    public final void performAction(final int actionType, final String actionData) {
        // Type 1 tracks the action data, type 0 tracks a plain confirm, and every other type does
        // nothing.
        switch (actionType) {
            case 1:
                AnalyticsTracker.getInstance().trackAction(actionData);
                break;

            case 0:
                AnalyticsTracker.getInstance().trackConfirm();
                break;

            default:
                break;
        }
    }

    public void dismissSheet() {
        closeSheet();
    }

    /**
     * Always returns true; with no callback set, confirming only closes the sheet.
     */
    public boolean confirm() {
        if (callback != null) {
            callback.onConfirmed();
        } else {
            closeSheet();
        }
        return true;
    }

    public void setCallback(MoreInfoCallback callback) {
        this.callback = callback;
    }
}
