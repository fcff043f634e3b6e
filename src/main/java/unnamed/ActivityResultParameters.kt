/*
 * Bundles an activity result's request code, result code and optional intent.
 */
package unnamed

import android.content.Intent

data class ActivityResultParameters(val requestCode: Int,
                                   val resultCode: Int,
                                   val data: Intent?)
