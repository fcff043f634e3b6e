/*
 * Packs seven values into one Seven in the parameter order given: media, ride options, address
 * event, card type, location, a flag and user settings. Only the mandatory card type may be null;
 * the other six are non-null Kotlin types.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.GettEvent
import com.veldevia.android.redesign.model.MandatoryCreditCardType
import unnamed.CategoryMedia
import unnamed.LocationRepository
import unnamed.RideOptions
import io.reactivex.rxjava3.functions.Function7

internal object SevenTupleCombiner :
    Function7<CategoryMedia,
            RideOptions,
            GettEvent.GettAddressEvent,
            MandatoryCreditCardType?,
            LocationRepository.Location,
            Boolean,
            UserSettings,
            Seven<CategoryMedia,
                    RideOptions,
                    GettEvent.GettAddressEvent,
                    MandatoryCreditCardType?,
                    LocationRepository.Location,
                    Boolean,
                    UserSettings>> {
    /**
     * Each argument goes into the slot of the same number with no checks. TenTupleMapper reads
     * these slots back by position, so reordering here shifts every field it produces.
     */
    override fun apply(
        t1: CategoryMedia,
        t2: RideOptions,
        t3: GettEvent.GettAddressEvent,
        t4: MandatoryCreditCardType?,
        t5: LocationRepository.Location,
        t6: Boolean,
        t7: UserSettings
    ): Seven<
        CategoryMedia,
        RideOptions,
        GettEvent.GettAddressEvent, MandatoryCreditCardType?,
        LocationRepository.Location, Boolean, UserSettings
    > = Seven(t1, t2, t3, t4, t5, t6, t7)
}
