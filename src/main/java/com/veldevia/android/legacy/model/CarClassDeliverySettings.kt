/*
 * Serializable per-car-class delivery limits: drop-offs, and parcels per drop-off.
 */
package com.veldevia.android.legacy.model

import java.io.Serializable

data class CarClassDeliverySettings(
    val maxDropOffs: Int,
    val maxParcelsPerDropoff: Int
) : Serializable
