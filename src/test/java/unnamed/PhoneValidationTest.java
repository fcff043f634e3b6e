package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevia.android.redesign.ui.login.countryselector.CountryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone rules of the contact's number (order for someone else) and the saved server choice. */
@RunWith(RobolectricTestRunner.class)
public class PhoneValidationTest {

    // 44 with a local "0" prefix and 12 digits in all
    private static final CountryItem UK = new CountryItem.SupportedCountry(0, "United Kingdom", "", "", "GB", 12, 44, 1, 0);

    @Test
    public void theLibraryTakesMobileAndFixedLinesOfTheCountryOnly() {
        PhoneValidation.ValidatePhoneParams mobile = PhoneValidation.Helpers.validatePhoneNumberWithGoogle("07400 123456", UK);
        assertFalse(mobile.getInvalidPhoneNumber());
        assertEquals("+447400123456", mobile.getUserPhoneNumber());
        // a toll-free number is valid, but no one can be reached on it
        PhoneValidation.ValidatePhoneParams tollFree = PhoneValidation.Helpers.validatePhoneNumberWithGoogle("0800 123 4567", UK);
        assertTrue(tollFree.getInvalidPhoneNumber());
        assertEquals("", tollFree.getUserPhoneNumber());
        // an Irish mobile is no number of the chosen country
        assertTrue(PhoneValidation.Helpers.validatePhoneNumberWithGoogle("+353850123456", UK).getInvalidPhoneNumber());
        // what the library cannot read goes to the local rules: nothing typed asks for the rationale
        PhoneValidation.ValidatePhoneParams empty = PhoneValidation.Helpers.validatePhoneNumberWithGoogle("", UK);
        assertTrue(empty.getInvalidPhoneNumber());
        assertTrue(empty.getShouldShowPhoneRational());
    }

    @Test
    public void theLocalRulesSwapTheLocalPrefixForTheCountryCodeAndCheckTheLength() {
        PhoneValidation.ValidatePhoneParams local = PhoneValidation.Helpers.validatePhoneNumber("07400123456", UK);
        assertEquals("447400123456", local.getUserPhoneNumber());
        assertFalse(local.getInvalidPhoneNumber());
        assertTrue(local.getUseLocalFormatting());
        PhoneValidation.ValidatePhoneParams international = PhoneValidation.Helpers.validatePhoneNumber("447400123456", UK);
        assertEquals("447400123456", international.getUserPhoneNumber());
        assertFalse(international.getInvalidPhoneNumber());
        assertFalse(international.getUseLocalFormatting());
        // without its prefix and one digit short: the country code is put before it, but the length is wrong
        PhoneValidation.ValidatePhoneParams shortNumber = PhoneValidation.Helpers.validatePhoneNumber("740012345", UK);
        assertEquals("44740012345", shortNumber.getUserPhoneNumber());
        assertTrue(shortNumber.getInvalidPhoneNumber());
        assertFalse(shortNumber.getShouldShowPhoneRational());
    }

    @Test
    public void aSavedTestServerKeepsItsNumberInTheDefaultAddress() {
        assertEquals("https://scrum7.test.invalid/api/",
                PhoneValidation.Helpers.extractScrumUrl("https://scrum7.old.invalid/", "https://scrum12.test.invalid/api/"));
        assertEquals("https://scrum12.test.invalid/api/",
                PhoneValidation.Helpers.extractScrumUrl("https://staging.old.invalid/", "https://scrum12.test.invalid/api/"));
        assertEquals("https://scrum12.test.invalid/api/",
                PhoneValidation.Helpers.extractScrumUrl(null, "https://scrum12.test.invalid/api/"));
    }
}
