package unnamed

/**
 * A toast the search drawer shows about a picked address: the prompt to add the missing street
 * number, or the notice that the address is not valid. The text comes from the screen's texts.
 */
sealed class AddressToast(private val text: String) {

    fun message(): String = text

    class StreetNumberPrompt(text: String) : AddressToast(text)

    class InvalidAddress(text: String) : AddressToast(text)
}
