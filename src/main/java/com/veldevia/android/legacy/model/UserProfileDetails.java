package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The business part of the user profile of the session answer ("user_profile", the object the User
 * is read from too): the business id and e-mail of a self-registered business, and the reviews
 * still pending (only counted).
 */
public class UserProfileDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String businessId;
    private String businessEmail;
    private List<Object> pendingReviews;

    public String businessId() {
        return businessId != null ? businessId : "";
    }

    public String businessEmail() {
        return businessEmail != null ? businessEmail : "";
    }

    public List<Object> pendingReviews() {
        return pendingReviews != null ? pendingReviews : new ArrayList<>();
    }
}
