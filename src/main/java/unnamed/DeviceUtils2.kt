package unnamed

/**
 * Device facts the screens ask about: the layout direction of the user's language and the
 * installed app version.
 */
object DeviceUtils2 {

    /** True when the device language is written right to left. */
    @JvmStatic
    fun isRtl(): Boolean = CurrencyUtils.isRightToLeft()

    @JvmStatic
    fun isRightToLeft(): Boolean = isRtl()

    /** The installed app's version name, as the package manager reports it. */
    @JvmStatic
    fun versionName(): String = AppHelper.getAppVersion()
}
