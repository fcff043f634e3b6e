/*
 * Backs the news feed activity with Compose-observable UI state. The state holds an app bar whose
 * back action logs, reports an analytics event and finishes the activity. onCreate subscribes to
 * the user settings stream and maps each emission to the feed's title, then writes that title into
 * the app bar's title state. The subscription is handed to the base class through addDisposable.
 */
package com.veldevia.android.redesign.ui.newsfeed

import android.app.Application
import android.os.Bundle

import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager

import unnamed.AnalyticsEventTracker
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.functions.Function as Mapper
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class NewsFeedActivityViewModel(
    application: Application,
    private val userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    override fun createUiState(): UiStateManager {
        // The lambda captures this model, so the back button always acts on the instance that
        // built the state.
        val onBarBackButtonClicked = mutableStateOf<() -> Unit>({ onBackClicked(this) })
        // The app bar's notice area starts out visible.
        val noticeVisibilityState = mutableStateOf<StatusVisibility>(StatusVisibility.Shown)

        val appBarState = mutableStateOf(
            AppBarState(
                onBackAction = onBarBackButtonClicked,
                uiState = noticeVisibilityState
            )
        )
        val iconItems = mutableStateOf<AppBarAction>(AppBarAction.AppBarClone)
        return UiStateManager(appBarState, hardwareBackPress = iconItems)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each settings emission replaces the title, so the title follows later settings changes
        // and not just the first one.
        addDisposable(userManagementRepository.userSettingsStream().map(MenuTitleMapper())
            .subscribe {
                // This mutates the title state inside the AppBarState currently held, rather than
                // swapping in a new AppBarState.
                uiState().appBarState.value.title.value = NativeText.Simple(it)
            }
        )
    }

    companion object {
        /**
         * The model is passed in explicitly. The steps run in order: log, track the analytics
         * event, and only then finish the activity.
         */
        fun onBackClicked(model: NewsFeedActivityViewModel) {
            Logger.log("on back clicked")
            AnalyticsEventTracker.getInstance().trackNewsfeedBackClicked()
            model.uiState().onFinishActivity()
        }
    }

    /**
     * Implements the RxJava Function interface, so it can be passed straight to map.
     */
    class MenuTitleMapper : Mapper<UserSettings, String> {
        override fun apply(userSettings: UserSettings): String {
            // The news feed's title as the side menu names it (slide drawer texts, "news_feed");
            // an absent text gives an empty title.
            return userSettings.slideDrawerMedia?.newsFeed.orEmpty()
        }
    }
}
