package com.veldevia.android.redesign.ui.gett.viewmodels

/**
 * A public compile-time constant, inlined at every call site that uses it.
 */
const val PRIVATE_ACCOUNT_ID = 11111
