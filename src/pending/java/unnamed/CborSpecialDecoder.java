/*
 * Maps the first byte of a CBOR special item to a decoded DataItem. The three float widths go to
 * sub-decoders built over this decoder's config and input stream, while simple values and break
 * are built here. The caller must already have read firstByte from the stream.
 * SIMPLE_VALUE_NEXT_BYTE is the one case that reads a further byte here. Any type the switches do
 * not list ends in a CborException.
 */
package unnamed;

import co.nstant.in.cbor.CborException;
import co.nstant.in.cbor.model.SimpleValueType;
import co.nstant.in.cbor.model.SpecialType;

import java.io.InputStream;

/**
 * Decodes items of the special type: simple values, floating point values and break.
 */
public class CborSpecialDecoder extends CborDecoder<DataItem> {

  public final HalfFloatDecoder halfFloatDecoder;
  public final SingleFloatDecoder singleFloatDecoder;
  public final DoubleFloatDecoder doubleFloatDecoder;

  public CborSpecialDecoder(final CborConfig config, final InputStream inputStream) {
    super(config, inputStream);
    this.halfFloatDecoder = new HalfFloatDecoder(config, inputStream);
    this.singleFloatDecoder = new SingleFloatDecoder(config, inputStream);
    this.doubleFloatDecoder = new DoubleFloatDecoder(config, inputStream);
  }

  public DataItem decodeSpecial(final int firstByte) throws CborException {
    final SpecialType specialType = SpecialType.ofByte(firstByte);
    switch (specialType) {
      case IEEE_754_HALF_PRECISION_FLOAT:
        return this.halfFloatDecoder.decode(firstByte);
      case IEEE_754_SINGLE_PRECISION_FLOAT:
        return this.singleFloatDecoder.decode(firstByte);
      case IEEE_754_DOUBLE_PRECISION_FLOAT:
        return this.doubleFloatDecoder.decode(firstByte);
      case SIMPLE_VALUE_NEXT_BYTE:
        // The simple value's number is the byte after firstByte, read from the stream.
        return new SimpleValue(readNextByte());
      case BREAK:
        return DataItem.BREAK;
      case SIMPLE_VALUE:
        final SimpleValueType type = SimpleValueType.ofByte(firstByte);
        switch (type) {
          case FALSE:
            return SimpleValue.FALSE;
          case TRUE:
            return SimpleValue.TRUE;
          case NULL:
            return SimpleValue.NULL;
          case UNDEFINED:
            return SimpleValue.UNDEFINED;
          case UNALLOCATED:
            // Unassigned simple values keep only the low five bits of firstByte as their number;
            // for example, 0xF0 gives 16.
            return new SimpleValue(firstByte & 0x1F);
          default:
            throw new CborException("Not implemented");
        }
      default:
        throw new CborException("Not implemented");
    }
  }
}
