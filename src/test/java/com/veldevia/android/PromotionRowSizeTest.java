/*
 * Builds a promotion-row view model on the signed-in app's own flow and services, and pushes one
 * size report of 120 into it from a separate thread. It checks that the push returns within five
 * seconds without throwing, and that the flow's search drawer then gives 120 as the promotion
 * height.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.GettFlow;
import unnamed.OrderRepository;
import unnamed.UiNotifier;
import unnamed.UserSessionManager;

/** On the home, the size the promotion row reports reaches the search drawer as the height the row will take. */
public class PromotionRowSizeTest extends StartDevice {

    @Test
    public void aSizeReportedOnTheHomeReachesTheDrawerOnce() throws Exception {
        signIn();
        GettFlow flow = KoinJavaComponent.get(GettFlow.class);
        HomePromotionRowViewModel model = new HomePromotionRowViewModel(flow, KoinJavaComponent.get(UiNotifier.class),
            KoinJavaComponent.get(OrderRepository.class), KoinJavaComponent.get(UserSessionManager.class));

        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Off the test thread, a push that blocks leaves the thread alive, so the test fails on
        // the isAlive check instead of hanging.
        Thread report = new Thread(() -> {
            try {
                model.getViewSizeEvents().onNext(new HomePromotionRowViewModel.OnViewSizeParams(120, true));
            } catch (Throwable e) {
                // The failure is kept and asserted after the join, because a throw on this thread
                // would not fail the test by itself.
                failure.set(e);
            }
        });
        // As a daemon, a stuck thread does not keep the JVM running after the tests.
        report.setDaemon(true);
        report.start();
        report.join(5000);

        assertFalse("the size report never returns", report.isAlive());
        assertNull(failure.get());
        assertEquals(120, (int) flow.getOrderParams().getSearchDrawer().getPromoHeightSubject().blockingFirst());
    }
}
