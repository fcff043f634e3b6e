package unnamed

import java.io.Serializable

/**
 * The texts of the "join your company's account" email screen as the server sends them with the
 * join response: title and subtitle, the email field's label, hint and error message, the
 * continue button's text, and the flow's app bar title. All empty until the server sent them.
 */
data class UserInfo(
    val title: String = "",
    val subTitle: String = "",
    val label: String = "",
    val hint: String = "",
    val errorMessage: String = "",
    val subText: String = "",
    val appBarTitle: String = "",
) : Serializable
