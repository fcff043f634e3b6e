package unnamed

import androidx.activity.result.ActivityResult
import android.os.Bundle
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressModes
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * One channel from the screen view models to the screen that hosts them. Every call puts its
 * message on [events] in call order; the host subscribes and shows, navigates or finishes.
 * Messages sent while nothing subscribes are not kept.
 */
class UiNotifier {

    /** Every type that travels on [events]. */
    interface Message

    private val subject = PublishSubject.create<Message>().toSerialized()

    /** The messages posted through this notifier, in the order they were posted. */
    val events: Observable<Message> = subject.hide()

    fun post(message: Message) {
        subject.onNext(message)
    }

    fun show(message: Message) {
        subject.onNext(message)
    }

    fun send(message: Message) {
        subject.onNext(message)
    }

    fun publish(message: Message) {
        subject.onNext(message)
    }

    fun navigate(navigate: Navigate) {
        subject.onNext(navigate)
    }

    fun navigateTo(screen: Screen) {
        subject.onNext(screen)
    }

    fun finishScreen() {
        subject.onNext(FinishScreen)
    }

    fun enableTouches(enabled: Boolean) {
        subject.onNext(Touches(enabled))
    }

    fun showUpdate(state: UpdateState) {
        subject.onNext(state)
    }

    fun setSplashState(state: SplashState) {
        subject.onNext(state)
    }

    /** Asks the host to finish the current screen. */
    object FinishScreen : Message

    /** Whether the host screen takes touches. */
    data class Touches(val enabled: Boolean) : Message

    /** The screens the side drawer opens. */
    sealed class Screen : Message {
        object Settings : Screen()
        object Rides : Screen()
        object NewsFeed : Screen()
        object Profile : Screen()
        object PaymentMethods : Screen()
        object PayWithGettOnboarding : Screen()
        object PayWithGett : Screen()
        object Loyalty : Screen()
        object InviteFriends : Screen()
        object InternalSettings : Screen()
        object GettTogether : Screen()
        object Coupons : Screen()
        object BusinessPromo : Screen()
        object BookerAdmin : Screen()
        data class PaymentSettings(val isCorporateActive: Boolean) : Screen()
        data class AddCard(val source: String) : Screen()
        data class BusinessAccount(val isActive: Boolean) : Screen()
        data class Chat(val settings: UserSettings) : Screen()
        data class Legal(val title: String, val url: String) : Screen()
        data class Feedback(val user: User) : Screen()
        data class BetaProgram(val url: String) : Screen()

        /** The side drawer's OnCreate11Action item; a new instance on each post (as Navigation.OnCreateFirst). */
        class OptionalArgScreen : Screen()

        /** The side drawer's OnCreate13Action item (as Navigation.OnCreateThird). */
        object SimpleScreen : Screen()
    }

    /** Navigation asked for by the menu items and the home rows. */
    sealed class Navigation : Message {
        object Coupon : Navigation()
        object InviteFriends : Navigation()
        object BookerAdmin : Navigation()
        object OnCreateThird : Navigation()
        object InternalSettings : Navigation()
        object GettTogether : Navigation()
        object NewsFeed : Navigation()
        object Rides : Navigation()
        object Settings : Navigation()
        object PayWithGettDisabled : Navigation()
        object AddCreditCard : Navigation()

        /** A new instance on each post, so two posts are never equal. */
        class OnCreateFirst : Navigation()

        data class OutstandingBalance(val isBusinessUser: Boolean) : Navigation()
        data class BudgetDetails(val numOfUserCompanies: Int) : Navigation()
        data class Feedback(val user: User) : Navigation()
        data class BusinessAccount(val accountDetails: Any?) : Navigation()
        data class ChatWithUs(val userSettings: UserSettings) : Navigation()
        data class Legal(val title: String, val url: String) : Navigation()
        data class BusinessOnboarding(val source: EntrySource) : Navigation()
        data class BetaUser(val url: String) : Navigation()
    }

    sealed class Navigate : Message {
        /** The ride requests screen for one request. */
        data class Requests(val userSettings: UserSettings, val requestId: String) : Navigate()
    }

    sealed class Progress : Message {
        data class Show(val reason: String) : Progress()
        object Hide : Progress()
    }

    sealed class Flow : Message {
        data class Started(val source: String) : Flow()
        object Finished : Flow()
    }

    sealed class RideEvent : Message {
        object RideCancelled : RideEvent()
        data class CancelRequested(val source: String) : RideEvent()
    }

    /** What [Event.Show] can show. */
    interface Showable

    sealed class Event : Message {
        data class Show(val item: Showable) : Event()
        object Dismiss : Event()
        data class OpenSearchAddress(val mode: SearchAddressModes) : Event()
    }

    /** A pop-up: either a built [PopUpData] or a future order model, with its kind. */
    class PopUp private constructor(
        val popUpData: PopUpData?,
        val futureOrder: FutureOrderUI?,
        val kind: Int
    ) : Showable {
        constructor(popUpData: PopUpData, kind: Int) : this(popUpData, null, kind)
        constructor(futureOrder: FutureOrderUI, kind: Int) : this(null, futureOrder, kind)
    }

    data class SheetOptions(
        val state: GettFactory.GenericBottomSheetSubStates,
        val isLarge: Boolean,
        val isHalfExpanded: Boolean,
        val bundle: Bundle?
    )

    /**
     * A generic bottom sheet with its priority. The four-value form is used where the priority is
     * carried by the enclosing action; it takes priority 0.
     */
    data class Sheet(val priority: Int, val options: SheetOptions) : Showable {
        constructor(
            state: GettFactory.GenericBottomSheetSubStates,
            isLarge: Boolean,
            isHalfExpanded: Boolean,
            bundle: Bundle?
        ) : this(0, SheetOptions(state, isLarge, isHalfExpanded, bundle))
    }

    /** [bundle] carries what the sheet's view shows (e.g. the favourite of a favourites sub-menu); null for none. */
    data class BottomSheetParams(
        val state: GettFactory.GenericBottomSheetSubStates,
        val isLarge: Boolean,
        val isHalfExpanded: Boolean,
        val bundle: Bundle? = null
    )

    /**
     * A bottom sheet with the reason it opens. The three- or four-value form is used inside a
     * [BottomSheetRequest], whose type is the reason; it takes reason 0.
     */
    data class BottomSheet(val reason: Int, val params: BottomSheetParams) {
        constructor(
            state: GettFactory.GenericBottomSheetSubStates,
            isLarge: Boolean,
            isHalfExpanded: Boolean,
            bundle: Bundle? = null
        ) : this(0, BottomSheetParams(state, isLarge, isHalfExpanded, bundle))
    }

    data class BottomSheetRequest(val type: Int, val bottomSheet: BottomSheet)

    sealed class Action : Message {
        data class ShowBottomSheet(val bottomSheet: BottomSheet) : Action()
    }

    /** A notification for the host; [first] is its type and [second] the sheet to show. */
    sealed class Notification : Message {
        abstract val first: Int
        abstract val second: BottomSheet

        data class ShowBottomSheet(val request: BottomSheetRequest) : Notification() {
            override val first: Int get() = request.type
            override val second: BottomSheet get() = request.bottomSheet
        }
    }

    data class PopUpRequest(val popUpData: PopUpData, val kind: Int)

    sealed class Popup : Message {
        data class Show(val request: PopUpRequest) : Popup()
    }

    sealed class Update : Message {
        object RoamingFinished : Update()
    }

    sealed class SplashState : Message {
        object Finished : SplashState()
    }

    /** A button of the update dialog: its text and what a tap does. */
    class UpdateButton(val text: String, val onClick: () -> Unit)

    /** The update dialog: optional (with a later button) or mandatory. */
    sealed class UpdateState : Message {
        abstract val title: String
        abstract val message: String

        data class Optional(
            override val title: String,
            override val message: String,
            val updateButton: UpdateButton,
            val laterButton: UpdateButton
        ) : UpdateState()

        data class Mandatory(
            override val title: String,
            override val message: String,
            val updateButton: UpdateButton
        ) : UpdateState()
    }

    /** The update kinds the analytics loggers receive. */
    sealed class UpdateEvent {
        object Mandatory : UpdateEvent()
        object Recommended : UpdateEvent()
    }

    /** Opens the address search with [mode]; [onResult] gets the screen's result. */
    class SearchAddressLaunch(
        val mode: SearchAddressModes,
        val onResult: (ActivityResult) -> Unit
    ) : Message
}
