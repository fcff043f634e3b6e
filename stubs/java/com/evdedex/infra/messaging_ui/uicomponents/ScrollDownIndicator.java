/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the button over the message list that scrolls down to the
 * newest message.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ScrollIndicator;

public class ScrollDownIndicator extends FrameLayout implements ScrollIndicator {

    public ScrollDownIndicator(Context context) {
        super(context);
    }

    public ScrollDownIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
