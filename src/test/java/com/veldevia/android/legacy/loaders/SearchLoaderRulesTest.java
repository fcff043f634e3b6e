/*
 * Installs user settings whose only search configuration is an empty SearchConfiguration. It then
 * runs the Google details loader synchronously by calling loadInBackground on the test thread.
 * With no configuration to use, the result must carry an error and no data.
 */
package com.veldevia.android.legacy.loaders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.LoaderResult;

/** Rules of the legacy search's loaders. */
@RunWith(RobolectricTestRunner.class)
public class SearchLoaderRulesTest {

    @Test
    public void aDetailsLoadWithNoConfigurationAndNoDefaultOneFails() {
        UserSettings userSettings = new UserSettings();
        // a configuration of no type: none is marked default
        userSettings.setSearchConfiguration(Collections.singletonList(new SearchConfiguration()));
        Settings.getInstance().setUserSettings(userSettings);

        // Calling loadInBackground directly needs no LoaderManager, so the result is there as soon
        // as the call returns.
        LoaderResult result = new SearchGoogleDetailsAddressLoader(RuntimeEnvironment.getApplication(),
                "place-1", "session-1", "Baker Street", null).loadInBackground();
        assertNull(result.getData());
        assertNotNull(result.getError());
    }
}
