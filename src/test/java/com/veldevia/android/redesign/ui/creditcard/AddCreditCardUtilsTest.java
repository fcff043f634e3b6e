package com.veldevia.android.redesign.ui.creditcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The card form's rules for the expiry date and the name on the card (add a card). */
@RunWith(RobolectricTestRunner.class)
public class AddCreditCardUtilsTest {

    private static String format(String typed) {
        StringBuffer result = AddCreditCardUtilsKt.formatExpirationText(typed);
        return result == null ? null : result.toString();
    }

    @Test
    public void theExpiryIsShapedAsItIsTyped() {
        // a digit above 1 can only be a month
        assertEquals("05", format("5"));
        // no month 13: the 1 is January and the 3 starts the year
        assertEquals("01/3", format("13"));
        assertEquals("12/34", format("1234"));
        // deleting back over the slash drops it
        assertEquals("12", format("12/"));
        assertNull(format("12"));
    }

    @Test
    public void anExpiryIsMalformedOrPast() {
        assertFalse(AddCreditCardUtilsKt.isInvalidateDate(""));
        assertTrue(AddCreditCardUtilsKt.isInvalidateDate("12/3"));
        assertTrue(AddCreditCardUtilsKt.isInvalidateDate("00/30"));
        assertTrue(AddCreditCardUtilsKt.isInvalidateDate("12/00"));
        assertFalse(AddCreditCardUtilsKt.isInvalidateDate("12/30"));

        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR) % 100;
        // the card runs to the end of its month
        assertFalse(AddCreditCardUtilsKt.isExpiredDate(String.format("%02d/%02d", month, year)));
        assertTrue(AddCreditCardUtilsKt.isExpiredDate(String.format("%02d/%02d", month, year - 1)));
        assertTrue(AddCreditCardUtilsKt.isExpiredDate(String.format("13/%02d", year + 1)));
    }

    @Test
    public void theNameSplitsAtItsFirstWord() {
        assertArrayEquals(new String[] {"Ann", "Lee Smith"}, AddCreditCardUtilsKt.extractNewUserName("  Ann  Lee Smith "));
        assertArrayEquals(new String[] {"Cher", ""}, AddCreditCardUtilsKt.extractNewUserName("Cher"));
    }
}
