/*
 * A bottom drawer built on CoordinatorLayout: it stacks drawer views in a vertical content layout
 * and moves a Material BottomSheetBehavior mostly by animating its peek height in code, with the
 * sheet created non-draggable. Views are cached in drawerViews. A chosen subset becomes
 * activeDrawerViews, and the heights those views count on peek, plus the notch, give the peek
 * size. Each slide cancels any running animator, sets animatingSlide (which swallows touches and
 * makes height changes and show requests retry after 100 ms), animates the peek height and then
 * settles the sheet state. Sheet callbacks and slide offsets reshape the notch, drive an optional
 * dim overlay and report a uiMode to subclasses through hook methods. Lifecycle callbacks forward
 * to an optional view model, and close and later reopen the views when the tracked activity
 * changes.
 */
package com.veldevia.android.redesign.ui.customviews.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.veldevia.android.R;
import com.veldevia.android.redesign.application.BaseApplication;
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel;
import com.veldevia.android.redesign.ui.base.BaseDrawerView;
import com.veldevia.android.redesign.ui.base.DrawerEvents;
import com.veldevia.android.redesign.ui.gett.drawer.ride.RideDrawerModel;
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityTracker;
import unnamed.BetaUtils;
import unnamed.DimView;
import unnamed.DrawableResolver;
import unnamed.DrawerLogicViewItem;
import unnamed.DrawerShowParams;
import unnamed.DrawerViewItem;
import unnamed.Logger;
import unnamed.OnClickBase;
import unnamed.ScreenLock;

public abstract class GettDrawer extends CoordinatorLayout implements DefaultLifecycleObserver {

    /**
     * Log tag for every Logger.d call in the drawer; setDrawerTAG replaces it, so subclasses can
     * tell their logs apart.
     */
    public String tag = "GettDrawer";
    /**
     * Created only when the drawerDim attribute is true, so it stays null otherwise;
     * setDimProgress and updateNotchAndDim check for that.
     */
    public DimView dimView;
    /**
     * Created only in the scrollable layout; shadowVisible holds the last alpha target, so
     * showShadow and hideShadow start a fade only when the target changes.
     */
    public ImageView shadowView;
    public boolean shadowVisible;
    /**
     * Read from a dimension resource and returned by getNotchEndMargin, so it is the top margin
     * the notch reaches at full expansion in topMarginMode.
     */
    public final int overlayHeight;
    /**
     * Full notch height: the notch container starts at it, returns to it at slide offset 0, and
     * getNotchPeekHeight adds it to the peek while the notch is visible.
     */
    public final int notchHeight;
    /**
     * Height of the whole display from the system metrics, known before this view is measured;
     * getScreenHeight compares it with the measured height to get the full-expansion target.
     */
    public final int screenHeight;
    public final int defaultPeekOffset;
    public FrameLayout notchContainer;
    public FrameLayout notchOverlay;
    /**
     * Height the notch shrinks to at slide offset 1 when topMarginMode is off, taken from
     * ScreenLock for this context.
     */
    public final int notchMinHeight;
    public LinearLayout contentLayout;
    public LinearLayout logicViewsLayout;
    public NestedScrollView scrollView;

    /**
     * Every cached drawer item, in the order it was cached; the active subset and the single-mode
     * layout are always picked from this list.
     */
    public List<DrawerViewItem> drawerViews = new ArrayList<>();
    /**
     * Items shown in the current drawer state; onNewActiveViews fills it in drawerViews order and
     * setActiveViewsSingleMode fills it in request order. setCurrentPeekHeightOnViews and the
     * scroll-touch check read only this list.
     */
    public List<DrawerViewItem> activeDrawerViews = new ArrayList<>();
    /**
     * Items attached to the 0x0 logicViewsLayout: they are opened and closed with the drawer but
     * take no screen space.
     */
    public final List<DrawerLogicViewItem> logicViews;

    public DrawerContainerLayout drawerContainer;
    public ImageView notchImage;
    public boolean listWithDividers;
    public int listDividersColor;
    public int listDividersSize;
    /**
     * True while the sheet is dragging or settling, so onViewLayoutChanged ignores layout passes;
     * the expanded and collapsed callbacks reset it to false.
     */
    public boolean ignoreLayoutChanges;

    /**
     * Set for the length of every scripted slide: touches are swallowed, changeDrawerHeight and
     * the show methods retry, and callback-driven notch and dim updates are skipped.
     */
    public boolean animatingSlide;
    /**
     * Used only by changeDrawerHeight, while heightAnimator is used by the slide methods; every
     * slide cancels both before it starts, so at most one scripted height animation runs.
     */
    public AnimatorSet slideAnimatorSet;
    /**
     * Number of show requests made while the drawer was busy; a retry is scheduled only while it
     * is under the cap (8 in showDrawer, 5 in showDrawerSingleMode), and only a show that goes
     * ahead sets it back to 0.
     */
    public int waitCounter;
    /**
     * From the drawerTopMarginMode attribute: when true the notch moves down by a top margin as
     * the sheet opens, otherwise it shrinks from notchHeight to notchMinHeight.
     */
    public boolean topMarginMode;
    public ValueAnimator heightAnimator;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Last peek reported by onPeekSizeChanged, including the notch; closeDrawer slides back to it
     * and the expanded callback puts it back as the sheet's peek height.
     */
    public int peekSize;
    /**
     * Starts GONE and changes only through setDrawerUiMode, which calls onUiModeChanged once for
     * each real change.
     */
    public DrawerEnums.DrawerUiModes uiMode = DrawerEnums.DrawerUiModes.GONE;
    /**
     * Set on the first onStart from ActivityTracker; onStop and onStart compare it with the
     * tracker's current activity to tell whether another activity has come to the front.
     */
    public Activity currentActivity;
    public boolean activityChanged;
    /**
     * Positions in activeDrawerViews and logicViews of the items that detachAllViews closed;
     * applyPendingViews looks them up against the lists as they are at that time and skips
     * positions past the end.
     */
    public List<Integer> pendingActiveViewIndices = new ArrayList<>();
    public List<Integer> pendingLogicViewIndices = new ArrayList<>();

    /**
     * Last offset taken from onSlide; the settling branch there follows the sheet only while this
     * value is above 0.
     */
    public float slideOffset;

    /**
     * One shared instance, so clearDrawerViews can remove exactly the listener that
     * calculatePeekHeight added to each view.
     */
    public final OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onViewLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

    /**
     * The final sizes have to be set before initView, because createNotchContainer reads
     * notchHeight and, through setSlideOffsetManual, notchMinHeight and overlayHeight.
     */
    public GettDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayHeight = (int) getContext().getResources().getDimension(R.dimen.drawer_overlay_height);
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        logicViews = new ArrayList<>();
        notchHeight = (int) getResources().getDimension(R.dimen.gett_drawer_notch_height);
        notchMinHeight = ScreenLock.INSTANCE.getMinNotchHeight(getContext());
        defaultPeekOffset = 0;
        initView(context, attrs);
    }

    /**
     * Same steps as the two-argument constructor, with the style attribute passed on to
     * CoordinatorLayout.
     */
    public GettDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayHeight = (int) getContext().getResources().getDimension(R.dimen.drawer_overlay_height);
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        logicViews = new ArrayList<>();
        notchHeight = (int) getResources().getDimension(R.dimen.gett_drawer_notch_height);
        notchMinHeight = ScreenLock.INSTANCE.getMinNotchHeight(getContext());
        defaultPeekOffset = 0;
        initView(context, attrs);
    }

    /**
     * Grows the peek when a view that counts on peek lays out taller than the height
     * calculatePeekHeight counted for it; shrinking is not handled. Example: counted 120 px, laid
     * out at 150 px: diff is 30, the stored size becomes 150 and addHeightToDrawer raises the peek
     * by 30 and collapses the sheet to it.
     */
    private void onViewLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if(ignoreLayoutChanges){
            return;
        }
        BaseDrawerView view = null;
        // A sender that is not a BaseDrawerView fails the cast and leaves view null, so it is
        // ignored.
        try {
             view = (BaseDrawerView) v;
        }catch (Exception ignored){}

        // The flag comes from allowHeightAutoChange in calculatePeekHeight, so only views measured
        // with auto change allowed react here.
        if(view != null && view.getHeightChangeListener()){
            if(v.getHeight() != view.getCalculatedSizeOfView()){
                if(v.getHeight() > view.getCalculatedSizeOfView()){
                    int diff = v.getHeight() - view.getCalculatedSizeOfView();
                    // The stored size is raised before the height is added, so a later layout at
                    // the same height finds no difference and adds nothing twice.
                    view.setCalculatedSizeOfView(v.getHeight());
                    Logger.d(tag, "onLayoutChange: height added " + diff );
                    addHeightToDrawer(diff);
                }
            }
        }
    }

    /**
     * Update step of the nudge animation: copies each animated value into the peek height and
     * leaves notch and dim as they are.
     */
    private void onPeekHeightAnimated(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        setDrawerPeekHeight(height);
    }

    /**
     * Runs 100 ms after a blocked showDrawer and repeats all of its checks, including the
     * waitCounter cap.
     */
    private void retryShowDrawer(DrawerShowParams params) {
        showDrawer(params);
    }

    /**
     * Runs 100 ms after a blocked showDrawerSingleMode and goes through its checks again.
     */
    private void retryShowDrawerSingleMode(DrawerShowParams params) {
        showDrawerSingleMode(params);
    }

    /**
     * The fraction runs from 0 to 1 as the drawer drops, so 1 minus it moves notch and dim from
     * the expanded look (1) to the peek look (0) in step with the height; force is needed because
     * animatingSlide is set.
     */
    private void onSlideDownAnimated(ValueAnimator animation) {
        updateNotchAndDim(1f - animation.getAnimatedFraction(), true);
        int height = (int) animation.getAnimatedValue();
        setDrawerPeekHeight(height);
    }

    /**
     * The dim fades out only when the hide started from the expanded state; a hide that starts
     * from peek leaves the dim as it is.
     */
    private void onHideAnimated(boolean finalIsExpanded, ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        setDrawerPeekHeight(height);
        if(finalIsExpanded) {
            setDimProgress(1f - animation.getAnimatedFraction());
        }
    }

    /**
     * Slide from hidden to expanded: the dim rises with the fraction, while the caller put the
     * notch into its expanded shape before the animation started.
     */
    private void onSlideUpExpandedAnimated(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        setDrawerPeekHeight(height);
        setDimProgress(animation.getAnimatedFraction());
    }

    /**
     * Slide from hidden to peek: only the height changes, because the caller already put notch and
     * dim at 0.
     */
    private void onSlideUpPeekAnimated(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        setDrawerPeekHeight(height);
    }

    /**
     * Slide from peek to expanded: notch and dim go from 0 to 1 with the fraction, forced because
     * animatingSlide is set.
     */
    private void onSlideUpPeekExpandedAnimated(ValueAnimator animation) {
        updateNotchAndDim(animation.getAnimatedFraction(), true);
        int height = (int) animation.getAnimatedValue();
        setDrawerPeekHeight(height);
    }

    /**
     * Model that the lifecycle callbacks forward to; each callback calls this once for the null
     * check and again for the call, and a null result skips the forward.
     */
    @Nullable
    public abstract BaseCustomViewModel getViewModel();

    /**
     * Casts the context to Activity, so measuring needs the drawer to be created with an Activity
     * context itself; the metrics are those of the window's default display.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * The behavior's peek height is the drawer's current height: every animation writes to it, and
     * the height changes are worked out from it.
     */
    private int getDrawerCurrentPeekHeight() {
        Logger.d(tag, "getDrawerCurrentPeekHeight - " + bottomSheetBehavior.getPeekHeight());
        return bottomSheetBehavior.getPeekHeight();
    }

    /**
     * The notch counts toward the peek only when its container exists and is VISIBLE; before it is
     * created, or while INVISIBLE or GONE, it adds 0.
     */
    private int getNotchPeekHeight() {
        if(notchContainer != null && notchContainer.getVisibility() == View.VISIBLE){
            return notchHeight;
        } else {
            return 0;
        }
    }

    /**
     * Full-expansion target: the larger of the measured height and the display height, so a drawer
     * that has not been measured yet (0) still gets the display height. Example: measured 2200,
     * display 2340 gives 2340.
     */
    private int getScreenHeight(){
        return Math.max(getMeasuredHeight(), screenHeight);
    }

    /**
     * First active item, in activeDrawerViews order, whose view claims scrolling; null when none
     * does.
     */
    @Nullable
    private View getViewConsumesScroll(){
        for(DrawerViewItem item : activeDrawerViews) {
            if (item.getView().getViewConsumesScroll()) {
                return item.getView();
            }
        }

        return null;
    }

    /**
     * Setting true also moves uiMode to ANIMATING; setting false leaves the mode alone, and the
     * end of the animation or the sheet callbacks set PEEK or EXPENDED.
     */
    private void setAnimatingSlide(boolean animatingSlide) {
        Logger.d(tag, "setAnimatingSlide - " + animatingSlide);
        this.animatingSlide = animatingSlide;
        if(animatingSlide){
            setDrawerUiMode(DrawerEnums.DrawerUiModes.ANIMATING);
        }
    }

    /**
     * Does nothing when the drawer was built without a dim overlay.
     */
    private void setDimProgress(float progress) {
        if(dimView != null){
            dimView.setDimProgress(progress);
        }
    }

    /**
     * Changes the peek height only; the sheet state stays as it is.
     */
    private void setDrawerPeekHeight(int peekHeight) {
        setPeekHeightAndState(peekHeight, false);
    }

    /**
     * Ignores a mode equal to the current one, and ignores every mode but GONE while the drawer is
     * not VISIBLE, so a hidden drawer can only move to GONE.
     */
    private void setDrawerUiMode(DrawerEnums.DrawerUiModes mode) {
        if(uiMode != mode && (mode == DrawerEnums.DrawerUiModes.GONE || getVisibility() == VISIBLE)) {
            Logger.d(tag, "setDrawerUiMode " + mode);
            uiMode = mode;
            onUiModeChanged(uiMode);
        }
    }

    /**
     * Only hiding changes the mode here; when the drawer is shown, the mode is set later by the
     * slide that follows.
     */
    private void setDrawerUiModeVisibility(boolean isVisible) {
        if(!isVisible){
            setDrawerUiMode(DrawerEnums.DrawerUiModes.GONE);
        }
    }

    /**
     * Turns a slide offset from 0 to 1 into the notch's shape. In topMarginMode the margin goes
     * from 0 to getNotchEndMargin: with an end of 40 and offset 0.25, 40 + round(-40 * 0.75) = 10.
     * Otherwise the height goes from notchHeight to notchMinHeight: with 32 and 8 and offset 0.5,
     * round(24 * 0.5) + 8 = 20.
     */
    private void setNotchHeightBySlideOffset(float slideOffset) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) notchContainer.getLayoutParams();
        int notchEndHeight = getNotchEndMargin();
        int diff = -notchEndHeight;
        if(topMarginMode){
            if(slideOffset == 0){
                params.topMargin = 0;
            } else if(slideOffset >= 1){
                params.topMargin = notchEndHeight;

            }else {
                // Between the two ends this is the end margin times the offset, rounded.
                params.topMargin = notchEndHeight + Math.round(diff * (1 - slideOffset));
            }

            notchContainer.setLayoutParams(params);

        } else {
            int heightDiff = notchHeight - notchMinHeight;
            if (slideOffset == 0) {
                params.height = notchHeight;
            } else if (slideOffset >= 1) {
                params.height = notchMinHeight;
            } else {
                params.height = Math.round(heightDiff * (1 - slideOffset)) + notchMinHeight;
            }
            notchContainer.setLayoutParams(params);

            // The overlay stays clear until offset 0.9 and then gains 5 alpha per unit of offset:
            // 0.95 gives 0.25. Exactly 1 is set to full alpha instead of the 0.5 the formula gives
            // there, and anything over 1 is clamped.
            float endColorOpacity;
            if (slideOffset >= 0.9f) {
                endColorOpacity = (slideOffset - 0.9f) * 5;
                if (slideOffset == 1) {
                    endColorOpacity = 1f;
                }

            } else {
                endColorOpacity = 0;
            }
            if (endColorOpacity > 1) {
                endColorOpacity = 1f;
            }
            notchOverlay.setAlpha(endColorOpacity);
        }
    }

    /**
     * Applies notch and dim for a settled sheet only when no scripted slide is running, since
     * those drive notch and dim themselves; unlike updateNotchAndDim it does not call
     * onSlideOffsetChanged.
     */
    private void setSlideOffsetManual(float slideOffset) {
        if(!isAnimatingSlide()) {
            setNotchHeightBySlideOffset(slideOffset);
            setDimProgress(slideOffset);
        }
    }

    /**
     * Raises the counter, so if the drawer is still GONE on this second try the request is
     * dropped.
     */
    private void retryChangeDrawerHeightGone(int retryCounter, int sizeToAdd, @Nullable Animator animator, boolean isCollapseDrawerToPeek) {
        changeDrawerHeight(sizeToAdd, animator, retryCounter + 1, isCollapseDrawerToPeek);
    }

    /**
     * Raises the counter too: a request put off for an animation is dropped, not retried, if the
     * drawer turns GONE meanwhile, while retries because of an animation go on every 100 ms until
     * it ends.
     */
    private void retryChangeDrawerHeight(int retryCounter, int sizeToAdd, @Nullable Animator animator, boolean collapseDrawerToPeek) {
        changeDrawerHeight(sizeToAdd, animator, retryCounter + 1, collapseDrawerToPeek);
    }

    /**
     * In collapse mode the peek size is reported on each frame; otherwise it was reported once,
     * before the animation started.
     */
    private void onChangeHeightAnimated(boolean isCollapseDrawerToPeek, ValueAnimator animation) {
        if (isCollapseDrawerToPeek) {
            onPeekSizeChanged((Integer) animation.getAnimatedValue());
        }
        int height = (int) animation.getAnimatedValue();
        setDrawerPeekHeight(height);
    }

    /**
     * Top edge at scrollY 0, bottom edge when scrollY equals the child's height minus the
     * viewport, otherwise the direction of travel. Example: content 1500 px in a 900 px viewport
     * reaches the bottom at 600. Needs the scroll view to have its content child.
     */
    private void onNestedScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == 0) {
            onScrollEdgeReached(false);
        } else if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            onScrollEdgeReached(true);
        } else {
            onScrollPositionChanged(scrollY > oldScrollY);
        }
    }

    /**
     * Overridable; the default ends the notch's top margin at overlayHeight.
     */
    public int getNotchEndMargin() {
        return overlayHeight;
    }

    /**
     * Needs drawerContainer, which initView creates.
     */
    public void setViewModelForTakeOverTouchOfChildren(GettDrawer.TakeOverTouchListener takeOverTouchOfChildrenListener) {
        drawerContainer.setTakeOverTouchOfChildrenListener(takeOverTouchOfChildrenListener);
    }

    /**
     * Single-mode layout: each cached item that matches a config becomes visible and active in
     * request order, with peek flags from that config; unmatched items go GONE. The content is
     * then cleared, every open cached view is closed and the list is re-added without caching, so
     * drawerViews keeps its items.
     */
    public void setActiveViewsSingleMode(List<RideDrawerModel.DrawerViewConfig> drawerViewToAddList) {
        Logger.d(tag, "onActiveViewsSingleDrawerMode newDrawerViewList size - " + drawerViewToAddList.size());
        activeDrawerViews.clear();
        activeDrawerViews =  new ArrayList<>();
        List<DrawerViewItem> newDrawerList =  new ArrayList<>();
        for(RideDrawerModel.DrawerViewConfig viewToAdd : drawerViewToAddList){
            for(DrawerViewItem drawerView : drawerViews){
                if(drawerView.getViewType() == viewToAdd.getDrawerView()){
                    drawerView.getView().setVisibility(VISIBLE);
                    // visibleOnPeek wins over lastPeekMode, so a view gets at most one of the two
                    // flags, and calculatePeekHeight sizes it by that flag.
                    if(viewToAdd.isVisibleOnPeek()){
                        drawerView.getView().setViewVisibleOnPeek(true);
                        drawerView.getView().setViewAsLastPeekMode(false);
                    } else if(viewToAdd.isLastPeekMode()){
                        drawerView.getView().setViewAsLastPeekMode(true);
                        drawerView.getView().setViewVisibleOnPeek(false);
                    } else {
                        drawerView.getView().setViewVisibleOnPeek(false);
                        drawerView.getView().setViewAsLastPeekMode(false);
                    }
                    newDrawerList.add(drawerView);
                    activeDrawerViews.add(drawerView);
                }
            }
        }

        // Cached items that no config asked for go after the matched ones, hidden, so the content
        // layout keeps every cached view.
        for(DrawerViewItem drawerView : drawerViews){
            boolean isAdded = false;
            for(RideDrawerModel.DrawerViewConfig viewToAdd : drawerViewToAddList){
                if(drawerView.getViewType() == viewToAdd.getDrawerView()){
                    isAdded = true;
                }
            }
            if(!isAdded){
                newDrawerList.add(drawerView);
                drawerView.getView().setVisibility(GONE);
                drawerView.getView().setViewVisibleOnPeek(false);
            }
        }
        // removeAllViewsInLayout takes the children off without asking for a layout pass; the
        // invalidate and the later addDrawerViews redraw them.
        contentLayout.removeAllViewsInLayout();
        invalidate();

        // Closes every open cached view, active ones included; a later show reopens the active
        // ones through changeActiveViewsAttachedState.
        for (DrawerViewItem item : drawerViews) {
            if (item.getView().getDrawerOpen()) {
                item.getView().close();
            }
        }

        addDrawerViews(newDrawerList, false);
    }

    /**
     * Hook for subclasses, called with true when the scroll position grew since the last change,
     * for any position that is neither edge.
     */
    public void onScrollPositionChanged(boolean scrolledDown) {
    }

    /**
     * Sets the sheet to STATE_EXPANDED, whose callback sets uiMode to EXPENDED, puts notch and dim
     * at 1 unless a slide is running and sets the peek height back to peekSize.
     */
    public final void onBottomSheetExpanded() {
        Logger.d(tag, "onBottomSheetOnExpanded");
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Hook for subclasses: false when the list is at its top, true when it is at its bottom.
     */
    public void onScrollEdgeReached(boolean atBottom) {
    }

    /**
     * The sheet has settled up (expanded, true) or down (collapsed, false). Subclasses react to it
     * (ConfirmationDrawer: onMovedUp, or its bottom shadow back).
     */
    public void onSheetStateChanged(boolean isUp) {
    }

    /**
     * The sheet has moved up: its list starts at its top, so the shadow over the list's top edge
     * is hidden.
     */
    public void onMovedUp() {
        hideShadow();
    }

    /**
     * The list has been scrolled away from its top: the shadow over its top edge shows.
     */
    public void onScrolledFromTop() {
        showShadow();
    }

    /**
     * force lets scripted animations move notch and dim while animatingSlide is set; callbacks
     * pass false and are skipped during those slides. Nothing changes while the drawer is GONE.
     */
    public final void updateNotchAndDim(float slideOffset, boolean force) {
        boolean shouldUpdate = force || !isAnimatingSlide();
        if(getVisibility() != GONE && shouldUpdate) {
            setNotchHeightBySlideOffset(slideOffset);
            onSlideOffsetChanged(slideOffset);
            if (dimView != null) {
                dimView.setDimProgress(slideOffset);
            }
        }
    }

    /**
     * Hook for subclasses; runs only through updateNotchAndDim, not through setSlideOffsetManual.
     */
    public void onSlideOffsetChanged(float slideOffset){
    }

    /**
     * Stores the full peek, notch included, and gives the active views and the subclass the height
     * without the notch. Example: peek 300 with a visible 32 px notch gives views 268 and params
     * (300, 268).
     */
    public final void onPeekSizeChanged(int peekSize) {
        Logger.d(tag, "onBottomSheetPeekSizeChanged - " + peekSize);
        this.peekSize = peekSize;
        setCurrentPeekHeightOnViews(peekSize - getNotchPeekHeight());
        onPeekInfoChanged(new DrawerEvents.PeekSizeParams(peekSize, peekSize - getNotchPeekHeight()));
    }

    /**
     * Hook for subclasses with the full peek and the peek without the notch.
     */
    public void onPeekInfoChanged(DrawerEvents.PeekSizeParams peekSizeParams) {

    }

    /**
     * Replaces every logic view: the old ones are closed and removed before the new list is added.
     */
    public void onDrawerLogicViews(List<DrawerLogicViewItem> logicViewsList) {
        Logger.d(tag, "onDrawerLogicViews size - " + logicViewsList.size());
        clearLogicViews();
        addLogicViews(logicViewsList);
    }

    /**
     * Hook called once for each real change of uiMode.
     */
    public void onUiModeChanged(DrawerEnums.DrawerUiModes uiMode){

    }

    /**
     * Replaces the whole cache: old views lose the layout listener and are closed, then the new
     * ones are added to the content and cached.
     */
    public void onDrawerViews(List<DrawerViewItem> drawerViewList) {
        Logger.d(tag, "onDrawerViews size - " + drawerViewList.size());
        clearDrawerViews();
        addDrawerViews(drawerViewList, true);
    }

    /**
     * Works from getDrawerOpen, so opening an open view or closing a closed one does nothing.
     */
    public final void changeActiveViewAttachedState(DrawerViewItem drawerView, boolean isAttach) {
        if (isAttach) {
            if (!drawerView.getView().getDrawerOpen()) {
                Logger.d(tag, "changeActiveViewAttachedState attach " + drawerView.getViewType());
                drawerView.getView().open();
            }
        } else {
            if (drawerView.getView().getDrawerOpen()) {
                Logger.d(tag, "changeActiveViewAttachedState detach " + drawerView.getViewType());
                drawerView.getView().close();
            }
        }
    }

    /**
     * Only caches the items; setActiveViewsSingleMode later adds them to the content layout.
     */
    public void onDrawerViewsSingleMode(List<DrawerViewItem> drawerViewList) {
        Logger.d(tag, "onDrawerViewsSingleDrawerMode size - " + drawerViewList.size());
        for(DrawerViewItem item : drawerViewList){
            cacheDrawerView(item);
        }
    }

    public final void changeActiveViewsAttachedState(boolean isAttach) {
        Logger.d(tag, "changeActiveViewsAttachedState isAttach " + isAttach);
        for (DrawerViewItem activeDrawerView : activeDrawerViews) {
            changeActiveViewAttachedState(activeDrawerView, isAttach);
        }
    }

    /**
     * Leaving a visible state while VISIBLE gets the animated hide, which closes the views at its
     * start; otherwise the drawer goes GONE at once and its views are closed here, with the peek
     * height left as it is.
     */
    public void onExitState(boolean isVisibleState) {
        Logger.d(tag, "onExitState fromVisibleState - " + isVisibleState);
        if (isVisibleState && getVisibility() == VISIBLE) {
            slideDownToHideDrawer();

        } else {
            setDrawerVisibility(false);

            changeActiveViewsAttachedState(false);
            changeLogicViewsAttachedState(false);
        }
    }

    /**
     * The animated path goes through changeDrawerHeight with a retry counter of 0; the other path
     * adds the size to the current peek at once, reports it and leaves the sheet state alone.
     * Example: peek 300 plus 40 gives 340.
     */
    public void onDrawerHeightChange(DrawerEvents.HeightChangeParams heightChangeParams) {
        if (heightChangeParams.isAnimated()) {
            changeDrawerHeight(heightChangeParams.getSizeToAdd(), heightChangeParams.getAnimator(), 0, heightChangeParams.isCollapseDrawerToPeek());
        } else {
            int peekSize = getDrawerCurrentPeekHeight() + heightChangeParams.getSizeToAdd();
            onPeekSizeChanged(peekSize);
            setPeekHeightAndState(peekSize, false);
        }
    }

    /**
     * Hook called first in initView, before any child view or the bottom sheet behavior exists.
     */
    public void onBeforeInit() {

    }

    /**
     * Changes the peek by sizeToAdd over 200 ms, together with an optional caller animator. While
     * GONE it tries once more after 100 ms; while a slide runs it retries every 100 ms. Example:
     * current 300 and sizeToAdd -60 animates 300 to 240 and ends collapsed at 240.
     */
    public final void changeDrawerHeight(int sizeToAdd, @Nullable Animator animator, int retryCounter, boolean collapseDrawerToPeek) {
        if (getVisibility() == GONE) {
            if (retryCounter == 0) {
                Logger.d(tag, "changeDrawerHeight retry gone ");
                postDelayed(() -> retryChangeDrawerHeightGone(retryCounter, sizeToAdd, animator, collapseDrawerToPeek), 100);
            } else {
                Logger.d(tag, "changeDrawerHeight retry canceled ");
            }

            return;
        }
        if (isAnimatingSlide()) {
            Logger.d(tag, "changeDrawerHeight retry ");
            postDelayed(() -> retryChangeDrawerHeight(retryCounter, sizeToAdd, animator, collapseDrawerToPeek), 100);

        } else {
            Logger.d(tag, "changeDrawerHeight sizeToAdd - " + sizeToAdd);
            // Cancelling the old set runs its cancel listener, which clears animatingSlide; the
            // next step sets it again.
            if (slideAnimatorSet != null) {
                slideAnimatorSet.cancel();
                slideAnimatorSet = null;
            }

            setAnimatingSlide(true);
            int currentPeek = getDrawerCurrentPeekHeight();
            int newPeekSize = currentPeek + sizeToAdd;
            // Without collapse the views learn the target size at the start; with collapse the
            // size is reported on each frame and once more at the end.
            if (!collapseDrawerToPeek) {
                onPeekSizeChanged(newPeekSize);
            }
            ValueAnimator animation = ValueAnimator.ofInt(currentPeek, newPeekSize);
            animation.addUpdateListener(animator1 -> onChangeHeightAnimated(collapseDrawerToPeek, animator1));

            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.d(tag, "changeDrawerHeight end");
                    if (collapseDrawerToPeek) {
                        onPeekSizeChanged(newPeekSize);
                    }
                    setPeekHeightAndState(newPeekSize, true);
                    setAnimatingSlide(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    // Android calls onAnimationEnd after onAnimationCancel; taking the listeners
                    // off first stops the end handler from collapsing the sheet to a height the
                    // animation never reached.
                    animator.removeAllListeners();
                    Logger.d(tag, "changeDrawerHeight cancel");
                    setAnimatingSlide(false);
                }
            });

            animation.setDuration(200);

            // The caller's animator runs alongside the height animation, and the set lasts as long
            // as the longer of the two.
            slideAnimatorSet = new AnimatorSet();
            if (animator != null) {
                slideAnimatorSet.playTogether(animator, animation);
            } else {
                slideAnimatorSet.playTogether(animation);
            }
            slideAnimatorSet.start();
        }
    }

    /**
     * Builds the active list in drawerViews order, not request order, and closes any open view
     * that is no longer asked for; new active views are opened later by the show methods. The
     * break stops at the first match, so a type asked for twice is added once.
     */
    public final void onNewActiveViews(List<DrawerEnums.DrawerViews> activeViewsNew) {
        activeDrawerViews = new ArrayList<>();
        for (DrawerViewItem drawerView : drawerViews) {
            boolean isAdded = false;
            for (DrawerEnums.DrawerViews activeView : activeViewsNew) {
                if (drawerView.getViewType() == activeView) {
                    activeDrawerViews.add(drawerView);
                    isAdded = true;
                    Logger.d(tag, "onNewActiveViews add - " + drawerView.getViewType());
                    break;
                }
            }
            if (!isAdded && drawerView.getView().getDrawerOpen()) {
                Logger.d(tag, "onNewActiveViews detach view - " + drawerView.getViewType());
                drawerView.getView().close();
            }
        }
        Logger.d(tag, "onNewActiveViews size - " + activeDrawerViews.size());
    }

    /**
     * Same open and close rule as for active views, applied to a logic item.
     */
    public final void changeLogicViewAttachedState(DrawerLogicViewItem drawerView, boolean isAttach) {
        if (isAttach) {
            if (!drawerView.getView().getDrawerOpen()) {
                Logger.d(tag, "changeLogicViewAttachedState attach " + drawerView.getViewType());
                drawerView.getView().open();
            }
        } else {
            if (drawerView.getView().getDrawerOpen()) {
                Logger.d(tag, "changeLogicViewAttachedState detach " + drawerView.getViewType());
                drawerView.getView().close();
            }
        }
    }

    /**
     * Does nothing while GONE or during a slide; otherwise slides from the current peek to full
     * height with no delay.
     */
    public void openDrawer() {
        Logger.d(tag, "openDrawer " + isAnimatingSlide());
        if(getVisibility() != GONE && !isAnimatingSlide()){
            slideUpFromPeekToExpanded(0);
        }
    }

    /**
     * Opens or closes every logic item, each only if its state differs.
     */
    public final void changeLogicViewsAttachedState(boolean isAttach) {
        Logger.d(tag, "changeLogicViewsAttachedState isAttach " + isAttach);
        for (DrawerLogicViewItem logicView : logicViews) {
            changeLogicViewAttachedState(logicView, isAttach);
        }
    }

    /**
     * Works out the peek from the active views and then expands or peeks; in fullscreen mode that
     * height is still reported as the peek the drawer later closes back to.
     */
    public final void peekDrawerByNumComponents(boolean isFullscreenMode, boolean allowHeightAutoChange, boolean entryAnimation, long delay, boolean negativeAll) {
        Logger.d(tag, "peekDrawerByNumComponents activeViews Size " + activeDrawerViews.size());
        int peekHeight = calculatePeekHeight(activeDrawerViews, allowHeightAutoChange);
        if (isFullscreenMode) {
            Logger.d(tag, "peekDrawerByNumComponents fullScreen");
            slideToExpanded(peekHeight, entryAnimation, delay);
        } else {
            Logger.d(tag, "peekDrawerByNumComponents peek");
            slideToPeek(peekHeight, entryAnimation, delay, negativeAll);
        }
    }

    /**
     * Closes each logic view before taking it out of the layout; an empty list leaves everything
     * as it is.
     */
    public final void clearLogicViews() {
        if(logicViews != null && logicViews.size() != 0){
            for(DrawerLogicViewItem logicView : logicViews){
                logicView.getView().close();
            }
            logicViewsLayout.removeAllViewsInLayout();
            logicViews.clear();
        }
    }

    /**
     * Does nothing for a drawer built without a scroll view.
     */
    public final void scrollToTop(){
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Removes the shared layout listener and closes each cached view, then takes every content
     * child out, dividers included; activeDrawerViews is not changed here.
     */
    public final void clearDrawerViews() {
        if(drawerViews != null && drawerViews.size() != 0) {

            for (DrawerViewItem item : drawerViews){
                item.getView().removeOnLayoutChangeListener(layoutChangeListener);
                item.getView().close();
            }
            contentLayout.removeAllViewsInLayout();
            if(drawerViews != null){
                drawerViews.clear();
                drawerViews = new ArrayList<>();
            }
            invalidate();
        }
    }

    /**
     * With collapse the sheet moves to STATE_COLLAPSED, so the peek becomes its visible height;
     * without it only the peek value changes, which shows only while the sheet is collapsed.
     */
    public final void setPeekHeightAndState(int peekHeight, boolean collapseDrawerToPeek) {
        Logger.d(tag, "setDrawerPeekHeight - " + peekHeight + " collapseDrawerToPeek - " + collapseDrawerToPeek);
        bottomSheetBehavior.setPeekHeight(peekHeight);
        if (collapseDrawerToPeek) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Does nothing while GONE or during a slide; otherwise slides from full height down to the
     * stored peekSize.
     */
    public void closeDrawer() {
        if(getVisibility() != GONE && !isAnimatingSlide()){
            Logger.d(tag, "closeDrawer");
            slideDownFromExpandedToPeek(peekSize, 0);
        }
    }

    /**
     * Needs drawerContainer, which initView creates.
     */
    public void setTakeOverTouchEnabled(boolean isTakeOverTouch){
        drawerContainer.setTakeOverTouchEnabled(isTakeOverTouch);
    }

    /**
     * initView adds this full-size dim layer before the sheet container, so the sheet draws over
     * it; a click on it reaches onOverlayClick.
     */
    public final LinearLayout createOverlayLayout(int drawerBackgroundOverlay) {
        LinearLayout bottomSheetContainer = new LinearLayout(getContext());
        bottomSheetContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomSheetContainer.setLayoutParams(params);
        dimView = new DimView(getContext());
        dimView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dimView.setBackgroundResource(drawerBackgroundOverlay);
        dimView.setOnClickListener(new OnClickBase() {
            @Override
            public void onViewClick(View v) {
                GettDrawer.this.onOverlayClick();
            }
        });
        bottomSheetContainer.addView(dimView);
        return bottomSheetContainer;
    }

    /**
     * Hook for subclasses, run when the dim overlay is clicked.
     */
    public void onOverlayClick() {

    }

    /**
     * Three cases. Not ASAP with a peek already above 0 only reports PEEK or EXPENDED. During a
     * slide or while the sheet settles, it retries after 100 ms. Otherwise it sets the counter
     * back to 0, picks the active views, shows the drawer, opens active and logic views, then
     * peeks or expands.
     */
    public void showDrawer(DrawerShowParams drawerParams) {
        final boolean ASAP = drawerParams.isAsap();
        if (!ASAP && getDrawerCurrentPeekHeight() > 0 && (getVisibility() == VISIBLE || getDrawerCurrentPeekHeight() > 0)) {
            Logger.d(tag, "showDrawer ignore drawer already in place");
            if(drawerParams.isPeek()) {
                setDrawerUiMode(DrawerEnums.DrawerUiModes.PEEK);
            } else {
                setDrawerUiMode(DrawerEnums.DrawerUiModes.EXPENDED);
            }

        } else if (isAnimatingSlide() || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
            // The counter rises even when no retry is scheduled, so once it reaches 8, blocked
            // calls are dropped until a call goes through and sets it back to 0.
            if (waitCounter < 8) {
                new Handler().postDelayed(() -> retryShowDrawer(drawerParams), 100);
            }

            waitCounter++;

        } else {
            waitCounter = 0;
            Logger.d(tag, "showDrawer getActiveDrawerViews - " + drawerParams.getActiveDrawerViews());
            onNewActiveViews(drawerParams.getActiveDrawerViews());
            // Visibility must come before the slide: setDrawerUiMode ignores modes other than GONE
            // while not VISIBLE, and updateNotchAndDim skips while GONE.
            setDrawerVisibility(true);
            changeActiveViewsAttachedState(true);
            changeLogicViewsAttachedState(true);

            if (drawerParams.isPeek()) {
                drawerPeek(drawerParams.isAllowHeightAutoChange(), drawerParams.isEntryAnimation(), drawerParams.getDelay(), drawerParams.isNegativeAll());

            } else {
                drawerExpand(drawerParams.isEntryAnimation(), drawerParams.getDelay());
            }

        }
    }

    /**
     * The color is used as a background resource and the size as a height in pixels, across the
     * full width.
     */
    public final View createDividerView(int dividersColor, int dividersSize) {
        View divider = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividersSize);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundResource(dividersColor);
        return divider;
    }

    /**
     * Unlike showDrawer it treats VISIBLE or a peek above 0 as already shown, waits only for
     * scripted slides, not for settling, allows 5 retries and does not pick active views, which
     * setActiveViewsSingleMode sets beforehand.
     */
    public void showDrawerSingleMode(DrawerShowParams drawerParams) {
        final boolean ASAP = drawerParams.isAsap();
        boolean isDrawerAlreadyVisible = (getVisibility() == VISIBLE || getDrawerCurrentPeekHeight() > 0);
        if (!ASAP && isDrawerAlreadyVisible) {
            Logger.d(tag, "showDrawerSingleDrawerMode ignore drawer already in place");
            if(drawerParams.isPeek()) {
                setDrawerUiMode(DrawerEnums.DrawerUiModes.PEEK);
            } else {
                setDrawerUiMode(DrawerEnums.DrawerUiModes.EXPENDED);
            }

        } else {
            Logger.d(tag, "showDrawerSingleDrawerMode isPeek " + drawerParams.isPeek() + " waitCounter - "+ waitCounter);

            if (isAnimatingSlide()) {
                if (waitCounter < 5) {
                    new Handler().postDelayed(() -> retryShowDrawerSingleMode(drawerParams), 100);
                }

                waitCounter++;

            } else {
                waitCounter = 0;
                Logger.d(tag, "showDrawerSingleDrawerMode getActiveDrawerViews - " + drawerParams.getActiveDrawerViews());
                setDrawerVisibility(true);
                changeActiveViewsAttachedState(true);
                changeLogicViewsAttachedState(true);

                if (drawerParams.isPeek()) {
                    drawerPeek(drawerParams.isAllowHeightAutoChange(), drawerParams.isEntryAnimation(), drawerParams.getDelay(), drawerParams.isNegativeAll());

                } else {
                    drawerExpand(drawerParams.isEntryAnimation(), drawerParams.getDelay());
                }
            }
        }
    }

    /**
     * 0x0 px in size, so logic views are attached to the window and receive open and close but
     * take no space.
     */
    public final LinearLayout createLogicViewsLayout() {
        logicViewsLayout = new LinearLayout(getContext());
        logicViewsLayout.setLayoutParams(new LinearLayout.LayoutParams(BetaUtils.dpToPx(0), BetaUtils.dpToPx(0)));
        logicViewsLayout.setOrientation(LinearLayout.VERTICAL);
        return logicViewsLayout;
    }

    /**
     * Fades to full alpha over 250 ms, only when the shadow exists and is not already heading
     * there.
     */
    public void showShadow() {
        if (shadowView != null && !shadowVisible) {
            shadowVisible = true;
            shadowView.animate().alpha(1).setDuration(250).start();
        }
    }

    /**
     * The scroll listener drives the onScrollEdgeReached and onScrollPositionChanged hooks through
     * onNestedScrollChanged.
     */
    public final NestedScrollView createScrollView(int drawerBackgroundContent) {
        scrollView = new NestedScrollView(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setClipToPadding(true);
        scrollView.setBackgroundResource(drawerBackgroundContent);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onNestedScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        return scrollView;
    }

    /**
     * Reports the target, puts notch and dim at the expanded look, collapses the sheet at full
     * height and then animates the peek down to the target over 200 ms while notch and dim go from
     * 1 to 0. At the end the sheet is collapsed at the target and the mode is PEEK.
     */
    public final void slideDownFromExpandedToPeek(int peekSize, long delay) {
        Logger.d(tag, "slideDownFromExpandedToPeekDrawer peekSize - " + peekSize);
        int newPeekHeight = peekSize;
        if (slideAnimatorSet != null) {
            slideAnimatorSet.cancel();
            slideAnimatorSet = null;
        }
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        setAnimatingSlide(true);
        onPeekSizeChanged(newPeekHeight);
        updateNotchAndDim(1f, true);

        // Collapsing with a peek equal to the full height keeps the sheet where it stood when
        // expanded, so the change of state causes no jump before the animation.
        setPeekHeightAndState(getScreenHeight(), true);

        heightAnimator = ValueAnimator.ofInt(getScreenHeight(), newPeekHeight);
        heightAnimator.setDuration(200);
        heightAnimator.setStartDelay(delay);
        heightAnimator.addUpdateListener(animation -> onSlideDownAnimated(animation));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d(tag, "slideDownFromExpandedToPeekDrawer end");
                updateNotchAndDim(0, true);
                setPeekHeightAndState(newPeekHeight, true);
                setAnimatingSlide(false);
                setDrawerUiMode(DrawerEnums.DrawerUiModes.PEEK);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                Logger.d(tag, "slideDownFromExpandedToPeekDrawer Cancel");
                // The listeners are removed so the end handler, which Android runs after a cancel,
                // does not settle the sheet at the target.
                animator.removeAllListeners();
                setAnimatingSlide(false);
            }
        });
        heightAnimator.start();
    }

    /**
     * Stacks a background layer, tinted with the backgroundBase color when a background is given,
     * an optional notch icon 14 dp from the top, and an overlay at alpha 0 that fades in near full
     * expansion. setSlideOffsetManual(0) comes last because it reads notchOverlay.
     */
    public final FrameLayout createNotchContainer(boolean withNotch, int drawerBackgroundContent, int notchSrc) {
        notchContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams notchLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, notchHeight);
        notchLayoutParams.topMargin = 0;
        notchContainer.setLayoutParams(notchLayoutParams);
        notchContainer.setVisibility(VISIBLE);

        FrameLayout backgroundLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams backgroundLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundLayout.setLayoutParams(backgroundLayoutParams);
        if (drawerBackgroundContent != 0) {
            Drawable drawerBackgroundBackgroundDrawable = DrawableResolver.getDrawable(getContext(), drawerBackgroundContent);
            backgroundLayout.setBackground(drawerBackgroundBackgroundDrawable);
            // The tint replaces the drawable's own colors with the theme's backgroundBase color.
            backgroundLayout.setBackgroundTintList(ColorStateList.valueOf(DrawableResolver.getColorFromAttr(getContext(), com.veldevia.gettdesign.R.attr.backgroundBase)));
        }
        notchContainer.addView(backgroundLayout);

        if (withNotch) {
            // adding icon notch
            notchImage = new ImageView(getContext());
            Drawable r = DrawableResolver.getDrawable(getContext(), notchSrc);
            notchImage.setImageDrawable(r);
            FrameLayout.LayoutParams notchImageLayoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            notchImageLayoutParams.gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
            notchImageLayoutParams.topMargin = BetaUtils.dpToPx(14);
            notchImage.setLayoutParams(notchImageLayoutParams);
            FrameLayout spaceHolder = new FrameLayout(getContext());
            spaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            spaceHolder.addView(notchImage);
            notchContainer.addView(spaceHolder);
            // The notch icon takes the theme's iconDisabled color.
            notchImage.setColorFilter(DrawableResolver.getColorFromAttr(getContext(), com.veldevia.gettdesign.R.attr.iconDisabled));
        }
        notchOverlay = new FrameLayout(getContext());
        notchOverlay.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        notchOverlay.setBackgroundColor(DrawableResolver.getColorFromAttr(getContext(), com.veldevia.gettdesign.R.attr.backgroundBase));
        notchOverlay.setAlpha(0);
        notchContainer.addView(notchOverlay);
        setSlideOffsetManual(0);

        return notchContainer;
    }

    /**
     * Starts from full height when expanded, otherwise from the current peek, closes views at
     * once, collapses at the start height and animates to 0 over 400 ms. Both end and cancel leave
     * the peek at 0 and the drawer GONE.
     */
    public final void slideDownToHideDrawer() {
        int startHeight;
        if (isExpanded()) {
            startHeight = getScreenHeight();
        } else {
            startHeight = getDrawerCurrentPeekHeight();
        }
        // Read before setPeekHeightAndState below moves the sheet to collapsed, after which
        // isExpanded would return false.
        boolean finalIsExpanded = isExpanded();
        Logger.d(tag, "slideDownToHideDrawer startHeight - " + startHeight);
        if (slideAnimatorSet != null) {
            slideAnimatorSet.cancel();
            slideAnimatorSet = null;
        }
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        setAnimatingSlide(true);

        changeActiveViewsAttachedState(false);
        changeLogicViewsAttachedState(false);

        setPeekHeightAndState(startHeight, true);

        heightAnimator = ValueAnimator.ofInt(startHeight, 0);
        heightAnimator.setDuration(400);
        heightAnimator.addUpdateListener((animation) -> onHideAnimated(finalIsExpanded, animation));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d(tag, "slideDownToHideDrawer end");
                setAnimatingSlide(false);
                setPeekHeightAndState(0, true);
                setDrawerVisibility(false);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                Logger.d(tag, "slideDownToHideDrawer Cancel");
                // Unlike the other slides, a cancelled hide still finishes hiding: peek 0 and
                // GONE.
                animator.removeAllListeners();
                setAnimatingSlide(false);
                setPeekHeightAndState(0, true);
                setDrawerVisibility(false);
            }
        });
        heightAnimator.start();
    }

    /**
     * While a scripted slide runs, every touch is consumed here, so neither children nor the sheet
     * receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAnimatingSlide()) {
            return true;

        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Returns the height the view asks for at full display width; calculatePeekHeight stores it as
     * the view's counted size.
     */
    public final int measureViewHeight(View drawerView, DisplayMetrics displayMetrics) {
        int viewHeight = 0;
        try {
            // The width is the screen's, exactly, so text wraps as it will when laid out. The raw
            // height count has mode bits 0, which is UNSPECIFIED, so the view picks its own
            // height. A view that throws while measuring counts as 0 px.
            drawerView.measure(MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, MeasureSpec.EXACTLY), displayMetrics.heightPixels);
            viewHeight = drawerView.getMeasuredHeight();
        } catch (Exception ignored) {}

        return viewHeight;
    }

    /**
     * The sheet starts non-draggable with a peek of 0; ignoring the gesture inset keeps the
     * system's bottom gesture area out of the peek height.
     */
    public final BottomSheetBehavior<View> createBottomSheetBehavior() {
        bottomSheetBehavior = new BottomSheetBehavior<>();
        setBottomSheetDraggable(false);
        setDrawerPeekHeight(0);

        bottomSheetBehavior.setGestureInsetBottomIgnored(true);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                String stateString = "";

                // Only these five states act; any other state logs an empty name.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        scrollToTop();
                        stateString = "HIDDEN";
                        break;

                    // Scripted expansions raise the peek height to full height, so it is set back
                    // to peekSize here so that a later collapse returns to the counted peek.
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        ignoreLayoutChanges = false;
                        setDrawerUiMode(DrawerEnums.DrawerUiModes.EXPENDED);
                        setSlideOffsetManual(1);
                        setDrawerPeekHeight(peekSize);
                        onSheetStateChanged(true);
                        stateString = "EXPANDED";
                    }
                    break;

                    // A collapsed sheet scrolls its list to the top and takes the peek look for
                    // notch and dim.
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        ignoreLayoutChanges = false;
                        scrollToTop();
                        setSlideOffsetManual(0);
                        setDrawerUiMode(DrawerEnums.DrawerUiModes.PEEK);
                        onSheetStateChanged(false);
                        stateString = "COLLAPSED";
                    }
                    break;

                    // While the sheet moves, views changing height must not add to the peek, so
                    // layout changes are ignored until it settles.
                    case BottomSheetBehavior.STATE_DRAGGING: {
                        ignoreLayoutChanges = true;
                        stateString = "DRAGGING";

                    }
                    break;

                    case BottomSheetBehavior.STATE_SETTLING: {
                        ignoreLayoutChanges = true;
                        stateString = "SETTLING";
                    }
                    break;
                }
                Logger.d(tag, "Bottom Sheet State Changed to: " + stateString);
            }

            // Sheet offsets run from -1 to 0 between hidden and collapsed and from 0 to 1 between
            // collapsed and expanded. Drags are always followed; settling only from a positive
            // offset to a non-negative one, so motion toward hidden leaves notch and dim alone.
            // force is false, so scripted slides are not disturbed.
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_DRAGGING || (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING && GettDrawer.this.slideOffset > 0 && slideOffset >= 0)) {
                    GettDrawer.this.slideOffset = slideOffset;
                    updateNotchAndDim(slideOffset, false);
                }
            }
        });

        return bottomSheetBehavior;
    }

    /**
     * Overridable; createBottomSheetBehavior calls it with false before any sheet callback is
     * added.
     */
    public void setBottomSheetDraggable(boolean enable) {
        Logger.d(tag, "setBottomSheetDraggable - " + enable);
        bottomSheetBehavior.setDraggable(enable);
    }

    /**
     * An entry animation grows from 0 to full height; without one the peek is set first and the
     * drawer slides up from it.
     */
    public final void slideToExpanded(int peekSize, boolean entryAnimation, long delay) {
        Logger.d(tag, "slideToExpanded entryAnimation - " + entryAnimation);
        if (entryAnimation) {
            slideUpFromHideToExpanded(peekSize, delay);

        } else {
            setDrawerPeekHeight(peekSize);
            slideUpFromPeekToExpanded(delay);
        }
    }

    /**
     * Weight 1 lets the content fill the sheet below the notch in the vertical container.
     */
    public final LinearLayout createContentLayout(int drawerBackgroundContent) {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        contentLayout.setBackgroundResource(drawerBackgroundContent);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return contentLayout;
    }

    /**
     * Slides down only when expanded and no entry animation is asked for; every other case, the
     * drawer already at peek included, grows from 0 to the peek.
     */
    public final void slideToPeek(int peekSize, boolean entryAnimation, long delay, boolean negativeAll) {
        Logger.d(tag, "slideToPeek entryAnimation - " + entryAnimation);
        if (!entryAnimation && isExpanded()) {
            slideDownFromExpandedToPeek(peekSize, delay);

        } else {
            slideUpFromHideToPeek(peekSize, delay, negativeAll);
        }
    }

    /**
     * Changes only the icon, and to INVISIBLE, not GONE, so the notch keeps its space; it needs a
     * visible container and an icon.
     */
    public void setNotchVisibility(boolean isVisible) {
        if (notchContainer != null && notchContainer.getVisibility() == VISIBLE && notchContainer != null && notchImage != null) {
            notchImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A 1 ms fade starts the shadow transparent, matching shadowVisible being false.
     */
    public final ImageView createShadowView() {
        shadowView = new ImageView(getContext());
        shadowView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BetaUtils.dpToPx(10)));
        Drawable drawable = DrawableResolver.getDrawable(getContext(), R.drawable.gett_views_shadow);
        shadowView.setImageDrawable(drawable);
        shadowView.animate().alpha(0).setDuration(1).start();
        return shadowView;
    }

    /**
     * Does nothing when already expanded. It reports the peek, collapses at 0, brings the drawer
     * to the front, puts the notch in its expanded shape and the dim at 0, then grows to full
     * height over 400 ms with the dim rising.
     */
    public final void slideUpFromHideToExpanded(int peekSize, long delay) {
        Logger.d(tag, "slideUpFromHideToExpandedDrawer peekSize - " + peekSize);
        int newPeekHeight = peekSize;
        if (isExpanded()) {
            return ;
        }
        if (slideAnimatorSet != null) {
            slideAnimatorSet.cancel();
            slideAnimatorSet = null;
        }
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        setAnimatingSlide(true);
        onPeekSizeChanged(newPeekHeight);
        setPeekHeightAndState(0, true);
        bringToFront();
        updateNotchAndDim(1, true);
        setDimProgress(0);

        heightAnimator = ValueAnimator.ofInt(0, getScreenHeight());
        heightAnimator.setDuration(400);

        heightAnimator.setStartDelay(delay);
        heightAnimator.addUpdateListener((animation) -> onSlideUpExpandedAnimated(animation));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            private void onDelayed(){
                setAnimatingSlide(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d(tag, "slideUpFromHideToExpandedDrawer end");
                onBottomSheetExpanded();
                // animatingSlide stays set for another 100 ms after the state change, so touches
                // stay blocked and checks of it meanwhile skip their notch and dim updates.
                GettDrawer.this.postDelayed(this::onDelayed, 100);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                Logger.d(tag, "slideUpFromHideToExpandedDrawer Cancel");
                animator.removeAllListeners();
                setAnimatingSlide(false);
            }
        });
        heightAnimator.start();
    }

    /**
     * Ignored when already expanded; the expansion counts view heights without allowing them to
     * grow the peek later.
     */
    public final void drawerExpand(boolean entryAnimation, long delay) {
        if (isExpanded()) {
            Logger.d(tag, "drawerExpand ignore");
            return;
        }
        Logger.d(tag, "drawerExpand entryAnimation " + entryAnimation);
        peekDrawerByNumComponents(true, false, entryAnimation, delay, false);
    }

    /**
     * Always grows from 0, even if the drawer is already at peek; at the end the sheet is
     * collapsed at the target with mode PEEK, and with negativeAll a nudge follows 100 ms later.
     */
    public final void slideUpFromHideToPeek(int peekSize, long delay, boolean negativeAll) {
        Logger.d(tag, "slideUpFromHideToPeekDrawer " + peekSize);
        int newPeekHeight = peekSize;

        if (slideAnimatorSet != null) {
            slideAnimatorSet.cancel();
            slideAnimatorSet = null;
        }
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        setAnimatingSlide(true);
        onPeekSizeChanged(newPeekHeight);

        setPeekHeightAndState(0, true);
        bringToFront();

        updateNotchAndDim(0, true);
        setDimProgress(0);

        heightAnimator = ValueAnimator.ofInt(0, newPeekHeight);
        heightAnimator.setDuration(400);
        heightAnimator.setStartDelay(delay);
        heightAnimator.addUpdateListener((animation) -> onSlideUpPeekAnimated(animation));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            private void onDelayed(){
               nudgeFromPeek();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d(tag, "slideUpFromHideToPeekDrawer end");

                setPeekHeightAndState(newPeekHeight, true);
                setAnimatingSlide(false);
                setDrawerUiMode(DrawerEnums.DrawerUiModes.PEEK);

                if (negativeAll) {
                    // The nudge itself does nothing if another slide has started by then.
                    new Handler().postDelayed(this::onDelayed, 100);
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                Logger.d(tag, "slideUpFromHideToPeekDrawer Cancel");
                animator.removeAllListeners();
                setAnimatingSlide(false);
            }
        });
        heightAnimator.start();
    }

    /**
     * Reopens the active items closed by detachActiveViews, by position, skipping positions past
     * the end, then empties the pending list.
     */
    public final void applyPendingActiveViews() {
        if (pendingActiveViewIndices.isEmpty()) {
            return;
        }
        for (Integer item : pendingActiveViewIndices) {
            if (activeDrawerViews.size() > item) {
                DrawerViewItem drawerView = null;
                try {
                    drawerView = activeDrawerViews.get(item);
                } catch (Exception ignored) {
                }
                if (drawerView != null) {
                    changeActiveViewAttachedState(drawerView, true);
                }
            }
        }
        pendingActiveViewIndices.clear();
        pendingActiveViewIndices =  new ArrayList<>();
    }

    /**
     * Same as for active items, for logic items, checked against the current logicViews size.
     */
    public final void applyPendingLogicViews() {
        if (pendingLogicViewIndices.isEmpty()) {
            return;
        }

        for (Integer item : pendingLogicViewIndices) {
            if (logicViews.size() > item) {
                DrawerLogicViewItem logicView = null;
                try {
                    logicView = logicViews.get(item);
                } catch (Exception ignored) {
                }

                if (logicView != null) {
                    changeLogicViewAttachedState(logicView, true);
                }
            }
        }

        pendingLogicViewIndices.clear();
        pendingLogicViewIndices =  new ArrayList<>();
    }

    /**
     * Active items are reopened first, then logic items.
     */
    public final void applyPendingViews(){
        applyPendingActiveViews();
        applyPendingLogicViews();
    }

    /**
     * Records the position of each open item before closing it, so only items that were open get
     * reopened.
     */
    public final void detachActiveViews() {
        int counter = 0;
        for (DrawerViewItem activeView : activeDrawerViews) {
            if (activeView.getView().getDrawerOpen()) {
                pendingActiveViewIndices.add(counter);
                changeActiveViewAttachedState(activeView, false);
            }
            counter++;
        }
    }

    /**
     * Same record-and-close steps for logic items.
     */
    public final void detachLogicViews() {
        int counter = 0;
        for (DrawerLogicViewItem logicView : logicViews) {
            if (logicView.getView().getDrawerOpen()) {
                pendingLogicViewIndices.add(counter);
                changeLogicViewAttachedState(logicView, false);
            }
            counter++;
        }
    }

    public final void detachAllViews() {
        detachActiveViews();
        detachLogicViews();
    }

    /**
     * Peeks without fullscreen, passing on the auto-height, entry animation, delay and nudge
     * choices.
     */
    public final void drawerPeek(boolean allowHeightAutoChange, boolean entryAnimation, long delay, boolean negativeAll) {
        Logger.d(tag, "drawerPeek");
        peekDrawerByNumComponents(false, allowHeightAutoChange, entryAnimation, delay, negativeAll);
    }

    /**
     * Based on the sheet state alone; during a scripted expand that state is collapsed until the
     * animation ends.
     */
    public boolean isExpanded() {
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    @Override
    public void onAttachedToWindow() {
        Logger.d(tag, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    /**
     * onCreate, onDestroy, onPause, onResume and onStop pass the event on to the view model when
     * there is one.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        if(getViewModel() != null){
            getViewModel().onCreate();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if(getViewModel() != null){
            getViewModel().onDestroy();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.d(tag, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    public interface TakeOverTouchListener {
        void onTakeOverTouch(MotionEvent ev);
    }

    /**
     * While uiMode reports expanded and the touch falls inside the active view that claims
     * scrolling, the drawer does not intercept, so that view keeps the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (uiMode.isExpanded() && isTouchInsideScrollView(ev)) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        if(getViewModel() != null){
            getViewModel().onPause();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        if(getViewModel() != null){
            getViewModel().onResume();
        }
    }

    /**
     * The first start records the tracked activity. When that activity is current again after a
     * change and the drawer is VISIBLE, the views closed in onStop are reopened; the change flag
     * is cleared whenever the recorded activity is current.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        if(currentActivity == null){
            currentActivity =  ActivityTracker.getInstance().getCurrentActivityFlag();
        }

        if(currentActivity != null && currentActivity == ActivityTracker.getInstance().getCurrentActivityFlag()){
            if(activityChanged && getVisibility() == View.VISIBLE){
                Logger.d(tag, "changeViewAttachedState true due to activity return " + getVisibility());
                applyPendingViews();
            }

            activityChanged = false;
        }
    }

    /**
     * When the tracker reports an activity other than the recorded one, the change is marked and
     * every open view is closed and remembered for onStart.
     */
    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        if(getViewModel() != null){
            getViewModel().onStop();
        }

        Activity newActivity = ActivityTracker.getInstance().getCurrentActivityFlag();
        if(currentActivity != null){
            if(newActivity != null && ActivityTracker.getInstance().getCurrentActivityFlag() != currentActivity){
                Logger.d(tag, "changeViewAttachedState false due to activity change");
                activityChanged = true;
                detachAllViews();
            }
        }
    }

    /**
     * Initialize
     */
    public final void initView(Context context, AttributeSet attrs) {
        // The context must be a LifecycleOwner for the cast below. Attributes are read, then the
        // dim overlay, if any, goes first, then the sheet container with the logic layout, the
        // notch and either plain content or scroll content with a shadow.
        Logger.d(tag, "init");
        onBeforeInit();

        ((LifecycleOwner) context).getLifecycle().addObserver(this);

        int drawerBackgroundContent = 0;
        int drawerNotchBackgroundColor = 0;
        int drawerNotchBackground = 0;
        int drawerListBackgroundColor = 0;
        int drawerBackgroundOverlay = 0;
        boolean isScrollable = false;
        boolean withNotch = false;
        boolean withDim = false;
        int notchSrc = 0;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GettDrawer);

            isScrollable = a.getBoolean(R.styleable.GettDrawer_drawerWithNestedScroll, false);
            // The content background is always the white color resource and is the default for the
            // notch, list and divider colors.
            drawerBackgroundContent = R.color.white;
            drawerNotchBackgroundColor = a.getResourceId(R.styleable.GettDrawer_drawerNotchBackgroundColor, drawerBackgroundContent);
            withNotch = a.getBoolean(R.styleable.GettDrawer_drawerNotch, false);
            notchSrc = a.getResourceId(R.styleable.GettDrawer_drawerNotchSrc, 0);
            drawerNotchBackground = a.getResourceId(R.styleable.GettDrawer_drawerNotchBackground, 0);
            drawerListBackgroundColor = a.getResourceId(R.styleable.GettDrawer_drawerListBackgroundColor, drawerBackgroundContent);
            listWithDividers = a.getBoolean(R.styleable.GettDrawer_drawerListWithDividers, false);
            listDividersColor =  a.getResourceId(R.styleable.GettDrawer_drawerListDividersColor, drawerBackgroundContent);
            // The fallback of 12 is in pixels, because getDimensionPixelSize returns pixels.
            listDividersSize = a.getDimensionPixelSize(R.styleable.GettDrawer_drawerListDividersSize, 12);
            topMarginMode = a.getBoolean(R.styleable.GettDrawer_drawerTopMarginMode, false);

            withDim = a.getBoolean(R.styleable.GettDrawer_drawerDim, false);
            int defaultColor = R.color.white;
            drawerBackgroundOverlay = a.getResourceId(R.styleable.GettDrawer_drawerDimBackgroundColor, defaultColor);

            a.recycle();
        }

        if (withDim) {
            // Added before the sheet container, so it sits under the sheet.
            addView(createOverlayLayout(drawerBackgroundOverlay));
        }

        ViewGroup bottomSheetContainer = createBottomSheetLayout(drawerNotchBackgroundColor);
        bottomSheetContainer.addView(createNotchContainer(withNotch, drawerNotchBackground, notchSrc));

        if (isScrollable) {
            NestedScrollView scrollView = createScrollView(drawerListBackgroundColor);
            LinearLayout contentLayout = createContentLayout(drawerListBackgroundColor);
            scrollView.addView(contentLayout);
            // The FrameLayout lets the shadow lie over the top edge of the scroll view.
            FrameLayout scrollViewParent = new FrameLayout(getContext());
            scrollViewParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            scrollViewParent.addView(scrollView);
            scrollViewParent.addView(createShadowView());
            bottomSheetContainer.addView(scrollViewParent);

        } else {
            bottomSheetContainer.addView(createContentLayout(drawerListBackgroundColor));
        }
        addView(bottomSheetContainer);

        invalidate();
    }

    /**
     * Hiding also sets uiMode to GONE; showing leaves the mode for the slide that follows.
     */
    public void setDrawerVisibility(boolean isVisible) {
        Logger.d(tag, "setDrawerVisibility isVisible " + isVisible);
        setVisibility(isVisible ? VISIBLE : GONE);
        setDrawerUiModeVisibility(isVisible);
    }

    public void setDrawerTAG(String tag) {
        this.tag = tag;
    }

    /**
     * Fades to clear over 250 ms, only when the shadow exists and is visible.
     */
    public void hideShadow() {
        if (shadowView != null && shadowVisible) {
            shadowVisible = false;
            shadowView.animate().alpha(0).setDuration(250).start();
        }
    }

    public final boolean isAnimatingSlide() {
        return animatingSlide;
    }

    /**
     * Compares event coordinates, which are relative to this drawer, with the child's left, top,
     * right and bottom, which are relative to its own parent; edges count as outside, and any
     * exception gives false.
     */
    public final boolean isTouchInsideScrollView(MotionEvent ev) {
        boolean isInsideAttached = false;
        try {
            int x = Math.round(ev.getX());
            int y = Math.round(ev.getY());
            View scrollChild = getViewConsumesScroll();
            if(scrollChild != null) {
                isInsideAttached = (x > scrollChild.getLeft() && x < scrollChild.getRight() &&
                        y > scrollChild.getTop() && y < scrollChild.getBottom());
            }
        }catch (Exception ignored){ }

        return isInsideAttached;
    }

    /**
     * The sheet container carries the bottom sheet behavior through its CoordinatorLayout params,
     * and the 0x0 logic layout is its first child.
     */
    public final LinearLayout createBottomSheetLayout(int drawerNotchBackgroundColor) {
        drawerContainer = new DrawerContainerLayout(getContext());
        drawerContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setBehavior(createBottomSheetBehavior());
        drawerContainer.setLayoutParams(params);
        drawerContainer.setBackgroundResource(drawerNotchBackgroundColor);
        LinearLayout logicViewsLayout = createLogicViewsLayout();
        drawerContainer.addView(logicViewsLayout);
        return drawerContainer;
    }

    /**
     * Skipped during a slide. It moves the peek up by the nudge dimension and back, linearly over
     * 1600 ms: peek 300 with a 40 px nudge goes to 340 at 800 ms and returns to 300. The sheet
     * state is not changed, and the mode returns to PEEK 100 ms after the end.
     */
    public final void nudgeFromPeek(){
        Logger.d(tag, "nudgeFromPeek");
        if(isAnimatingSlide()){
            return;
        }
        if (slideAnimatorSet != null) {
            slideAnimatorSet.cancel();
            slideAnimatorSet = null;
        }
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        setAnimatingSlide(true);
        int[] nudgeHeights = new int[3];
        nudgeHeights[0] = getDrawerCurrentPeekHeight();
        nudgeHeights[1] = getDrawerCurrentPeekHeight() + (int) getResources().getDimension(R.dimen.nudge_animation_height);
        nudgeHeights[2] = nudgeHeights[0];
        heightAnimator = ValueAnimator.ofInt(nudgeHeights);
        heightAnimator.setInterpolator(new LinearInterpolator());
        heightAnimator.setDuration(1600);

        heightAnimator.addUpdateListener((animation) -> onPeekHeightAnimated(animation));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            private void onDelayed(){
                setAnimatingSlide(false);
                setDrawerUiMode(DrawerEnums.DrawerUiModes.PEEK);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d(tag, "slideUpFromPeekToExpandedDrawer end");
                GettDrawer.this.postDelayed(this::onDelayed, 100);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                Logger.d(tag, "slideUpFromPeekToExpandedDrawer Cancel");
                animator.removeAllListeners();
                setAnimatingSlide(false);
            }
        });
        heightAnimator.start();
    }

    /**
     * Does nothing when already expanded. The current peek is reported as peekSize, so closeDrawer
     * returns to it, then the drawer grows to full height over 200 ms with notch and dim going
     * from 0 to 1.
     */
    public final void slideUpFromPeekToExpanded(long delay) {
        Logger.d(tag, "slideUpFromPeekToExpandedDrawer");
        if (isExpanded()) {
            return;
        }
        if (slideAnimatorSet != null) {
            slideAnimatorSet.cancel();
            slideAnimatorSet = null;
        }
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        setAnimatingSlide(true);
        updateNotchAndDim(0, true);

        int[] drawerHeight = new int[2];
        drawerHeight[0] = getDrawerCurrentPeekHeight();
        onPeekSizeChanged(drawerHeight[0]);
        drawerHeight[1] = getScreenHeight();
        heightAnimator = ValueAnimator.ofInt(drawerHeight);
        heightAnimator.setDuration(200);
        heightAnimator.setStartDelay(delay);
        heightAnimator.addUpdateListener((animation) -> onSlideUpPeekExpandedAnimated(animation));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            private void onDelayed(){
                setAnimatingSlide(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d(tag, "slideUpFromPeekToExpandedDrawer end");
                updateNotchAndDim(1, true);
                onBottomSheetExpanded();

                GettDrawer.this.postDelayed(this::onDelayed, 100);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                Logger.d(tag, "slideUpFromPeekToExpandedDrawer Cancel");
                animator.removeAllListeners();
                setAnimatingSlide(false);
            }
        });
        heightAnimator.start();
    }

    /**
     * For each item: a view shown on peek counts its override or, without one, its measured
     * height, and then gets the layout listener; a last-peek view counts drawer_last_peek_height;
     * any other counts 0. The notch is added last. Example: views of 120 and 80 px, a 48 px
     * last-peek view and a 32 px notch give 280.
     */
    public int calculatePeekHeight(List<DrawerViewItem> arrangedDrawerViews, boolean allowHeightAutoChange) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int peekSize = 0;
        for (int i = 0; i < arrangedDrawerViews.size(); i++) {
            DrawerViewItem item = arrangedDrawerViews.get(i);
            if (item != null) {
                BaseDrawerView drawerView = item.getView();

                int calculatedSize = 0;

                if(drawerView.getViewVisibleOnPeek()){
                    if(drawerView.hasHeightOnPeekOverwrite()){
                        calculatedSize = drawerView.getHeightOnPeekOverwrite();
                        Logger.d(tag, "ViewVisibleOnPeek PeekOverwrite view - " + drawerView + " height - " + calculatedSize);

                    } else {
                        drawerView.setHeightChangeListener(allowHeightAutoChange);
                        drawerView.addOnLayoutChangeListener(layoutChangeListener);
                        calculatedSize = measureViewHeight(drawerView, displayMetrics);
                        Logger.d(tag, "ViewVisibleOnPeek ViewMeasuredHeight " + calculatedSize);

                    }

                } else {
                    if(drawerView.getViewAsLastPeekMode()){
                        calculatedSize = (int) getResources().getDimension(R.dimen.drawer_last_peek_height);
                        Logger.d(tag, "ViewVisibleOnPeek isViewAsLastPeekMode " + calculatedSize);
                    } else {
                        Logger.d(tag, "ViewVisibleOnPeek NotVisibleOnPeek " + calculatedSize);
                    }
                }
                
                // The stored count is what onViewLayoutChanged compares later layouts against.
                drawerView.setCalculatedSizeOfView(calculatedSize);
                peekSize += calculatedSize;
            }
        }
        peekSize += getNotchPeekHeight();
        return peekSize;
    }

    /**
     * Adds a divider only when the list was configured with dividers.
     */
    public final void addListDivider() {
        if(listWithDividers) {
            contentLayout.addView(createDividerView(listDividersColor, listDividersSize));
        }
    }

    /**
     * Appends to the current logic items; a null or empty list changes nothing.
     */
    public final void addLogicViews(List<DrawerLogicViewItem> logicViewsList) {
        if (logicViewsList == null || logicViewsList.size() == 0){
            return;
        }
        Logger.d(tag, "addDrawerLogicViewProcess size - " + logicViewsList.size());
        for (DrawerLogicViewItem logicView : logicViewsList) {
            this.logicViews.add(logicView);
            logicViewsLayout.addView(logicView.getView());
        }
    }

    /**
     * A divider goes between items but not after the last one: three items get two dividers.
     * cacheViews is false when cached items are put back, so the cache does not gain duplicates.
     */
    public final void addDrawerViews(List<DrawerViewItem> newDrawerViewList, boolean cacheViews) {
        Logger.d(tag, "addDrawerViewProcess size - "+ newDrawerViewList.size());

        int counter = 0;
        for (DrawerViewItem drawerView : newDrawerViewList) {
            contentLayout.addView(drawerView.getView());

            if(cacheViews) {
                cacheDrawerView(drawerView);
            }

            if(counter != newDrawerViewList.size() - 1){
                addListDivider();
            }
            counter++;
        }
        invalidate();
    }

    /**
     * Caches a new item with the same view and type, so later type lookups run against the cache
     * entries.
     */
    public final void cacheDrawerView(DrawerViewItem drawerView) {
        drawerViews.add(new DrawerViewItem(drawerView.getView(), drawerView.getViewType()));
    }

    /**
     * Applies the new peek at once and collapses to it, without an animation and without reporting
     * the new size.
     */
    public final void addHeightToDrawer(int sizeToAdd){
        int peekSize = getDrawerCurrentPeekHeight() + sizeToAdd;
        Logger.d(tag, "addHeightToDrawer added size - " + sizeToAdd + " newSize - " + peekSize);
        setPeekHeightAndState(peekSize, true);
    }

    /**
     * Gives each active view the peek without the notch; other cached views are not told.
     */
    public final void setCurrentPeekHeightOnViews(int peekSizeWithOutNotch) {
        for(DrawerViewItem drawerView : activeDrawerViews){
            drawerView.getView().setCurrentDrawerPeekHeight(peekSizeWithOutNotch);
        }
    }
}
