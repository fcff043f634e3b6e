/*
 * Touch listener that swallows all touches on the view it is set on, holding the dialog it was
 * built with.
 */
package com.veldevia.android.fragments.popup;

import android.view.MotionEvent;
import android.view.View;

import com.veldevia.android.legacy.fragments.popup.VipPromoDialog;

/**
 * Consumes every touch event.
 */
class VipPromoDialogTouchListener implements View.OnTouchListener {
    final VipPromoDialog dialog;

    VipPromoDialogTouchListener(VipPromoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true reports the touch as handled, so the view's own touch handling never runs
        // for it.
        return true;
    }
}
