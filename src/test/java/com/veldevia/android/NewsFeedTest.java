package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.newsfeed.NewsFeedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The news row of the home screen's menu, named by the server, opens the news feed: with no news cards it says so in the server's words. */
public class NewsFeedTest extends StartDevice {

    @Test
    public void aNewRiderHasNoNews() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "News", 10000);
        ComposeScreen.click(map, "News");
        Activity feed = Robolectric.buildActivity(NewsFeedActivity.class, started(map, NewsFeedActivity.class)).setup().get();

        // the feed is a list of views in the screen; with no cards it shows its empty state
        assertTrue(waitUntil(() -> viewShowing(feed.getWindow().getDecorView(), "No news yet") != null));
    }
}
