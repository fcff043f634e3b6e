/*
 * Opens the profile from the home menu, types a name and an e-mail into the first two fields,
 * picks a photo through the library chooser, saves, and accepts the offer of news. It then checks
 * the session's user, the server's marketing flag and the server's photo. The photo step is driven
 * by hand: the test writes a small JPEG to the cache, takes back the chooser intent the screen
 * started, and answers that intent with the file's address.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.veldevia.android.redesign.ui.profile.ProfileActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.UserSessionManager;

import static org.robolectric.Shadows.shadowOf;

/** The profile that the home screen's menu opens saves a new e-mail address once the offer of news is answered, and a photo picked from the library. */
public class ProfileTest extends StartDevice {

    @Test
    public void aNewEmailIsSaved() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, "My profile");
        // The profile is built from the intent that started(...) returns for ProfileActivity after
        // the menu tap, so it opens as the app asked.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, started(map, ProfileActivity.class)).setup().get();
        // Waiting for the phone number makes sure the signed-in user has loaded before the fields
        // are typed into.
        ComposeScreen.waitFor(profile, PHONE, 10000);
        ComposeScreen.type(profile, 0, "Ada Lovelace");
        ComposeScreen.type(profile, 1, "ada@example.com");
        // A real 64×64 JPEG on disk gives the picked address an image behind it.
        File jpeg = new File(profile.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ComposeScreen.tap(profile, "profile image");
        ComposeScreen.click(profile, "Choose from library");
        // The chooser itself never runs; the intent it was started with is read back and checked
        // as GET_CONTENT for any image type.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // RESULT_OK with the file's Uri stands in for the library's reply to that request.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        ComposeScreen.click(profile, "Save");
        ComposeScreen.waitFor(profile, "Yes, please", 5000);
        ComposeScreen.click(profile, "Yes, please");

        // the server took it (a refusal keeps the screen open with its message): the screen closes
        assertTrue(waitUntil(profile::isFinishing));
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        // This is read only after the screen has finished, so the saved address should already be
        // in the session's settings stream.
        assertEquals("ada@example.com", session.userSettingsStream().blockingFirst().getUser().getEmail());
        // The choice of news reaches the server separately from the screen closing, so it is
        // polled.
        assertTrue(waitUntil(() -> server.marketingEmail(PHONE)));
        assertNotNull(server.photo(PHONE));
    }
}
