package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The marketing consent dialog of the add-card screen: whether the legacy texts are used, the
 * picture's URL, header, body and the accept / decline buttons.
 */
data class MarketingDialogState(
    val isLegacyText: Boolean,
    val imageUrl: String?,
    val header: NativeText,
    val body: NativeText,
    val buttons: DialogButtons,
)
