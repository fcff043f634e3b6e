/*
 * Holds one SecureRandom instance, shared through a singleton object.
 */
package unnamed

import java.security.SecureRandom

object SecureRandomProvider { val secureRandom: SecureRandom = SecureRandom() }
