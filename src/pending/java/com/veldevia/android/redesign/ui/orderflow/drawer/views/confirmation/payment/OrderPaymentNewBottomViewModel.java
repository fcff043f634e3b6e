package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.payment;

import androidx.lifecycle.MutableLiveData;

import com.veldevia.android.legacy.helpers.CreditCardManager;
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.extentions.RxExtensionsKt;
import com.veldevia.android.redesign.model.paymentoptions.AccountType;
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory;
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Triple;

import unnamed.Account;
import unnamed.AppProfile;
import unnamed.BookingState;
import unnamed.ClientEvents;
import unnamed.ClientEventsHelperNew;
import unnamed.Division;
import unnamed.DivisionSelection;
import unnamed.DivisionStateData;
import unnamed.Logger;
import unnamed.OrderConfirmationMedia;
import unnamed.OrderDataChange;
import unnamed.OrderDataInteractor;
import unnamed.OrderFlowInteractor;
import unnamed.OrderFlowNavigator;
import unnamed.OrderFlowUserSelection;
import unnamed.PaymentAccountSelectorItemUi;
import unnamed.PaymentOption;
import unnamed.PaymentOptionClick;
import unnamed.PaymentOptionItemUi;
import unnamed.PaymentOptionsMedia;
import unnamed.PickupData;
import unnamed.PickupLocation;
import unnamed.StreamableAppProfileRepository;
import unnamed.StreamableSettingsRepository;
import unnamed.a54;
import unnamed.j44;
import unnamed.l74;
import unnamed.m44;
import unnamed.nc4;
import unnamed.s44;
import unnamed.x84;
import unnamed.y44;
import unnamed.z34;
import unnamed.z74;

@z74(
        mv = {1, 5, 1},
        xi = 48,
        d1 = "\0\u009a\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0002\u0018\u00002\u00020\u0001:\u0001?B5\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u0012\u0006\u0010\b\u001a\u00020\t\u0012\u0006\u0010\n\u001a\u00020\u000b\u0012\u0006\u0010\f\u001a\u00020\r\u00a2\u0006\u0002\u0010\u000eJ@\u0010(\u001a\b\u0012\u0004\u0012\u00020*0)2\f\u0010+\u001a\b\u0012\u0004\u0012\u00020,0)2\f\u0010-\u001a\b\u0012\u0004\u0012\u00020.0)2\f\u0010/\u001a\b\u0012\u0004\u0012\u00020.0)2\u0006\u00100\u001a\u000201H\u0002J\b\u00102\u001a\u000203H\u0016J\b\u00104\u001a\u000203H\u0016J\u0018\u00105\u001a\u0002032\u0006\u00106\u001a\u00020\"2\u0006\u00107\u001a\u00020\u0019H\u0002J(\u00108\u001a\u0002032\u0006\u00106\u001a\u00020\"2\u0006\u00109\u001a\u00020:2\u0006\u0010;\u001a\u00020<2\u0006\u0010=\u001a\u00020>H\u0002R\u000e\u0010\f\u001a\u00020\rX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u0010\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0013R\u0017\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00110\u0015\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0017R\u0017\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u00190\u0010\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0013R\u0017\u0010\u001b\u001a\b\u0012\u0004\u0012\u00020\u00110\u0010\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0013R\u0014\u0010\u001d\u001a\b\u0012\u0004\u0012\u00020\u00190\u0015X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\u001e\u001a\b\u0012\u0004\u0012\u00020\u00110\u0010\u00a2\u0006\b\n\0\u001a\u0004\b\u001f\u0010\u0013R \u0010 \u001a\u0014\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\"\u0012\u0004\u0012\u00020\u00190!0\u0015X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010#\u001a\b\u0012\u0004\u0012\u00020\"0\u0015\u00a2\u0006\b\n\0\u001a\u0004\b$\u0010\u0017R\u0017\u0010%\u001a\b\u0012\u0004\u0012\u00020&0\u0010\u00a2\u0006\b\n\0\u001a\u0004\b'\u0010\u0013R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006@",
        d2 = {"Lcom/veldevia/android/redesign/ui/orderflow/drawer/views/confirmation/payment/OrderPaymentNewBottomViewModel;", "Lcom/veldevia/android/redesign/ui/base/BaseCustomViewModel;", "orderFlowStateUser", "Lcom/veldevia/android/redesign/ui/orderflow/state/OrderFlowState$UserSelection;", "orderFlowInteractor", "Lcom/veldevia/android/redesign/ui/orderflow/state/OrderFlowInteractor;", "orderDataInteractor", "Lcom/veldevia/android/redesign/ui/orderflow/state/OrderDataInteractor;", "orderFlowNavigator", "Lcom/veldevia/android/redesign/ui/orderflow/state/OrderFlowNavigator;", "streamableSettingsRepository", "Lcom/veldevia/android/redesign/repositories/StreamableSettingsRepository;", "appProfileRepository", "Lcom/veldevia/android/redesign/repositories/StreamableAppProfileRepository;", "(Lcom/veldevia/android/redesign/ui/orderflow/state/OrderFlowState$UserSelection;Lcom/veldevia/android/redesign/ui/orderflow/state/OrderFlowInteractor;Lcom/veldevia/android/redesign/ui/orderflow/state/OrderDataInteractor;Lcom/veldevia/android/redesign/ui/orderflow/state/OrderFlowNavigator;Lcom/veldevia/android/redesign/repositories/StreamableSettingsRepository;Lcom/veldevia/android/redesign/repositories/StreamableAppProfileRepository;)V",
        "closeView",
        "Lcom/veldevia/android/legacy/livedata/SingleTriggerLiveData;",
        "",
        "getCloseView",
        "()Lcom/veldevia/android/legacy/livedata/SingleTriggerLiveData;",
        "onOpen",
        "Lio/reactivex/subjects/PublishSubject;",
        "getOnOpen",
        "()Lio/reactivex/subjects/PublishSubject;",
        "openAddCreditCardScreen",
        "",
        "getOpenAddCreditCardScreen",
        "openB2bLeadScreen",
        "getOpenB2bLeadScreen",
        "openOB",
        "openPaymentOptionsScreen",
        "getOpenPaymentOptionsScreen",
        "openScreen",
        "Lkotlin/Pair;",
        "Lcom/veldevia/android/redesign/model/paymentoptions/PaymentOptionClick;",
        "paymentOptionClicked",
        "getPaymentOptionClicked",
        "paymentUi",
        "Lcom/veldevia/android/redesign/ui/orderflow/drawer/views/confirmation/payment/OrderPaymentNewBottomViewModel$PaymentUi;",
        "getPaymentUi",
        "generatePaymentOptionsList",
        "",
        "Lcom/veldevia/android/redesign/ui/orderflow/drawer/views/confirmation/payment/OrderPaymentOptionsNewAdapter$PaymentOptionListItem;",
        "sections",
        "Lcom/veldevia/android/redesign/model/paymentoptions/PaymentAccountSelectorItemUi;",
        "privateAccountItems",
        "Lcom/veldevia/android/redesign/model/paymentoptions/PaymentOptionItemUi;",
        "businessCards",
        "divisionData",
        "Lcom/veldevia/android/redesign/model/DivisionStateData$Data;",
        "onAttachedToWindow",
        "",
        "onDetachedFromWindow",
        "onOpenScreen",
        "click",
        "isEcc",
        "onPaymentOptionClick",
        "currentDivision",
        "Lcom/veldevia/android/redesign/model/DivisionStateData;",
        "pickupData",
        "Lcom/veldevia/android/redesign/model/streamdataholders/PickupData;",
        "scheduleAt",
        "",
        "PaymentUi",
        "app_gettaxiRelease"}
)
public final class OrderPaymentNewBottomViewModel extends BaseCustomViewModel {
   public final PublishSubject<PaymentOptionClick> paymentOptionClicked;
   public final PublishSubject<Object> onOpen;
   public final PublishSubject<Pair<PaymentOptionClick, Boolean>> openScreen;
   public final PublishSubject<Boolean> openOB;
   public final SingleTriggerLiveData<OrderPaymentNewBottomViewModel.PaymentUi> paymentUi;
   public final SingleTriggerLiveData<Boolean> openAddCreditCardScreen;
   public final SingleTriggerLiveData<Object> openPaymentOptionsScreen;
   public final SingleTriggerLiveData<Object> openB2bLeadScreen;
   public final SingleTriggerLiveData<Object> closeView;
   public final OrderFlowUserSelection orderFlowStateUser;
   public final OrderFlowInteractor orderFlowInteractor;
   public final OrderDataInteractor orderDataInteractor;
   public final OrderFlowNavigator orderFlowNavigator;
   public final StreamableSettingsRepository streamableSettingsRepository;
   public final StreamableAppProfileRepository appProfileRepository;

   public final PublishSubject<PaymentOptionClick> getPaymentOptionClicked() {
      return this.paymentOptionClicked;
   }

   public final PublishSubject<Object> getOnOpen() {
      return this.onOpen;
   }

   public final SingleTriggerLiveData<OrderPaymentNewBottomViewModel.PaymentUi> getPaymentUi() {
      return this.paymentUi;
   }

   public final SingleTriggerLiveData<Boolean> getOpenAddCreditCardScreen() {
      return this.openAddCreditCardScreen;
   }

   public final SingleTriggerLiveData<Object> getOpenPaymentOptionsScreen() {
      return this.openPaymentOptionsScreen;
   }

   public final SingleTriggerLiveData<Object> getOpenB2bLeadScreen() {
      return this.openB2bLeadScreen;
   }

   public final SingleTriggerLiveData<Object> getCloseView() {
      return this.closeView;
   }

   public OrderPaymentNewBottomViewModel(OrderFlowUserSelection orderFlowStateUser, OrderFlowInteractor orderFlowInteractor, OrderDataInteractor orderDataInteractor, OrderFlowNavigator orderFlowNavigator, StreamableSettingsRepository streamableSettingsRepository, StreamableAppProfileRepository appProfileRepository) {
      super();
      nc4.c(orderFlowStateUser, "orderFlowStateUser");
      nc4.c(orderFlowInteractor, "orderFlowInteractor");
      nc4.c(orderDataInteractor, "orderDataInteractor");
      nc4.c(orderFlowNavigator, "orderFlowNavigator");
      nc4.c(streamableSettingsRepository, "streamableSettingsRepository");
      nc4.c(appProfileRepository, "appProfileRepository");
      this.orderFlowStateUser = orderFlowStateUser;
      this.orderFlowInteractor = orderFlowInteractor;
      this.orderDataInteractor = orderDataInteractor;
      this.orderFlowNavigator = orderFlowNavigator;
      this.streamableSettingsRepository = streamableSettingsRepository;
      this.appProfileRepository = appProfileRepository;
      PublishSubject<PaymentOptionClick> clickSubject = PublishSubject.create();
      nc4.b(clickSubject, "create()");
      this.paymentOptionClicked = clickSubject;
      PublishSubject<Object> openSubject = PublishSubject.create();
      nc4.b(openSubject, "create()");
      this.onOpen = openSubject;
      PublishSubject<Pair<PaymentOptionClick, Boolean>> screenSubject = PublishSubject.create();
      nc4.b(screenSubject, "create()");
      this.openScreen = screenSubject;
      PublishSubject<Boolean> outstandingBalanceSubject = PublishSubject.create();
      nc4.b(outstandingBalanceSubject, "create()");
      this.openOB = outstandingBalanceSubject;
      this.paymentUi = new SingleTriggerLiveData<>();
      this.openAddCreditCardScreen = new SingleTriggerLiveData<>();
      this.openPaymentOptionsScreen = new SingleTriggerLiveData<>();
      this.openB2bLeadScreen = new SingleTriggerLiveData<>();
      this.closeView = new SingleTriggerLiveData<>();
   }

   @Override
   public void onAttachedToWindow() {
      m44 paymentUiDisposable = l74.a(l74.a(this.orderFlowInteractor.getSelectedDivisionState(), this.orderFlowInteractor.getCategoryMedia()), this.streamableSettingsRepository.isB2bWithPrivateDebtNotGraced())
            .b((y44<Pair, Triple>) OrderPaymentNewBottomViewModel::toTriple)
            .d((s44<Triple>) it -> updatePaymentUi(this, it));
      nc4.b(paymentUiDisposable, "orderFlowInteractor.getSelectedDivisionState()\n                .withLatestFrom(orderFlowInteractor.getCategoryMedia())\n                .withLatestFrom(streamableSettingsRepository.isB2bWithPrivateDebtNotGraced())\n                .map { Triple(it.first.first, it.first.second, it.second) }\n                .subscribe { (divisionData: DivisionStateData.Data, media: CategoryMedia, hasDebt: Boolean) ->\n\n                    val sections = PaymentOptionsUiFactory.createPaymentOrderSelectorUi(divisionData, media.orderConfirmation, hasDebt).list\n                    val privateAccountItems = PaymentOptionsUiFactory.createPaymentOptionUi(divisionData.defaultPrivateDivision.account, media.orderConfirmation, hasDebt).list\n                    val businessCards = PaymentOptionsUiFactory.createPaymentOptionUi(divisionData.defaultBusinessDivision.account, media.orderConfirmation, hasDebt).list\n\n                    paymentUi.postValue(PaymentUi(media.orderConfirmation.paymentOptions?.title ?: \"\", generatePaymentOptionsList(sections, privateAccountItems, businessCards, divisionData)))\n                }");
      this.addDisposable(paymentUiDisposable);
      m44 clickDisposable = l74.a(l74.a(l74.a(RxExtensionsKt.throttleOnClick$default(this.paymentOptionClicked, 0L, 1, null), this.orderFlowStateUser.getDivisionUpdates()), this.orderFlowStateUser.getPickupAddressUpdates()), this.orderFlowStateUser.getSelectedScheduleAtUpdates())
            .d((s44<Pair>) it -> handlePaymentOptionClick(this, it));
      nc4.b(clickDisposable, "paymentOptionClicked\n                .throttleOnClick()\n                .withLatestFrom(orderFlowStateUser.getDivisionUpdates())\n                .withLatestFrom(orderFlowStateUser.getPickupAddressUpdates())\n                .withLatestFrom(orderFlowStateUser.getSelectedScheduleAtUpdates())\n                .subscribe {\n                    Logger.d(\"paymentOptionClicked\")\n                    val click = it.first.first.first\n                    val divisionData = it.first.first.second\n                    val pickupData = it.first.second\n                    val scheduleAt = it.second\n                    onPaymentOptionClick(click = click, currentDivision = divisionData, pickupData = pickupData, scheduleAt = scheduleAt)\n                }");
      this.addDisposable(clickDisposable);
      m44 outstandingBalanceDisposable = l74.a(this.openOB, this.orderFlowStateUser.getDivisionUpdates())
            .b((y44<Pair, Pair>) OrderPaymentNewBottomViewModel::toOpenObPair)
            .d((s44<Pair>) it -> handleOpenOB(this, it));
      nc4.b(outstandingBalanceDisposable, "openOB\n                .withLatestFrom(orderFlowStateUser.getDivisionUpdates())\n                .map { Pair(it.first, it.second.isBusiness()) }\n                .subscribe {\n                    Logger.d(\"openOB\")\n                    orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OutstandingBalance(it.second, it.first))\n                }");
      this.addDisposable(outstandingBalanceDisposable);
      // delayed so the bottom view is closed before the next screen opens
      m44 openScreenDisposable = this.openScreen.b(100L, TimeUnit.MILLISECONDS).a(j44.a())
            .d((s44<Pair<PaymentOptionClick, Boolean>>) it -> handleOpenScreen(this, it));
      nc4.b(openScreenDisposable, "openScreen\n                .delay(100, TimeUnit.MILLISECONDS) // wait till bottom view is closed\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe {\n                    Logger.d(\"openScreen\")\n                    onOpenScreen(it.first,it.second)\n                }");
      this.addDisposable(openScreenDisposable);
      z34 divisionDataUpdates = this.orderFlowStateUser.getDivisionUpdates()
            .a((a54<DivisionStateData>) OrderPaymentNewBottomViewModel::isDivisionData)
            .b((y44<DivisionStateData, DivisionStateData.Data>) OrderPaymentNewBottomViewModel::toDivisionData);
      nc4.b(divisionDataUpdates, "orderFlowStateUser.getDivisionUpdates()\n                        .filter { it is DivisionStateData.Data }\n                        .map { it as DivisionStateData.Data }");
      m44 openDisposable = l74.a(l74.a(this.onOpen, divisionDataUpdates), this.appProfileRepository.getIsShowBusinessPromoDot())
            .b((y44<Pair, Pair>) OrderPaymentNewBottomViewModel::toDivisionAndPromoDot)
            .d((s44<Pair>) OrderPaymentNewBottomViewModel::reportSelectorAppears);
      nc4.b(openDisposable, "onOpen\n                .withLatestFrom(orderFlowStateUser.getDivisionUpdates()\n                        .filter { it is DivisionStateData.Data }\n                        .map { it as DivisionStateData.Data })\n                .withLatestFrom(appProfileRepository.getIsShowBusinessPromoDot())\n                .map {\n                    Pair(it.first.second, it.second)\n                }\n                .subscribe {\n                    Logger.d(\"ORDER_TYPE_SELECTION appears\")\n                    ClientEvents.getInstance().eventOrderConfirmationPaymentSelectorAppears(\n                            ClientEventsHelperNew.getOrderTypeToString(it.first.selectedDivision.account.isPrivateAccount()),\n                            ClientEventsHelperNew.getPaymentType(it.first.selectedDivision.payment),\n                            ClientEventsHelperNew.getPaymentType(it.first.getRealPrivateDefault()?.account?.getSelectedPaymentOption()),\n                            ClientEventsHelperNew.getPaymentType(it.first.getRealBusinessDefault()?.account?.getSelectedPaymentOption()),\n                            it.first.defaultBusinessDivision.account.isAccountWithBudgetExceeded(),\n                            ClientEventsHelperNew.getNumDaysCardExpired(it.first.getRealPrivateDefault()?.account),\n                            ClientEventsHelperNew.getNumDaysCardExpired(it.first.getRealBusinessDefault()?.account),\n                            it.first.selectedDivision.account.isMoreThenOnePaymentOption() ||\n                                    it.first.selectedDivision.account.isCreditCardAllowed(),\n                            it.second)\n                }");
      this.addDisposable(openDisposable);
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.onCleared();
   }

   public static final boolean isDivisionData(DivisionStateData it) {
      nc4.c(it, "it");
      return it instanceof DivisionStateData.Data;
   }

   public static final DivisionStateData.Data toDivisionData(DivisionStateData it) {
      nc4.c(it, "it");
      return (DivisionStateData.Data) it;
   }

   public static final Triple toTriple(Pair it) {
      nc4.c(it, "it");
      return new Triple<>(((Pair) it.getFirst()).getFirst(), ((Pair) it.getFirst()).getSecond(), it.getSecond());
   }

   public static final Pair toDivisionAndPromoDot(Pair it) {
      nc4.c(it, "it");
      return new Pair<>(((Pair) it.getFirst()).getSecond(), it.getSecond());
   }

   public static final Pair toOpenObPair(Pair it) {
      nc4.c(it, "it");
      return new Pair<>(it.getFirst(), Boolean.valueOf(((DivisionStateData) it.getSecond()).isBusiness()));
   }

   public final void onOpenScreen(PaymentOptionClick click, boolean isEcc) {
      Logger.d("onOpenScreen");
      if (click instanceof PaymentOptionClick.AddCreditCard) {
         this.openAddCreditCardScreen.trigger(Boolean.valueOf(isEcc));
      } else if (nc4.a(click, PaymentOptionClick.PaymentOptions.INSTANCE)) {
         this.openPaymentOptionsScreen.trigger(new Object());
      } else if (nc4.a(click, PaymentOptionClick.B2bLead.INSTANCE)) {
         this.openB2bLeadScreen.trigger(new Object());
      }

   }

   public final void onPaymentOptionClick(PaymentOptionClick click, DivisionStateData currentDivision, PickupData pickupData, long scheduleAt) {
      Logger.d("onPaymentOptionClick");
      boolean isEcc;
      if (currentDivision.isBusiness() && Settings.getInstance().isEccEnabled()) {
         isEcc = true;
      } else {
         isEcc = false;
      }

      if (click instanceof PaymentOptionClick.AccountSelected) {
         PaymentOptionClick.AccountSelected accountClick = (PaymentOptionClick.AccountSelected) click;
         ClientEvents.getInstance().eventPaymentOptionSelected(ClientEventsHelperNew.Companion.getOrderTypeToString(Boolean.valueOf(accountClick.getAccount().isPrivateAccount())), ClientEventsHelperNew.Companion.getPaymentType(accountClick.getAccount().getSelectedPaymentOption()));
         this.orderDataInteractor.updateOrderData(new OrderDataChange.AccountChange(accountClick.getAccount()));
      } else if (click instanceof PaymentOptionClick.PaymentOptionSelected) {
         PaymentOptionClick.PaymentOptionSelected optionClick = (PaymentOptionClick.PaymentOptionSelected) click;
         ClientEvents.getInstance().eventPaymentOptionSelected(ClientEventsHelperNew.Companion.getOrderTypeToString(Boolean.valueOf(optionClick.getAccount().isPrivateAccount())), ClientEventsHelperNew.Companion.getPaymentType(optionClick.getAccount().getSelectedPaymentOption()));
         this.orderDataInteractor.updateOrderData(new OrderDataChange.AccountChange(optionClick.getAccount()));
         CreditCardManager creditCardManager = Settings.getInstance().getCreditCardManager();
         nc4.b(creditCardManager, "getInstance().creditCardManager");
         this.orderDataInteractor.updateOrderData(new OrderDataChange.PaymentOptionChange(optionClick.getPaymentOption(), creditCardManager));
         if (pickupData instanceof PickupData.Geocoded) {
            LatLng userGpsLatLng = ((PickupData.Geocoded) pickupData).getGeocode().getUserGpsLatLng();
            nc4.b(userGpsLatLng, "pickupData.geocode.userGpsLatLng");
            PickupLocation.UserGps location = new PickupLocation.UserGps(userGpsLatLng);
            this.orderDataInteractor.updatePickup(new OrderDataInteractor.PickupUpdate(location, scheduleAt, true));
         }
      } else if (click instanceof PaymentOptionClick.OutstandingBalance) {
         this.openOB.onNext(Boolean.valueOf(true));
      } else if (click instanceof PaymentOptionClick.AddCreditCard) {
         this.openAddCreditCardScreen.postValue(((PaymentOptionClick.AddCreditCard) click).getAccountType() == AccountType.BUSINESS);
      } else if (nc4.a(click, PaymentOptionClick.PaymentOptions.INSTANCE)) {
         DivisionSelection selection = currentDivision.getSelection();
         if (selection instanceof DivisionSelection.Selected) {
            DivisionSelection.Selected selected = (DivisionSelection.Selected) selection;
            ClientEvents.getInstance().eventPaymentOptionsClicked(ClientEventsHelperNew.Companion.getOrderTypeToString(Boolean.valueOf(selected.getAccount().isPrivateAccount())), ClientEventsHelperNew.Companion.getPaymentType(selected.getAccount().getSelectedPaymentOption()));
         }

         this.openScreen.onNext(new Pair<>(click, Boolean.valueOf(isEcc)));
      } else if (nc4.a(click, PaymentOptionClick.B2bLead.INSTANCE)) {
         ClientEvents.getInstance().eventB2bLeadClicked();
         AppProfile.getInstance().setShowBusinessPromoDot(false);
         this.openScreen.onNext(new Pair<>(click, Boolean.valueOf(isEcc)));
      }

      if (!(click instanceof PaymentOptionClick.NoAction)) {
         Logger.d("onPaymentOptionClick - BACK_CLICKED");
         this.closeView.postValue(new Object());
      }

   }

   public final List<OrderPaymentOptionsNewAdapter.PaymentOptionListItem> generatePaymentOptionsList(List<PaymentAccountSelectorItemUi> sections, List<PaymentOptionItemUi> privateAccountItems, List<PaymentOptionItemUi> businessCards, DivisionStateData.Data divisionData) {
      PaymentAccountSelectorItemUi privateSection = null;
      for (PaymentAccountSelectorItemUi section : sections) {
         if (section.isPrivate()) {
            privateSection = section;
            break;
         }
      }

      PaymentAccountSelectorItemUi businessSection = null;
      for (PaymentAccountSelectorItemUi section : sections) {
         if (section.isBusiness() || (section.getPromoTitle().length() > 0 && divisionData.isB2bLeadEnabled())) {
            businessSection = section;
            break;
         }
      }

      ArrayList<OrderPaymentOptionsNewAdapter.PaymentOptionListItem> items = new ArrayList<>();
      boolean preselectedFound = false;
      if (privateSection != null) {
         items.add(new OrderPaymentOptionsNewAdapter.PaymentOptionListItem.HeaderItem(privateSection.getTitle()));
         Collection<OrderPaymentOptionsNewAdapter.PaymentOptionListItem> privateItems = new ArrayList<>(x84.a(privateAccountItems, 10));
         int index = 0;
         for (PaymentOptionItemUi item : privateAccountItems) {
            boolean preselected = !preselectedFound && divisionData.getSelectedDivision().isPrivate() && item.isSelected();
            if (preselected) {
               preselectedFound = true;
            }

            privateItems.add(new OrderPaymentOptionsNewAdapter.PaymentOptionListItem.OptionItem(item, preselected, index < privateAccountItems.size() - 1));
            index++;
         }

         items.addAll(privateItems);
      }

      if (businessSection != null) {
         items.add(new OrderPaymentOptionsNewAdapter.PaymentOptionListItem.HeaderItem(businessSection.getTitle()));
         if (Settings.getInstance().isEccEnabled()) {
            Collection<OrderPaymentOptionsNewAdapter.PaymentOptionListItem> businessItems = new ArrayList<>(x84.a(businessCards, 10));
            int index = 0;
            for (PaymentOptionItemUi item : businessCards) {
               boolean preselected = !preselectedFound && divisionData.getSelectedDivision().isBusiness() && item.isSelected();
               if (preselected) {
                  preselectedFound = true;
               }

               businessItems.add(new OrderPaymentOptionsNewAdapter.PaymentOptionListItem.OptionItem(item, preselected, index < businessCards.size() - 1));
               index++;
            }

            items.addAll(businessItems);
         } else if (divisionData.isB2bLeadEnabled()) {
            items.add(new OrderPaymentOptionsNewAdapter.PaymentOptionListItem.PromoItem(businessSection.getPromoTitle(), businessSection.getPromoDescription(), businessSection.getPromoAction()));
         } else {
            boolean preselected = !preselectedFound && divisionData.getSelectedDivision().isBusiness();
            items.add(new OrderPaymentOptionsNewAdapter.PaymentOptionListItem.SectionItem(businessSection, preselected, false));
         }
      }

      return items;
   }

   public static final void handleOpenScreen(OrderPaymentNewBottomViewModel this$0, Pair pair) {
      nc4.c(this$0, "this$0");
      Logger.d("openScreen");
      this$0.onOpenScreen((PaymentOptionClick) pair.getFirst(), ((Boolean) pair.getSecond()).booleanValue());
   }

   public static final void handlePaymentOptionClick(OrderPaymentNewBottomViewModel this$0, Pair pair) {
      nc4.c(this$0, "this$0");
      Logger.d("paymentOptionClicked");
      PaymentOptionClick click = (PaymentOptionClick) ((Pair) ((Pair) pair.getFirst()).getFirst()).getFirst();
      DivisionStateData divisionData = (DivisionStateData) ((Pair) ((Pair) pair.getFirst()).getFirst()).getSecond();
      PickupData pickupData = (PickupData) ((Pair) pair.getFirst()).getSecond();
      Long scheduleAt = (Long) pair.getSecond();
      nc4.b(click, "click");
      nc4.b(divisionData, "divisionData");
      nc4.b(pickupData, "pickupData");
      nc4.b(scheduleAt, "scheduleAt");
      this$0.onPaymentOptionClick(click, divisionData, pickupData, scheduleAt.longValue());
   }

   public static final void updatePaymentUi(OrderPaymentNewBottomViewModel this$0, Triple triple) {
      nc4.c(this$0, "this$0");
      DivisionStateData.Data divisionData = (DivisionStateData.Data) triple.getFirst();
      BookingState media = (BookingState) triple.getSecond();
      Boolean hasDebt = (Boolean) triple.getThird();
      PaymentOptionsUiFactory.Companion factory = PaymentOptionsUiFactory.Companion;
      OrderConfirmationMedia orderConfirmation = media.getOrderConfirmation();
      nc4.b(hasDebt, "hasDebt");
      List<PaymentAccountSelectorItemUi> sections = factory.createPaymentOrderSelectorUi(divisionData, orderConfirmation, hasDebt.booleanValue()).getList();
      List<PaymentOptionItemUi> privateAccountItems = PaymentOptionsUiFactory.Companion.createPaymentOptionUi(divisionData.getDefaultPrivateDivision().getAccount(), media.getOrderConfirmation(), hasDebt.booleanValue()).getList();
      List<PaymentOptionItemUi> businessCards = PaymentOptionsUiFactory.Companion.createPaymentOptionUi(divisionData.getDefaultBusinessDivision().getAccount(), media.getOrderConfirmation(), hasDebt.booleanValue()).getList();
      MutableLiveData<OrderPaymentNewBottomViewModel.PaymentUi> paymentUiData = this$0.getPaymentUi();
      PaymentOptionsMedia paymentOptions = media.getOrderConfirmation().getPaymentOptions();
      String title = "";
      if (paymentOptions != null) {
         String paymentOptionsTitle = paymentOptions.getTitle();
         if (paymentOptionsTitle != null) {
            title = paymentOptionsTitle;
         }
      }

      List<OrderPaymentOptionsNewAdapter.PaymentOptionListItem> items = this$0.generatePaymentOptionsList(sections, privateAccountItems, businessCards, divisionData);
      paymentUiData.postValue(new OrderPaymentNewBottomViewModel.PaymentUi(title, items));
   }

   public static final void handleOpenOB(OrderPaymentNewBottomViewModel this$0, Pair pair) {
      nc4.c(this$0, "this$0");
      Logger.d("openOB");
      OrderFlowNavigator navigator = this$0.orderFlowNavigator;
      boolean isBusiness = (Boolean) pair.getSecond();
      Object first = pair.getFirst();
      nc4.b(first, "it.first");
      boolean openValue = (Boolean) first;
      navigator.onOpenScreenTrigger(new OrderFlowNavigator.ScreenTrigger.OutstandingBalance(isBusiness, openValue));
   }

   public static final void reportSelectorAppears(Pair pair) {
      Logger.d("ORDER_TYPE_SELECTION appears");
      ClientEvents events = ClientEvents.getInstance();
      DivisionStateData.Data data = (DivisionStateData.Data) pair.getFirst();
      String orderType = ClientEventsHelperNew.Companion.getOrderTypeToString(Boolean.valueOf(data.getSelectedDivision().getAccount().isPrivateAccount()));
      String paymentType = ClientEventsHelperNew.Companion.getPaymentType(data.getSelectedDivision().getPayment());
      Division privateDefault = data.getRealPrivateDefault();
      PaymentOption privatePayment;
      Account privateAccount;
      if (privateDefault != null && (privateAccount = privateDefault.getAccount()) != null) {
         privatePayment = privateAccount.getSelectedPaymentOption();
      } else {
         privatePayment = null;
      }

      String privatePaymentType = ClientEventsHelperNew.Companion.getPaymentType(privatePayment);
      Division businessDefault = data.getRealBusinessDefault();
      PaymentOption businessPayment;
      Account businessAccount;
      if (businessDefault != null && (businessAccount = businessDefault.getAccount()) != null) {
         businessPayment = businessAccount.getSelectedPaymentOption();
      } else {
         businessPayment = null;
      }

      String businessPaymentType = ClientEventsHelperNew.Companion.getPaymentType(businessPayment);
      Boolean budgetExceeded = data.getDefaultBusinessDivision().getAccount().isAccountWithBudgetExceeded();
      Division privateDivision = data.getRealPrivateDefault();
      Integer privateCardExpiredDays = ClientEventsHelperNew.Companion.getNumDaysCardExpired(privateDivision == null ? null : privateDivision.getAccount());
      Division businessDivision = data.getRealBusinessDefault();
      Integer businessCardExpiredDays = ClientEventsHelperNew.Companion.getNumDaysCardExpired(businessDivision != null ? businessDivision.getAccount() : null);
      boolean hasPaymentChoice = data.getSelectedDivision().getAccount().isMoreThenOnePaymentOption() || data.getSelectedDivision().getAccount().isCreditCardAllowed();
      Object showPromoDot = pair.getSecond();
      nc4.b(showPromoDot, "it.second");
      events.eventOrderConfirmationPaymentSelectorAppears(orderType, paymentType, privatePaymentType, businessPaymentType, budgetExceeded, privateCardExpiredDays, businessCardExpiredDays, hasPaymentChoice, ((Boolean) showPromoDot).booleanValue());
   }

   public static final class PaymentUi {
      public final String title;
      public final List<OrderPaymentOptionsNewAdapter.PaymentOptionListItem> paymentOptions;

      public PaymentUi(String title, List<? extends OrderPaymentOptionsNewAdapter.PaymentOptionListItem> paymentOptions) {
         nc4.c(title, "title");
         nc4.c(paymentOptions, "paymentOptions");
         this.title = title;
         this.paymentOptions = (List<OrderPaymentOptionsNewAdapter.PaymentOptionListItem>) paymentOptions;
      }

      public final List<OrderPaymentOptionsNewAdapter.PaymentOptionListItem> getPaymentOptions() {
         return this.paymentOptions;
      }

      public final String getTitle() {
         return this.title;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (!(other instanceof OrderPaymentNewBottomViewModel.PaymentUi)) {
            return false;
         }
         OrderPaymentNewBottomViewModel.PaymentUi otherUi = (OrderPaymentNewBottomViewModel.PaymentUi) other;
         if (!nc4.a((Object) this.title, (Object) otherUi.title)) {
            return false;
         }
         if (!nc4.a(this.paymentOptions, otherUi.paymentOptions)) {
            return false;
         }
         return true;
      }

      @Override
      public int hashCode() {
         return this.title.hashCode() * 31 + this.paymentOptions.hashCode();
      }

      @Override
      public String toString() {
         return "PaymentUi(title=" + this.title + ", paymentOptions=" + this.paymentOptions + ")";
      }
   }
}
