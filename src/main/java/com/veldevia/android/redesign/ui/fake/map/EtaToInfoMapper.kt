/*
 * Builds an ETA box state from a TimeDistanceEta. The text building is delegated to the
 * FakeMapViewModel, and each field is wrapped in Compose mutable state.
 */
package com.veldevia.android.redesign.ui.fake.map

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.TimeDistanceEta
import unnamed.EtaText
import io.reactivex.rxjava3.functions.Function
import unnamed.EtaBoxState as InfoState

class EtaToInfoMapper(private val model: FakeMapViewModel) : Function<TimeDistanceEta, InfoState> {

    override fun apply(t: TimeDistanceEta): InfoState = mapEta(t)



    private fun mapEta(timeDistanceEta: TimeDistanceEta): InfoState {
        // Either builder may return null, and a null from the view model means that line is left
        // empty.
        val eta: EtaText? = model.buildEta(timeDistanceEta)
        val distance: EtaText? = model.buildDistanceText(timeDistanceEta)
        // The box is shown when at least one text exists. For example, an ETA with no distance is
        // shown, but two nulls hide it.
        val show = eta != null || distance != null
        return InfoState(mutableStateOf(show), mutableStateOf(eta), mutableStateOf(distance))
    }
}
