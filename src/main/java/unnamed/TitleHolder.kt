/*
 * Gson maps a JSON "title" field into a private nullable string.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
class TitleHolder {
    @SerializedName("title")
    private var title: String? = null
}
