package unnamed

/**
 * ValidationResult - sealed class for validation outcomes
 */
sealed class ValidationResult(val valid: Boolean) {
  object Valid : ValidationResult(true)
  /**
   * Empty counts as invalid, like Error, but carries no message.
   */
  object Empty : ValidationResult(false)
  class Error(val error: String) : ValidationResult(false)
}
