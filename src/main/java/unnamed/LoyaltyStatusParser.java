/*
 * Reads a loyalty response into an ApiResponse2 that holds the status tiers, the user's current
 * status and a set of display strings. The user's status comes from data.user. Each entry of
 * data.loyalty_data becomes a tier that copies its version and share text from the user's status.
 * The display strings are packed into the fields of an Address, and each falls back to a built-in
 * English default when its media key is absent.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.LoyaltyStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyStatusParser extends JsonResponseParser4 {

    @Override
    public Object parseEmpty(JSONObject json) throws JSONException, ApiException {
        return null;
    }

    @Override
    public ApiResponse2 parse(JSONObject jsonObject) throws JSONException, ApiException {
        // Both stay null when the response has no data object, and the list also stays null when
        // loyalty_data is missing.
        List<LoyaltyStatus> loyaltyStatusList = null;
        LoyaltyStatus currentStatus = null;
        if (jsonObject.has("data")) {
            // jsonObject is reassigned here, so the mediakeys lookup below reads from inside data
            // when data exists and from the top level otherwise.
            jsonObject = jsonObject.getJSONObject("data");
            JSONObject json = jsonObject.getJSONObject("user");
            currentStatus = new LoyaltyStatus(getIntOrZero(json, "id"), getIntOrZero(json, "points"), getString(json, "name"));
            currentStatus.setImageUrl(getString(json, "image"));
            currentStatus.setShareText(getString(json, "share_text"));
            currentStatus.setVersion(getIntOrZero(json, "version"));
            if (jsonObject.has("loyalty_data")) {
                JSONArray statusArray = jsonObject.getJSONArray("loyalty_data");
                loyaltyStatusList = new ArrayList<>(statusArray.length());
                for (int i = 0; i < statusArray.length(); i++) {
                    json = statusArray.getJSONObject(i);
                    LoyaltyStatus status = new LoyaltyStatus(getIntOrZero(json, "id"), getIntOrZero(json, "points"), getString(json, "name"));
                    status.setImageUrl(getString(json, "image"));
                    status.setBenefitText(getString(json, "benefit"));
                    // Tiers carry no version or share text of their own and take both from the
                    // user's status.
                    status.setVersion(currentStatus.getVersion());
                    status.setShareText(currentStatus.getShareText());
                    loyaltyStatusList.add(status);
                }
            }
        }
        // optJSONObject gives null when mediakeys is absent or is not an object.
        JSONObject mediaKeys = jsonObject.optJSONObject("mediakeys");
        Address moreDetails = new Address();
        moreDetails.setPostalCode(getStringOrDefault(mediaKeys, "main_menu_points_cta", "%X% pts to the next status"));
        moreDetails.setCountryCode(getStringOrDefault(mediaKeys, "loyalty_status_points_cta", "%X% pts to the next status"));
        moreDetails.setStreetName(getStringOrDefault(mediaKeys, "loyalty_status_title", "Congratulations!"));
        moreDetails.setCityName(getStringOrDefault(mediaKeys, "loyalty_status_subtitle", "You've earned a new status!"));
        moreDetails.setStateName(getStringOrDefault(mediaKeys, "benefits_button_title", "See Benefits"));
        moreDetails.setRegionName(getStringOrDefault(mediaKeys, "faq_title", "Frequently Asked Questions"));
        // A line break is always appended, so when faq_html falls back to its empty default, the
        // stored value is just "<br>".
        moreDetails.setAddressLine2(getStringOrDefault(mediaKeys, "faq_html", "") + "<br>");
        moreDetails.setLocality(getStringOrDefault(mediaKeys, "faq_close_button_title", "GOT IT"));
        return new ApiResponse2(loyaltyStatusList, currentStatus, moreDetails);
    }
}
