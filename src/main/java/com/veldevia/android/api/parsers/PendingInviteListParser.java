/*
 * Builds a PendingInviteListHolder from pending_reward_amount and the users array. Each user
 * becomes a GTContact with its id, its full_name and one SelectableItem per entry of its contacts
 * array, in array order.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.model.PendingInviteListHolder;
import com.veldevia.android.legacy.model.SelectableItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingInviteListParser extends ApiBaseJSONParser{

	
	@Override
	public Object parse(JSONObject obj) throws JSONException, ApiException {
		int reward=getInt(obj, "pending_reward_amount");
		JSONArray pendingList=getArray(obj, "users");
		ArrayList<GTContact> users=new ArrayList<>();
		for (int i=0;i<pendingList.length();i++) {
			GTContact contact=new GTContact();
			JSONObject contactData= pendingList.getJSONObject(i);
			contact.setExternalId(getInt(contactData, "id"));
			contact.setName(getString(contactData, "full_name"));
			JSONArray channels=getArray(contactData,"contacts");
			for (int j=0;j<channels.length();j++)
			{
				// An entry with a phone key contributes its phone. Any other entry must carry
				// email, because getString throws JSONException when that key is absent.
				if (channels.getJSONObject(j).has("phone"))
				{
					contact.getContacts().add(new SelectableItem(channels.getJSONObject(j).getString("phone")));
				}else
				{
					contact.getContacts().add(new SelectableItem(channels.getJSONObject(j).getString("email")));
				}
			}
			users.add(contact);
		}
		
		return new PendingInviteListHolder(reward, users);
	}

	@Override
	public Object parseError(JSONObject obj) throws JSONException, ApiException {
		return null;
	}

}
