/*
 * Describes one dialog section: a title, an image resource and text items.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText

data class MockAutoFillCCDialogSectionState(
    val sectionTitle: NativeText,
    val imageRes: Int,
    val items: List<String>,
)
