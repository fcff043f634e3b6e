package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.PhoneWithType
import unnamed.PassengerEntityState

object ComposableSingletonsPassengerEntity {

    internal val `lambda$4423427`: @Composable (() -> Unit) = composableLambdaInstance(4423427, false) @Composable {
        PassengerEntity(
            state = PassengerEntityState(
                contact = Contact(
                    id = 1,
                    name = "Jane Sample",
                    familyName = "Jane" ,
                    phoneNumbers = mutableListOf(PhoneWithType("0500000000", 0)),
                    pictureUri = ""
                )
            ),
        )
    } as @Composable (() -> Unit)
}
