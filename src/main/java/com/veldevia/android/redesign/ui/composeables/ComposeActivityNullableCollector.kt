/*
 * Passes each non-null FtuParams to anchorRegistry.updateIfHigherPriority, and a null emission
 * calls clearParams instead.
 */
package com.veldevia.android.redesign.ui.composeables

import kotlinx.coroutines.flow.FlowCollector
import unnamed.AnchorRegistry

class ComposeActivityNullableCollector(private val anchorRegistry: AnchorRegistry): FlowCollector<FtuParams?> {
    override suspend fun emit(value: FtuParams?) {
        if(value!=null) {
            anchorRegistry.updateIfHigherPriority(value)
        }
        else{
            anchorRegistry.clearParams()
        }
    }
}
