/*
 * Carries the user name, email, photo state and promotion flag used to save a profile.
 */
package unnamed

import com.veldevia.android.redesign.ui.profile.PhotoState

data class SaveProfileParams(
    val userName: String,
    val email: String,
    val photo: PhotoState,
    val isMarketingPromotionShown: Boolean,
)
