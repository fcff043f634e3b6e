/*
 * Defines the closed set of navigation targets as one sealed class: each screen without inputs is
 * a singleton data object, and each screen that needs inputs is a data class whose properties
 * carry its arguments, such as a ride, flags or an activity result launcher. Code that opens
 * screens receives a ScreenDestination value and branches on its subtype. Because the hierarchy is
 * sealed, an exhaustive when over it must name every subtype, so adding a destination forces each
 * such branch to handle it. Data classes compare by all their constructor properties, so two
 * destinations built with equal arguments are equal.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.model.LegalTermsResponse
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.registration.UserRegistrationFlowSource
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes

import java.util.ArrayList

import unnamed.BusinessPromoScreenData
import unnamed.BusinessRegistrationWebviewData

sealed class ScreenDestination {

    /**
     * This explicit toString returns the same simple name that a data object already generates, as
     * do the other overrides below, so objects without one, such as UserSettingsScreen, print the
     * same way.
     */
    data object InternalSettingsScreen : ScreenDestination() {
        override fun toString(): String {
            return "InternalSettingsScreen"
        }
    }

    data object ProfileScreen : ScreenDestination() {
        override fun toString(): String {
            return "ProfileScreen"
        }
    }

    data object UserSettingsScreen : ScreenDestination()
    /**
     * All three arguments are required: the title and URL to show, and the style of the close
     * button.
     */
    data class LegalScreen(
        val legalTitle: String,
        val legalUrl: String,
        val legalCloseButtonStyle: CtaButtonType
    ) : ScreenDestination()

    data object JoinExistingAccountScreen : ScreenDestination() {
        override fun toString(): String {
            return "JoinExistingAccountScreen"
        }
    }

    data object NotificationsSettingsScreen : ScreenDestination() {
        override fun toString(): String {
            return "NotificationsSettingsScreen"
        }
    }

    data object DeviceNotificationsSettings : ScreenDestination() {
        override fun toString(): String {
            return "DeviceNotificationsSettings"
        }
    }

    data object HistoryScreen : ScreenDestination() {
        override fun toString(): String {
            return "HistoryScreen"
        }
    }

    data object PackageDetailsScreen : ScreenDestination() {
        override fun toString(): String {
            return "PackageDetailsScreen"
        }
    }

    data class EditSearchAddress(val params: SearchAddressModes.EditSearchAddressParams) : ScreenDestination()

    data class RideSummary(val ride: Ride) : ScreenDestination()

    /**
     * Only ride is required. The nullable extras default to null, which keeps an unset value apart
     * from false or zero, and closeCurrentActivity defaults to false. A launcher passed here is
     * stored in the value and takes part in its equality.
     */
    data class RideDetailsScreen(
        val ride: Ride,
        val rideInfoSource: String? = null,
        val isHideDriverRating: Boolean? = null,
        val requestCode: Int? = null,
        val resultLauncher: ActivityResultLauncher<Intent>? = null,
        val closeCurrentActivity: Boolean = false
    ) : ScreenDestination()

    /**
     * Here ride is nullable, unlike in RideSummary and RideDetailsScreen, so whatever handles this
     * destination must cope with a missing ride.
     */
    data class DriverInfoScreen(val ride: Ride?, val hideDriverRating: Boolean, val isFromHistory: Boolean) : ScreenDestination()

    data object LoyaltyScreen : ScreenDestination() {
        override fun toString(): String {
            return "LoyaltyScreen"
        }
    }

    data class GettersFeedbackScreen(val user: User) : ScreenDestination()

    data class FavouritesScreen(val favouriteMode: SearchAddressModes.Favourites) : ScreenDestination()

    data class CancellationPolicyLegacy(val cancellationFeePolicyUrl: String) : ScreenDestination()

    data object SettingsScreen : ScreenDestination() {
        override fun toString(): String {
            return "SettingsScreen"
        }
    }

    data object NewsFeedScreen : ScreenDestination() {
        override fun toString(): String {
            return "NewsFeedScreen"
        }
    }

    data object PaymentSettingsScreen : ScreenDestination() {
        override fun toString(): String {
            return "PaymentSettingsScreen"
        }
    }

    data object PreLoginToolsActivity : ScreenDestination() {
        override fun toString(): String {
            return "PreLoginToolsActivity"
        }
    }

    data class BookingToolsScreen(val screenType: WebViewScreenType) : ScreenDestination()

    /**
     * Only source is required. The three flags default to null rather than false, so an omitted
     * flag stays distinguishable from an explicit false.
     */
    data class AddCreditCardScreen(val source: String, val isBusiness: Boolean? = null, val returnToCreditCardListActivity: Boolean? = null, val preventObScreen: Boolean? = null) : ScreenDestination()

    /**
     * isFromPrivateClickFlow defaults to false, so callers outside that flow can leave it out.
     */
    data class OutstandingBalanceScreen(val isBusiness: Boolean, val isFromPrivateClickFlow: Boolean = false) : ScreenDestination()

    data class RegistrationFlow(val hasUserName: Boolean, val flowSource: UserRegistrationFlowSource) : ScreenDestination()
    data object RunGettActivity : ScreenDestination() {
        override fun toString(): String {
            return "RunGettActivity"
        }
    }

    /** The ride summary's main button: the summary closes and the booking (home) screen shows again. */
    data object SummaryAction : ScreenDestination()

    data class BusinessPromoScreen(val params: BusinessPromoScreenData) : ScreenDestination()
    /**
     * No range check is made on the count, so zero or negative values pass through unchanged.
     */
    data class BusinessAccountFlow(val numOfUserCompanies: Int) : ScreenDestination()

    data object None : ScreenDestination() {
        override fun toString(): String {
            return "None"
        }
    }

    /**
     * company may be null.
     */
    data class BusinessSpecificAccount(val company: Company?) : ScreenDestination()
    data class SelfBusinessRegistrationWebView (val params: BusinessRegistrationWebviewData) : ScreenDestination()

    /**
     * All five arguments are required. The current selection is a String while the maximum is an
     * Int, so any conversion between them happens outside this type.
     */
    data class CounterPickerScreen(val counterField: CounterFieldsFiled, val currentUserSelection: String, val maxCounter: Int, val isMandatoryField: Boolean, val screenType: String) : ScreenDestination()

    /**
     * The list is a mutable ArrayList. Data class equality and hashCode read it, so changing the
     * list after construction changes how this destination compares and hashes.
     */
    data class AdditionalFieldsWizard(
        val listOfScreenTypes: ArrayList<AdditionalFieldsWizardScreenType>
    ) : ScreenDestination()

    data class AdditionalFieldsScreen (
        val data: InternalAdditionalFieldsUiDataModel
    ) : ScreenDestination()

    data class LegalBottomSheet (val legalTermsResponse: LegalTermsResponse?) : ScreenDestination()

    data object AdditionalFieldsFlightNumberScreen : ScreenDestination() {
        override fun toString(): String {
            return "AdditionalFieldsFlightNumberScreen"
        }
    }

    /**
     * resultLauncher is nullable but has no default, so every caller must pass a launcher or an
     * explicit null. EditProfileScreen, by contrast, defaults it to null.
     */
    data class ContactListScreen (val params: ContactScreenParams, val resultLauncher: ActivityResultLauncher<Intent>?) : ScreenDestination()

    data class ContactDetailsScreen (val params: ContactScreenParams) : ScreenDestination()

    /**
     * userSettings is required. rideRequestId and orderId default to null, so this destination can
     * be built without any ride context.
     */
    data class ContactCustomerCare(val userSettings: UserSettings, val rideRequestId: String? = null, val orderId: Long? = null) : ScreenDestination()

    data class EditProfileScreen(val resultLauncher: ActivityResultLauncher<Intent>? = null) : ScreenDestination()

    /**
     * As in ContactListScreen, the launcher has no default and must be given or set to null
     * explicitly.
     */
    data class CountrySelectorScreen(val countryIso: String, val resultLauncher: ActivityResultLauncher<Intent>?) : ScreenDestination()

    /**
     * Both arguments have defaults, null and false, so EditRoute() with no arguments is valid.
     */
    data class EditRoute(val addressType: AddressType? = null, val closeCurrentActivity: Boolean = false) : ScreenDestination()

    data object InviteFriends : ScreenDestination() {
        override fun toString(): String {
            return "InviteFriends"
        }
    }

    /**
     * withFakeRide defaults to false, so GameScreen() is valid.
     */
    data class GameScreen(val withFakeRide: Boolean = false) : ScreenDestination()

    data object CouponScreen : ScreenDestination() {
        override fun toString(): String {
            return "CouponScreen"
        }
    }
}
