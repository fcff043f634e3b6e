package com.veldevia.android.redesign.ui.orderflow.drawer.views.search;

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData;
import com.veldevia.android.redesign.ui.customviews.drawer.BaseDrawerViewModel;
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums$HomeScreenUiMode;

import unnamed.DrawerSlideData;
import unnamed.Logger;
import unnamed.OrderFlowInteractor;
import unnamed.OrderFlowSearchDrawerNavigator;
import unnamed.dj1;
import unnamed.oj1;
import unnamed.uj1;
import unnamed.zj1;

/**
 * Feeds the drawer's destination header: peek state, slide data and visibility, all filled only
 * from the subscriptions made in onAttachedToDrawer.
 */
public final class DestinationHeaderViewModel extends BaseDrawerViewModel {
    public final OrderFlowInteractor orderFlowInteractor;
    public final OrderFlowSearchDrawerNavigator orderFlowSearchDrawerNavigator;
    
    public final SingleTriggerLiveData<DrawerSlideData> viewAnimating;
    public final SingleTriggerLiveData<Boolean> isVisible;
    public final SingleTriggerLiveData<Boolean> drawerOnPeek;
    
    public DestinationHeaderViewModel(OrderFlowInteractor orderFlowInteractor,
            OrderFlowSearchDrawerNavigator orderFlowSearchDrawerNavigator) {
        super();
        this.orderFlowInteractor = orderFlowInteractor;
        this.orderFlowSearchDrawerNavigator = orderFlowSearchDrawerNavigator;
        this.viewAnimating = new SingleTriggerLiveData<>();
        this.isVisible = new SingleTriggerLiveData<>();
        this.drawerOnPeek = new SingleTriggerLiveData<>();
    }
    
    public final SingleTriggerLiveData<DrawerSlideData> getViewAnimating() {
        return viewAnimating;
    }
    
    public final SingleTriggerLiveData<Boolean> isVisible() {
        return isVisible;
    }
    
    public final SingleTriggerLiveData<Boolean> getDrawerOnPeek() {
        return drawerOnPeek;
    }
    
    @Override
    public void onAttachedToDrawer() {
        // Every call registers three new subscriptions through addDisposable, so attaching again
        // without them being cleared posts each value more than once.
        super.onAttachedToDrawer();
        Logger.log("onAttachedToDrawer");
        oj1 peekDisposable = orderFlowSearchDrawerNavigator.observeDrawerOnPeek().c(new uj1<Boolean>() {
            @Override
            public final void accept(Boolean onPeek) {
                DestinationHeaderViewModel.this.getDrawerOnPeek().postValue(onPeek);
            }
        });
        addDisposable(peekDisposable);
        oj1 slideDisposable = orderFlowInteractor.getSearchDrawerSlideData().c(new uj1<DrawerSlideData>() {
            @Override
            public final void accept(DrawerSlideData slideData) {
                Logger.log("viewAnimating");
                DestinationHeaderViewModel.this.getViewAnimating().postValue(slideData);
            }
        });
        addDisposable(slideDisposable);
        oj1 visibilityDisposable = orderFlowInteractor.getHomeScreenUiMode().e(new zj1<OrderEnums$HomeScreenUiMode, dj1>() {
            @Override
            public final dj1 apply(OrderEnums$HomeScreenUiMode it) {
                // Hidden on a categories error; with an invalid pickup or denied permission
                // it is shown only while the search is not on the home screen.
                dj1 visibility;
                // Switching on a null mode throws NullPointerException.
                switch (it) {
                    case HOME_SCREEN_CATEGORIES_ERROR:
                        visibility = dj1.d(Boolean.valueOf(false));
                        break;
                    case HOME_SCREEN_PICKUP_INVALID:
                    case HOME_SCREEN_PERMISSION_DENIED:
                        // Only this branch reads the search sub-state, so here visibility can
                        // change while the mode stays the same.
                        visibility = DestinationHeaderViewModel.this.orderFlowSearchDrawerNavigator.getSearchSubState()
                                .b(NonHomeScreenFilter.INSTANCE);
                        break;
                    // Any mode not listed above, including one added later, shows the header.
                    default:
                        visibility = dj1.d(Boolean.valueOf(true));
                        break;
                }
                return visibility;
            }
        }).a().c(new uj1<Boolean>() {
            @Override
            public final void accept(Boolean visible) {
                DestinationHeaderViewModel.this.isVisible().postValue(visible);
            }
        });
        addDisposable(visibilityDisposable);
    }
}
