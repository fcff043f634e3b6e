/*
 * Either hides the note-to-driver entry or carries what showing it needs: a title, a highlight
 * flag, an optional field model and a callback that receives a model.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel

sealed class NoteToDriverParams {
    object Hidden : NoteToDriverParams()
    data class Show(
        val title: String,
        val isHighlight: Boolean,
        val fieldModal: InternalAdditionalFieldsUiDataModel?,
        val callback: (InternalAdditionalFieldsUiDataModel) -> Unit
    ) : NoteToDriverParams()
}
