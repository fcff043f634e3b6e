package com.veldevia.android.settings;

/**
 * This Singleton class has the only purpose to cache configurations of application in memory.
 * Values of Properties in this class not persistent, means will be deleted when application close.
 */
public class SessionSettings
{
    /**
     * Created eagerly when the class loads. The session id stays null until set and lives only for
     * the process.
     */
    private static SessionSettings _instance = new SessionSettings();

    public static SessionSettings getInstance() {
        return _instance;
    }

    private String                  userSessionID                       = null;

    public void setUserSessionId(String userSessionID) {
        this.userSessionID = userSessionID;
    }

    public String getUserSessionId() {
        return userSessionID;
    }
}
