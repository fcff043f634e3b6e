/*
 * Kinds of list rows as plain constants without fields or serialized names; the theme rows are
 * three separate constants: DARK_THEME, LIGHT_THEME and SYSTEM_DEFAULT_THEME.
 */
package com.veldevia.android.redesign.model

enum class ListItemType {
    APP_VERSION,
    ENV,
    SETTINGS,
    MOCK_LOCATION,
    MOCK_ADDRESS,
    DESIGN_LIBRARY,
    SEND_LOG,
    ROLLOUT_SERVICE,
    INTERNAL_FLAGS,
    BRAZE_ID,
    EVENT_TESTER,
    LOGOUT,
    DISPLAY_LANGUAGE,
    NOTIFICATIONS,
    SOFTWARE_LICENSES,
    VERSION,
    ACCOUNT_SETTINGS,
    NOTIFICATIONS_PUSH,
    NOTIFICATIONS_MARKETING_PUSH,
    NOTIFICATIONS_MARKETING_EMAIL,
    CREATE_SESSION,
    DARK_THEME,
    LIGHT_THEME,
    SYSTEM_DEFAULT_THEME,
    ENABLE_WHATSAPP_SMS,
    TEST_PUSH,
    PLAY_GAME,
    TEST_MARKER_DRIVES;
}
