/*
 * Keeps the ordered list of wizard screens, turns the navigator's app bar configs into app bar UI
 * state, and maps user actions to navigation effects. setScreens builds the list first. onCreate
 * then subscribes to the combined current-key and config stream, whose applyConfig sets
 * currentRoute. App bar clicks for that route become navigator user actions, and the userActions
 * stream is resolved against the list and currentRoute into an Effect that sets route or routeArgs
 * or finishes the activity. When the feature flag is on, a stream of unlocked field screens
 * reshapes the steps after the current one, and child view models are cached per key.
 */
package com.veldevia.android.redesign.ui.additionalFields.wizard

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactDetailsScreenViewModel
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import unnamed.FinishActivityParams
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import com.veldevia.android.redesign.ui.composeables.ProgressState as WizardProgress
import unnamed.WizardScreenRouteEntry

/**
 * The route, routeArgs and composeState used by the effect handling in onCreate come from the base
 * class.
 */
@StabilityInferred(parameters = 0)
class AdditionalFieldsWizardViewModel(
    application: Application,
    private val additionalFieldsWizardNavigator: AdditionalFieldsWizardNavigator,
    private val gettFlow: GettFlow,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelNavHostActivities(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

    /**
     * List order is step order: progress, next and previous are all derived from positions in this
     * list.
     */
    private val screens = mutableListOf<WizardScreenRouteEntry>()
    /**
     * Lets an entry that was dropped and unlocked again be reused instead of created with a new
     * index.
     */
    private val screensByKey = linkedMapOf<String, WizardScreenRouteEntry>()
    /**
     * Back goes through the navigator's appBarClicks, so it passes the same route filter and
     * handling as every other app bar click.
     */
    val uiState = AppBarState(
        onBackAction = mutableStateOf({ closeWithCurrentRoute() })
    )

    /**
     * Each created entry takes the next value; it is reset only in setScreens, so entries added
     * later keep counting up and stay distinct.
     */
    private var screenIndex = 0

    private fun createScreenEntry(screenType: AdditionalFieldsWizardScreenType): WizardScreenRouteEntry =
        buildScreenRouteEntry(screenType, screenIndex++)

    private val childViewModels = mutableMapOf<String, BaseViewModel<*>>()

    private var currentRoute: String? = null
    private var currentConfig: AdditionalFieldsWizardNavigator.AppBarConfig? = null

    private fun closeWithCurrentRoute() {
        // Does nothing until a config has been applied; the route is carried so the filter in
        // onCreate accepts the click.
        val route = currentRoute ?: return
        additionalFieldsWizardNavigator.onAppBarClick(AdditionalFieldsWizardNavigator.AppBarClick.Back(route))
    }

    /** Tells the navigator that the screen with [key] is the current one. */
    fun selectKey(key: String) {
        additionalFieldsWizardNavigator.setCurrentScreenKey(key)
    }

    /** Recomputes [uiState]'s `progressState` so it always reflects the current screen + the current list of screens. */
    fun updateProgress() {
        additionalFieldsWizardNavigator.setSingleScreen(screens.size <= 1)

        // Before any config arrives the first screen counts as current; with 3 screens and
        // currentRoute at the second, progress is 2 of 3.
        uiState.progressState.value = computeProgress(currentRoute ?: screens.firstOrNull()?.key)
    }

    /**
     * Brings the screens after the current step in line with [unlocked]: keyed screens that are no
     * longer unlocked are dropped, newly unlocked ones are inserted right after the current step.
     */
    private fun updateUnlockedScreens(unlocked: List<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen>) {
        val unlockedKeys = unlocked.mapNotNull { it.fieldUiDataModel.orderField.name }.toSet()
        val currentFlowStepIndex = findCurrentIndex()
        // Nothing changes until the current route is in the list; steps up to and including the
        // current one are never touched.
        if (currentFlowStepIndex < 0) return

        val tailStart = currentFlowStepIndex + 1
        // subList is a live view, so removeAll below removes the entries from screens itself.
        val tail = screens.subList(tailStart, screens.size)
        // Only keyed entries can be dropped; unkeyed tail entries stay. With [A current, B keyed,
        // C] and unlocked {C, D}, B is removed and D is inserted, giving [A, D, C].
        val removed = tail.filter { it.hasScreenKey() && it.getScreenKey() !in unlockedKeys }
        tail.removeAll(removed)
        val remainingKeys = screens.mapNotNull {
            (it.screenType as? AdditionalFieldsWizardScreenType.AdditionalFieldsScreen)?.fieldUiDataModel?.orderField?.name
        }.toSet()
        // Names are checked against the whole list, including earlier steps, so a screen already
        // passed is not added again; unlocked screens with a null name are always added.
        val added = unlocked.filterNot { it.fieldUiDataModel.orderField.name in remainingKeys }
        val toAdd = added.map { getOrCreateScreen(it) }
        // New screens go right after the current step, ahead of the remaining tail, in the order
        // they were unlocked.
        screens.addAll(tailStart, toAdd)

        // Progress is recomputed only when the list actually changed.
        if (removed.isNotEmpty() || added.isNotEmpty()) {
            Logger.log("Wizard steps updated, now ${screens.size} screens")

            updateProgress()
        }
    }

    private fun findCurrentIndex(): Int {
        // Returns -1 while currentRoute is null or names a route that is not in the list.
        return screens.indexOfFirst { it.key == currentRoute }
    }

    fun setScreens(
        screenTypes: List<AdditionalFieldsWizardScreenType>
    ): List<WizardScreenRouteEntry> {
        // All three are reset together so entry indices start from 0 again; the cache is refilled
        // only for entries that have a screen key.
        screens.clear()
        screensByKey.clear()
        screenIndex = 0
        screens += screenTypes.map { createScreenEntry(it) }
        screens.forEach { entry -> entry.getScreenKey()?.let { screensByKey[it] = entry } }
        updateProgress()

        // Returns a copy, so callers cannot change the internal list.
        return screens.toList()
    }

    private fun WizardScreenRouteEntry.hasScreenKey() = getScreenKey() != null

    fun hasMultipleScreens() = screens.size > 1

    private fun actionStream(): Observable<Effect> {
        // Each action is resolved at the moment it arrives, against the screens and currentRoute
        // as they are then.
        return additionalFieldsWizardNavigator.userActions.map { resolveUserAction(it) }
    }

    // Name of a dependent (non-independent) reference field shown on this screen, or null.
    private fun WizardScreenRouteEntry.getScreenKey(): String? {
        val field = (screenType as? AdditionalFieldsWizardScreenType.AdditionalFieldsScreen)?.fieldUiDataModel?.orderField as? ReferenceOrderField
        return if (field != null && !field.isIndependent) field.name else null
    }

    /**
     * Matches the entry's route key, not the field-based screen key used by screensByKey.
     */
    fun findScreenByKey(key: String): WizardScreenRouteEntry? = screens.firstOrNull { it.key == key }

    private fun getOrCreateScreen(screen: AdditionalFieldsWizardScreenType.AdditionalFieldsScreen): WizardScreenRouteEntry {
        // Entries for fields without a name are created fresh every time and never cached.
        val key = screen.fieldUiDataModel.orderField.name ?: return createScreenEntry(screen)

        return screensByKey.getOrPut(key) { createScreenEntry(screen) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addDisposable(configStream().subscribe {
            Logger.log("appBarConfig $it")

            applyConfig(it)
        })

        // Clicks carrying any other key than the current route are ignored, so a stale screen
        // cannot drive the wizard.
        addDisposable(additionalFieldsWizardNavigator.appBarClicks.filter { it.key == currentRoute }.subscribe {
            Logger.log("appBarClick $it")
            handleAppBarClick(it)
        })

        // The flag is read once here, so changing it later does not add or remove this
        // subscription.
        if (FeatureFlags.isVerticalClassListEnabled) {
            addDisposable(gettFlow.actionProcessor.observeAdditionalFieldScreens().subscribe {
                updateUnlockedScreens(it)
            })
        }

        addDisposable(actionStream().subscribe {
            Logger.log("actionToState $it")
            when (it) {
                Effect.None -> Unit
                is Effect.NavigateToNext -> route.value = it.route
                // A new object is assigned each time, so consecutive back steps always produce a
                // distinct value.
                Effect.NavigateToPrevious -> routeArgs.value = Any()
                is Effect.CloseScreen -> {
                    composeState.finishActivity(
                        FinishActivityParams(
                            resultCode = it.resultCode
                        )
                    )
                }
            }
        })
    }

    /**
     * combineLatest waits until both streams have emitted, then emits on every change of either;
     * configs equal to the previous one are dropped.
     */
    private fun configStream(): Observable<AdditionalFieldsWizardNavigator.AppBarConfig> =
        Observable.combineLatest(additionalFieldsWizardNavigator.currentScreenKey, additionalFieldsWizardNavigator.appBarConfigs, ::lookup)
            .distinctUntilChanged()

    private fun applyConfig(config: AdditionalFieldsWizardNavigator.AppBarConfig) {
        // currentRoute is set only here; click filtering, progress and action resolution all
        // depend on it.
        currentRoute = config.key
        currentConfig = config
        uiState.title.value = config.title
        uiState.isBackDisabled.value = config.isBackDisabled
        uiState.uiState.value = config.uiState
        // Without a label the text action is Empty; otherwise its click is sent back through the
        // navigator tagged with this config's key.
        uiState.textAction.value = config.textActionLabel?.let { textLabel ->
            ActionState.Action(
                actionName = textLabel,
                isEnable = config.isTextActionEnabled,
                onAction = {
                    additionalFieldsWizardNavigator.onAppBarClick(
                        AdditionalFieldsWizardNavigator.AppBarClick.TextAction(
                            config.key
                        )
                    )
                }
            )
        } ?: ActionState.Empty

        uiState.progressState.value = computeProgress(config.key)
    }

    private fun computeProgress(key: String?): WizardProgress? {
        // No progress is shown for a single screen or for a key that is not in the list.
        if (screens.size <= 1) return null

        val currentIndex = screens.indexOfFirst { it.key == key }

        if (currentIndex < 0) return null

        return WizardProgress(
            current = currentIndex + 1,
            total = screens.size
        )
    }

    private fun lookup(key: String, configs: Map<String, AdditionalFieldsWizardNavigator.AppBarConfig>): AdditionalFieldsWizardNavigator.AppBarConfig {
        // A screen with no published config gets a config built only from its key.
        return configs[key] ?: AdditionalFieldsWizardNavigator.AppBarConfig(key)
    }

    private fun handleAppBarClick(appBarClick: AdditionalFieldsWizardNavigator.AppBarClick) {
        when (appBarClick) {
            is AdditionalFieldsWizardNavigator.AppBarClick.Back -> {
                // When the screen handles back itself, no user action is sent.
                if (currentConfig?.isBackHandledByScreen == true) return
                additionalFieldsWizardNavigator.onUserAction(AdditionalFieldsWizardNavigator.UserAction.BackClick)
            }

            is AdditionalFieldsWizardNavigator.AppBarClick.TextAction -> {
                val textActionType = currentConfig?.textActionType

                // CloseWizard sends BackClick, which resolveUserAction turns into CloseScreen only
                // on the first screen and into NavigateToPrevious on later ones.
                if (textActionType == AdditionalFieldsWizardNavigator.TextActionType.CloseWizard) {
                    additionalFieldsWizardNavigator.onUserAction(AdditionalFieldsWizardNavigator.UserAction.BackClick)
                    return
                }

                // Any other text action counts as finishing the screen, with FinishedScreen's
                // default result code.
                additionalFieldsWizardNavigator.onUserAction(AdditionalFieldsWizardNavigator.UserAction.FinishedScreen())
            }
        }
    }

    /**
     * connect runs only on the first request for a key; later calls return the cached view model.
     */
    fun getOrCreateViewModel(key: String, connect: () -> BaseViewModel<*>) =
        childViewModels.getOrPut(key) { connect() }

    private fun resolveUserAction(lastAction: AdditionalFieldsWizardNavigator.UserAction): Effect {
        val index = findCurrentIndex()
        // Actions that arrive before any config has set a route in the list are dropped.
        if (index < 0) {
            Logger.log("No current screen yet, ignoring $lastAction")
            return Effect.None
        }

        return when (lastAction) {
            is AdditionalFieldsWizardNavigator.UserAction.BackClick -> {
                if (index > 0) {
                    val previousIndex = index - 1
                    Logger.log("Navigating back to screen index=$previousIndex")
                    Effect.NavigateToPrevious
                } else {
                    Logger.log("Back on the first screen, closing the wizard")
                    // Back on the first step closes the wizard with result code 0.
                    Effect.CloseScreen(0)
                }
            }

            is AdditionalFieldsWizardNavigator.UserAction.FinishedScreen -> {
                val nextIndex = index + 1
                // With 3 screens and current index 1, this navigates to the route at index 2; from
                // index 2 it closes with the action's result code.
                if (nextIndex < screens.size) {
                    val route = screens[nextIndex].route
                    Logger.log("Navigating to next screen: $route (index=$nextIndex)")
                    Effect.NavigateToNext(route)
                } else {
                    Logger.log("All wizard screens completed")
                    Effect.CloseScreen(lastAction.resultCode)
                }
            }
        }
    }

    /**
     * Returns null when nothing is cached for the key or the cached model is of another type.
     */
    fun getContactViewModel(key: String): ContactDetailsScreenViewModel? = childViewModels[key] as? ContactDetailsScreenViewModel

    @StabilityInferred(parameters = 1)
    sealed class Effect {
        @StabilityInferred(parameters = 1)
        data class NavigateToNext(val route: String) : Effect()

        @StabilityInferred(parameters = 1)
        data object NavigateToPrevious : Effect()

        @StabilityInferred(parameters = 1)
        data class CloseScreen(val resultCode: Int? = null) : Effect()

        @StabilityInferred(parameters = 1)
        data object None : Effect()
    }
}
