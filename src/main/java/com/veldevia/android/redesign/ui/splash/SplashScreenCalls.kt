package com.veldevia.android.redesign.ui.splash

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.veldevia.android.GetTaxiApplication
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.SPSSessionDrawerSheetView
import com.veldevia.android.redesign.ui.gett.viewmodels.HomeAccountSwitcherViewModel
import unnamed.AcceptanceParams
import unnamed.AppSessionManager
import com.google.firebase.crashlytics.internal.common.CommonUtils
import unnamed.Logger
import unnamed.SPSSessionResponsePopUpData
import unnamed.SessionUtils
import unnamed.SpsPopupData

/*
 * SplashActivity was written on another version's BaseActivity and helpers; these are the calls it
 * makes, on this tree's BaseActivity (its pop-up sheet, progress dialog and location settings),
 * session and settings classes.
 */

/** Opens the system's location-settings dialog of [exception] (the result comes back with [requestCode]). */
internal fun BaseActivity<*>.requestLocationResolution(
    exception: ResolvableApiException,
    requestCode: Int,
    request: Boolean
) {
    Logger.log("requestLocationResolution request $request")
    if (isFinishing) return
    try {
        exception.startResolutionForResult(this, requestCode)
    } catch (e: android.content.IntentSender.SendIntentException) {
        Logger.logException(e)
    }
}

/** The SPS sheet's data as this tree's SPS session sheet (SPSSessionDrawerSheetView) reads it. */
internal fun SpsPopupData.toPopUpData(): SPSSessionResponsePopUpData {
    val action = when (type) {
        SpsPopupData.Type.Loading -> SPSSessionResponsePopUpData.ResponseAction.NoAction
        SpsPopupData.Type.Failure -> SPSSessionResponsePopUpData.ResponseAction.LinkAction
        SpsPopupData.Type.Error -> SPSSessionResponsePopUpData.ResponseAction.DisabledAction
    }
    val data = SPSSessionResponsePopUpData(action)
    data.setTitle(title.orEmpty())
    data.setMessage(message)
    data.setButtonText(primaryText)
    data.linkText = secondaryText.orEmpty()
    val primary = primaryAction ?: retryAction
    data.setOnButtonClickListener(primary?.let { action -> android.view.View.OnClickListener { action(it) } })
    data.setOnCloseClickListener(retryAction?.let { action -> android.view.View.OnClickListener { action(it) } })
    return data
}

/** Shows [data] in the SPS sheet already open. */
internal fun BaseActivity<*>.showPopupDrawer(data: SpsPopupData) {
    updatePopUp(data.toPopUpData())
}

/** Opens the SPS sheet with [data] ([kind] tells the sheet kinds apart). */
internal fun BaseActivity<*>.showFallbackDrawer(data: SpsPopupData, kind: Int) {
    showBottomSheet(SPSSessionDrawerSheetView(this, host = drawerSheet), data.toPopUpData(), kind)
}

internal fun BaseActivity<*>.showProgress() {
    showProgressDialog(javaClass.simpleName)
}

internal val Context.isLocationGranted: Boolean
    get() = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

/** Before API 33 notifications need no runtime permission. */
internal val Context.isNotificationGranted: Boolean
    get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED

/** The back press was taken by the screen itself (it is closing already). */
internal val Activity.isBackHandled: Boolean
    get() = isFinishing

/** Back on the start screen leaves the app. */
internal fun Activity.exitOnBack() {
    finishAffinity()
}

/** A new launch intent starts a new app session ([keepBinding]: the screen stays bound). */
internal fun Activity.resetSession(keepBinding: Boolean) {
    AppSessionManager.get().reset(keepBinding)
}

/** The start is run again: the screen is created anew. */
internal fun Activity.onSessionRefresh() {
    if (!isFinishing) recreate()
}

/** The home account switcher: a new app start (not from sign-in) lets it expand by itself again. */
internal fun HomeAccountSwitcherViewModel.Companion.setLoginSource(fromLogin: Boolean) {
    isExpanded = fromLogin
}

/**
 * The terms-acceptance screen with [params]. There is no acceptance screen to open; the acceptance
 * itself is recorded by TermsAcceptance before this call, so it is only logged.
 */
internal fun SessionUtils.navigate(params: AcceptanceParams, extras: Bundle) {
    Logger.log("navigate acceptance $params ${extras.keySet()}")
}

/** The device's push token (the one the server knows the device by). */
internal fun SessionUtils.getDeviceToken(): String? = ApplicationSettings.getInstance().firebaseMessagingToken

/** The splash's app type 2 (a user whose account is active) is this tree's account state 2. */
internal fun ApplicationSettings.getAppType(): Int = accountState

/**
 * The debug switch of the splash animation stores a per-user flag. No such flag is kept (UserPrefs
 * holds the switched value, and the app restarts to read it), so it is only logged.
 */
internal fun ApplicationSettings.setFlag(userId: Int, value: Boolean) {
    Logger.log("setFlag user $userId $value")
}

/** The store page of this app (Settings carries no update address in this tree). */
internal fun Settings.getUpdateUrl(): String =
    "market://details?id=" + GettApplication.getAppContext().packageName

/** The root check (stays in force): the device's own root state, as the application checks it. */
internal fun GetTaxiApplication.isDeviceRooted(context: Context, appKey: String?, debug: Boolean): Boolean =
    CommonUtils.isRooted()
