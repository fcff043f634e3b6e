package com.veldevia.android.legacy.fragments;

import unnamed.Logger;
import unnamed.UiHelper;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A sheet shown from the bottom of the screen over a dimmed background, inside the container the
 * fragment is added to. Subclasses give its content (createContentView or onCreateContentView) and
 * may change its height; the dim follows the height (calculateBackgroundAlpha). A tap outside the
 * sheet asks to close it (onCloseRequested), as back does (onBackRequested).
 */
public abstract class BottomSheetFragment extends Fragment {

    /** The highest the sheet can be: the height of the container it is shown in. */
    protected float maxHeight;

    /** The sheet is not on screen (before it is shown and after it is closed). */
    public static final int SHEET_HIDDEN = 0;
    /** The sheet is on screen. */
    public static final int SHEET_SHOWN = 2;

    /** The screen's height; the sheets that size themselves on it fill it in. */
    protected float screenHeight;

    /** The height a sheet that sizes itself on the screen peeks at; such sheets fill it in. */
    protected float peekHeight;

    private FrameLayout backgroundView;
    private FrameLayout sheetView;
    private float initialHeight = -1f;
    private int sheetState = SHEET_HIDDEN;

    /**
     * The sheet's content. By default it is the view onCreateContentView gives.
     */
    public View createContentView(ViewGroup parent) {
        return onCreateContentView(parent);
    }

    /**
     * The sheet's content for subclasses that name it this way; null when createContentView is
     * overridden instead.
     */
    public View onCreateContentView(ViewGroup parent) {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        maxHeight = container != null && container.getHeight() > 0
                ? container.getHeight()
                : context.getResources().getDisplayMetrics().heightPixels;

        backgroundView = new FrameLayout(context);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseRequested();
            }
        });

        sheetView = new FrameLayout(context);
        sheetView.setClickable(true);
        FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        View content = createContentView(sheetView);
        if (content != null) {
            sheetView.addView(content);
        }
        backgroundView.addView(sheetView, sheetParams);
        return backgroundView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackRequested();
            }
        });
        // Told once the sheet has been laid out and is on screen.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    setSheetState(SHEET_SHOWN);
                    onSheetShown();
                }
            }
        });
    }

    /** Called once the sheet is shown; subclasses react here (nothing to do in the base). */
    public void onSheetShown() {
    }

    /** The highest the sheet may be; the container's height unless a subclass caps it. */
    public float getMaxSheetHeight() {
        return maxHeight;
    }

    /** The sheet's current height, or its measured height before the first layout. */
    public float getContentHeight() {
        if (sheetView == null) {
            return 0f;
        }
        if (sheetView.getHeight() > 0) {
            return sheetView.getHeight();
        }
        sheetView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) maxHeight, View.MeasureSpec.AT_MOST));
        return sheetView.getMeasuredHeight();
    }

    /** The height the sheet opens at; its content's own height unless a subclass says otherwise. */
    public float getDefaultSheetHeight() {
        return getContentHeight();
    }

    /**
     * Sets the sheet's height (at most maxHeight) and dims the background by
     * calculateBackgroundAlpha. The first height set is the initial one that alpha is told about.
     */
    public void setSheetHeight(float height) {
        if (sheetView == null) {
            return;
        }
        float clamped = Math.max(0f, Math.min(height, getMaxSheetHeight()));
        if (initialHeight < 0f) {
            initialHeight = clamped;
        }
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        params.height = Math.round(clamped);
        sheetView.setLayoutParams(params);
        float alpha = Math.max(0f, Math.min(1f, calculateBackgroundAlpha(clamped, initialHeight)));
        backgroundView.setBackgroundColor(Color.argb(Math.round(alpha * 255), 0, 0, 0));
    }

    /** The sheet height for a fraction of the highest height: 0.5 gives half of maxHeight. */
    public float computeSheetHeight(float fraction) {
        return maxHeight * fraction;
    }

    /** Same as computeSheetHeight. */
    public float toSheetHeight(float fraction) {
        return computeSheetHeight(fraction);
    }

    /** The background's dim for a sheet of height offset: 0.6 at the highest height. */
    public float calculateBackgroundAlpha(float offset, float initialOffset) {
        return maxHeight > 0f ? (offset / maxHeight) * 0.6f : 0f;
    }

    /** Removes the sheet (dismissFragment) and then tells onSheetHidden. */
    public void closeSheet() {
        if (isAdded()) {
            dismissFragment();
        }
        setSheetState(SHEET_HIDDEN);
        onSheetHidden();
    }

    /** Takes the sheet's fragment away; by default removeFromBackStack. */
    public void dismissFragment() {
        removeFromBackStack();
    }

    /** Removes the sheet's fragment from its fragment manager. */
    public void removeFromBackStack() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** SHEET_SHOWN while the sheet is on screen, SHEET_HIDDEN otherwise. */
    public int getSheetState() {
        return sheetState;
    }

    private void setSheetState(int state) {
        if (sheetState != state) {
            sheetState = state;
            onSheetStateChanged(state);
        }
    }

    /** Told when the sheet's state changes (SHEET_SHOWN, SHEET_HIDDEN); nothing to do in the base. */
    public void onSheetStateChanged(int newState) {
    }

    public boolean isSheetShowing() {
        return sheetState == SHEET_SHOWN;
    }

    /** Same as isSheetShowing. */
    public boolean isSheetOpen() {
        return isSheetShowing();
    }

    /** Same as isSheetShowing: the sheet is open at its height. */
    public boolean isSheetExpanded() {
        return isSheetShowing();
    }

    /** The sheet's height when it opens; getDefaultSheetHeight unless a subclass says otherwise. */
    public float getSheetHeight() {
        return getDefaultSheetHeight();
    }

    /** The highest height the sheet peeks at; getMaxSheetHeight unless a subclass caps it. */
    public float getMaxPeekHeight() {
        return getMaxSheetHeight();
    }

    /** Shows the sheet at the given height (setSheetHeight). */
    public void setPeekHeight(float height) {
        setSheetHeight(height);
    }

    /** Opens the sheet to the given height (setSheetHeight). */
    public void expandToHeight(float height) {
        setSheetHeight(height);
    }

    /**
     * Whether the sheet may be swiped away, and whether it may be collapsed. The sheet has no swipe
     * gesture in this tree, so nothing reads them yet; both are false by default.
     */
    public boolean allowsSwipeDismiss() {
        return false;
    }

    public boolean isCollapsible() {
        return false;
    }

    /** Called once the sheet is closed; subclasses react here (nothing to do in the base). */
    public void onSheetHidden() {
    }

    /** Whether the sheet fills its whole container (enterFullScreen) instead of its own height. */
    private boolean fullScreen;

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Opens the sheet over its whole container. */
    public void enterFullScreen() {
        fullScreen = true;
        setSheetHeight(getMaxSheetHeight());
    }

    /** Leaves full screen: the sheet goes back to its default height. */
    public void exitFullScreen() {
        fullScreen = false;
        setSheetHeight(getDefaultSheetHeight());
    }

    /** The sheet as it opened: not full screen, at its default height. */
    public void restoreDefaultState() {
        exitFullScreen();
    }

    /** Opens the sheet to its highest height (the base sheet does not animate, so duration is not used). */
    public void expandSheet(long duration) {
        setSheetHeight(getMaxSheetHeight());
    }

    /** Same as setSheetHeight: the height the sheet's content takes. */
    public void setSheetContentHeight(float height) {
        setSheetHeight(height);
    }

    /** Shows the app's progress over the screen while the named work runs. */
    public void showLoading(String logMsg) {
        Logger.log("sheet loading: " + logMsg);
        UiHelper.setProgressVisible(isAdded() ? getParentFragmentManager() : null, true);
    }

    public void hideLoading() {
        UiHelper.setProgressVisible(isAdded() ? getParentFragmentManager() : null, false);
    }

    /** The sheet's done action; a sheet that holds a choice or a form submits it here (nothing in the base). */
    public void onDoneClicked() {
    }

    /** Back was pressed while the sheet is shown: closes it unless a subclass handles it. */
    public void onBackRequested() {
        closeSheet();
    }

    /** The background outside the sheet was tapped: onCollapseRequested. */
    public void onCloseRequested() {
        onCollapseRequested();
    }

    /** Asked to collapse (a tap outside the sheet): closes it unless a subclass handles it. */
    public void onCollapseRequested() {
        closeSheet();
    }

    /** The view that has the focus in the host activity, null when none. */
    @Nullable
    public View getFocusedView() {
        Activity activity = getActivity();
        return activity != null ? activity.getCurrentFocus() : null;
    }

    /** Hides the keyboard of the view that has the focus. */
    public void hideKeyboard() {
        hideKeyboard(getFocusedView());
    }

    public void hideKeyboard(@Nullable View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(@Nullable View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The activity the sheet is shown in (its screens cast it to the host they need); null while it is not added. */
    public FragmentActivity getBaseActivity() {
        return getActivity();
    }
}
