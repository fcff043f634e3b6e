package com.veldevia.android.model.order_fields;

import java.io.Serializable;

/**
 * Class that represent order time of arrival field
 *
 */
public class TimeOfArrivalOrderField extends OrderField implements Serializable
{
    /**
     * Keep fixed so previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = -1943336972024121315L;
}
