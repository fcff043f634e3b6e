/*
 * Request body that Gson serializes as a single request_id field.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class RequestIdBody(@SerializedName("request_id")
                    private var requestId: String)
