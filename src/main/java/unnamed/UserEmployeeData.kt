/*
 * Gson maps the snake_case JSON keys onto four non-null employee and company identifier strings.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class UserEmployeeData(
    @SerializedName("employee_uuid") val employeeUuid: String,
    @SerializedName("company_name")  val companyName: String,
    @SerializedName("company_uuid")  val companyUuid: String,
    @SerializedName("company_id")    val companyId: String
)
