/*
 * Looks up the key's labels and returns their color, or null without labels.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

import unnamed.Labels
import unnamed.LabelsKey

object LabelColorOf : (LabelsKey) -> Labels.Color? {
    override fun invoke(value:LabelsKey): Labels.Color? {
        val labels: Labels? = value.labels()
        return labels?.color()
    }
}
