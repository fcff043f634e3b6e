/*
 * Parses one incoming event JSON object into typed public fields. The constructor reads "type" and
 * then fills only what that type needs: a message object for content and rich-content events, a
 * ChatState for chat-state events, or a DeliveryStatus plus an int array of sequence numbers for
 * accept-status events. Quick replies are kept as a raw JSON string. Fields that do not belong to
 * the parsed type stay null.
 */
package com.evdedex.api.response.model;

import android.webkit.URLUtil;

import com.evdedex.api.exception.BadMessageException;
import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.model.types.ChatState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evdedex.infra.log.AppLogger;
import unnamed.FileMessage;
import unnamed.FormInvitationMessage;
import unnamed.FormSubmissionMessage;
import unnamed.SdkCore;
import unnamed.RichContentMessage;
import unnamed.TextMessage;
import unnamed.UrlMessage;

/**
 * The event object
 */
public class Event {

	/**
	 * A null json only logs and returns, which leaves every field null, type included. A missing
	 * "type" throws JSONException, and an unknown type name throws IllegalArgumentException from
	 * valueOf.
	 */
	public Event(JSONObject json) throws JSONException, BadMessageException{
		if (null == json){
			AppLogger.instance.warn("Event","No EVENT content!");
			return;
		}
		type = Types.valueOf(json.getString("type"));
		
		switch (type){
		case ContentEvent:
			contentType = json.optString("contentType");
			ContentType contentTypeEnum = ContentType.fromString(contentType);
			if (contentTypeEnum.isFile()) {

				JSONObject messageJson = json.optJSONObject("message");
				// message stays null when "message" is missing or is not a JSON object.
				if (null != messageJson) {
					AppLogger.instance.debug("Event", "Event: parsing file message");
					message = new FileMessage(messageJson);
				}

			} else if (contentTypeEnum.isSimpleText()) {
                String eventText = json.optString("message");
                String[] extractedUrls = extractUrls(eventText);
                if (extractedUrls.length <=0 ) {
                    message = new TextMessage(json.optString("message"));
                } else {
					AppLogger.instance.debug("Event", "Event: parsing url message");
					message = new UrlMessage(eventText, extractedUrls[0]);
                }
			} else if (contentTypeEnum.isFormInvitation()) {
				JSONObject messageJson = json.optJSONObject("message");
				if (null != messageJson) {
					AppLogger.instance.debug("Event", "Event: parsing form invitation message");
					message = new FormInvitationMessage(messageJson);
				}
			} else if (contentTypeEnum.isFormSubmission() ) {
				JSONObject messageJson = json.optJSONObject("message");
				if (null != messageJson) {
					AppLogger.instance.debug("Event", "Event: parsing form Submission message");
					message = new FormSubmissionMessage(messageJson);
				}
			} else {
				AppLogger.instance.warn("Event","Event: received an unsupported message type");
				// Any other content type still gets a non-null placeholder text message.
				message = new TextMessage("Message Type Not supported");
			}
			parseQuickReplies(json);
			break;
		case ChatStateEvent:
			// A missing chatState defaults to GONE; an unrecognized name throws from valueOf.
			chatState = ChatState.valueOf(json.optString("chatState","GONE"));
			break;
		case AcceptStatusEvent:
			String statusString = json.optString("status");
			try {
				deliveryStatus = DeliveryStatus.valueOf(statusString);
			} catch (IllegalArgumentException e) {
				// Turns an unknown status into the checked BadMessageException, so callers handle
				// it as a malformed message.
				throw new BadMessageException("Bad Accept Status: " + statusString);
			}
			JSONArray sequenceArray = json.optJSONArray("sequenceList");
			// A missing list gives an empty int array rather than null.
			if(sequenceArray == null){
				sequenceArray = new JSONArray();
			}

			sequenceList = new int[ sequenceArray.length() ];
			for(int i = 0; i < sequenceArray.length(); i++ ){
				// getInt throws JSONException for an entry that cannot be read as an int.
				sequenceList[i] = sequenceArray.getInt(i);
			}
			break;
        case RichContentEvent:
			// When branding disables rich content, message stays null and quick replies are not
			// read.
			if (SdkCore.getInstance().getBranding().isRichContentEnabled()) {
				AppLogger.instance.debug("Event", "Event: parsing RichContentEvent");
				message = new RichContentMessage(json.optString("content"));
				parseQuickReplies(json);
			}else{
				AppLogger.instance.debug("Event", "Event: got RichContentEvent but was not parsed since the feature is disabled in branding");
			}
			break;
		}
	}

	public final String[] extractUrls(String urls) {
		//Strip invisible chars \u200b-\u200d, \ufeff
		String urlsStripped = urls.replaceAll("\u200b","");
		urlsStripped =  urlsStripped.replaceAll("\u200c","");
		urlsStripped =  urlsStripped.replaceAll("\u200d","");
		urlsStripped =  urlsStripped.replaceAll("\uFEFF","");

		urlsStripped = urlsStripped.trim();
		urlsStripped = urlsStripped.replaceAll("\n", "");

		List<String> extractedUrls = new ArrayList<>();
		String[] splitedUrls = urlsStripped.split("\\s+");
		for (int i = 0; i < splitedUrls.length; i++) {
			if (URLUtil.isValidUrl(splitedUrls[i])) {
				extractedUrls.add(splitedUrls[i]);
			}
		}
		return extractedUrls.toArray(new String[extractedUrls.size()]);
	}

	public final void parseQuickReplies(JSONObject json) {
		// quickReplies keeps its earlier value when the key is missing or is not an object.
		JSONObject jsonQuickReplies = json.optJSONObject("quickReplies");
		if (null != jsonQuickReplies) {
			quickReplies = jsonQuickReplies.toString();
		}
	}

	public enum Types {
		AcceptStatusEvent,
		ChatStateEvent,
		ContentEvent,
        RichContentEvent;
	}
	
	public Types type;
	
	public String contentType;
	public String quickReplies; // Do not parse the quick replies yet

    public BasePublishMessage message;
	
	public ChatState chatState;

	public DeliveryStatus deliveryStatus;
	public int[] sequenceList;
}
