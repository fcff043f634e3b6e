/*
 * Maps the optional invite_friends object of a response into an InviteFriendsInfo. Reward amounts
 * default to zero and the icon animation delay is fixed at 5000. The collected reward is copied
 * only when its object has both amount and message, and share texts are read only when
 * reward_coupon_code is present. Without invite_friends, the freshly constructed object is
 * returned with nothing set.
 */
package unnamed;

import com.veldevia.android.legacy.model.InviteFriendsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsParser extends JsonResponseParser4 {
    @Override
    public InviteFriendsInfo parse(JSONObject json) throws JSONException {
        InviteFriendsInfo inviteFriendsInfo = new InviteFriendsInfo();
        if (json.has("invite_friends")) {
            JSONObject inviteFriends = json.getJSONObject("invite_friends");
            inviteFriendsInfo.setInviteeReward(getIntOrZero(inviteFriends, "invitee_reward_amount"));
            inviteFriendsInfo.setInviterReward(getIntOrZero(inviteFriends, "inviter_reward_amount"));
            inviteFriendsInfo.setInviteIconAnimationDelay(5000);
            // All three has checks must pass; a collected_reward holding only an amount leaves
            // both the amount and the message unset.
            if (inviteFriends.has("collected_reward") && inviteFriends.getJSONObject("collected_reward").has("amount") && inviteFriends.getJSONObject("collected_reward").has("message")) {
                JSONObject collectedReward = inviteFriends.getJSONObject("collected_reward");
                inviteFriendsInfo.setCollectedRewardAmount(getIntOrZero(collectedReward, "amount"));
                inviteFriendsInfo.setCollectedRewardMessage(getString(collectedReward, "message"));
            }
            // When the key is absent, the fallback is the literal string "Null", not a Java null.
            inviteFriendsInfo.setRewardCouponCode(getStringOrDefault(inviteFriends, "reward_coupon_code", "Null"));
            if (inviteFriends.has("reward_coupon_code")) {
                // getJSONObject throws JSONException if share, text or email is missing, and that
                // aborts the whole parse even though the reward fields were already set.
                JSONObject shareTexts = inviteFriends.getJSONObject("share").getJSONObject("text");
                inviteFriendsInfo.setMoreText(getString(shareTexts, "more"));
                inviteFriendsInfo.setWhatsappText(getString(shareTexts, "whatsapp"));
                inviteFriendsInfo.setSmsText(getString(shareTexts, "sms"));
                inviteFriendsInfo.setTwitterText(getString(shareTexts, "twitter"));
                inviteFriendsInfo.setFbText(getString(shareTexts, "facebook"));
                inviteFriendsInfo.setEmailSubject(getString(shareTexts.getJSONObject("email"), "subject"));
                inviteFriendsInfo.setEmailBody(getString(shareTexts.getJSONObject("email"), "body"));
            }
        }
        return inviteFriendsInfo;
    }

    @Override
    public Object parseEmpty(JSONObject json) throws JSONException {
        return null;
    }
}
