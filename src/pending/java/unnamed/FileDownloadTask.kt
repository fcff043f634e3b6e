/*
 * Downloads one URL into a file on an AsyncTask and reports success to a listener. doInBackground
 * runs downloadFile off the main thread, and downloadFile reads the whole response into memory
 * before writing it to destFile. It gives true on success, false on any Exception, and null when
 * CrashShield reports the task shielded or a Throwable is caught. onPostExecute passes the result
 * to notifyResult, which calls the listener only for true. Each step checks CrashShield first and
 * hands caught Throwables to CrashShield.handleCrash instead of rethrowing them.
 */
package unnamed

import android.os.AsyncTask
import androidx.annotation.VisibleForTesting
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class FileDownloadTask(private val uriStr: String,
                       private val destFile: File,
                       private val onSuccess: FileDownloadTask.DownloadListener) : AsyncTask<String, Void, Boolean>() {

    /**
     * Called only after a download returned true, with the file that was written.
     */
    interface DownloadListener {
        fun onSuccess(downloadedFile: File)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun downloadFile(vararg args: String): Boolean? {
        if (CrashShield.isShielded(this)) {
            return null
        }
        try {
            if (CrashShield.isShielded(this)) {
                return null
            }
            try {
                try {
                    val mURL = URL(uriStr)
                    val mainConnect = mURL.openConnection()
                    // contentLength is -1 when the server sends no length, which selects the
                    // read-to-end branch below.
                    val lengthOfFile = mainConnect.contentLength
                    val inStream = DataInputStream(mURL.openStream())

                    // The buffer is sized from the reported content length and filled completely,
                    // or read to the end of the stream when no length is reported.
                    // If the stream ends early, readFully throws and the result is false.
                    val fileBuffer = inStream.use {
                        if (lengthOfFile < 0) inStream.readBytes()
                        else ByteArray(lengthOfFile).also { inStream.readFully(it) }
                    }

                    // The output is opened only after the full body is in memory, so a failed read
                    // leaves destFile as it was; FileOutputStream replaces any existing contents.
                    val fileOutStream = DataOutputStream(
                        FileOutputStream(destFile))
                    fileOutStream.use {
                        fileOutStream.write(fileBuffer)
                        fileOutStream.flush()
                    }
                    return true
                } catch (e: Exception) {
                    return false
                }

            } catch (th: Throwable) {
                CrashShield.handleCrash(th, this)
                return null
            }

        } catch (th2: Throwable) {
            CrashShield.handleCrash(th2, this)
            return null
        }

    }

    /**
     * A false result does nothing, and a listener that throws is handed to CrashShield instead of
     * propagating to the caller.
     */
    fun notifyResult(result: Boolean) {
        if (!CrashShield.isShielded(this)) {
            try {
                if (!CrashShield.isShielded(this) && result) {
                    try { onSuccess.onSuccess(destFile) } catch (th: Throwable) {
                        CrashShield.handleCrash(th, this)
                    }
                }
            } catch (th2: Throwable) {
                CrashShield.handleCrash(th2, this)
            }
        }
    }

    override fun doInBackground(vararg params: String): Boolean? {
        if (CrashShield.isShielded(this)) {
            return null
        }
        try {
            if (CrashShield.isShielded(this)) {
                return null
            }
            try { return downloadFile(*params) } catch (th: Throwable) {
                CrashShield.handleCrash(th, this)
                return null
            }

        } catch (th2: Throwable) {
            CrashShield.handleCrash(th2, this)
            return null
        }

    }

    /**
     * AsyncTask calls this on the main thread with doInBackground's result, so the listener runs
     * there too.
     */
    override fun onPostExecute(result:Boolean?) {
        if (!CrashShield.isShielded(this)) {
            try {
                if (!CrashShield.isShielded(this)) {
                    try { notifyResult(result!!) } catch (th: Throwable) {
                        CrashShield.handleCrash(th, this)
                    }

                }
            } catch (th2: Throwable) {
                CrashShield.handleCrash(th2, this)
            }

        }
    }
}
