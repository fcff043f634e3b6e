/*
 * Lays quick-reply buttons out in at most three horizontal rows, and keeps screen-reader focus
 * moving sensibly across them. populateQuickReplies creates one QuickReplyButton per element in
 * element order. It fills rows of getItemsPerRow and puts any overflow into the last row. Each row
 * gets a LayoutAccessibilityDelegate, an inner class that shares the focus fields with the control
 * and scrolls buttonsScrollView as focus moves. The layout holding both looked-up ids must already
 * be inflated.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies;

import static com.evdedex.infra.log.FlowTags.QUICK_REPLIES;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.evdedex.infra.messaging_ui.R;

import com.evdedex.infra.log.AppLogger;
import unnamed.ButtonControl;
import unnamed.ButtonElement;
import unnamed.ContentElement;
import unnamed.JsonArrayCallback;
import unnamed.QuickRepliesElement;
import unnamed.QuickReplyButton;
import unnamed.ResetCallback;

public class QuickRepliesControl extends ScrollView {

    private static final String TAG = "QuickRepliesControl";

    /**
     * Set on hover enter and cleared on hover exit; while it is non-null, focus events cause no
     * scrolling.
     */
    public View focusedView;
    public ViewGroup focusedRow;
    /**
     * These flags record whether focus last left the first or the last button of a row with more
     * than one button. Rows with a single button clear both.
     */
    public boolean focusedAtEnd;
    public boolean focusedAtStart;
    public HorizontalScrollView buttonsScrollView;


    public QuickRepliesControl(Context context) {
        super(context);
    }

    public QuickRepliesControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void populateQuickReplies(
            QuickRepliesElement quickReplies,
            int startPadding,
            final String interactionId,
            final JsonArrayCallback jsonArrayCallback,
            final ResetCallback resetCallback) {
        this.setContentDescription(this.getContext().getResources().getString(R.string.lpmessaging_ui_quick_replies_section));

        // This is the number of rows needed at itemsPerRow each, rounded up: 7 elements at 3 per
        // row give ceil(7/3) = 3.
        int buttonsRowAmount = (int) Math.ceil((double) quickReplies.getElements().size() / (double) quickReplies.getItemsPerRow());
        int verticalButtonsMargin = (int) getResources().getDimension(R.dimen.lpui_quick_reply_button_vertical_margin);
        // Capped at three rows. 10 elements at 2 per row need 5 rows, but only 3 are built, and
        // the last takes the remaining 6.
        final int numberOfRows = Math.min(buttonsRowAmount, 3);
        AppLogger.instance.debug(TAG, QUICK_REPLIES, "numberOfRows = " + numberOfRows);
        buttonsScrollView = findViewById(R.id.buttons_horizontal_scroll_view);
        int totalButtons = 0;
        int rowsCount = 0;
        LinearLayout mainLayout = findViewById(R.id.buttons_row_layout);
        mainLayout.setPadding(startPadding, 0, 0, 0);

        while (rowsCount < numberOfRows) {
            final LinearLayout rowLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, verticalButtonsMargin);
            rowLayout.setLayoutParams(params);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setAccessibilityDelegate(new LayoutAccessibilityDelegate());
            // Earlier rows get exactly itemsPerRow buttons. The last row may take up to the full
            // element count and relies on the break below to stop at the final element, so 7
            // elements at 3 per row leave one button for the third row.
            int buttonsToCreate = rowsCount == numberOfRows - 1 ? quickReplies.getElements().size() : quickReplies.getItemsPerRow();
            ++rowsCount;
            AppLogger.instance.debug(TAG, QUICK_REPLIES, "Adding buttons to row " + rowsCount);
            for (int i = 0; i < buttonsToCreate; i++) {
                ++totalButtons;
                // totalButtons is this button's 1-based position among all elements, so its
                // element sits at index totalButtons - 1.
                QuickReplyButton buttonControl = new QuickReplyButton(getContext(), rowLayout, interactionId, jsonArrayCallback, resetCallback, totalButtons, quickReplies.getElements().size(), callbacks);
                ContentElement element = quickReplies.getElements().get(totalButtons - 1);

                element.accept(buttonControl);
                try {
                    // The cast fails for elements that are not ButtonElement; that is only logged,
                    // and the button is still added.
                    AppLogger.instance.debug(TAG, QUICK_REPLIES, "Adding button: '" + AppLogger.instance.mask(((ButtonElement) element).getText()) + "'");
                } catch (Exception e) {
                    AppLogger.instance.error(TAG, QUICK_REPLIES, "setQuickRepliesElement: element is not ButtonElement. Cannot log", e);
                }

                rowLayout.addView(buttonControl.getView());
                if (totalButtons == quickReplies.getElements().size()) {
                    break;
                }
            }
            mainLayout.addView(rowLayout);
        }
    }

    /**
     * Callback given to every button; its methods do nothing, and getState always reports 0.
     */
    public ButtonControl.Callback callbacks = new ButtonControl.Callback() {
        @Override
        public void onPressed(boolean v) {

        }

        @Override
        public void onEnabled(boolean v) {

        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public void setState(int v) {

        }
    };


    public class LayoutAccessibilityDelegate extends View.AccessibilityDelegate {

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {

            // Scroll positions below use the full screen width in pixels, not this control's
            // width.
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Remember whether accessibility focus left the first or the last button of the row
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {

                if (((LinearLayout) host).getChildAt(0) == child && ((LinearLayout) host).getChildCount() > 1) {
                    focusedAtStart = true;
                    focusedAtEnd = false;
                } else if (((LinearLayout) host).getChildAt(((LinearLayout) host).getChildCount() - 1) == child && ((LinearLayout) host).getChildCount() > 1) {
                    focusedAtEnd = true;
                    focusedAtStart = false;
                } else {
                    focusedAtEnd = focusedAtStart = false;
                }
            }

            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
                focusedView = child;
                focusedRow = host;
            } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_EXIT) {
                focusedView = null;
            } else if (focusedView == null) {
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    // Focus has moved to a different row. If it left the previous row at its end,
                    // scroll fully left (HorizontalScrollView clamps the negative offset to 0) and
                    // focus the first button. If it left at the start and this row's last button
                    // extends past the screen, scroll near the end and focus that button.
                    if (focusedRow != host) {
                        focusedRow = host;
                        if (focusedAtEnd) {
                            buttonsScrollView.scrollTo(-focusedRow.getWidth(), 0);
                            focusedRow.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        } else if (focusedAtStart && focusedRow.getChildAt(focusedRow.getChildCount() - 1).getRight() > width) {
                            buttonsScrollView.scrollTo(focusedRow.getWidth() - width / 2, 0);
                            focusedRow.getChildAt(focusedRow.getChildCount() - 1).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    } else if (host.getChildAt(0) != child) {
                        // Within the same row, a button other than the first is scrolled so its
                        // centre sits a third of the way across the screen. For example, left 600,
                        // width 200 and screen 1080 give 600 - 360 + 100 = 340.
                        int horizontalScrollPos = child.getLeft() - width / 3 + child.getWidth() / 2;
                        buttonsScrollView.scrollTo(horizontalScrollPos, 0);
                    }
                }
            }
            // After the bookkeeping above, the event is always passed on to default handling.
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }
    }

}
