/*
 * Holds the state of the flags screen and turns its clicks into flag changes. A FlagType pushed
 * into flagTypeSubject sets the title and builds the list through FlagSettingsMapper. Toggle,
 * reset and back clicks go through private subjects that are subscribed in onCreate and joined
 * with the latest type, so each stored override goes under that type's key prefix. buildFlags
 * keeps a copy of the full list and its row locations, which filterFlags uses both to narrow the
 * list by search text and to restore it. Emissions before onCreate subscribes are lost, since
 * PublishSubject does not replay.
 */
package com.veldevia.android.redesign.ui.settings.internal

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.model.rolloutservice.RolloutServiceRepository
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.util.GettColorAsState
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.FeatureFlagsState
import unnamed.FlagSettingsMapper
import unnamed.ListItem
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.ToggleClickParams
import unnamed.UserManagementRepository
import unnamed.UserRemoteDataSource

class RolloutServiceFlagsViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val flagsRepository: RolloutServiceRepository,
) : BaseViewModelActivities<FeatureFlagsState>(
    application, userManagementRepository, userRepository, locationRepository, pushRepository
) {

    /**
     * Full, unfiltered list from the last buildFlags; search results are taken from it.
     */
    private val flagItems = mutableListOf<ListItem>()
    /**
     * The row location each item had when built, at the same index as in flagItems. Filtering
     * overwrites the locations on the shared item objects, so this is what restores them.
     */
    private val flagItemLocations = mutableListOf<ListItemLocation?>()
    val flagTypeSubject = PublishSubject.create<FlagType>()

    /**
     * Bridge the app bar and row callbacks into the Rx chains set up in onCreate.
     */
    private val resetClicks = PublishSubject.create<Unit>()
    private val toggleClicks = PublishSubject.create<ToggleClickParams>()

    private val refreshRequests = PublishSubject.create<Unit>()

    /**
     * Reset starts disabled; applyFlagChange enables it, and buildFlags replaces it with the
     * mapper's action.
     */
    override fun createInitialState(): FeatureFlagsState {
        return FeatureFlagsState(
            appBar = mutableStateOf(
                AppBarState(
                    textAction = mutableStateOf<ActionState>(
                        ActionState.Action(
                            actionName = "Reset".toNativeText(),
                            isEnable = false,
                            onAction = { resetClicks.onNext(Unit) }
                        )
                    ),
                    // The back action is a refresh: it republishes the settings and closes the screen.
                    onBackAction = mutableStateOf({ refreshRequests.onNext(Unit) }),
                    bgColorState = mutableStateOf(GettColorAsState.BackgroundInverse)
                )
            ),
            searchBoxState = mutableStateOf(
                TextFieldState(
                    onValueChanged = mutableStateOf({ searchText: String ->
                        Logger.log("onSearchValueChange $searchText")
                        filterFlags(searchText)
                    }),
                    hint = mutableStateOf<NativeText>("Search your flag".toNativeText()),
                    autoFill = mutableStateOf(null)
                )
            )
        )
    }

    /**
     * Keeps the flags whose title contains the query, ignoring case; rows with no title never
     * match.
     */
    private fun filterFlags(searchQuery: String) {
        if (searchQuery.isEmpty()) {
            // An empty query shows the full list again, with the locations it was built with.
            flagItems.forEachIndexed { index, item ->
                flagItemLocations.getOrNull(index)?.let { item.mutableItemLocation?.value = it }
            }
            state.features.value = flagItems
            return
        }
        val filtered = flagItems.filter { it.title?.contains(searchQuery, ignoreCase = true) == true }.toMutableList()
        if (filtered.isEmpty()) {
            // With no match, a single placeholder row is shown instead of an empty list.
            filtered.add(ListItem.RegularItem(itemTitle = "No flags found", listItemLocation = ListItemLocation.SINGLE_ITEM))
        }
        // Recompute the item positions so the list corners are drawn correctly
        if (filtered.size == 1) {
            // A single match, or the placeholder, is drawn as a standalone row.
            filtered[0].mutableItemLocation?.value = ListItemLocation.SINGLE_ITEM
        } else {
            // For example, three matches become FIRST, MIDDLE, LAST, and two become FIRST, LAST.
            filtered.forEachIndexed { index, item ->
                val location = when (index) {
                    0 -> ListItemLocation.FIRST
                    filtered.size - 1 -> ListItemLocation.LAST
                    else -> ListItemLocation.MIDDLE
                }
                item.mutableItemLocation?.value = location
            }
        }
        state.features.value = filtered
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back passes the latest user settings to onUserSettings before the screen closes. A back
        // click that comes before userSettingsStream has emitted is dropped by withLatestFrom.
        addDisposable(
            refreshRequests.withLatestFrom(userManagementRepository.userSettingsStream())
                .map { it.second }
                .doOnNext { userManagementRepository.onUserSettings(it) }
                .subscribe {
                    UiStateManager.onFinishActivity(state)
                }
        )

        // Each new type retitles the screen and rebuilds its list without clearing any overrides.
        addDisposable(
            flagTypeSubject.subscribe { type ->
                updateTitle(type)
                resetFlags(type = type)
            }
        )

        // A reset click counts only once flagTypeSubject has emitted after this subscription;
        // before that, withLatestFrom drops it.
        addDisposable(
            resetClicks.withLatestFrom(flagTypeSubject)
                .throttleOnClick()
                .subscribe { (_, type) ->
                    resetFlags(reset = true, type = type)
                }
        )

        addDisposable(
            toggleClicks.withLatestFrom(flagTypeSubject)
                .groupBy { it.first.item.itemTitle.orEmpty() }
                .flatMap { group -> group.throttleOnClick() }
                .subscribe { (toggleParams, type) ->
                    applyFlagChange(toggleParams.item, toggleParams.isChecked, type)
                }
        )
    }

    /**
     * The old flags list's toggle: stores the flag's local override, as a toggle of a feature flag
     * here does ([position] is the row, which shows the change when it is bound again).
     */
    fun onFlagCheckedChanged(name: String, isChecked: Boolean, position: Int) {
        // This uses FeatureFlag.PREFS_PREFIX for every flag and changes nothing in the screen
        // state, unlike applyFlagChange.
        flagsRepository.changeBooleanValue(name, isChecked, FeatureFlag.PREFS_PREFIX)
    }

    private fun updateTitle(type: FlagType){
        val titleRes = when(type){
            FlagType.FeatureFlagType -> R.string.rollout_service_internal_settings_title
            FlagType.InternalFlagType -> R.string.internal_settings_internal_flags
        }
        state.appBarState.value.title.value = NativeText.Resource(titleRes)
    }

    private fun resetFlags(reset: Boolean = false, type: FlagType) {
        if (reset) {
            // These prefixes must match those in applyFlagChange, or a reset would miss the
            // overrides stored there.
            val prefix = when (type) {
                FlagType.FeatureFlagType -> "feature_flag_"
                FlagType.InternalFlagType -> "internal_flag_"
            }
            flagsRepository.reset(prefix)
        }
        // The list is rebuilt from FlagSettingsMapper after the reset, so the rows are read after
        // the overrides are gone.
        state.features.value = buildFlags(type)
    }

    private fun applyFlagChange(
        item: ListItem.ToggleItem,
        checked: Boolean,
        type: FlagType
    ) {
        // The row is updated before the key check, so it shows the change even when no override is
        // stored.
        item.setToggleChecked(checked)
        item.subTitle.value = "Changed locally"
        // The row's title is the flag key (ToggleItem has no key field).
        val key = item.itemTitle
        // A row without a title stores nothing and leaves the Reset action as it was.
        if (key.isNullOrEmpty()) return
        val prefix = when (type) {
                FlagType.FeatureFlagType -> "feature_flag_"
                FlagType.InternalFlagType -> "internal_flag_"
            }
        flagsRepository.changeBooleanValue(key, checked, prefix)

        // Enables Reset now that an override exists, replacing the action that buildFlags took
        // from the mapper.
        state.appBarState.value.textAction.value =
            ActionState.Action(actionName = "Reset".toNativeText(), isEnable = true) { resetClicks.onNext(Unit) }
    }

    private fun buildFlags(type:FlagType): MutableList<ListItem> {
        val result: MutableList<ListItem> = mutableListOf()
        // The row toggle and reset callbacks only push into subjects, so their handling runs
        // through the throttled chains in onCreate.
        val flags = FlagSettingsMapper.buildFlagState(type, onToggleClick = { item, checked ->
            Logger.log("onToggleClick $item")
            toggleClicks.onNext(ToggleClickParams(item, checked))
        }, onResetAction = { resetClicks.onNext(Unit) })
        result.addAll(flags.flagsList)
        // Each rebuild replaces the snapshot filterFlags works from, with the locations the mapper
        // assigned.
        flagItems.clear()
        flagItems.addAll(result)
        flagItemLocations.clear()
        flagItemLocations.addAll(result.map { it.mutableItemLocation?.value })
        // The mapper decides the Reset action for this list, replacing whatever createInitialState
        // or applyFlagChange had set.
        state.appBarState.value.textAction.value = flags.appBarAction
        return result
    }
}
