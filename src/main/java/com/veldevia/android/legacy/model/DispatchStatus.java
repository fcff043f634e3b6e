package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The dispatch status of an order in the dispatch flow ("dispatch_status"): whether the dispatch
 * was accepted.
 */
public class DispatchStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isAccepted;

    public boolean isAccepted() {
        return isAccepted;
    }
}
