package unnamed

/**
 * Implementers must supply handle; overriding onRelease is optional.
 */
interface Lifecycle2 {

  /**
   * Declare the handle related to this lifecycle
   */
  val handle: KoinScope

  /**
   * Release callback; does nothing by default
   */
  fun onRelease() {}
}
