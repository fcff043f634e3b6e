/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a request to the chat server, named by its command and filled
 * by the subclass around its body; the stand-in sends none.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

    protected JSONObject body = new JSONObject();

    protected abstract void fillBody(JSONObject request) throws JSONException;

    public abstract String getCommandName();
}
