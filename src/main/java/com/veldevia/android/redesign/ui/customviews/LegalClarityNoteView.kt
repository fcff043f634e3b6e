/*
 * Shows the LegalClarityNote composable inside a classic Android View so XML layouts or view code
 * can host it. Content draws the note from the state field, wrapped in Theme.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.LegalClarityNote
import com.veldevia.gettdesign.theme.Theme
import unnamed.LegalClarityNoteState

class LegalClarityNoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr){

    /**
     * Starts as a default LegalClarityNoteState; Content passes whatever value the field holds
     * when it composes.
     */
    var state: LegalClarityNoteState = LegalClarityNoteState()

    @Composable
    override fun Content() {
        Theme(content = { LegalClarityNote(state) } )
    }
}
