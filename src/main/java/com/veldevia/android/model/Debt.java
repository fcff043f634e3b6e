package com.veldevia.android.model;

import java.io.Serializable;

/**
 * One unpaid amount in an {@link OutstandingBalance}.
 */
public class Debt implements Serializable {

    private static final long serialVersionUID = 1L;
}
