/*
 * Builds the invite-friends screen model from a JSON response. The reward coupon code comes from
 * the "invite_friends" object, and every visible label comes from
 * translations.create_session_label_keys, each read with a fallback default. Three numbered
 * title/description label pairs become the how-it-works steps. If any required nested object is
 * absent, the resulting JSONException is swallowed and parse returns null instead of a partial
 * model.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import org.json.JSONException
import org.json.JSONObject
import unnamed.InviteFriendsScreenData
import unnamed.InviteFriendsScreenData.Step as InviteStep

@StabilityInferred(parameters = 0)
class InviteFriendsParser2 : JsonResponseParser4() {
    /**
     * This parser produces nothing for the empty case: it returns null whatever it is given.
     */
    override fun parseEmpty(obj: JSONObject?): Any? {
        return null
    }

    override fun parse(obj: JSONObject?): InviteFriendsScreenData? {
        if (obj != null) {
            try {
                // getJSONObject throws JSONException when the key is missing or is not an object,
                // which sends control to the empty catch and then to the final null.
                val inviteFriendsObj = obj.getJSONObject("invite_friends")
                val rewardCouponCode = getStringOrDefault(inviteFriendsObj, "reward_coupon_code", "")

                val translationsObj = obj.getJSONObject("translations")
                val labelKeysObj = translationsObj.getJSONObject("create_session_label_keys")

                // Only the screen name has a non-empty fallback, "Invite Friends"; every other
                // label falls back to "".
                val screenName = getStringOrDefault(labelKeysObj, "rider_3_0.default.menu.invite_friends.screen_name", "Invite Friends")
                val screenTitle = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.screen_title", "")
                val codeTitle = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.code_title", "")
                val shareButtonText = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.share_code_button", "")
                val codeCopied = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.toast_code_copied", "")
                val howItWorksButton = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.how_it_works_button", "")

                val content = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.bottom_sheet_disclaimer_text", "")

                val title1 = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.bottom_sheet_title_1", "")
                val title2 = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.bottom_sheet_title_2", "")
                val title3 = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.bottom_sheet_title_3", "")

                val description1 = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.bottom_sheet_description_1", "")
                val description2 = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.bottom_sheet_description_2", "")
                val description3 = getStringOrDefault(labelKeysObj, "rider_3_0.default.invite_friends.bottom_sheet_description_3", "")

                // Steps are positional: step N pairs bottom_sheet_title_N with
                // bottom_sheet_description_N. The list therefore always has exactly three entries,
                // even when all their labels are empty.
                val steps = listOf(
                    InviteStep(title1, description1),
                    InviteStep(title2, description2),
                    InviteStep(title3, description3)
                )

                // screenSubtitle has no label key behind it and is always set to "".
                return InviteFriendsScreenData(
                    screenName = screenName,
                    screenTitle = screenTitle,
                    codeTitle = codeTitle,
                    rewardCouponCode = rewardCouponCode,
                    shareButtonText = shareButtonText,
                    howItWorksButton = howItWorksButton,
                    inviteSteps = steps,
                    content = content,
                    codeCopied = codeCopied,
                    screenSubtitle = ""
                )
            } catch (e: JSONException) {}
        }
        // Reached for null input or for any JSONException thrown by the lookups above.
        return null
    }
}
