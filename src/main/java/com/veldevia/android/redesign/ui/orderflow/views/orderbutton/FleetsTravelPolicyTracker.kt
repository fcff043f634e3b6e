/*
 * Reports a fleet travel policy event, passing the fleet ids as List.toString text, such as [3,
 * 7].
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

internal class FleetsTravelPolicyTracker(
    private val fleetsIds: List<Int>
) : () -> Unit {
    override fun invoke() {
        unnamed.Analytics.getInstance().trackFleetsTravelPolicy(fleetsIds.toString())
    }
}
