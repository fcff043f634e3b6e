/*
 * Decodes CBOR negative integers from a stream into CborInteger values.
 */
package unnamed;

import co.nstant.in.cbor.CborException;

import java.io.InputStream;
import java.math.BigInteger;

public class CborNegativeIntegerDecoder extends CborDecoder<CborInteger> {
	
	public static final BigInteger MINUS_ONE = BigInteger
            .valueOf(-1);

	public CborNegativeIntegerDecoder(CborConfig cborConfig, InputStream cborin) {
		super(cborConfig, cborin);
	}

	// A CBOR negative integer encodes the value -1 - n.
	public CborInteger readNegativeInteger(int it) throws CborException {
		// For an argument of 9 the result is -1 - 9 = -10; BigInteger keeps the largest argument,
		// 2^64 - 1, exact, since -2^64 does not fit in a long.
		BigInteger number = MINUS_ONE.subtract(getLengthAsBigInteger(it));
		return new CborInteger(number);
	}
}
