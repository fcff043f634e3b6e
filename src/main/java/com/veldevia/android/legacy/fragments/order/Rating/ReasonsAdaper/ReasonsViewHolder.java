/*
 * Binds one rating reason to a button: its text, a checked or unchecked background, and the click
 * listener that toggles its selection.
 */
package com.veldevia.android.legacy.fragments.order.Rating.ReasonsAdaper;

import android.view.View;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.veldevia.android.R;
import com.veldevia.gettdesign.util.UtilsKt;

import unnamed.RatingReasonsProvider;

public class ReasonsViewHolder extends ViewHolderBase {

    public Button reasonButton;

    public ReasonsViewHolder(View itemView) {
        super(itemView);
        reasonButton = itemView.findViewById(R.id.bt_reason);
        // Clearing the transformation method shows the reason text exactly as given, without any
        // case change the button style might apply.
        reasonButton.setTransformationMethod(null);
    }

    @Override
    public void bind(RatingReasonsProvider adapter, int position) {
        String title = adapter.getReason(position).getText();
        // The background is chosen afresh on every bind, so the rebind after a click is what makes
        // the new selection visible.
        ViewCompat.setBackground(reasonButton, UtilsKt.gettDrawable(adapter.getContext(), adapter.isReasonSelected(position) ? R.drawable.rect_yellow_checked : R.drawable.rect_yellow_unchecked));
        reasonButton.setText(title);
        reasonButton.setOnClickListener(adapter.getReasonClickListener(position));
    }
}
