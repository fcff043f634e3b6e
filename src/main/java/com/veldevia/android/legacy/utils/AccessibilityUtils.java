/*
 * Temporarily hides views from the screen reader and later puts them back. saveAndHide records
 * each view with its current importantForAccessibility value in a list and then hides the view,
 * and restoreViews writes each recorded value back. collectActivityViews and saveAndHideChildren
 * fill the shared static savedViews list, replacing any earlier one, and restoreAccessibility
 * restores from it, so a hide call must come before its matching restore. All three do nothing
 * unless touch exploration is on, as read from the application instance. The other helpers set
 * traversal order, content descriptions and accessibility focus.
 */
package com.veldevia.android.legacy.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.veldevia.android.legacy.GettApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Accessibility utility
 */
public class AccessibilityUtils {
    /**
     * Shared by every caller, and each collect or hide-children call replaces it with a new list.
     * After two hide calls in a row, a restore brings back only the views of the second. It stays
     * null until the first hide call made while touch exploration is on.
     */
    public static List<AccessibilityView> savedViews;

    /**
     * Pairs a view with the importance value it had before it was hidden, so that restoreViews can
     * set exactly that value back.
     */
    public static class AccessibilityView implements Serializable {
        private static final long serialVersionUID = -228370068581060188L;
        private final View mView;
        private final int mPrevAccessibility;

        public AccessibilityView(final View view, final int prevAccessibility) {
            mView = view;
            mPrevAccessibility = prevAccessibility;
        }

        public final int getPrevAccessibility() {
            return mPrevAccessibility;
        }

        public final View getView() {
            return mView;
        }

        public static int prevAccessibilityOf(final AccessibilityView view) {
            return view.getPrevAccessibility();
        }

        public static View viewOf(final AccessibilityView view) {
            return view.getView();
        }
    }

    public static void saveAndHide(final List<AccessibilityView> views, final View advert) {
        if (advert != null) {
            // The current value is read before hiding. If these two lines were swapped, the list
            // would record the hidden value and a restore would leave the view hidden.
            views.add(new AccessibilityView(advert, advert.getImportantForAccessibility()));
            hideFromAccessibility(advert);
        }
    }

    public static void setImportance(final View view, final int importance) {
        if (view != null) {
            view.setImportantForAccessibility(importance);
        }
    }

    public static void hideFromAccessibility(final View view) {
        if (view != null) {
            // Hides the view together with all of its descendants, unlike
            // IMPORTANT_FOR_ACCESSIBILITY_NO, which hides only the view itself.
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    public static void makeAccessible(final View view) {
        if (view != null) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Hides the pickup screen's controls (those the order confirmation slides over) from
     * accessibility, recording them for restoreAccessibility. Does nothing while touch exploration
     * is off; ids missing from the layout are skipped.
     */
    public static void collectActivityViews(final android.app.Activity activity) {
        if (isTouchExplorationOn()) {
            savedViews = new ArrayList<>();
            saveAndHide(savedViews, activity.findViewById(com.veldevia.android.R.id.btn_locate));
            saveAndHide(savedViews, activity.findViewById(com.veldevia.android.R.id.btn_search));
            saveAndHide(savedViews, activity.findViewById(com.veldevia.android.R.id.address_picker_fragment));
            saveAndHide(savedViews, activity.findViewById(com.veldevia.android.R.id.lines_picker_fragment));
            saveAndHide(savedViews, activity.findViewById(com.veldevia.android.R.id.balance_group));
            saveAndHide(savedViews, activity.findViewById(com.veldevia.android.R.id.cancellation_container));
            saveAndHide(savedViews, activity.findViewById(com.veldevia.android.R.id.future_widget));
            saveAndHide(savedViews, activity.findViewById(com.veldevia.android.R.id.high_demand_button_layout));
        }
    }

    public static void saveAndHideChildren(final ViewGroup viewGroup) {
        if (isTouchExplorationOn() && viewGroup != null) {
            final int childCount = viewGroup.getChildCount();
            // Only direct children are recorded; their descendants are covered because each child
            // is hidden along with them. A group with zero children still replaces savedViews with
            // an empty list.
            savedViews = new ArrayList<>(childCount);
            for (int i = 0; i < childCount; i++) {
                final View child = viewGroup.getChildAt(i);
                saveAndHide(savedViews, child);
            }
        }
    }

    public static void restoreAccessibility() {
        // Restores only if touch exploration is on at the time of this call, not at the time of
        // hiding. savedViews is kept after restoring, so a second call writes the same values
        // again.
        if (isTouchExplorationOn() && savedViews != null) {
            restoreViews(savedViews);
        }
    }

    public static void restoreViews(final List<AccessibilityView> views) {
        if (views != null) {
            for (int v = 0; v < views.size(); v++) {
                final AccessibilityView accessibilityView = views.get(v);
                // Values are written back in the order they were recorded, and setImportance skips
                // any entry whose view is null.
                setImportance(AccessibilityView.viewOf(accessibilityView), AccessibilityView.prevAccessibilityOf(accessibilityView));
            }
        }
    }

    public static boolean isTouchExplorationOn() {
        return isTouchExplorationEnabled(GettApplication.getInstance());
    }

    public static boolean isTouchExplorationEnabled(final Context context) {
        // Any exception, for instance from a null context or a missing service, is treated as
        // touch exploration being off, so the callers skip their work.
        try {
            final AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            return am.isTouchExplorationEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public static void setContentDescriptionSafe(final View view, final String contentDesc) {
        if (view != null) {
            try {
                view.setContentDescription(contentDesc);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Records the view with its current importance in the list (as saveAndHide does, without hiding
     * it), so the list can restore it later. A null view is not recorded.
     */
    public static void addAccessibilityViews(final List<AccessibilityView> views, final View view) {
        if (view != null) {
            views.add(new AccessibilityView(view, view.getImportantForAccessibility()));
        }
    }

    /**
     * The screen reader visits the views in the order given: each view comes after the one before
     * it (API 22 and up, where traversal order exists). Null views are skipped.
     */
    public static void setTraversalOrder(final View... views) {
        // Older releases return before the loop and keep the default traversal order.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        View previous = null;
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            if (previous != null) {
                // Views are linked by id. With views A, null, B the loop sets B after A and skips
                // the null. A view without an id gives View.NO_ID as the anchor.
                view.setAccessibilityTraversalAfter(previous.getId());
            }
            previous = view;
        }
    }

    /**
     * Moves the screen reader's focus to the first view of the list; a null or empty list leaves it
     * where it is.
     */
    public static void requestAccessibilityFocus(final List<AccessibilityView> views) {
        if (views != null && !views.isEmpty()) {
            final View view = AccessibilityView.viewOf(views.get(0));
            if (view != null) {
                view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        }
    }
}
