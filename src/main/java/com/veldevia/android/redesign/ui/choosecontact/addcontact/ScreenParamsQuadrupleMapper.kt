/*
 * Flattens the screen params and the order context, user settings and screen media triple into the
 * quadruple DeliveryEligibilityFilter tests, keeping only the destination flag from the media.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.ContactScreenMedia
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Function
import unnamed.ParcelOrderContext

object ScreenParamsQuadrupleMapper :
    Function<Pair<ContactScreenParams, Triple<ParcelOrderContext, UserSettings, ContactScreenMedia>>, Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>
            > {
    /**
     * The fourth slot is read by DeliveryEligibilityFilter as whether this is the destination
     * screen, so the order of fields matters.
     */
    override fun apply(it: Pair<ContactScreenParams, Triple<ParcelOrderContext, UserSettings, ContactScreenMedia>>): Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean> =
        Quadruple(it.first, it.second.first, it.second.second, it.second.third.isDestinationScreen)
}
