package com.veldevia.android.model.order_fields;

import java.io.Serializable;

/**
 * Class that represent order payment type field
 *
 */
public class PaymentTypeOrderField extends OrderField implements Serializable
{
    /**
     * Keep this value fixed so previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = 6427465895532014155L;

}
