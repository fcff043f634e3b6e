package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;

import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The invite screen that the home screen's menu opens shows the rider's invite code, copies it and shares it in the server's invite text. */
public class InviteFriendsTest extends StartDevice {

    @Test
    public void theInviteCodeIsShared() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_invite));
        Activity invite = Robolectric.buildActivity(InviteFriendsActivity.class, started(map, InviteFriendsActivity.class)).setup().get();
        List<String> shown = Arrays.asList(ComposeScreen.waitFor(invite, "Your invite code", 10000).split("\n"));
        // the code stands under its title, a space around each character
        String code = shown.get(shown.indexOf("Your invite code") + 1).replace(" ", "");
        assertFalse(code.isEmpty());
        // the copy button beside it puts the code on the clipboard
        ComposeScreen.click(invite, "copy_2_90");
        ClipboardManager clipboard = invite.getSystemService(ClipboardManager.class);
        assertTrue(waitUntil(() -> clipboard.hasPrimaryClip()));
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ComposeScreen.click(invite, "Share code");

        // the rider picks an app to share with; what is shared names the code
        assertTrue(waitUntil(() -> shadowOf(invite).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }
}
