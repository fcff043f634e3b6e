/*
 * Copies the five fields of a FieldsCounterScreen drawer item into a
 * ScreenDestination.CounterPickerScreen for an RxJava map step. It reads the same drawer fields,
 * in the same order, as FieldsCounterScreenMapper, but targets a ScreenDestination instead of a
 * wizard screen type.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import io.reactivex.rxjava3.functions.Function

object CounterUiMapper : Function<AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen, ScreenDestination.CounterPickerScreen> {
    /**
     * The arguments are positional: counter field, current selection, max counter, mandatory flag,
     * screen type. Keep this order in step with the CounterPickerScreen constructor.
     */
    fun toCounterUiModel(item: AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen) = ScreenDestination.CounterPickerScreen(item.counterField,
                                                                                                                                   item.currentUserSelection,
                                                                                                                                   item.maxCounter,
                                                                                                                                   item.isMandatoryField,
                                                                                                                                   item.screenType)

    override fun apply(item: AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen): ScreenDestination.CounterPickerScreen = toCounterUiModel(item)

}
