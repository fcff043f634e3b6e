package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The test-build dialog that offers stored card numbers to fill in: its title, the numbers grouped
 * by card brand, and what to do with the number the user taps.
 */
data class AutoFillCcDialogState(
    val title: NativeText,
    val sections: List<CcDialogSectionState>,
    val onItemClick: (String) -> Unit,
)
