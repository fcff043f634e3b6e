/*
 * Decodes a CBOR map whose length comes from getLength. A length of -1 selects the indefinite
 * form, and any other value selects the definite form. Both forms read keys and values in pairs
 * through decoder.decodeNext. A null key or value aborts with "Unexpected end of stream". A
 * repeated key aborts only when decoder.rejectsDuplicateKeys() is true, and otherwise the later
 * value overwrites the earlier one.
 */
package unnamed;

import co.nstant.in.cbor.CborException;

import java.io.InputStream;

public class MapDecoder extends CborDecoder<CborMap> {

    public MapDecoder(CborConfig config, InputStream inputStream) {
        super(config, inputStream);
    }

    public CborMap decodeMap(int additionalInformation) throws CborException {

        final long length = getLength(additionalInformation);

        if (length == -1) { // Indefinite
            return decodeIndefiniteMap();
        }

        return decodeDefiniteMap(length);

    }

    public final CborMap decodeDefiniteMap(long length) throws CborException {

        CborMap map = new CborMap(toCapacity(length));

        // Reads exactly length pairs. A length of 0 returns an empty map without reading the
        // stream.
        for (long i = 0; i < length; i++) {

            CborValue key = decoder.decodeNext();
            CborValue value = decoder.decodeNext();

            if (key == null || value == null) {
                throw new CborException("Unexpected end of stream");
            }

            if (decoder.rejectsDuplicateKeys() && map.get(key) != null) {
                throw new CborException("Duplicate key found in map");
            }

            map.put(key, value);

        }

        return map;
    }

    public final CborMap decodeIndefiniteMap() throws CborException {

        CborMap map = new CborMap();
        // The map is marked chunked before the check below, so even the empty map returned there
        // carries that mark.
        map.setChunked(true);

        if (!decoder.decodesIndefiniteMaps()) {
            // When indefinite maps are not decoded, nothing is read from the stream and an empty
            // map is returned.
            return map;
        }

        while (true) {

            CborValue key = decoder.decodeNext();

            // The key is compared with BREAK before the null check, so a BREAK key ends the loop
            // without reading a value.
            if (SpecialValues.BREAK.equals(key)) {
                break;
            } else {

                CborValue value = decoder.decodeNext();

                if (key == null || value == null) {
                    throw new CborException("Unexpected end of stream");
                }

                if (decoder.rejectsDuplicateKeys() && map.get(key) != null) {
                    throw new CborException("Duplicate key found in map");
                }

                map.put(key, value);

            }
        }

        return map;
    }
}
