/*
 * Drives the payment options screen from order flow state and user clicks. onCreate opens two
 * subscriptions. The first pairs the selected division data with the payment options state to send
 * an analytics event and post a UI model. The second throttles clicks and joins each one with
 * division state, pickup data and scheduled time, then calls onPaymentOptionClick. That method
 * either asks the view to open the add-card screen, or dispatches the chosen payment method, may
 * request the pickup screen, and signals the screen to close.
 */
package com.veldevia.android.redesign.ui.paymentoptions;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.veldevia.android.legacy.helpers.CreditCardManager;
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.extentions.RxExtensionsKt;
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory;
import com.veldevia.android.redesign.ui.base.BaseViewModel;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.rxjava3.subjects.PublishSubject;

import kotlin.Pair;

import unnamed.AnalyticsParam;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.CreditCardPaymentMethod;
import unnamed.DivisionStateData;
import unnamed.OrderFlowAction;
import unnamed.OrderFlowInteractor;
import unnamed.OrderFlowNavigator;
import unnamed.OrderFlowUserSelection;
import unnamed.PaymentMethod;
import unnamed.PaymentOptionClick;
import unnamed.PaymentOptionUi;
import unnamed.PaymentOptionsState;
import unnamed.PickupData;
import unnamed.PickupSource;
import unnamed.mm1;
import unnamed.oj1;
import unnamed.uj1;

public final class OrderPaymentOptionsViewModel extends BaseViewModel {
    public final OrderFlowInteractor orderFlowInteractor;
    public final OrderFlowUserSelection orderFlowStateUser;
    public final OrderFlowNavigator orderFlowNavigator;
    /**
     * A PublishSubject keeps no values, so clicks emitted before onCreate subscribes are lost.
     */
    public final PublishSubject<PaymentOptionClick> paymentOptionClicked;
    /**
     * This is a plain MutableLiveData, so the latest UI model stays available to observers that
     * attach later.
     */
    public final MutableLiveData<PaymentOptionUi> paymentUi;
    public final SingleTriggerLiveData<Boolean> openAddCreditCardScreen;
    /**
     * Carries a new Object purely as a close signal; the value itself means nothing.
     */
    public final SingleTriggerLiveData<Object> closeScreen;
    
    public OrderPaymentOptionsViewModel(Application application, OrderFlowInteractor orderFlowInteractor,
            OrderFlowUserSelection orderFlowStateUser, OrderFlowNavigator orderFlowNavigator) {
        super(application);
        this.orderFlowInteractor = orderFlowInteractor;
        this.orderFlowStateUser = orderFlowStateUser;
        this.orderFlowNavigator = orderFlowNavigator;
        this.paymentOptionClicked = PublishSubject.create();
        this.paymentUi = new MutableLiveData<>();
        this.openAddCreditCardScreen = new SingleTriggerLiveData<>();
        this.closeScreen = new SingleTriggerLiveData<>();
    }
    
    public final SingleTriggerLiveData<Object> getCloseScreen() {
        return closeScreen;
    }
    
    public final SingleTriggerLiveData<Boolean> getOpenAddCreditCardScreen() {
        return openAddCreditCardScreen;
    }
    
    public final PublishSubject<PaymentOptionClick> getPaymentOptionClicked() {
        return paymentOptionClicked;
    }
    
    public final MutableLiveData<PaymentOptionUi> getPaymentUi() {
        return paymentUi;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics event is sent each time this callback runs, before the UI model is posted,
        // so repeated emissions produce repeated appear events.
        oj1 paymentUiDisposable = mm1.a(orderFlowInteractor.getSelectedDivisionData(), orderFlowInteractor.getPaymentOptionsState())
                .c(new uj1<Pair<DivisionStateData.Data, PaymentOptionsState>>() {
            @Override
            public final void accept(Pair<DivisionStateData.Data, PaymentOptionsState> pair) {
                OrderPaymentOptionsViewModel.this.sendPaymentOptionsAppearsEvent(pair.getFirst());
                OrderPaymentOptionsViewModel.this.getPaymentUi().postValue(
                        PaymentOptionsUiFactory.Companion.create(pair.getFirst(), pair.getSecond().getPaymentOptions()));
            }
        });
        addDisposable(paymentUiDisposable);
        // Each click is handled with the current division, pickup and scheduled time.
        oj1 clickDisposable = mm1.a(mm1.a(mm1.a(RxExtensionsKt.throttleClicks$default(paymentOptionClicked, 0L, 1, null),
                orderFlowStateUser.getDivisionStateData()), orderFlowStateUser.getPickupData()), orderFlowStateUser.getScheduleAt())
                .c(new uj1<Pair<? extends Pair<? extends Pair<? extends PaymentOptionClick, ? extends DivisionStateData>, ? extends PickupData>, Long>>() {
            @Override
            public final void accept(Pair<? extends Pair<? extends Pair<? extends PaymentOptionClick, ? extends DivisionStateData>, ? extends PickupData>, Long> pair) {
                PaymentOptionClick click = pair.getFirst().getFirst().getFirst();
                DivisionStateData divisionStateData = pair.getFirst().getFirst().getSecond();
                PickupData pickupData = pair.getFirst().getSecond();
                // The scheduled time is unboxed here, so a null Long would throw before the
                // handler runs.
                OrderPaymentOptionsViewModel.this.onPaymentOptionClick(click, divisionStateData, pickupData,
                        pair.getSecond().longValue());
            }
        });
        addDisposable(clickDisposable);
    }
    
    /**
     * The card id is reported only for a credit card method and is narrowed to int. The
     * options-enabled flag is sent only for business divisions and is null otherwise. For a
     * personal division paying by card 42, the event gets (false, method, null, 42).
     */
    public final void sendPaymentOptionsAppearsEvent(DivisionStateData.Data data) {
        PaymentMethod paymentMethod = data.getPayment().getPaymentMethod();
        Integer cardId = paymentMethod instanceof CreditCardPaymentMethod
                ? Integer.valueOf((int) ((CreditCardPaymentMethod) paymentMethod).getCard().getId()) : null;
        AnalyticsTracker.getInstance().trackPaymentOptionsAppear(AnalyticsParam.Companion.from(Boolean.valueOf(data.isBusiness())),
                AnalyticsParam.Companion.from(paymentMethod),
                data.isBusiness() ? Boolean.valueOf(data.getPayment().getOptions().isEnabled()) : null, cardId);
    }
    
    /**
     * Only add-card and payment-method-selected clicks act. Any other click type is ignored, and
     * the screen stays open.
     */
    public final void onPaymentOptionClick(PaymentOptionClick click, DivisionStateData divisionStateData, PickupData pickupData,
            long scheduleAt) {
        if (click instanceof PaymentOptionClick.AddCreditCard) {
            AnalyticsTracker.getInstance().trackAddCreditCardClicked();
            // The add-card path does not close this screen; it only posts the division's add-card
            // flag for the view.
            this.openAddCreditCardScreen.postValue(divisionStateData.getAddCardFlag());
        } else if (click instanceof PaymentOptionClick.PaymentMethodSelected) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            AnalyticsParam.Companion paramFactory = AnalyticsParam.Companion;
            PaymentOptionClick.PaymentMethodSelected selection = (PaymentOptionClick.PaymentMethodSelected) click;
            // The tracked flag is the option's selected state as carried by the click.
            tracker.trackPaymentMethodSelected(paramFactory.from(Boolean.valueOf(selection.getOption().isSelected())),
                    AnalyticsParam.Companion.from(selection.getOption().getType()));
            OrderFlowInteractor interactor = orderFlowInteractor;
            PaymentMethod paymentMethod = selection.getPaymentMethod();
            Settings settings = Settings.getInstance();
            CreditCardManager creditCardManager = settings.getCreditCardManager();
            // Dispatch comes before navigation and the close signal, so the selection reaches the
            // interactor first. The card manager is read from global settings at click time.
            interactor.dispatch(new OrderFlowAction.SelectPaymentMethod(paymentMethod, creditCardManager));
            // Only geocoded pickups lead to navigation. The user's GPS coordinates are wrapped as
            // a GPS-location pickup source and sent with the scheduled time to the Pickup screen.
            if (pickupData instanceof PickupData.Geocoded) {
                OrderFlowNavigator navigator = this.orderFlowNavigator;
                LatLng userGpsLatLng = ((PickupData.Geocoded) pickupData).getGeocode().getUserGpsLatLng();
                PickupSource.GpsLocation pickupSource = new PickupSource.GpsLocation(userGpsLatLng);
                navigator.navigate(new OrderFlowNavigator.Screen.Pickup(pickupSource, scheduleAt, true));
            }
            // Close is posted after every selection, whether or not navigation was requested.
            closeScreen.postValue(new Object());
        }
    }
    
    /**
     * Writes straight to the app config, with no analytics event and no dispatch.
     */
    public final void onConcurSwitcherClicked(boolean isChecked) {
        AppConfig.getInstance().setConcurEnabled(isChecked);
    }
}
