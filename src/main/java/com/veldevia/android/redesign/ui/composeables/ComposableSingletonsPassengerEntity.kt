/*
 * Holds one composable lambda that renders PassengerEntity for a single Contact with id 1 and one
 * PhoneWithType entry.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.PhoneWithType
import unnamed.PassengerEntityState

object ComposableSingletonsPassengerEntity {

    internal val `lambda$4423427`: @Composable (() -> Unit) = composableLambdaInstance(4423427, false) @Composable {
        PassengerEntity(
            passengerState = PassengerEntityState(
                passengerData = Contact(
                    id = 1,
                    name = "Jane Sample",
                    displayName = "Jane" ,
                    phoneList = mutableListOf(PhoneWithType("0500000000", 0)),
                    photo = ""
                )
            ),
        )
    } as @Composable (() -> Unit)
}
