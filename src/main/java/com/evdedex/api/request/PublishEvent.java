/*
 * Builds the outgoing "ms.PublishEvent" request for one of three kinds of event: a content
 * message, a chat state (typing) change, or an accept/read status for a list of sequence numbers.
 * Each constructor fills only the fields its kind needs, so the Type passed in must match the
 * constructor used. fillJson puts dialogId and conversationId in a body object, builds an event
 * object whose keys depend on type, and nests it as body.event. When metadata is present it goes
 * at the top level of the request, beside body. The nested SequenceResponse reads one integer
 * sequence from a response body, or -1 when it is absent.
 */
package com.evdedex.api.request;

import androidx.annotation.Nullable;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.infra.model.types.ChatState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseEvent;
import unnamed.BaseResponse;
import unnamed.MetadataPayload;
import unnamed.PublishMessage;

public class PublishEvent extends BaseEvent {

	public String dialogId;
	public String conversationId;
	/**
	 * Selects the branch fillJson takes and must be non-null, since fillJson calls type.name()
	 * before the switch.
	 */
	public Type type;
	public ChatState chatState;
	/* relevant only for ContentEvent */
	public ContentType contentType;
	public PublishMessage message;
	public String status;
	public int[] sequenceList;
    public String eventId;
    public MetadataPayload metadata;

    public enum Type {
		ContentEvent,
		ChatStateEvent,
		AcceptStatusEvent
	}

	/**
	 * Content-event constructor; chatState, status and sequenceList stay null, and metadata may be
	 * null.
	 */
	public PublishEvent(String dialogId, String conversationId,  PublishMessage message, Type type, ContentType contentType, String eventId, @Nullable MetadataPayload metadata){
		this.dialogId = dialogId;
		this.conversationId = conversationId;
		this.message = message;
		this.contentType = contentType;
		this.type = type;
        this.eventId = eventId;
        this.metadata = metadata;
	}

	// Prepare typing request
	public PublishEvent(String dialogId, String conversationId, Type type, ChatState chatState){
		this.dialogId = dialogId;
		this.conversationId = conversationId;
		this.type = type;
		this.chatState = chatState;
	}

	//prepare delivery read status request
	public PublishEvent(String dialogId,String conversationId,Type type, String status, int[] sequenceList, @Nullable MetadataPayload metadata){
		this.dialogId = dialogId;
		this.conversationId = conversationId;
		this.type = type;
		this.status = status;
		this.sequenceList = sequenceList;
		this.metadata = metadata;
	}

	@Override
	public String getEventName() {
		return "ms.PublishEvent";
	}

	@Override
	public void fillJson(JSONObject json) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("dialogId", dialogId);
		body.put("conversationId",conversationId);
		
		JSONObject event = new JSONObject();
		// Writes the enum constant's name, e.g. Type.ChatStateEvent becomes "ChatStateEvent".
		event.put("type", type.name());

        switch (type) {
            case ContentEvent:
                // Add content parameters
                event.put("contentType", contentType.getText());
                event.put("message", message.getMessage());
                // eventId goes on body, next to dialogId, not inside the event object.
                body.put("eventId", eventId);
                if(metadata != null) {
                    // Metadata is written to the outer json, as a sibling of "body", not nested
                    // inside the event.
                    json.put("metadata", metadata.toJson());
                }
                break;
            case ChatStateEvent:
                //Add chat state type
                event.put("chatState", chatState.name());
                break;
            case AcceptStatusEvent:
                //Add status
                event.put("status", status);
                // Copies the ints in order, e.g. {3, 4} becomes [3, 4]; an empty array gives [].
                JSONArray array = new JSONArray();
                for( int sequence : sequenceList ) {
                    array.put(sequence);
                }
                event.put("sequenceList",array);
                if(metadata != null) {
                    json.put("metadata", metadata.toJson());
                }
                break;
        }
		// The event is attached only after the switch has filled its type-specific keys.
		body.put("event", event);
		json.put("body", body);
	}

	public static class SequenceResponse extends BaseResponse<SequenceResponse.ResponseData> {

		public ResponseData data;

		public SequenceResponse(JSONObject json) throws JSONException{
			super(json);
            data = new ResponseData();
			JSONObject body = json.getJSONObject("body");
			if (body != null) {
				// optInt gives -1 when "sequence" is missing or cannot be read as an int, so
				// callers can tell that no sequence came back.
				data.sequence = body.optInt("sequence", -1);
			}
		}

		@Override
		public ResponseData getData() {
			return data;
		}

		public static class ResponseData {
			public int sequence;
		}
	}
}
