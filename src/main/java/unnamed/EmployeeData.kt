package unnamed

/** The employee a business (employee) card is paid through: its uuid. */
data class EmployeeData(val employeeUuid: String)
