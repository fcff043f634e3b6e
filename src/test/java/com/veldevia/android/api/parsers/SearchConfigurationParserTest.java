/*
 * parse wraps the text in a JSONObject and passes it to SearchConfigurationParser. org.json's
 * lenient reader accepts the unquoted keys and single quotes used here. The first test sends each
 * key both plain and with a _v2 suffix. The second sends numeric options, including a zero, and a
 * prefer list of the wrong type.
 */
package com.veldevia.android.api.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevia.android.model.SearchConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old search screens' configuration, as the server sends it: which keys win, which rows are titles, defaults. */
@RunWith(RobolectricTestRunner.class)
public class SearchConfigurationParserTest {

    private static SearchConfiguration parse(String json) throws Exception {
        return new SearchConfigurationParser().parse(new JSONObject(json));
    }

    @Test
    public void theSecondVersionOfEachKeyWins() throws Exception {
        // api names foursquare but api_v2 names cc_pois, and isCcPois is true, so the v2 key
        // decides; source has no v2 form and keeps "old".
        SearchConfiguration configuration = parse("{api: 'foursquare', api_v2: 'cc_pois', source: 'old',"
                + " templates: {poi: {top_row: [{type: 'name'}]}},"
                + " templates_v2: {poi: {top_row: [{type: 'street', short: 1}], bottom_row: [{type: 'city', prefix: ', '}]}}}");

        assertTrue(configuration.isCcPois());
        assertEquals("old", configuration.getSource());
        // templates_v2 replaces templates whole; only the top row is a title
        assertEquals(2, configuration.getPoiTemplates().size());
        assertEquals("street", configuration.getPoiTemplates().get(0).getType());
        assertTrue(configuration.getPoiTemplates().get(0).isTitle());
        assertFalse(configuration.getPoiTemplates().get(1).isTitle());
        assertEquals(", ", configuration.getPoiTemplates().get(1).getPrefix());
        // Only the street entry carries short: 1; city has no short key, so it is not short.
        assertTrue(configuration.hasTypeShort("street"));
        assertFalse(configuration.hasTypeShort("city"));
    }

    @Test
    public void optionsFallBackToTheirDefaultsAndKeepGoodEntries() throws Exception {
        SearchConfiguration configuration = parse("{api: 'google_autocomplete', options: {airport_distance: 0, train_distance: 250,"
                + " time_wait: 3, exclude: ['bus_station', 'train_station'], prefer: 'airport'}}");

        // An airport_distance of 0 reads as 500, so zero falls back to the default, while the
        // positive train_distance of 250 is kept.
        assertEquals(500, configuration.getAirportDistance());
        assertEquals(250, configuration.getTrainDistance());
        // time_wait arrives in seconds: 3 becomes 3000 ms.
        assertEquals(3000, configuration.getTimeWaitMillis());
        assertEquals(2, configuration.getExcludeTypes().size());
        // a "prefer" that is no array is skipped, not fatal
        assertTrue(configuration.getPreferTypes().isEmpty());
        assertTrue(configuration.isGoogleAutocomplete());
    }
}
