/*
 * Builds the JSON body of a request that changes one field of a conversation. Each constructor
 * fills the values for one kind of change. fillBody then reads fieldName to choose which of those
 * values go into the nested conversationField object, next to the conversationId. getCommandName
 * supplies the command the request is sent under.
 */
package com.evdedex.api.request;

import com.evdedex.api.response.types.CsatStatus;
import com.evdedex.api.response.types.TTRType;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseRequest;

public class UpdateConversationField extends BaseRequest {
    public String conversationId;
    public String fieldName;
    public ConversationState conversationState;
    public CsatStatus csatStatus;
    public int csatRate;
    public int csatResolutionConfirmation;
    public TTRType ttrType;
    public int ttrValue;
    /**
     * No constructor sets this, so a ParticipantsChange update needs it assigned directly.
     * fillBody writes this one value under type, userId and role.
     */
    public String participantValue;

    /**
     * conversationState is sent only when fieldName is "ConversationStateField"; none of the
     * constructors checks that fieldName matches the values they set.
     */
    public UpdateConversationField(String conversationId, String fieldName, ConversationState conversationState) {
        this.conversationId = conversationId;
        this.fieldName = fieldName;
        this.conversationState = conversationState;
    }

    /**
     * Used with fieldName "CSATRate". A csatRate of -1 is sent as null. A
     * csatResolutionConfirmation below 0 leaves that key out, 1 sends true, and any other value
     * from 0 up sends false. csatStatus must not be null, because fillBody calls name() on it.
     */
    public UpdateConversationField(String conversationId, String fieldName, int csatRate,
                                   int csatResolutionConfirmation, CsatStatus csatStatus) {
        this.conversationId = conversationId;
        this.fieldName = fieldName;
        this.csatRate = csatRate;
        this.csatResolutionConfirmation = csatResolutionConfirmation;
        this.csatStatus = csatStatus;
    }

    public UpdateConversationField(String conversationId, String fieldName, TTRType ttrType, int value) {
        this.conversationId = conversationId;
        this.fieldName = fieldName;
        this.ttrType = ttrType;
        this.ttrValue = value;
    }

    @Override
    protected void fillBody(JSONObject request) throws JSONException {
        body.put("conversationId", conversationId);

        JSONObject updateConversationField = new JSONObject();
        updateConversationField.put("field", fieldName);
        // A String switch on a null fieldName throws NullPointerException. A name that matches no
        // case leaves conversationField holding only "field".
        switch (fieldName) {
            case "ConversationStateField":
                updateConversationField.put("conversationState", conversationState.name());
                break;
            case "CSATRate":
                if (csatResolutionConfirmation > -1)
                    updateConversationField.put("csatResolutionConfirmation", csatResolutionConfirmation == 1);
                // a rate of -1 is sent as an explicit null
                if (csatRate == -1)
                    updateConversationField.put("csatRate", JSONObject.NULL);
                else
                    updateConversationField.put("csatRate", csatRate);
                updateConversationField.put("status", csatStatus.name());
                break;
            case "TTRField":
                updateConversationField.put("ttrType", ttrType.name());
                updateConversationField.put("value", ttrValue);
                break;
            case "ParticipantsChange":
                updateConversationField.put("type", participantValue);
                updateConversationField.put("userId", participantValue);
                updateConversationField.put("role", participantValue);
                break;
        }

        body.put("conversationField", updateConversationField);
        request.put("body", body);
    }

    @Override
    public String getCommandName() {
        return "cm.UpdateConversationField";
    }


    /**
     * Sent through name(), so renaming a constant changes the text written into the request.
     */
    public enum ConversationState {
        CLOSE, OPEN
    }
}
