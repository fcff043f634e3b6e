package com.pubnub.api.models.consumer.access_manager

import unnamed.PermissionGrant

/**
 * Converts the nested grant maps to their API model, keeping null inner maps as null.
 */
private fun Map<String, Map<String, PermissionGrant>?>.toApi(): Map<String, Map<String, a>?> {
    // Both key levels carry over unchanged, so the result mirrors the input's shape.
    return entries.associate { (key, value) ->
        key to value?.let {
            it.entries.associate { (key, value) ->
                key to a.h.a(value)
            }
        }
    }
}
