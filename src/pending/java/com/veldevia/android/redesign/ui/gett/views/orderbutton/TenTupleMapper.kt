/*
 * Flattens a pair of the three-part button tuple and the seven-part input tuple into one Ten
 * value, so later steps can read all ten fields from a single item. The button tuple fills slots
 * one to three and the seven inputs fill slots four to ten, each in its own order.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.Ten
import com.veldevia.android.redesign.model.GettEvent
import com.veldevia.android.redesign.model.MandatoryCreditCardType
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import unnamed.CategoryMedia
import unnamed.LocationRepository
import unnamed.RideOptions
import io.reactivex.rxjava3.functions.Function
internal object TenTupleMapper :
    Function<
            Pair<Triple<ConfirmOrderUiMode, OrderData?, Boolean>,
                    Seven<CategoryMedia, RideOptions, GettEvent.GettAddressEvent, MandatoryCreditCardType?, LocationRepository.Location, Boolean, UserSettings>>,
            Ten<ConfirmOrderUiMode,
                    OrderData?,
                    Boolean,
                    CategoryMedia,
                    RideOptions,
                    GettEvent.GettAddressEvent,
                    MandatoryCreditCardType?,
                    LocationRepository.Location,
                    Boolean,
                    UserSettings>> {
    /**
     * For example, mode, order data and flag land in the first three slots, then media becomes the
     * fourth and user settings the tenth. A null order data or card type passes through unchanged,
     * as nothing here checks either.
     */
    override fun apply(t: Pair<Triple<ConfirmOrderUiMode, OrderData?, Boolean>, Seven<CategoryMedia, RideOptions, GettEvent.GettAddressEvent, MandatoryCreditCardType?, LocationRepository.Location, Boolean, UserSettings>>)
            : Ten<ConfirmOrderUiMode,
            OrderData?,
            Boolean,
            CategoryMedia,
            RideOptions,
            GettEvent.GettAddressEvent,
            MandatoryCreditCardType?,
            LocationRepository.Location,
            Boolean,
            UserSettings> = t.run { Ten(first.first, first.second, first.third, second.first, second.second, second.third, second.fourth, second.fifth, second.sixth, second.seventh) }
}
