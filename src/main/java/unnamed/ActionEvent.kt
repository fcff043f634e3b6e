/*
 * Immutable record pairing an action code with its message, payload and creation time.
 */
package unnamed

import java.util.Date

class ActionEvent(
    val action: Int,
    val message: String,
    val payload: String,
    val creationTime: Date
)
