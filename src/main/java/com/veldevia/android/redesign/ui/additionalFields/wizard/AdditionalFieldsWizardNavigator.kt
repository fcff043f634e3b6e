/*
 * Connects wizard screens and the app bar through RxJava subjects, exposed to callers only as
 * read-only Observables. Screens publish app bar configs keyed by screen key, and the current
 * screen key, single-screen flag, user actions and app bar clicks also pass through here. Behavior
 * subjects replay their latest value to new subscribers, while publish subjects deliver only to
 * those already subscribed. App bar clicks carry a screen key, so each screen can filter out
 * clicks meant for others.
 */
package com.veldevia.android.redesign.ui.additionalFields.wizard

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
class AdditionalFieldsWizardNavigator {

    /**
     * Publish subject: actions emitted before anyone subscribes are lost.
     */
    private val userActionsSubject = PublishSubject.create<UserAction>()

    val singleScreen: Observable<Boolean> get() = singleScreenSubject
    /**
     * Has no initial value, so subscribers receive nothing until setSingleScreen is called.
     */
    private val singleScreenSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    val currentScreenKey: Observable<String> get() = currentScreenKeySubject
    private val currentScreenKeySubject: BehaviorSubject<String> = BehaviorSubject.create()

    val appBarConfigs: Observable<Map<String, AppBarConfig>> get() = appBarConfigsSubject
    /**
     * Starts as an empty map, so the first subscriber always gets a value.
     */
    private val appBarConfigsSubject: BehaviorSubject<Map<String, AppBarConfig>> =
        BehaviorSubject.createDefault(emptyMap())

    val appBarClicks: Observable<AppBarClick> get() = appBarClicksSubject
    private val appBarClicksSubject = PublishSubject.create<AppBarClick>()

    val userActions: Observable<UserAction> get() = userActionsSubject

    /**
     * Keeps only clicks whose key equals the given key; a screen keyed "a" never sees Back("b").
     */
    fun getAppBarClicksFor(key: String): Observable<AppBarClick> = appBarClicksSubject
        .filter(ScreenKeyPredicate(key))

    fun onAppBarClick(click: AppBarClick) {
        Logger.log("onAppBarClick $click")
        appBarClicksSubject.onNext(click)
    }

    fun onUserAction(action: UserAction) {
        Logger.log("onUserAction $action")
        userActionsSubject.onNext(action)
    }

    fun publishAppBarConfig(config: AppBarConfig) {
        Logger.log("publishAppBarConfig $config")
        // Merges by key: with {a: A1}, publishing B gives {a: A1, b: B}, and publishing A2 then
        // replaces A1 under "a".
        val current = appBarConfigsSubject.value ?: emptyMap()
        appBarConfigsSubject.onNext(current + (config.key to config))
    }

    fun setCurrentScreenKey(key: String) {
        Logger.log("setCurrentScreenKey $key")
        currentScreenKeySubject.onNext(key)
    }

    fun setSingleScreen(isSingleScreen: Boolean) {
        singleScreenSubject.onNext(isSingleScreen)
    }

    sealed class UserAction {
        data object BackClick : UserAction()
        /**
         * resultCode defaults to null when the screen sets no code.
         */
        data class FinishedScreen(
            val resultCode: Int? = null,
        ) : UserAction()
    }

    sealed class AppBarClick {
        abstract val key: String

        data class TextAction(
            override val key: String
        ) : AppBarClick()

        data class Back(
            override val key: String
        ) : AppBarClick()
    }

    data class AppBarConfig(
        val key: String,
        val title: NativeText = NativeText.EMPTY,
        val textActionLabel: NativeText? = null,
        val textActionType: TextActionType = TextActionType.SkipScreen,
        val isTextActionEnabled: Boolean = true,
        val isBackHandledByScreen: Boolean = false,
        val isBackDisabled: Boolean = false,
        val uiState: StatusVisibility = StatusVisibility.Shown,
    )

    enum class TextActionType {
        SkipScreen,
        CloseWizard
    }

    /**
     * Matches clicks by exact key equality.
     */
    class ScreenKeyPredicate(private val key: String) : Predicate<AppBarClick> {
        override fun test(t: AppBarClick): Boolean = t.key == key
    }
}
