/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): an event published to the chat server, named by its event
 * name and filled by the subclass; the stand-in sends none.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {

    public abstract String getEventName();

    public abstract void fillJson(JSONObject json) throws JSONException;
}
