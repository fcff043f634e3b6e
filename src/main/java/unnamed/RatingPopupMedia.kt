package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the driver rating, kept in the user settings: [ratingTexts] are the labels of the
 * rating bar's stars, lowest first (the ride drawer's rating bar shows the one of the chosen star).
 */
class RatingPopupMedia(
    @SerializedName("rating_texts") val ratingTexts: List<String> = emptyList(),
)
