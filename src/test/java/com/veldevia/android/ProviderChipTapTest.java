/*
 * Takes the order to the Baker Street confirmation, then builds its own providers-drawer view
 * model on the app's flow, session and order repository. The model gets a fresh navigator whose
 * open-screen triggers are counted. One click pushed into the model must give exactly one trigger.
 * The rider then switches the class to Van on the real screen, and the count must stay at one, so
 * the later change opens nothing.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.subfleets.ProvidersInfoDrawerViewModel;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import kotlin.Unit;
import unnamed.GettFlow;
import unnamed.LocationRepository;
import unnamed.OrderFlowDataState;
import unnamed.OrderFlowInteractor;
import unnamed.OrderFlowNavigator;
import unnamed.OrderRepository;
import unnamed.UserSessionManager;

/** On the confirmation, one tap on the providers' chip opens the price breakdown once, whatever changes after it. */
public class ProviderChipTapTest extends StartDevice {

    @Test
    public void aTapOnTheChipOpensTheBreakdownOnceEvenWhenTheClassChangesLater() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);

        GettFlow flow = KoinJavaComponent.get(GettFlow.class);
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        // One new navigator is shared by the interactor and the model, so every counted trigger
        // comes from this model alone.
        OrderFlowNavigator navigator = new OrderFlowNavigator();
        ProvidersInfoDrawerViewModel model = new ProvidersInfoDrawerViewModel(
            new OrderFlowInteractor(flow, navigator, KoinJavaComponent.get(LocationRepository.class), session),
            navigator, new OrderFlowDataState(flow, session), KoinJavaComponent.get(OrderRepository.class));
        // The model is attached before any click, as it would be while the drawer is shown.
        model.onAttachedToDrawer();
        AtomicInteger opened = new AtomicInteger();
        // The counter subscribes before the click so that the click's trigger is not missed.
        navigator.getOpenScreenTriggers().subscribe(trigger -> opened.incrementAndGet());

        model.getProviderClicks().onNext(Unit.INSTANCE);
        // settle gives the click's chain time to run before the count is read.
        ComposeScreen.settle(1000);
        assertEquals(1, opened.get());

        // The extra wait lets anything still pending from the click finish before the class
        // changes.
        ComposeScreen.settle(2000);
        // This changes the flow's class after the click; if a trigger came from that change alone,
        // the count would rise to 2.
        ComposeScreen.click(map, "Van");
        String van = ComposeScreen.waitFor(map, "Order Van", 10000);
        assertTrue(van, van.contains("Order Van"));
        ComposeScreen.settle(1000);
        assertEquals(1, opened.get());
    }
}
