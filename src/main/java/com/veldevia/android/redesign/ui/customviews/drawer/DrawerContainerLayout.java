package com.veldevia.android.redesign.ui.customviews.drawer;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The drawer's bottom-sheet container. While take-over is enabled it keeps every touch from its
 * children and hands it to the take-over listener instead (GettDrawer.setTakeOverTouchEnabled and
 * setViewModelForTakeOverTouchOfChildren).
 */
public class DrawerContainerLayout extends LinearLayout {

    private boolean takeOverTouchEnabled;
    private GettDrawer.TakeOverTouchListener takeOverTouchOfChildrenListener;

    public DrawerContainerLayout(Context context) {
        super(context);
    }

    public void setTakeOverTouchEnabled(boolean takeOverTouchEnabled) {
        this.takeOverTouchEnabled = takeOverTouchEnabled;
    }

    public void setTakeOverTouchOfChildrenListener(GettDrawer.TakeOverTouchListener listener) {
        this.takeOverTouchOfChildrenListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (takeOverTouchEnabled) {
            if (takeOverTouchOfChildrenListener != null) {
                takeOverTouchOfChildrenListener.onTakeOverTouch(ev);
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
