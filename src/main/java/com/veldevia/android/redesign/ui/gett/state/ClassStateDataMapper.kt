/*
 * Extracts the class state data from a combined class-state-and-trigger emission, dropping the
 * trigger.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.ClassStateAndTriggerData

class ClassStateDataMapper {
    companion object {
        fun extractModel(it: ClassStateAndTriggerData) = it.classStateData
    }
}
