package unnamed

/**
 * One setting of the rollout service (feature flags) as the server sends it in the user settings;
 * UserSettings and AppProfile keep and cache the list. No code reads a member of it yet.
 */
class RolloutServiceSetting
