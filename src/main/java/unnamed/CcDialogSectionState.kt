package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.extentions.NativeText

/**
 * One section of the test-card chooser of the add-card screen: the brand's title and icon, and
 * the card numbers offered under it.
 */
data class CcDialogSectionState(
    val sectionTitle: NativeText,
    @DrawableRes val imageRes: Int,
    val items: List<String>,
)
