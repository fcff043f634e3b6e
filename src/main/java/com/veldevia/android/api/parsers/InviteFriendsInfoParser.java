/*
 * Builds InviteFriendsInfo from an optional "invite_friends" object: button flags, reward amounts,
 * an optional collected reward and, when a coupon code is present, share texts for each channel.
 * It implements IJsonParser directly and uses org.json's own getters, which throw JSONException
 * when a required key is missing.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.model.InviteFriendsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsInfoParser implements IJsonParser {

    @Override
    public InviteFriendsInfo parse(JSONObject obj) throws JSONException {
        // The object is returned even when "invite_friends" is absent, so callers get an unfilled
        // instance, never null.
        InviteFriendsInfo inviteFriends = new InviteFriendsInfo();
        if (obj.has("invite_friends")) {
            JSONObject inviteJson = obj.getJSONObject("invite_friends");
            inviteFriends.setExtraInviteButton(inviteJson.getBoolean("extra_invite_button"));
            // "extra_button_passive" is optional and defaults to false when missing.
            inviteFriends.setInviteIconPassive(inviteJson.has("extra_button_passive") ? inviteJson.getBoolean("extra_button_passive") : false);
            inviteFriends.setRewardAmount(inviteJson.getInt("reward_amount"));
            inviteFriends.setMaxRewardAmount(inviteJson.getInt("max_reward_amount"));
            // The animation delay is fixed at 5000 rather than read from the payload.
            inviteFriends.setInviteIconAnimationDelay(5000);
            // The collected reward is set only when the object has both "amount" and "message". A
            // partial object is ignored rather than causing a failure.
            if (inviteJson.has("collected_reward") && inviteJson.getJSONObject("collected_reward").has("amount") && inviteJson.getJSONObject("collected_reward").has("message")) {
                inviteFriends.setCollectedRewardAmount(inviteJson.getJSONObject("collected_reward").getInt("amount"));
                inviteFriends.setCollectedRewardMessage(inviteJson.getJSONObject("collected_reward").getString("message"));
            }

            // Once "reward_coupon_code" exists, the share block becomes mandatory. A missing
            // "share", "text" or "email" object, or any missing sms, twitter, facebook,
            // googleplus, subject or body string, throws JSONException.
            if (inviteJson.has("reward_coupon_code")) {
                inviteFriends.setRewardCouponCode(inviteJson.getString("reward_coupon_code"));

                inviteFriends.setLandingPageUrl(inviteJson.getJSONObject("share").getString("landing_page_url"));
                JSONObject shareJson = inviteJson.getJSONObject("share").getJSONObject("text");
                inviteFriends.setSmsText(shareJson.getString("sms"));
                inviteFriends.setTwitterText(shareJson.getString("twitter"));
                inviteFriends.setFbText(shareJson.getString("facebook"));
                inviteFriends.setGplusText(shareJson.getString("googleplus"));
                // "vk" is optional, and without it the VK text reuses the googleplus text. That
                // text is read back from the object, so this line must stay after setGplusText.
                inviteFriends.setVkText(shareJson.has("vk") ? shareJson.getString("vk") : inviteFriends.getGplusText());
                inviteFriends.setEmailSubject(shareJson.getJSONObject("email").getString("subject"));
                inviteFriends.setEmailBody(shareJson.getJSONObject("email").getString("body"));
            }
        }
        return inviteFriends;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }
}
