/*
 * CBOR value holding a float, tagged with the IEEE 754 single-precision special type.
 */
package unnamed;

import co.nstant.in.cbor.model.SpecialType;

public class SinglePrecisionFloat extends FloatValue {

    public SinglePrecisionFloat(float value) {
        super(SpecialType.IEEE_754_SINGLE_PRECISION_FLOAT, value);
    }
}
