package unnamed

import android.content.Intent

/** Reads a start screen's intent as the start streams carry it. */
object IntentParser {

    @JvmStatic
    fun parse(intent: Intent?): IntentData = IntentData.from(intent)
}
