/*
 * Hides chosen views from screen readers while touch exploration is on, then gives each view back
 * the importance it had before. collectActivityViews and hideGroupChildren save each non-null view
 * with its current importantForAccessibility value into one of two static lists, then hide the
 * view and its subtree. restoreActivityViews and restoreGroupChildren walk the matching list and
 * reapply the saved values. Each collect call replaces its list, so only the latest snapshot can
 * be restored, and restoring leaves the list in place.
 */
package com.veldevia.android.utils;

import com.veldevia.android.legacy.GettApplication;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.veldevia.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessibilityUtils {

	/**
	 * Snapshot from the latest collectActivityViews call. It stays null until then, so
	 * restoreActivityViews does nothing before a collect.
	 */
	private static List<AccessibilityView> activityViews;
	/**
	 * Snapshot of the direct children from the latest hideGroupChildren call. It is null until
	 * that call.
	 */
	private static List<AccessibilityView> groupViews;

	public static boolean isAccessibilityEnabled() {
		// Uses the application context, so callers need no Activity.
		return isTouchExplorationOn(GettApplication.getContext());
	}

	/**
	 * Any exception while looking up or querying the service is swallowed and reported as false,
	 * so a failure is treated as touch exploration being off.
	 */
	public static boolean isTouchExplorationOn(Context context) {
		boolean touchExplorationOn = false;
		try {
			AccessibilityManager am =
					(AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
			touchExplorationOn =
					am.isTouchExplorationEnabled();
		} catch (Exception ex) {}
		return touchExplorationOn;
	}

	public static void collectActivityViews(Activity srcActivity) {
		// When touch exploration is off, nothing is hidden and any earlier list is kept.
		if (isTouchExplorationOn(srcActivity)) {
			activityViews = new ArrayList<>();

			// findViewById gives null for ids that are not in the current layout, and collectView
			// skips those, so screens lacking some of these widgets still work.
			collectView(activityViews, srcActivity.findViewById(R.id.btn_locate));
			collectView(activityViews, srcActivity.findViewById(R.id.btn_search));
			collectView(activityViews, srcActivity.findViewById(R.id.address_picker_fragment));
			collectView(activityViews, srcActivity.findViewById(R.id.lines_picker_fragment));
			collectView(activityViews, srcActivity.findViewById(R.id.balance_group));
			collectView(activityViews, srcActivity.findViewById(R.id.cancellation_container));
			collectView(activityViews, srcActivity.findViewById(R.id.future_widget));
			collectView(activityViews, srcActivity.findViewById(R.id.high_demand_button_layout));
		}
	}

	public static void restoreActivityViews() {
		if (isAccessibilityEnabled()) {
			if (activityViews != null) {
				restoreViews(activityViews);
			}
		}
	}

	public static void hideGroupChildren(ViewGroup group) {
		if (isAccessibilityEnabled()) {
			if (group != null) {
				final int childCount = group.getChildCount();
				// A fresh list is made even for zero children, which drops any earlier group
				// snapshot. Only direct children are recorded, because hiding a child also hides
				// its descendants.
				groupViews = new ArrayList<>(childCount);
				for (int i = 0; i < childCount; i++) {
					collectView(groupViews, group.getChildAt(i));
				}
			}
		}
	}

	public static void restoreGroupChildren() {
		if (isAccessibilityEnabled()) {
			if (groupViews != null) {
				restoreViews(groupViews);
			}
		}
	}

	public static void setDescription(View view, String descr) {
		if (view != null) {
			try {
				view.setContentDescription(descr);
			} catch (Exception ex) {}
		}
	}

	// Remembers the view's current importance, then hides it from accessibility
	private static void collectView(List<AccessibilityView> views, View srcView) {
		if (srcView != null) {
			// The importance must be read before hiding, or the saved value would be the hidden
			// state itself.
			views.add(new AccessibilityView(srcView,
					srcView.getImportantForAccessibility()));
			hideFromAccessibility(srcView);
		}
	}

	public static void hideFromAccessibility(View v) {
		if (v != null) {
			// NO_HIDE_DESCENDANTS removes the view and its whole subtree from accessibility.
			v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		}
	}

	public static void showForAccessibility(View v) {
		if (v != null) {
			v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}
	}

	private static void restoreImportance(View v, int importance) {
		if (v != null) {
			v.setImportantForAccessibility(importance);
		}
	}

	private static void restoreViews(List<AccessibilityView> views) {
		// Views are restored in the order they were collected.
		for (int i = 0; i < views.size(); i++) {
			AccessibilityView cView = views.get(i);
			restoreImportance(cView.getView(), cView.getPrevAccessibility());
		}
	}

	static class AccessibilityView implements Serializable {

		private static final long serialVersionUID = -228370068581060188L;

		private View mView;
		private int mPrevAccessibility;

		private AccessibilityView(View view, int prevAccessibility) {
			mView = view;
			mPrevAccessibility = prevAccessibility;
		}

		private View getView() {
			return mView;
		}

		private int getPrevAccessibility() {
			return mPrevAccessibility;
		}

	}

}
