/*
 * Turns a FieldsCounterScreen drawer item into the wizard's FieldsCounterScreen by copying its
 * counter field, current selection, maximum, mandatory flag and screen type unchanged. Its input
 * is the already narrowed subtype, so in a stream it follows CounterItemCaster or
 * CounterItemTypeCaster.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import io.reactivex.rxjava3.functions.Function

object FieldsCounterScreenMapper : Function<AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen, AdditionalFieldsWizardScreenType.FieldsCounterScreen> {
    /**
     * Uses the same positional order as CounterUiMapper. Both mappers read the same drawer fields,
     * so a change to either destination constructor means checking both.
     */
    fun toFieldsCounterScreen(item: AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen) =  AdditionalFieldsWizardScreenType.FieldsCounterScreen(item.counterField,
                                                                                                                                                           item.currentUserSelection,
                                                                                                                                                           item.maxCounter,
                                                                                                                                                           item.isMandatoryField,
                                                                                                                                                           item.screenType)

    override fun apply(item: AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen): AdditionalFieldsWizardScreenType.FieldsCounterScreen = toFieldsCounterScreen(item)

}
