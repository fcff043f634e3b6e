/*
 * Sends a clicked additional-field model to the analytics tracker. As an RxJava Consumer it can be
 * passed straight to subscribe or doOnNext, and accept only delegates to saveModel.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object AdditionalFieldsSaver : Consumer<InternalAdditionalFieldsUiDataModel> {
    fun saveModel(model: InternalAdditionalFieldsUiDataModel) {
        // The six values are positional: the driver-facing type, the title, the mandatory flag,
        // hasReferenceSons, the reference id and the field name. Neighbouring arguments of the
        // same type would compile in any order, so a swap here would mislabel the event.
        AnalyticsEventTracker.instance.trackAdditionalFieldClicked(model.orderField.typeForDriver,
                                                                   model.fieldTitle,
                                                                   model.orderField.isMandatory,
                                                                   model.hasReferenceSons,
                                                                   model.referenceId,
                                                                   model.orderField.name)
    }

    override fun accept(model: InternalAdditionalFieldsUiDataModel) = saveModel(model)
}
