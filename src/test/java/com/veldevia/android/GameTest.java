/*
 * Opens the internal settings from the home menu, taps the play-game row, builds the game from the
 * intent it started, and waits until the game shows the text that says a taxi is being looked for.
 */
package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.game.GameActivity;
import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The internal settings' "play game" row opens the waiting game on a practice ride: the game shows that a driver is
 * being looked for.
 */
public class GameTest extends StartDevice {

    @Test
    public void theInternalSettingsOpenTheWaitingGame() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_internal_settings));
        Activity settings = Robolectric.buildActivity(InternalSettingsActivity.class, started(map, InternalSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, settings.getString(R.string.internal_settings_play_game), 10000);
        ComposeScreen.click(settings, settings.getString(R.string.internal_settings_play_game));

        Activity game = Robolectric.buildActivity(GameActivity.class, started(settings, GameActivity.class)).setup().get();
        // The text is read from the game's own resources, so the check follows the app's string
        // wherever it changes.
        String searching = game.getString(R.string.game_getting_taxi);
        // viewShowing gives null until some view shows the text, so waitUntil keeps polling until
        // then or until it gives up.
        assertTrue(waitUntil(() -> viewShowing(game.getWindow().getDecorView(), searching) != null));
    }
}
