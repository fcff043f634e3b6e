package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Process
import java.io.IOException

/**
 * Internal tools: shares this app's recent log (the logcat lines of its own process) as plain text
 * through the system share sheet, e.g. to e-mail it to a developer.
 */
object LogSender {
    /** Keeps the shared text well under the binder transaction limit. */
    private const val MAX_CHARS = 200_000

    @JvmStatic
    fun send(activity: Activity) {
        val log = try {
            val process = Runtime.getRuntime()
                .exec(arrayOf("logcat", "-d", "-v", "time", "--pid", Process.myPid().toString()))
            process.inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            e.message.orEmpty()
        }
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, activity.packageName + " log")
            putExtra(Intent.EXTRA_TEXT, log.takeLast(MAX_CHARS))
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
