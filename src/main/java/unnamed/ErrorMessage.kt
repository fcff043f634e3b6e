package unnamed

/** A server error text (title and body), e.g. the payload of an OTUTokenException. */
data class ErrorMessage(
    val title: String = "",
    val body: String = ""
)
