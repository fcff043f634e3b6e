/*
 * Gson model whose title field maps to the JSON key title.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class TitleModel {
    @SerializedName("title") val title = ""
}
