/*
 * Turns parameter objects pushed into paramsSubject into the state of a simple web view screen.
 * onCreate derives three streams from the subject (title, URL, and close-button visibility with
 * its style), dedupes and shares each, and subscribes each one to write its part of the compose
 * state. Each subscription is registered through addDisposable. The back callback and the close
 * button both end the screen through composeState.onFinishActivity. Because a PublishSubject does
 * not replay, only parameters emitted after onCreate has subscribed reach the screen.
 */
package com.veldevia.android.redesign.ui.webview

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.WebViewState

@StabilityInferred(parameters = 0)
class SimpleWebViewActivityViewModel(
    application: Application,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<SimpleWebViewActivityViewModel.SimpleWebViewComposeState>(application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository) {
    /**
     * Input for the screen; each emitted params object updates the title, URL and close button at
     * once.
     */
    val paramsSubject = PublishSubject.create<SimpleWebViewActivityViewModel.SimpleWebViewParams>()

    /**
     * Wires the back callback into the web view state and starts with the app bar shown, so the
     * title subscriber later has an app bar state to write into.
     */
    override fun createState(): SimpleWebViewComposeState {
        return SimpleWebViewComposeState(
            WebViewState(
                onBackClicked = {
                    onBackClicked(this)
                }
            )

        ).apply {
            appBarState.value = AppBarState(uiState = mutableStateOf(StatusVisibility.Shown))
        }
    }

    companion object {
        /**
         * Logs the press and finishes the activity through the view model's compose state.
         */
        fun onBackClicked(vm: SimpleWebViewActivityViewModel) {
            Logger.log("on back clicked")
            vm.composeState.onFinishActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // distinctUntilChanged per field means re-emitting params that differ only in URL reloads
        // the URL but leaves title and button untouched.
        val pageTitle = paramsSubject.map(TitleMapper).distinctUntilChanged().shareInScope()
        val pageUrl = paramsSubject.map(UrlMapper).distinctUntilChanged().shareInScope()
        val closeButtonState = paramsSubject.map(VisibilityMapper).distinctUntilChanged().shareInScope()

        addDisposable(pageTitle.subscribe(object : Consumer<String> {
            override fun accept(title: String) {
                Logger.log("pageTitle $title")
                // Writes into the existing app bar title state instead of replacing the app bar
                // state built in createState.
                composeState.appBarState.value.title.value = NativeText.Simple(title)
            }
        }))

        addDisposable(pageUrl.subscribe(object : Consumer<String> {
            override fun accept(url: String) {
                Logger.log("pageUrl $url")
                composeState.composeWebViewState.url.value = url
            }
        }))

        addDisposable(closeButtonState.subscribe(object : Consumer<Pair<Boolean, CtaButtonType>> {
            override fun accept(closeButtonStateAndStyle: Pair<Boolean, CtaButtonType>) {
                val (showCloseButton, type) = closeButtonStateAndStyle
                // A null button state means no close button; otherwise a button of the given type
                // is built whose tap finishes the activity.
                composeState.composeWebViewState.ctaButtonState.value = if (showCloseButton) {
                    CtaButtonState.build(
                        type,
                        NativeText.Resource(R.string.ActionBar_Close),
                        callback = {
                            composeState.onFinishActivity()
                        },
                    )
                } else {
                    null
                }
            }
        }))
    }


    /**
     * One complete set of inputs for the screen, emitted through paramsSubject.
     */
    data class SimpleWebViewParams(
        val title: String,
        val url: String,
        val showCloseButton: Boolean,
        val closeButtonStyle: CtaButtonType,
    )

    /**
     * Screen state: the web view state plus whatever UiStateManager provides, including the app
     * bar state and finish handling.
     */
    data class SimpleWebViewComposeState(val composeWebViewState: WebViewState
    ) : UiStateManager()

}
