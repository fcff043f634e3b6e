/*
 * Holds one picked contact, Serializable so it can travel in intent extras.
 */
package com.veldevia.android.redesign.ui.choosecontact

import java.io.Serializable

data class ChosenContactParams(
    val contactId: Long,
    val chosenPhone: String,
    val chosenName: String?,
    val chosenPhoto: String?,
): Serializable
