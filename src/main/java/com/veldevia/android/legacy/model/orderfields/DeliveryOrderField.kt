/*
 * An order field with a title and optional delivery media; its fixed serialVersionUID keeps
 * serialized instances compatible with this class.
 */
package com.veldevia.android.legacy.model.orderfields

import java.io.Serializable

/**
 * Model that represents delivery order field
 */
class DeliveryOrderField : OrderField(), Serializable {

    var title: String? = ""

    var data: DeliveryOrderFieldData? = null

    companion object {
        private const val serialVersionUID = -117L
    }
}
