/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a chat server response; the subclass reads its data from the
 * JSON.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse<T> {

    public BaseResponse(JSONObject json) throws JSONException {
    }

    public abstract T getData();
}
