package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The user a list of payment methods belongs to in the global user configuration
 * (PaymentMethodListItem): the same entity shape as the request's [Entity] -- its type ("employee"
 * or "private") and id. An employee's id is its employee uuid.
 */
class User(
    @SerializedName("type") val type: String? = null,
    @SerializedName("id") val id: String? = null,
) {
    /** The employee data of an employee user; null for a private user. */
    fun getUserInfo(): EmployeeData? =
        if (type == "employee" && !id.isNullOrEmpty()) EmployeeData(id) else null

    override fun equals(other: Any?): Boolean = other is User && other.type == type && other.id == id

    override fun hashCode(): Int = 31 * (type?.hashCode() ?: 0) + (id?.hashCode() ?: 0)

    override fun toString(): String = "User(type=$type, id=$id)"
}
