/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the metadata sent with a published event, as JSON; nothing
 * here builds one, so it holds none.
 */
package unnamed;

import org.json.JSONObject;

public class MetadataPayload {

    public JSONObject toJson() {
        return new JSONObject();
    }
}
