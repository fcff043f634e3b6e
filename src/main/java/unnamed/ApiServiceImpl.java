/*
 * Builds each call from a versioned path template filled with the user id and an order, ride or
 * card id, an HTTP method code and an optional JSON body, then hands these with a response parser
 * to ServiceResponse.call. Each parser implements parse and parseEmpty, both given the answer's
 * JSON. The five split-fare calls use ParticipantsParser, except reject, which uses
 * EmptyResponseParser. The invitation call uses PendingInvitesParser, cards use a parser from
 * DefaultGeocodeService, and the auto-payment and popup calls use inline parsers. Path versions
 * differ per call (2_9, 3_3, 3_4, 3_5), so a changed endpoint must keep its own version.
 */
package unnamed;

import static unnamed.ServiceResponse.call;
import static unnamed.ServiceResponse.path;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.CreditCardsResponse;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.legacy.model.PendingInviteListHolder;
import com.veldevia.android.legacy.model.PopupDetails;
import com.veldevia.android.legacy.model.SelectableItem;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipant;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApiService over the app's server, run synchronously through ApiResponseParser with the user's
 * auth headers. The user id is the user's phone, which names the account in the paths.
 */
public class ApiServiceImpl implements ApiService {

    /**
     * Method codes passed to call as its second argument; only these three are used in this class.
     */
    private static final int GET = 1;
    private static final int POST = 2;
    private static final int PATCH = 3;

    @Override
    public ServiceResponse<SplitFareParticipantsHolder> getSplitFareStatus(String userId, long orderId) {
        // The user id and order id are passed to path in the order of the {0} and {1}
        // placeholders.
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare", userId, orderId), GET, null, new ParticipantsParser());
    }

    @Override
    public ServiceResponse<SplitFareParticipantsHolder> acceptSplitFare(String userId, long orderId) {
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare/accept", userId, orderId), POST, null, new ParticipantsParser());
    }

    @Override
    public ServiceResponse<Object> rejectSplitFare(String userId, long orderId) {
        // Reject gets no participants back, so its answer goes through EmptyResponseParser and the
        // response is typed Object.
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare/reject", userId, orderId), POST, null, new EmptyResponseParser());
    }

    @Override
    public ServiceResponse<SplitFareParticipantsHolder> cancelSplitFare(String userId, long orderId, String reason) {
        // The cancel reason is sent under the key "participant"; the only other split-fare call
        // with a body is invite.
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare/cancel", userId, orderId), POST,
                JsonBuilder.create().putOpt("participant", reason).build(), new ParticipantsParser());
    }

    @Override
    public ServiceResponse<SplitFareParticipantsHolder> inviteToSplitFare(String userId, long orderId, ArrayList<String> phoneNumbers) {
        // The phone numbers become a JSON array under "participants"; for example, two numbers
        // give a two-element array.
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare/invite", userId, orderId), POST,
                JsonBuilder.create().put("participants", new JSONArray(phoneNumbers)).build(), new ParticipantsParser());
    }

    @Override
    public ServiceResponse<CreditCardsResponse> getCreditCards(String customerId) {
        // Cards are read on the 3_5 path, while removing a card uses 3_4.
        return call(path("server/3_5/phone/{0}/credit_cards", customerId), GET, null, new DefaultGeocodeService.CardsParser());
    }

    @Override
    public ServiceResponse<Object> deleteCard(String cardId, String userId) {
        // userId fills {0} and cardId {1}, although the parameters are declared card first.
        return call(path("server/3_4/phone/{0}/credit_cards/{1}/remove", userId, cardId), POST, null, new EmptyResponseParser());
    }

    @Override
    public ServiceResponse<Boolean> updateAutoPay(String paymentMethodId, int userId, int autoPayMode) {
        // The user's auto-pay outside a ride: the in-ride call's body on the user's own path.
        JSONObject body = JsonBuilder.create().putOpt("credit_card_id", paymentMethodId).put("auto_payment", autoPayMode).build();
        // Any answer that reaches parse counts as success (TRUE); parseEmpty maps the other
        // outcome to FALSE, where the in-ride call returns an error object instead.
        return call(path("server/3_3/phone/{0}/autopayment", userId), PATCH, body, new JsonResponseParser<Boolean>() {
            @Override
            public Boolean parse(JSONObject json) throws JSONException {
                return Boolean.TRUE;
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return Boolean.FALSE;
            }
        });
    }

    @Override
    public ServiceResponse<Boolean> updateAutoPayInRide(String userId, long rideId, String paymentMethodId, int autoPayMode) {
        JSONObject body = JsonBuilder.create().putOpt("credit_card_id", paymentMethodId).put("auto_payment", autoPayMode).build();
        // The same body as updateAutoPay, but on the ride's path, with the user id as a String and
        // the ride id filling {1}.
        return call(path("server/3_3/phone/{0}/orders/{1}/autopayment", userId, rideId), PATCH, body, new JsonResponseParser<Boolean>() {
            @Override
            public Boolean parse(JSONObject json) throws JSONException {
                // An answer without an error is the change being taken.
                return Boolean.TRUE;
            }

            // Returns an ErrorInfo rather than a Boolean; optString with a null fallback leaves a
            // missing title or text null.
            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                // The error answer's title and text, as the legacy payment settings show them.
                return new ErrorInfo(json.optString("title", null), json.optString("error", null));
            }
        });
    }

    @Override
    public ServiceResponse<PendingInviteListHolder> invite(String sessionToken, String inviteId) {
        // The path names the phone stored in ApplicationSettings, not a value passed by the
        // caller.
        String phone = ApplicationSettings.getInstance().getUserPhone();
        JSONObject body;
        try {
            // The contacts picked for the invitation, as the screen wrote them.
            body = JsonBuilder.create().put("contacts", new JSONArray(inviteId)).putOpt("session_token", sessionToken).build();
        } catch (JSONException e) {
            // When inviteId does not parse as a JSON array, it is sent as a plain string under
            // "contacts". For example, ["a","b"] goes as a two-element array, while abc goes as
            // the string.
            body = JsonBuilder.create().put("contacts", inviteId).putOpt("session_token", sessionToken).build();
        }
        return call(path("server/2_9/phone/{0}/split_fare/contacts", phone), POST, body, new PendingInvitesParser());
    }

    /** The marketing popup of the given ride of the user. */
    public ServiceResponse<PopupDetails> getPopupDetails(String userPhone, long rideId) {
        return call(path("server/2_9/phone/{0}/orders/{1}/popup_details", userPhone, rideId), GET, null, new JsonResponseParser<PopupDetails>() {
            @Override
            public PopupDetails parse(JSONObject json) throws JSONException {
                // The popup's type is read first; its data then comes from at most one of "hobby"
                // or "times".
                PopupDetails details = new PopupDetails(getString(json, "type"));
                // A hobby popup carries the driver's hobby, a returned-driver popup the times
                // the rider had this driver.
                if (json.has("hobby")) {
                    // "hobby" wins when both keys are present; with neither, the data stays as the
                    // constructor left it.
                    details.setData(getString(json, "hobby"));
                } else if (json.has("times")) {
                    details.setData(getIntOrZero(json, "times"));
                }
                return details;
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                // Without a normal answer there is no popup, so the result is null.
                return null;
            }
        });
    }

    /** The riders who share a ride's fare, under "data" or at the top. */
    private static final class ParticipantsParser extends JsonResponseParser<SplitFareParticipantsHolder> {
        @Override
        public SplitFareParticipantsHolder parse(JSONObject json) throws JSONException {
            // Accepts both wrapped and bare answers: when "data" is an object it is used,
            // otherwise the top-level JSON is.
            JSONObject dataJson = optJsonObject(json, "data") != null ? optJsonObject(json, "data") : json;
            List<SplitFareParticipant> participants = new ArrayList<>();
            JSONArray array = optJsonArray(dataJson, "participants");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Array entries that are not objects are skipped rather than failing the whole
                    // parse.
                    if (item == null) {
                        continue;
                    }
                    SplitFareParticipant participant = new SplitFareParticipant();
                    participant.setPhone(getString(item, "phone_number"));
                    participant.setUsername(getString(item, "user_name"));
                    participant.setInvitationStatus(getString(item, "invitation_status"));
                    participant.setOwner(getBoolean(item, "is_owner"));
                    participant.setImageUrl(getString(item, "picture_url"));
                    participant.setStatusDetails(getString(item, "status_details"));
                    participants.add(participant);
                }
            }
            SplitFareParticipantsHolder holder = new SplitFareParticipantsHolder();
            // With no "participants" array the holder gets an empty list, never null; a missing
            // order_id falls back to 0.
            holder.setParticipants(participants);
            holder.setOrderId(getLongOrZero(dataJson, "order_id"));
            holder.setCategory(getString(dataJson, "category"));
            return holder;
        }

        @Override
        public Object parseEmpty(JSONObject json) throws JSONException {
            return null;
        }
    }

    /** The invited contacts that have not joined yet, and the reward that waits for them. */
    private static final class PendingInvitesParser extends JsonResponseParser<PendingInviteListHolder> {
        @Override
        public PendingInviteListHolder parse(JSONObject json) throws JSONException {
            ArrayList<GTContact> users = new ArrayList<>();
            JSONArray array = optJsonArray(json, "users");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Unlike ParticipantsParser, an entry that is not an object throws
                    // JSONException out of parse here.
                    JSONObject item = array.getJSONObject(i);
                    GTContact contact = new GTContact();
                    contact.setExternalId(getLongOrZero(item, "id"));
                    contact.setName(getString(item, "full_name"));
                    JSONArray channels = optJsonArray(item, "contacts");
                    if (channels != null) {
                        for (int j = 0; j < channels.length(); j++) {
                            JSONObject channel = channels.getJSONObject(j);
                            // Each channel is listed by its phone when it has one, else by its
                            // email; a channel with neither throws JSONException.
                            contact.getContacts().add(new SelectableItem(channel.has("phone")
                                    ? channel.getString("phone") : channel.getString("email")));
                        }
                    }
                    users.add(contact);
                }
            }
            // A missing reward amount reads as 0, and users stays empty when "users" is absent.
            return new PendingInviteListHolder(getIntOrZero(json, "pending_reward_amount"), users);
        }

        @Override
        public Object parseEmpty(JSONObject json) throws JSONException {
            return null;
        }
    }
}
