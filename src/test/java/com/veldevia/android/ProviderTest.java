package com.veldevia.android;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.veldevia.android.provider.Contract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local data provider, as the manifest registers it: a favourite is upserted by its server id. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "com.google.android.gms.common")
public class ProviderTest {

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
        resolver.insert(Contract.Favorite.CONTENT_URI, favorite(41, "Mum's"));

        try (Cursor rows = resolver.query(Contract.Favorite.CONTENT_URI, new String[]{"favorite_name", "priority"},
                "external_id IS NOT NULL", null, "priority")) {
            assertEquals(2, rows.getCount());
            rows.moveToPosition(1);
            assertEquals("Mum's", rows.getString(0));
            // its row is the fourth: home and work come first (priorities 0 and 1)
            assertEquals(3, rows.getInt(1));
        }
    }
}
