/*
 * Exercises the app's content providers on their own. The first test goes through the
 * application's content resolver, so it reaches whatever provider is registered for the favourites
 * address; it inserts three favourites, two of them with server id 41. The second test builds the
 * older Provider class directly and applies a batch whose second step fails. Both run under
 * Robolectric with the Play services shadow, but they do not extend StartDevice, so no sign-in
 * happens.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;

import com.veldevia.android.provider.Contract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The local data provider, as the manifest registers it: a favourite is upserted by its server id;
 * and the old generation's provider, whose failed batch reaches its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "com.google.android.gms.common")
public class ProviderTest {

    /**
     * Sets only the two columns these tests need: the server's id, which the upsert keys on, and
     * the shown name.
     */
    private static ContentValues favorite(long externalId, String name) {
        ContentValues values = new ContentValues();
        values.put("external_id", externalId);
        values.put("favorite_name", name);
        return values;
    }

    @Test
    public void aFavoriteIsStoredOncePerServerIdWithAPriorityFromItsRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(Contract.Favorite.CONTENT_URI, favorite(40, "Gym"));
        resolver.insert(Contract.Favorite.CONTENT_URI, favorite(41, "Home"));
        // This reuses id 41, so the existing row takes the new name instead of a third row being
        // added; that leaves two rows with a server id.
        resolver.insert(Contract.Favorite.CONTENT_URI, favorite(41, "Mum's"));

        // Only rows with a server id are counted, and sorting by priority fixes which one sits at
        // position 1.
        try (Cursor rows = resolver.query(Contract.Favorite.CONTENT_URI, new String[]{"favorite_name", "priority"},
                "external_id IS NOT NULL", null, "priority")) {
            assertEquals(2, rows.getCount());
            // Position 1 is the second row by priority: the id-41 row, after Gym.
            rows.moveToPosition(1);
            assertEquals("Mum's", rows.getString(0));
            // its row is the fourth: home and work come first (priorities 0 and 1)
            assertEquals(3, rows.getInt(1));
        }
    }

    @Test
    public void theOldProvidersBatchWithAFailedOperationThrows() {
        // Built directly rather than through the resolver, so the batch reaches this class and not
        // the provider registered for the address.
        com.veldevia.android.provider.Provider provider =
                Robolectric.buildContentProvider(com.veldevia.android.provider.Provider.class).create().get();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The insert comes first and can succeed, so the test shows that the later step's failure
        // still reaches the caller.
        operations.add(ContentProviderOperation.newInsert(Contract.Favorite.CONTENT_URI).withValues(favorite(40, "Gym")).build());
        // no row has this id, so the update counts 0 rows where it expects 1
        operations.add(ContentProviderOperation.newUpdate(Contract.Favorite.CONTENT_URI)
                .withSelection("_id=?", new String[]{"999"}).withValue("priority", 5).withExpectedCount(1).build());

        // withExpectedCount(1) against an update that touches 0 rows raises
        // OperationApplicationException, and applyBatch must pass it on to the caller.
        assertThrows(OperationApplicationException.class, () -> provider.applyBatch(operations));
    }
}
