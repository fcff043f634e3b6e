/*
 * Registers a counting DataSetObserver on the card adapter and passes it three lists in turn,
 * expecting exactly one notification per setData call.
 */
package com.veldevia.android.controls;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;

import com.veldevia.android.model.CreditCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Rules of the old card list: each change of its cards redraws it. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardsAdapterTest {

    /**
     * A one-element array lets the anonymous observer increment the count; it is an instance
     * field, and JUnit makes one instance per test, so each test starts at zero.
     */
    private final int[] changes = {0};

    private CreditCardsAdapter adapter() {
        CreditCardsAdapter adapter = new CreditCardsAdapter(RuntimeEnvironment.getApplication(), null, false);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        return adapter;
    }

    @Test
    public void everyNewListOfCardsRedrawsTheList() {
        CreditCardsAdapter adapter = adapter();
        adapter.setData(Arrays.asList(new CreditCard("4001"), new CreditCard("4002")));
        // one card removed, then none
        adapter.setData(Collections.singletonList(new CreditCard("4001")));
        // A null list must notify too; with three calls the count must be exactly 3, so a skipped
        // or doubled notification fails.
        adapter.setData(null);
        assertEquals(3, changes[0]);
    }
}
