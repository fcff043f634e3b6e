/*
 * Holds a dialog title, its section states and a callback that takes a string.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText

data class MockAutoFillCCDialogState(val title: NativeText, val sections: List<CcDialogSectionState>, val onItemClick: (String) -> Unit)
