package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.redesign.model.streamdataholders.ContactData
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactsUtils
import io.reactivex.rxjava3.functions.Function
object ContactDataMapper : Function<Pair<Contact?, ChooseContactScreenParams?>, ContactData> {
    override fun apply(t: Pair<Contact?, ChooseContactScreenParams?>): ContactData {
        // The current user's own contact counts as no contact, except in the delivery flow
        return if(t.first!!.isCurrentUser
                && t.second!!.flowType !is ContactFlowType.Delivery)
            ContactData.Empty
        else ContactData.Data(t.first!!)
    }
}
