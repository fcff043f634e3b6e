/*
 * Declares six constant field kinds, with no data or behavior attached.
 */
package com.veldevia.android.redesign.ui.creditcard

enum class FieldType {
    CardNumber, Expiration, CVV, Name, Email, Account
}
