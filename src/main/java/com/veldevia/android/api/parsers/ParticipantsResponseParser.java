/*
 * Builds a SplitFareParticipantsHolder with an order id, a category and a list of participants. It
 * reads from a "data" wrapper when present, and from the root object otherwise. Each participant
 * element becomes a SplitFareParticipant through an anonymous item parser, which stores it in a
 * field before returning it.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.splitfare.SplitFareParticipant;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantsResponseParser extends ApiBaseJSONParser {

    /**
     * This field is overwritten for every participant element, so after a parse it refers to the
     * last participant built.
     */
    SplitFareParticipant splitFareParticipant;

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        SplitFareParticipantsHolder splitFareParticipantsHolder = new SplitFareParticipantsHolder();

        // Reassigning obj makes every later read use "data" when it exists. This means
        // "participants", "order_id" and "category" are all expected at that same level.
        if (obj.has("data"))
            obj = obj.getJSONObject("data");

        splitFareParticipantsHolder.setParticipants(parseArray(obj, "participants", new ItemParser<SplitFareParticipant>() {
            @Override
            public SplitFareParticipant parse(Object value) throws ApiException, JSONException {
                JSONObject object = (JSONObject) value;
                // A fresh object is created per element, so list entries stay distinct even though
                // each one passes through the shared field.
                splitFareParticipant = new SplitFareParticipant();
                splitFareParticipant.setPhone(getString(object, "phone_number"));
                splitFareParticipant.setUsername(getString(object, "user_name"));
                splitFareParticipant.setInvitationStatus(getString(object, "invitation_status"));
                splitFareParticipant.setOwner(getBoolean(object, "is_owner"));
                splitFareParticipant.setImageUrl(getString(object, "picture_url"));
                splitFareParticipant.setStatusDetails(getString(object, "status_details"));
                return splitFareParticipant;
            }
        }));

        splitFareParticipantsHolder.setOrderId(getInt(obj, "order_id"));
        splitFareParticipantsHolder.setCategory(getString(obj, "category"));

        return splitFareParticipantsHolder;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
