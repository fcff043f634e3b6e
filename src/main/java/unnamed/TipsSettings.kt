/*
 * Tip options that Gson maps from the snake_case JSON keys shown; userTip is mutable and defaults
 * to 0.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class TipsSettings(
    @SerializedName("available_tips") val availableTips: List<Int> = ArrayList(),
    @SerializedName("user_tip") var userTip: Int = 0,
    @SerializedName("should_select_tip") val shouldSelectTip: Boolean = false
)
