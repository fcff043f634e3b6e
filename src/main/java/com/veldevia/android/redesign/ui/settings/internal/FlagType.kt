package com.veldevia.android.redesign.ui.settings.internal

import java.io.Serializable

/**
 * Types of flag that can be declared.
 */
sealed class FlagType : Serializable {

	/**
	 * Feature flags
	 */
	data object FeatureFlagType : FlagType()

	/**
	 * Internal flags
	 */
	data object InternalFlagType: FlagType()

}
