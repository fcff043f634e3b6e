package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The reward a user earned when an invited friend rode, from the session answer ("friend_reward",
 * read by Gson with snake_case keys): its amount and subtitle, cleared once shown. Nothing in this
 * tree sends it yet: 0 and null until the server does.
 */
public class FriendReward implements Serializable {

    private static final long serialVersionUID = 1L;

    private int amount;
    private String subtitle;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
