package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Texts of the account switcher ("account_switcher" of the booking texts): [name] is the label put
 * before a company's name ("Billed to ..."). Null when the payload omits it.
 */
class CompanyInfo {

    @SerializedName("name")
    val name: String? = null
}
