package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Identity of an employee.
 *
 * @property employeeUuid Universally unique identifier for the employee
 */
data class UserIdentityEmployee(
    @SerializedName("employee_uuid") val employeeUuid: String,
)
