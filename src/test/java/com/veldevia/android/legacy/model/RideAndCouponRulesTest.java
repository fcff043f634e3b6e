/*
 * Builds the models directly, through constructors, setters and Gson, and checks the values their
 * getters derive. The checks cover the ride's charge rule, the coupon's usage flag and the rider's
 * name split. They also cover a Java serialization round trip of country settings and clones of
 * both FixPriceEntity classes. Plain JUnit runs it, with no Robolectric runner.
 */
package com.veldevia.android.legacy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.veldevia.android.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The rules of the ride, coupon, rider and country models that the ride, coupon and profile screens rest on. */
public class RideAndCouponRulesTest {

    private static Ride ride(String status, int paymentType, double subPrice) {
        Ride ride = new Ride();
        ride.setStatus(status);
        ride.setPaymentType(paymentType);
        ride.setSubPrice(subPrice);
        return ride;
    }

    @Test
    public void onlyARideGoingOnWithASubPriceIsChargedForIt() {
        // Each false case changes one input of this true case: a Completed status, payment type 2,
        // or a zero sub-price.
        assertTrue(ride("Driving", 1, 12.5).hasChargeableSubPrice());
        assertFalse(ride("Completed", 1, 12.5).hasChargeableSubPrice());
        assertFalse(ride("Driving", 2, 12.5).hasChargeableSubPrice());
        assertFalse(ride("Driving", 1, 0).hasChargeableSubPrice());
        // a status the app does not know is kept as "Unknown", which is not final
        assertEquals("Unknown", ride("Teleporting", 1, 1).getStatus());
    }

    @Test
    public void aCouponShowsItsLimitWhileMoreThanOneUseRemains() {
        Coupon coupon = new Coupon();
        coupon.setMaxAmountPerUsageNumeric(10);
        coupon.setMaxUsages(5);
        coupon.setCurrentUsage(3);
        // With 5 uses allowed and 3 made, 2 remain and the flag is 1; at 4 made only one remains
        // and the flag is 0; at 5 the coupon counts as used.
        assertEquals(1, coupon.getUsageLimitFlag());
        coupon.setCurrentUsage(4);
        assertEquals(0, coupon.getUsageLimitFlag());
        assertFalse(coupon.isUsed());
        coupon.setCurrentUsage(5);
        assertTrue(coupon.isUsed());
    }

    @Test
    public void aFullNameSplitsAtItsFirstSpace() {
        User user = new User();
        // Surrounding spaces are dropped before the split, so this gives "John" and "Ronald Smith"
        // rather than an empty first name.
        user.setFullName("  John Ronald Smith ");
        assertEquals("John", user.getFirstName());
        assertEquals("Ronald Smith", user.getLastName());
        user.setFullName("Cher");
        // A single word leaves the last name empty, not null.
        assertEquals("", user.getLastName());
    }

    @Test
    public void theCountrySettingsKeepTheirDefaultLocationWhenSerialized() throws Exception {
        CountrySettings settings = new Gson().fromJson("{default_location: {latitude: 51.52, longitude: -0.16}}", CountrySettings.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes, and so flushes, the object stream before toByteArray reads
        // the bytes; reading them earlier could miss buffered data.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(settings);
        }
        CountrySettings read = (CountrySettings) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // LatLng equality compares coordinates, so the location read back must hold exactly the
        // parsed 51.52 and -0.16.
        assertEquals(new LatLng(51.52, -0.16), read.getLocation());
    }

    @Test
    public void aClonedSurgeQuoteKeepsItsSurgeCommentsTollsAndButtonTexts() throws Exception {
        FixPriceEntity quote = new FixPriceEntity("Standard", "12.50", "15.00", 51.52, -0.16, 51.50, -0.12);
        quote.setSurge(true);
        quote.setSurgeRushHourText("Rush hour");
        quote.setFixPrice(true);
        quote.setComments(Arrays.asList("Tolls included"));
        quote.setTollsText("Tolls");
        quote.setTollsValue(2.5);
        quote.setPositiveButtonText("Accept");
        // This clone returns FixPriceEntity itself, while the model package's clone below needs a
        // cast.
        FixPriceEntity copy = quote.clone();
        assertTrue("the copy lost its surge or fixed price", copy.isSurge() && copy.isFixPrice());
        assertEquals("Rush hour", copy.getSurgeRushHourText());
        assertEquals(Arrays.asList("Tolls included"), copy.getComments());
        assertEquals("Tolls", copy.getTollsText());
        assertEquals("Accept", copy.getPositiveButtonText());

        // The fully qualified name picks the other FixPriceEntity, from
        // com.veldevia.android.model, because this package has its own.
        com.veldevia.android.model.FixPriceEntity oldQuote = new com.veldevia.android.model.FixPriceEntity("Standard", "12.50", "15.00", 51.52, -0.16, 51.50, -0.12);
        oldQuote.setSurge(true);
        oldQuote.setComments(Arrays.asList("Tolls included"));
        oldQuote.setPositiveButtonText("Accept");
        com.veldevia.android.model.FixPriceEntity oldCopy = (com.veldevia.android.model.FixPriceEntity) oldQuote.clone();
        assertTrue("the old copy lost its surge", oldCopy.isSurge());
        assertEquals(Arrays.asList("Tolls included"), oldCopy.getComments());
        assertEquals("Accept", oldCopy.getPositiveButtonText());
    }
}
