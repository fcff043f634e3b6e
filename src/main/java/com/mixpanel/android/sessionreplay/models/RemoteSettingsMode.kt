package com.mixpanel.android.sessionreplay.models

/**
 * Mode in which Session Replay uses remote settings.
 */
enum class RemoteSettingsMode {
    DISABLED,

    STRICT,

    FALLBACK
}
