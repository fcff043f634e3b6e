/*
 * Gson payload for a rating. Field-targeted names map the order id, score, language, reason ids
 * and comment to snake_case keys. Only ratingScore is readable from outside.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class RatingFeedback(
        @field:SerializedName("order_id")
        private val orderId: String,
        @field:SerializedName("rating_score")
        val ratingScore: Int,
        @field:SerializedName("lang")
        private val language: String,
        @field:SerializedName("reasons")
        private val reasons: List<Int>?,
        @field:SerializedName("comment")
        private val comment: String)
