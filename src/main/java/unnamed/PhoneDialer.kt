package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.AsyncTask
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentManager
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.network.responseexception.ResponseException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.java.KoinJavaComponent

/**
 * Device helpers the screens call: the phone dialer, screen size, installed apps, background
 * tasks, notifications and sign-out. What [AppHelper] already does is done there.
 */
object PhoneDialer {

    private val appContext: Context get() = GettApplication.getAppContext()

    /** Opens the dialer with [phone] filled in; a missing number does nothing. */
    @JvmStatic
    fun dial(context: Context, phone: String?) {
        if (phone.isNullOrBlank()) {
            return
        }
        val intent = dialIntent(phone)
        if (intent.resolveActivity(context.packageManager) == null) {
            Logger.logException(Exception("No phone app to dial"))
            Toast.makeText(context, R.string.no_proper_phone_app_to_dial, Toast.LENGTH_LONG).show()
            return
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** Calls [phone] through the dialer, which needs no call permission. */
    @JvmStatic
    fun call(context: Context, phone: String?) = dial(context, phone)

    /** The app that would take a dial intent, or null when the device has none. */
    @JvmStatic
    fun findDialer(context: Context): ComponentName? =
        dialIntent("").resolveActivity(context.packageManager)

    @JvmStatic
    fun isDialerAvailable(): Boolean = findDialer(appContext) != null

    /** The user's own phone number as stored at sign-in. */
    @JvmStatic
    fun getPhoneNumber(context: Context): String? = ApplicationSettings.getInstance().rawUserPhone

    @JvmStatic
    fun getLastLocation(context: Context): Location? = AppHelper.getLastKnownLocation(context)

    @JvmStatic
    fun getScreenWidth(activity: Activity): Int = AppHelper.getScreenWidth(activity)

    @JvmStatic
    fun getScreenHeight(activity: Activity): Int = AppHelper.getScreenHeight(activity)

    /** A bottom sheet peeks at half the screen height. */
    @JvmStatic
    fun getScreenPeekHeight(activity: Activity): Int = AppHelper.getScreenHeight(activity) / 2

    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean = AppHelper.isPackageInstalled(packageName)

    /** True when the user allows notifications from the app. */
    @JvmStatic
    fun isEnabled(): Boolean = NotificationManagerCompat.from(appContext).areNotificationsEnabled()

    /** Runs [task] on the shared thread pool, so tasks run side by side. */
    @JvmStatic
    fun <P, G, R> executeTask(task: AsyncTask<P, G, R>, vararg params: P) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *params)
    }

    /** Runs a task that takes no input on the shared thread pool. */
    @JvmStatic
    fun <G, R> executeAsync(task: AsyncTask<Void, G, R>) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /** Applies pending fragment transactions now. */
    @JvmStatic
    fun flushTransactions(fragmentManager: FragmentManager) {
        fragmentManager.executePendingTransactions()
    }

    @JvmStatic
    fun closeActivity(activity: Activity?) {
        activity?.finish()
    }

    /** Rebuilds the screen so a changed setting takes effect. */
    @JvmStatic
    fun refresh(activity: Activity) {
        activity.recreate()
    }

    /** Signs the user out: stored account and profile data and the third-party sessions. */
    @JvmStatic
    fun logout() {
        AppHelper.logoutThirdParties()
        AppHelper.clearUserData(true)
    }

    /**
     * Loads the payment (transaction details) of the order params "orderId" for the phone params "phone", and hands
     * it to [callback] on the main thread; a failure comes as the error with the server's code (rc).
     */
    @JvmStatic
    fun requestPaymentDetails(callback: TaskCallback, params: Bundle) {
        KoinJavaComponent.get<ApiClient>(ApiClient::class.java)
            .getPayment(params.getString("phone").orEmpty(), params.getLong("orderId"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ payment ->
                callback.onPostExecute(TaskResult(payment, null, false))
            }, { throwable ->
                val code = (throwable as? ResponseException)?.apiError?.errorCode ?: 0
                callback.onPostExecute(TaskResult(null, ApiException(code, throwable.message, null), false))
            })
    }

    /** Reports [event] with [extras] to the analytics service. */
    @JvmStatic
    fun logEvent(event: AnalyticsEvent, extras: Bundle) = Analytics.getInstance().logEvent(event, extras)

    private fun dialIntent(phone: String): Intent =
        Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:$phone"))
}
