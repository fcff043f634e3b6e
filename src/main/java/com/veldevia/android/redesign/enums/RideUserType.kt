/*
 * Names three kinds of ride user; the enum holds no values or logic.
 */
package com.veldevia.android.redesign.enums

enum class RideUserType {
    PASSENGER, ORIGINATOR, REGULAR
}
