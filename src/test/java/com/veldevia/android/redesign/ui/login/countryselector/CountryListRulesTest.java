/*
 * Builds the country selector's view model from the test application and services in the global
 * Koin context, then checks createCountryListItems. A search keeps only countries whose title
 * contains the search text in any case. Only the row of the current country code is ticked. An
 * empty search keeps the whole list, and a search that matches nothing returns no rows.
 */
package com.veldevia.android.redesign.ui.login.countryselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevia.android.redesign.ui.composeables.ListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.LocationRepository;
import unnamed.PushRepository;
import unnamed.UserRemoteDataSource;
import unnamed.UserSessionManager;

/** The country list the rider searches at sign-in (country selector): what a search keeps, which row is ticked. */
@RunWith(RobolectricTestRunner.class)
public class CountryListRulesTest {

    private static List<ListEntry> list(String currentIso, String search) {
        return new CountrySelectorActivityViewModel(RuntimeEnvironment.getApplication(),
                KoinJavaComponent.get(UserSessionManager.class), KoinJavaComponent.get(UserRemoteDataSource.class),
                KoinJavaComponent.get(LocationRepository.class), KoinJavaComponent.get(PushRepository.class))
                .createCountryListItems(currentIso, search);
    }

    @Test
    public void aNameSearchIgnoresCaseAndTicksTheCurrentCountry() {
        List<ListEntry> found = list("IE", "IRE");
        boolean ireland = false;
        for (ListEntry entry : found) {
            // Every entry is cast to Item, so a row of any other kind fails the test with a
            // ClassCastException.
            ListEntry.Item item = (ListEntry.Item) entry;
            assertTrue(item.getTitle(), item.getTitle().toLowerCase().contains("ire"));
            assertEquals(item.getTitle(), "Ireland".equals(item.getTitle()), item.isChecked());
            ireland |= "Ireland".equals(item.getTitle());
        }
        assertTrue(found.toString(), ireland);
    }

    @Test
    public void noSearchKeepsEveryCountryAndNoMatchLeavesNone() {
        // With no current code, no row is ticked, and more than 200 rows shows the list was not
        // filtered.
        List<ListEntry> all = list("", "");
        assertTrue(all.size() > 200);
        for (ListEntry entry : all) {
            assertFalse(entry.toString(), ((ListEntry.Item) entry).isChecked());
        }
        assertEquals(0, list("IE", "qqq").size());
    }
}
