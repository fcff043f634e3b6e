package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The user info of the session answer ("user_info"); only whether the user is a company employee is
 * read.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isEmployee;

    public boolean isEmployee() {
        return isEmployee;
    }
}
