/*
 * Process-wide version holder; isUnity is false while the version is null.
 */
package unnamed

object UnityVersionHolder {
    @Volatile
    var unityVersion: String? = null

    fun isUnity(): Boolean {
        return unityVersion?.startsWith("Unity.") == true
    }
}
