package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.veldevia.android.R;
import com.evdedex.infra.ui.view.adapter.viewholder.MiddleViewHolder;

import com.evdedex.infra.log.AppLogger;

public class AmsLoadMoreViewHolder extends MiddleViewHolder {

    public static final String TAG = "AmsLoadMoreViewHolder";

    public AmsLoadMoreViewHolder(View view) {
        super(view);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // Replace the progress wheel with a different resource, if the host app provides one.
        try {
            Drawable drawable = view.getResources().getDrawable(R.drawable.lp_progress_bar_image);
            AppLogger.logger.i(TAG, "AmsLoadMoreViewHolder: lp_progress_bar_image provided by host app. Replacing...");
            progressBar.setIndeterminateDrawable(drawable);
        } catch (Resources.NotFoundException drawable) {
            // Do nothing
        }
        applyColor();
    }

    @Override
    public void announceAccessibility() {
        setAccessibilityText(messageText.getText().toString());
    }

    public void applyColor() {
        // none
    }
}
