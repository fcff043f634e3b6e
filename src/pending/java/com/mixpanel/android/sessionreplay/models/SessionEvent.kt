/*
 * Serializable event with an integer type and a nullable payload that SessionEventDataSerializer
 * encodes and decodes.
 */
package com.mixpanel.android.sessionreplay.models

import kotlinx.serialization.Serializable

/**
 * The timestamp is a var, so it can be reassigned after construction, while type and data stay
 * fixed.
 */
@Serializable
internal data class SessionEvent(val type: Int, @Serializable(SessionEventDataSerializer::class) val data: SessionEventData?, var timestamp: Long)
