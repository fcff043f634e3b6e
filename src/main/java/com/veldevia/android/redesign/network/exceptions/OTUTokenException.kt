/*
 * An API exception that only subclasses can construct; it passes zero and two nulls to
 * ApiException.
 */
package com.veldevia.android.redesign.network.exceptions

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.api.ApiException

@StabilityInferred(parameters = 1)
class OTUTokenException protected constructor() : ApiException(0, null, null) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var responseBody: String
    private var code: Int = 0
}
