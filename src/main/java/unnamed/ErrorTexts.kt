package unnamed

/**
 * The texts of the home screen's no-location error (title, message, the enable-location button),
 * as the orderflow HomeScreenErrorDrawerView shows them; its view model fills them from the
 * booking media's no-GPS texts.
 */
class ErrorTexts(private val title: String, private val message: String, private val buttonText: String) {
    fun title(): String = title
    fun message(): String = message
    fun buttonText(): String = buttonText
}
