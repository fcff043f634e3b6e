/*
 * Four feature tabs, each with a fixed position and a name that keys a first-time flag cached in
 * AppProfile.
 */
package com.veldevia.android.redesign.ui.composeables

import unnamed.AppProfile

sealed class FeatureTab {
    data object FutureButton : FeatureTab() {
        override fun toString() = "FutureButton"
    }

    data object PaymentSwitcher : FeatureTab() {
        override fun toString() = "PaymentSwitcher"
    }

    /**
     * Its key is "Contact", unlike the object name, so stored flags use that string.
     */
    data object Contact2 : FeatureTab() {
        override fun toString() = "Contact"
    }

    data object SafetyToolkit : FeatureTab() {
        override fun toString() = "SafetyToolkit"
    }

    /**
     * The when covers every sealed subclass, so a new tab needs a position here.
     */
    fun getPosition(): Int {
        return when(this) {
            is FutureButton -> 1
            is PaymentSwitcher -> 2
            is Contact2 -> 3
            is SafetyToolkit -> 4
        }
    }

    abstract override fun toString(): String

    fun isSaved() : Boolean {
        val ftuName = this.toString()
        return  AppProfile.getInstance().isGenericFtuCached(ftuName)
    }

    /**
     * Writes only when the flag is not yet cached, so repeat calls change nothing.
     */
    fun ensureSaved() {
        if (!isSaved()) {
            val ftuName = this.toString()
            AppProfile.getInstance().markGenericFtuCached(ftuName)
        }
    }
}
