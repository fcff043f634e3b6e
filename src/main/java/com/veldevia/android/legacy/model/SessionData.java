package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The session data of the session answer ("session_data"); only the session id, which the business-
 * registration web view URL carries, is read.
 */
public class SessionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sessionId;

    public String getSessionId() {
        return sessionId != null ? sessionId : "";
    }
}
