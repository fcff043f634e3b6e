/*
 * Keeps a drawer's state in step with its DrawerController and turns drawer movement into order
 * actions. The Compose state holder and the View-drawer subjects pass offset, height and UI mode
 * changes to the navigator. The navigator's open and close subjects drive expandDrawer and
 * collapseDrawer. An open or close request stores its action in openAction or closeAction. The
 * next PEEK-to-EXPENDED or EXPENDED-to-PEEK transition reads that field, or falls back to a
 * dragged default, and only a HomeSearchDrawerModel passes the result to gettFlow.
 */
package com.veldevia.android.redesign.ui.base

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.composeables.GettDrawerContentState
import com.veldevia.android.redesign.ui.composeables.TouchBlocker
import com.veldevia.android.redesign.ui.composeables.VisibilityState
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.AdditionalFieldsDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.ConfirmationDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.HomeSearchDrawerModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.ConfirmationDrawerNavigator
import unnamed.GettFlow
import unnamed.Logger
import unnamed.OrderConfig
import unnamed.UserSessionManager

/**
 * The base constructor's init block runs before any subclass initializer, so the navigator's
 * subjects are already subscribed when subclass code starts.
 */
abstract class BaseGettDrawerModel(
    private val baseDrawerNavigator: DrawerController,
    private val userManagementRepository: UserSessionManager,
    private val gettFlow: GettFlow,
    private val source: String = "",
    private val blockedByOutstandingBalance: Boolean = true,
) : BaseCustomViewModel() {

    /**
     * Pending action for the next expansion. The open pipeline writes it,
     * DraggedOrActionSetPredicate and ActionOrFullScreenMapper read it, and a close request or a
     * dispatch through gettFlow clears it.
     */
    private var openAction: Actions? = null
    /**
     * Counterpart of openAction for the next return to peek. Each request writes one field and
     * nulls the other, so after any open or close request at most one of the two is set.
     */
    private var closeAction: Actions? = null

    /**
     * Each Compose drawer callback goes to the navigator. The UI mode callback marks the drawer
     * active for every mode but GONE, so PEEK and ANIMATING both count as active.
     */
    val drawerStateHolder: GettDrawerContentState = GettDrawerContentState(
        blockAllInteractions = mutableStateOf(TouchBlocker.None),
        notchParams = mutableStateOf(VisibilityState.Show),
        onDrawerStateCallback = {
            Logger.d(source, "Drawer state: $it")
        },
        onProgressChange = { offset ->
            baseDrawerNavigator.onDrawerOffset(offset)
        },
        onCollapseHeightChange = { height ->
            Logger.d(source, "Drawer collapsed height: $height")
            baseDrawerNavigator.onDrawerPeeked(height)
        },
        onExpandedHeightChange = { expandedSize ->
            Logger.d(source, "Drawer expanded height: $expandedSize")
            baseDrawerNavigator.onDrawerExpanded(expandedSize)
        },
        onDrawerUiModeChange = { uiMode ->
            Logger.d(source, "Drawer UI mode: $uiMode isDraggedByUser: ${uiMode.isDraggedByUser}")
            baseDrawerNavigator.onDrawerUiMode(uiMode)
            baseDrawerNavigator.setDrawerActive(uiMode != DrawerUiModes.GONE)
        }
    )

    /**
     * Bottom-sheet height for the collapsed drawer. It stays at 0.dp unless the navigator is a
     * ConfirmationDrawerNavigator, whose bottomSheetHeight stream updates it from init.
     */
    val collapsedHeight = mutableStateOf(0.dp)

    private var actionReady = true

    /**
     * Writes the navigator and the Compose state on each call, with no check for an unchanged
     * value.
     */
    fun setDraggable(isDraggable: Boolean) {
        baseDrawerNavigator.setDrawerDraggable(isDraggable)
        drawerStateHolder.isDraggable.value = isDraggable
    }

    init {
        // Only modes flagged isDraggedByUser reach this switch, so a requested expand or collapse
        // logs no analytics. Example: a drag that settles in EXPENDED on a ConfirmationDrawerModel
        // logs both the order pull-up and the class-selector pull-up.
        addDisposable(baseDrawerNavigator.drawerUiModeSubject
            .filter(DraggedModePredicate)
            .subscribe(Consumer { uiMode ->
                when (uiMode) {
                    DrawerUiModes.GONE -> {}
                    DrawerUiModes.PEEK -> {
                        if (this is ConfirmationDrawerModel) {
                            AnalyticsEventTracker.getInstance().trackDrawerPulledDown()
                        }
                    }

                    DrawerUiModes.EXPENDED -> {
                        // Subclasses not listed here log nothing on expansion. The when is used as
                        // a statement, so it needs no else branch.
                        when (this) {
                            is HomeSearchDrawerModel -> {
                                AnalyticsEventTracker.getInstance().trackDrawerPulledUp()
                            }

                            is ConfirmationDrawerModel -> {
                                AnalyticsEventTracker.getInstance().trackDrawerPulledUpOrder()
                                AnalyticsEventTracker.getInstance().trackClassSelectorPulledUp()
                            }

                            is AdditionalFieldsDrawerModel -> {
                                AnalyticsEventTracker.getInstance().trackAdditionalFieldAppears()
                            }
                        }
                    }

                    // ANIMATING and GONE log nothing, even when the user is dragging.
                    DrawerUiModes.ANIMATING -> {}
                }
            }))

        // An open request passes only while this value is false. Without blockedByOutstandingBalance
        // set, the constant false lets every request through. The blocking value is the one the
        // home drawer reads (HomeSearchDrawerModel: rideEligibilityStream), not the account state.
        val outstandingBalanceObservable: Observable<Boolean>  = if (blockedByOutstandingBalance) userManagementRepository.rideEligibilityStream()
        else Observable.just(false)

        // withLatestFrom drops each open request that arrives before the eligibility stream has
        // emitted once, so an early request opens nothing. Example: a latest value of true gives
        // Pair(config, true), which UnblockedActionFilter rejects; false passes, and
        // PairFirstMapper keeps only the config.
        addDisposable(baseDrawerNavigator.openDrawerSubject.throttleOnClick()
            .withLatestFrom(outstandingBalanceObservable)
            .filter(UnblockedActionFilter)
            .map(PairFirstMapper)
            .doOnNext { action ->
                actionReady = false
                closeAction = null
                // A config that is not OrderConfig.Action leaves openAction null. The next
                // expansion then yields an action only if the user dragged the drawer.
                openAction = (action as? OrderConfig.Action)?.value
            }
            .subscribe {
                Logger.c("OpenDrawer $openAction")
                // Any EXPENDED mode that reaches drawerUiModeSubject after this is matched against
                // the stored openAction in observable2.
                drawerStateHolder.expandDrawer()
            })

        // Close requests do not pass through the outstanding-balance check, so that value does not
        // hold back collapsing.
        addDisposable(baseDrawerNavigator.closeDrawerSubject.throttleOnClick()
            .doOnNext { action ->
                actionReady = false
                openAction = null
                closeAction = (action as? OrderConfig.Action)?.value
            }
            .subscribe {
                Logger.d(source, "CloseDrawer")
                drawerStateHolder.collapseDrawer()
            })

        // After the drawer was expanded, the next return to peek yields the close action.
        val observable1 = baseDrawerNavigator.drawerUiModeSubject
            .filter(ExpandedModeFilter)
            .switchMap {
                // switchMap restarts this inner stream on every EXPENDED, and take(1) keeps only
                // the first PEEK after it. Example: if a requested PEEK arrives while closeAction
                // is null, it is taken and then filtered out. A later drag to PEEK then yields
                // nothing until the drawer expands again.
                baseDrawerNavigator.drawerUiModeSubject
                    .filter(PeekModeSelector)
                    .take(1)
                    .filter(DraggedOrPeekActionSetPredicate(this))
                    .map(ActionOrPeekMapper(this))
            }
            .shareInScope()

        // After the drawer was at peek, the next expansion yields the open action.
        val observable2 = baseDrawerNavigator.drawerUiModeSubject
            .filter(PeekModePredicate)
            .switchMap {
                // Example: from PEEK, a drag to EXPENDED with openAction null passes the dragged
                // check and maps to HOME_SCREEN_DRAGGED_TO_FULL_SCREEN. A requested open with
                // openAction set passes without any drag and maps to the stored action.
                baseDrawerNavigator.drawerUiModeSubject
                    .filter(ExpandedModePredicate)
                    .take(1)
                    .filter(DraggedOrActionSetPredicate(this))
                    .map(ActionOrFullScreenMapper(this))
            }
            .shareInScope()

        // The subclass check runs for each action, yet this does not change. For every other
        // subclass both streams are consumed and dropped, and openAction and closeAction are not
        // reset here.
        addDisposable(Observable.merge(observable1, observable2)
            .filter(Predicate<Actions> {
                this is HomeSearchDrawerModel
            })
            .subscribe(Consumer { action ->
                Logger.a("doAction $action")
                gettFlow.doAction(action)
                // Both fields are cleared after dispatch, so the next transition fires only on a
                // drag and maps to the dragged default.
                openAction = null
                closeAction = null
            }))

        (baseDrawerNavigator as? ConfirmationDrawerNavigator)?.let {
            // Only a ConfirmationDrawerNavigator supplies bottom-sheet heights; for any other
            // navigator the safe cast yields null and nothing is subscribed.
            addDisposable(it.bottomSheetHeight.subscribe(Consumer { height ->
                collapsedHeight.value = height
            }))
        }
    }

    private object DraggedModePredicate : Predicate<DrawerUiModes> {
        override fun test(it: DrawerUiModes): Boolean {
            return it.isDraggedByUser
        }
    }

    private object PairFirstMapper : Function<Pair<OrderConfig, Boolean>, OrderConfig> {
        override fun apply(it: Pair<OrderConfig, Boolean>): OrderConfig {
            return it.first
        }
    }

    /**
     * Passes a request only when the latest blocking value is false.
     */
    private object UnblockedActionFilter : Predicate<Pair<OrderConfig, Boolean>> {
        override fun test(it: Pair<OrderConfig, Boolean>): Boolean {
            return !it.second
        }
    }

    private object PeekModePredicate : Predicate<DrawerUiModes> {
        override fun test(it: DrawerUiModes): Boolean {
            return it == DrawerUiModes.PEEK
        }
    }

    private object ExpandedModePredicate : Predicate<DrawerUiModes> {
        override fun test(it: DrawerUiModes): Boolean {
            return it == DrawerUiModes.EXPENDED
        }
    }

    /**
     * Reads openAction when each mode is tested, not at subscription. A request that lands while
     * the inner stream is waiting is therefore still seen.
     */
    private class DraggedOrActionSetPredicate(private val model: BaseGettDrawerModel) : Predicate<DrawerUiModes> {
        override fun test(it: DrawerUiModes): Boolean {
            return it.isDraggedByUser || model.openAction != null
        }
    }

    private class ActionOrFullScreenMapper(private val model: BaseGettDrawerModel) : Function<DrawerUiModes, Actions> {
        override fun apply(it: DrawerUiModes): Actions {
            return model.openAction ?: Actions.HOME_SCREEN_DRAGGED_TO_FULL_SCREEN
        }
    }

    private object ExpandedModeFilter : Predicate<DrawerUiModes> {
        override fun test(it: DrawerUiModes): Boolean {
            return it == DrawerUiModes.EXPENDED
        }
    }

    private object PeekModeSelector : Predicate<DrawerUiModes> {
        override fun test(it: DrawerUiModes): Boolean {
            return it == DrawerUiModes.PEEK
        }
    }

    /**
     * Same rule as DraggedOrActionSetPredicate, but reads closeAction for the return to peek.
     */
    private class DraggedOrPeekActionSetPredicate(private val model: BaseGettDrawerModel) : Predicate<DrawerUiModes> {
        override fun test(it: DrawerUiModes): Boolean {
            return it.isDraggedByUser || model.closeAction != null
        }
    }

    private class ActionOrPeekMapper(private val model: BaseGettDrawerModel) : Function<DrawerUiModes, Actions> {
        override fun apply(it: DrawerUiModes): Actions {
            return model.closeAction ?: Actions.HOME_SCREEN_DRAGGED_TO_PEEK
        }
    }

    // The View drawer (BaseGettDrawer) reports to and observes its model through the members
    // below. Its slide offset, UI mode and peek size reach the navigator as the Compose drawer's do.
    private val overlayClicks: PublishSubject<Any> = PublishSubject.create()
    /**
     * Subscribed as soon as the property is initialized. Each offset the View drawer emits goes
     * straight to onDrawerOffset, the same call the Compose onProgressChange makes.
     */
    private val slideOffsets: PublishSubject<Float> = PublishSubject.create<Float>().also { offsets ->
        offsets.subscribe { baseDrawerNavigator.onDrawerOffset(it) }
    }
    /**
     * Follows the Compose onDrawerUiModeChange rule: every mode but GONE marks the drawer active.
     * Unlike the Compose callback, it logs nothing.
     */
    private val uiModes: PublishSubject<DrawerUiModes> = PublishSubject.create<DrawerUiModes>().also { modes ->
        modes.subscribe { uiMode ->
            baseDrawerNavigator.onDrawerUiMode(uiMode)
            baseDrawerNavigator.setDrawerActive(uiMode != DrawerUiModes.GONE)
        }
    }

    // Requests to the View drawer. Nothing in this tree posts them yet (the Compose drawer takes
    // its requests through drawerStateHolder), so they stay empty until a model sets them.
    private val peekViews = MutableLiveData<List<DrawerEnums.DrawerViews>>()
    private val heightChanges = MutableLiveData<DrawerEvents.HeightChangeParams>()
    private val draggableState = MutableLiveData<Boolean>()
    private val notchEnabledState = MutableLiveData<Boolean>()
    private val notchVisibleState = MutableLiveData<Boolean>()
    private val takeOverTouchState = MutableLiveData<Boolean>()
    private val openDrawerRequests = MutableLiveData<Any>()
    private val closeDrawerRequests = MutableLiveData<Any>()

    /** Whether the View drawer shows its bottom shadow (BaseGettDrawer's show/hideBottomShadow). */
    val bottomShadowVisible = MutableLiveData<Boolean>()

    /**
     * Hands out the subject itself, so the View drawer can both emit clicks into it and subscribe
     * to it.
     */
    fun overlayClickEvent(): PublishSubject<Any> = overlayClicks

    fun slideOffsetEvent(): PublishSubject<Float> = slideOffsets

    fun uiModeEvent(): PublishSubject<DrawerUiModes> = uiModes

    /**
     * The View drawer reports one peek size. It is passed as the first two DrawerSizeParams
     * arguments, with the full size as the third.
     */
    fun onPeekSizeChanged(peekSizeParams: DrawerEvents.PeekSizeParams) {
        baseDrawerNavigator.onDrawerPeeked(
            DrawerController.DrawerSizeParams(peekSizeParams.peekSize, peekSizeParams.peekSize, peekSizeParams.size)
        )
    }

    fun setBottomShadowVisible(visible: Boolean) {
        // postValue lets this run off the main thread. The value reaches observers later on the
        // main thread, and of several quick posts only the last is delivered.
        bottomShadowVisible.postValue(visible)
    }

    fun drawerViewsToPeek(): LiveData<List<DrawerEnums.DrawerViews>> = peekViews

    fun changeHeightEvent(): LiveData<DrawerEvents.HeightChangeParams> = heightChanges

    fun drawerDraggable(): LiveData<Boolean> = draggableState

    fun notchEnabled(): LiveData<Boolean> = notchEnabledState

    fun notchVisible(): LiveData<Boolean> = notchVisibleState

    fun takeOverTouchEvent(): LiveData<Boolean> = takeOverTouchState

    fun openDrawerEvent(): LiveData<Any> = openDrawerRequests

    fun closeDrawerEvent(): LiveData<Any> = closeDrawerRequests

    // What the View drawer shows or leaves (BaseGettDrawer subclasses observe it). As the requests
    // above, nothing in this tree posts it yet: the Compose drawer shows its states through
    // drawerStateHolder.
    private val drawerData = MutableLiveData<DrawerEvents.DrawerData>()

    // Touches the View drawer took over from its child views. Nothing subscribes yet: the Compose
    // drawer blocks touches through drawerStateHolder.blockAllInteractions.
    private val touchTakeOvers: PublishSubject<Any> = PublishSubject.create()

    fun drawerEvents(): LiveData<DrawerEvents.DrawerData> = drawerData

    /**
     * The View drawer has run the exit of its state: the exit is cleared, so a later observer
     * does not get it replayed as the latest value.
     */
    fun onDrawerExited() {
        // Assigning value must happen on the main thread. When the latest value is anything other
        // than an exit, this call leaves it in place.
        if (drawerData.value is DrawerEvents.DrawerData.ExitDrawerState) {
            drawerData.value = null
        }
    }

    /**
     * Hands out the subject itself, so callers can emit take-overs as well as observe them.
     */
    fun touchTakeOverTrigger(): PublishSubject<Any> = touchTakeOvers

    companion object
}
