/*
 * @JvmStatic lets Java read the network demand type string as a static getter.
 */
package unnamed

object NetworkDemandConstants {
    @JvmStatic
    val networkDemandType = "NETWORK_DEMAND"
}
