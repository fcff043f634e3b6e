package unnamed

import com.veldevia.android.redesign.model.category.PassengerManagementScreenMedia

/**
 * The user as the default contact of the choose-contact screen (name and phone) with the
 * screen's texts.
 */
data class DefaultContactParams(
    val name: String,
    val phone: String,
    val media: PassengerManagementScreenMedia,
)
