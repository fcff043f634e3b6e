/*
 * Flattens the nested pair from the view model's flow pipeline into a triple that destructures
 * straight into bindState's arguments. For example, ((true, null), media) becomes (true, null,
 * media). No value is checked, so nulls pass through unchanged.
 */
package com.veldevia.android.redesign.ui.registration

import kotlin.Pair
import kotlin.Triple
import unnamed.EmailRegistrationMedia as EmailScreenTexts
import io.reactivex.rxjava3.functions.Function

object FlowTripleMapper : Function<Pair<Pair<Boolean, UserRegistrationFlowSource?>, EmailScreenTexts?>, Triple<Boolean, UserRegistrationFlowSource?, EmailScreenTexts?>> {
    private fun Pair<Pair<Boolean, UserRegistrationFlowSource?>, EmailScreenTexts?>.toTriple():
            Triple<Boolean, UserRegistrationFlowSource?, EmailScreenTexts?> {
        val (navToEvent, media) = this
        val (flowEvent, flowSource) = navToEvent
        return Triple(flowEvent, flowSource, media)
    }

    override fun apply(it: Pair<Pair<Boolean, UserRegistrationFlowSource?>, EmailScreenTexts?>):
            Triple<Boolean, UserRegistrationFlowSource?, EmailScreenTexts?> {
        return it.toTriple()
    }
}
