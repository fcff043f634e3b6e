/*
 * Wraps an additional-fields UI model into the screen destination for that screen, as an RxJava
 * Function for a map step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import io.reactivex.rxjava3.functions.Function

object AdditionalFieldsUiMapper :
    Function<InternalAdditionalFieldsUiDataModel, ScreenDestination.AdditionalFieldsScreen> {

    private fun map(model: InternalAdditionalFieldsUiDataModel) =
        ScreenDestination.AdditionalFieldsScreen(model)

    /**
     * apply only delegates to map, and the model goes into the destination unchanged.
     */
    override fun apply(t: InternalAdditionalFieldsUiDataModel): ScreenDestination.AdditionalFieldsScreen =
        map(t)
}
