/*
 * Exposes three signals for the view to observe: the drawer's peek state, its slide data and
 * whether the destination header is visible. They are filled from subscriptions opened in
 * onAttachedToDrawer, which relay navigator and interactor streams into single-trigger live data
 * with postValue. Visibility comes from the home screen UI mode, which for two modes switches to
 * the search sub-state stream. Each subscription is registered through addDisposable.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search;

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData;
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel;
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import unnamed.DrawerSlideData;
import unnamed.Logger;
import unnamed.OrderFlowInteractor;
import unnamed.SearchDrawerNavigator;

public final class DestinationHeaderViewModel extends BaseDrawerViewModel {
    public final OrderFlowInteractor orderFlowInteractor;
    public final SearchDrawerNavigator orderFlowSearchDrawerNavigator;
    
    /**
     * Receives every slide data item from the interactor's search drawer stream, and each one is
     * logged before it is posted.
     */
    public final SingleTriggerLiveData<DrawerSlideData> viewAnimating;
    /**
     * Posted only when the computed value changes, because the visibility stream passes through
     * distinctUntilChanged.
     */
    public final SingleTriggerLiveData<Boolean> isVisible;
    /**
     * Mirrors the navigator's peek flag with no filtering, so repeated equal values are each
     * posted.
     */
    public final SingleTriggerLiveData<Boolean> drawerOnPeek;
    
    public DestinationHeaderViewModel(OrderFlowInteractor orderFlowInteractor,
            SearchDrawerNavigator orderFlowSearchDrawerNavigator) {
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
    
    // Not isVisible(): the base drawer view model's isVisible() (the drawer's own visibility) is final.
    public final SingleTriggerLiveData<Boolean> getIsVisible() {
        return isVisible;
    }
    
    public final SingleTriggerLiveData<Boolean> getDrawerOnPeek() {
        return drawerOnPeek;
    }
    
    @Override
    public void onAttachedToDrawer() {
        super.onAttachedToDrawer();
        Logger.log("onAttachedToDrawer");
        Disposable peekDisposable = orderFlowSearchDrawerNavigator.observeDrawerOnPeek().subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean onPeek) {
                DestinationHeaderViewModel.this.getDrawerOnPeek().postValue(onPeek);
            }
        });
        addDisposable(peekDisposable);
        Disposable slideDisposable = orderFlowInteractor.getSearchDrawerSlideData().subscribe(new Consumer<DrawerSlideData>() {
            @Override
            public final void accept(DrawerSlideData slideData) {
                Logger.log("viewAnimating");
                DestinationHeaderViewModel.this.getViewAnimating().postValue(slideData);
            }
        });
        addDisposable(slideDisposable);
        // switchMap drops the previous inner stream whenever a new mode arrives, so search
        // sub-state changes stop affecting visibility once the mode leaves
        // HOME_SCREEN_PICKUP_INVALID or HOME_SCREEN_PERMISSION_DENIED.
        Disposable visibilityDisposable = orderFlowInteractor.getHomeScreenUiMode().switchMap(new Function<OrderEnums.HomeScreenUiMode, ObservableSource<Boolean>>() {
            @Override
            public final ObservableSource<Boolean> apply(OrderEnums.HomeScreenUiMode it) {
                // Hidden on a categories error; with an invalid pickup or denied permission
                // it is shown only while the search is not on the home screen.
                Observable<Boolean> visibility;
                switch (it) {
                    case HOME_SCREEN_CATEGORIES_ERROR:
                        visibility = Observable.just(Boolean.valueOf(false));
                        break;
                    case HOME_SCREEN_PICKUP_INVALID:
                    case HOME_SCREEN_PERMISSION_DENIED:
                        visibility = DestinationHeaderViewModel.this.orderFlowSearchDrawerNavigator.getSearchSubState()
                                .map(NonHomeScreenFilter.INSTANCE);
                        break;
                    default:
                        visibility = Observable.just(Boolean.valueOf(true));
                        break;
                }
                return visibility;
            }
        }).distinctUntilChanged().subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean visible) {
                DestinationHeaderViewModel.this.getIsVisible().postValue(visible);
            }
        });
        addDisposable(visibilityDisposable);
    }
}
