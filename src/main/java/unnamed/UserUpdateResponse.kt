package unnamed

/**
 * Result of a user-profile update (name, e-mail, photo). [Success] may carry the server's body
 * (the photo upload returns one); [Error] carries the failure. [Accepted] and [Rejected] are the
 * server's verdict on an update it checks before applying.
 */
sealed class UserUpdateResponse {

    data class Success(val body: PhoneBody? = null) : UserUpdateResponse()

    data class Error(val throwable: Throwable) : UserUpdateResponse()

    object Accepted : UserUpdateResponse()

    object Rejected : UserUpdateResponse()
}
