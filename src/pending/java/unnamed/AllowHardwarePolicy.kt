/*
 * Reports the fixed allowHardware flag for every hardware query, whatever the size.
 */
package unnamed

internal class AllowHardwarePolicy(val allowHardware: Boolean) : Log2 {
  override fun supportsHardware(size: PixelSize): Boolean = allowHardware
  override fun supportsHardware(): Boolean = allowHardware
}
