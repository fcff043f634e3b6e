package com.veldevia.android.redesign.repositories

import android.app.Application
import com.veldevia.android.legacy.model.User
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import unnamed.Logger

/**
 * The in-app messenger (Intercom) as the app sees it: the workspace keys it was set up with, the
 * signed-in user, whether it is on, and the number of the user's unread conversations that the
 * menu badges show. The messenger's own SDK is not part of this build; what reaches the app of it
 * (its pushes) is counted here.
 */
class IntercomRepository(
    private val application: Application,
    private val scope: CoroutineScope,
) {
    /** The keys stored in the settings for the signed-in user (ApplicationSettings). */
    data class IntercomParams(
        val apiKey: String?,
        val appId: String?,
        val userId: String?,
        val userHash: String?,
    )

    /** The workspace the messenger runs in and the identity the user is verified with. */
    data class Config(
        val apiKey: String,
        val appId: String,
        val identityToken: String?,
        val identityExtra: String?,
    )

    private var config: Config? = null
    private var enabled = false
    private var userId: String? = null
    private val unreadCountSubject = BehaviorSubject.createDefault(0)

    /** Sets the messenger up for [config]; it is on only when [enabled]. */
    fun initialize(application: Application, config: Config, enabled: Boolean) {
        Logger.log("Intercom initialize appId - ${config.appId} enabled - $enabled")
        this.config = config
        this.enabled = enabled
    }

    /** Signs [user] in to the messenger with the identity of the configuration. */
    fun loginUser(user: User, identityToken: String?, identityExtra: String?) {
        if (config == null) {
            Logger.log("Intercom loginUser before initialize is ignored")
            return
        }
        userId = user.globalId.toString()
        Logger.log("Intercom loginUser userId - $userId verified - ${identityToken != null}")
    }

    /** Signs the user out: no user and no unread conversations any more. */
    fun logout() {
        userId = null
        unreadCountSubject.onNext(0)
    }

    /** Whether the messenger is set up and switched on. */
    fun isEnabled(): Boolean = config != null && enabled

    /** The user's unread conversations, current value first. */
    fun unreadCount(): Observable<Int> = unreadCountSubject.hide()

    /**
     * A push of the messenger (its data carry receiver "intercom_sdk") for the signed-in user is a
     * new message: the unread count grows by one. Other pushes are not the messenger's.
     */
    fun handlePushIfNeeded(application: Application?, data: Map<String, String>?) {
        if (data?.get("receiver") != "intercom_sdk") return
        if (!isEnabled() || userId == null) return
        unreadCountSubject.onNext((unreadCountSubject.value ?: 0) + 1)
    }
}
