package com.veldevia.android.legacy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a push's payload chooses what the push is (the push jobs show and open it by that), and its notification id. */
@RunWith(RobolectricTestRunner.class)
public class PushPayloadRulesTest {

    @Test
    public void anOrderPushCarriesItsRideAndOnlyAnFOfOneMakesItAFutureRide() {
        RemoteOrderNotification order = (RemoteOrderNotification) RemoteNotification.fromJson("Your driver is here",
                "{order: {id: 4711, status: 'Waiting', f: 2}, title: 'Arrived'}");
        assertEquals(0, order.getType());
        assertEquals(4711, order.getRideId());
        assertEquals("Waiting", order.getRideStatus());
        assertFalse(order.isFutureRide());
        assertEquals("Arrived", order.getDisplayTitle());
        // without a title of its own, the status names the push
        RemoteOrderNotification waiting = (RemoteOrderNotification) RemoteNotification.fromJson("", "{order: {id: 1, status: 'Waiting'}}");
        assertEquals("Your driver is waiting", waiting.getDisplayTitle());

        // a ride paid by itself is always a completed one
        RemoteOrderNotification autopay = (RemoteOrderNotification) RemoteNotification.fromJson("Paid",
                "{autopay_order: 88, f: 1}");
        assertEquals(88, autopay.getRideId());
        assertEquals("Completed", autopay.getRideStatus());
        assertTrue(autopay.isFutureRide());
    }

    @Test
    public void aTypeTheAppDoesNotKnowFallsThroughToTheOtherKeys() {
        RemoteNotification push = RemoteNotification.fromJson("Open it", "{type: 'brand_new', deeplink: {view: 'loyalty'}}");
        assertEquals(4, push.getType());
        assertEquals("loyalty", ((RemoteDeepLinkNotification) push).getScreen());
        // a payload that is no JSON still gives a push that shows its message
        assertEquals(5, RemoteNotification.fromJson("Hello", "not json").getType());
    }

    @Test
    public void aLoyaltyPushMissingAFieldIsDropped() {
        assertNull(RemoteNotification.fromJson("Gold!", "{type: 'loyalty_status_changed',"
                + " loyalty: {id: 3, points: 120, name: 'Gold', image: 'gold.png'}}"));
    }

    @Test
    public void longRideIdsKeepTheirLastThreeDigitsAsTheNotificationId() {
        assertEquals(789, RemoteNotification.toNotificationId(123456789L));
        assertEquals(100000000, RemoteNotification.toNotificationId(100000000L));
    }
}
