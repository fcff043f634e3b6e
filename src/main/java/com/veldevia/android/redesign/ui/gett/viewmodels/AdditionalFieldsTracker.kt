/*
 * Sends an analytics event for a click on an additional field, built from the UI model it
 * receives; as an RxJava Consumer it can be passed straight to a subscribe or doOnNext step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object AdditionalFieldsTracker : Consumer<InternalAdditionalFieldsUiDataModel> {

    override fun accept(model: InternalAdditionalFieldsUiDataModel) {
        // charLimit is the one value computed through a method call; the other five are read
        // directly from the model's properties.
        AnalyticsEventTracker.getInstance().trackAdditionalFieldClicked(
            flowType = model.flowType,
            fieldName = model.fieldTitle,
            charLimit = model.getCharLimit(),
            isShowReferences = model.hasReferenceSons,
            referenceId = model.referenceId,
            isEditable = model.allowFreeText,
        )
    }

}
