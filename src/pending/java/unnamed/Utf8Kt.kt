/*
 * Measures how many UTF-16 chars a UTF-8 byte array needs for a given number of its leading code
 * points, and passes a ByteString range write on to a buffer. The walk decodes each lead byte by
 * its high bits, checks the continuation bytes, and rejects overlong forms, surrogates and
 * unwanted control characters. Runs of ASCII bytes go through a tighter inner loop. Once the
 * requested count is reached, the tally is returned at the next code point whether or not that one
 * is well formed, so later bytes are never inspected.
 */
package unnamed

import okio.ByteString

/**
 * Lowercase hex digits, indexed by a nibble value from 0 to 15.
 */
internal val HEX_DIGITS = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)

/**
 * Gives the same result as utf16LengthOfCodePoints, to which it only delegates.
 */
internal fun ByteArray.utf16Length(
    codePointCount: Int
): Int{ return this.utf16LengthOfCodePoints(codePointCount); }

// Returns the number of UTF-16 chars taken by the first codePointCount code points,
// or -1 if one of them is malformed or a control character other than '\n' and '\r'.
internal fun ByteArray.utf16LengthOfCodePoints(
    codePointCount: Int
): Int {
    // codePoints counts decoded code points, count the UTF-16 chars they need and i the index of
    // the next lead byte; count can run ahead because a four-byte sequence is one code point but
    // two chars.
    var codePoints = 0;
    var count = 0;
    var i = 0;
    val length = this.size;
    var j: Int;
    var b0: Int;

    // Bytes are signed, so a value below zero has its high bit set and starts or continues a
    // multi-byte sequence, while ASCII takes the else branch.
    loop@ while (i < length) {
        b0 = this[i].toInt();
        if (b0 < 0) {
            when {
                // The arithmetic shift keeps the sign, so b0 shr 5 == -2 holds exactly when the
                // top three bits are 110, a two-byte lead; e.g. 0xC3 is -61, and -61 shr 5 is -2.
                // The 1110 and 11110 leads below are tested the same way with shifts of 4 and 3.
                b0 shr 5 == -2 -> {
                    // 110xxxxx  10xxxxxx
                    if (length <= i + 1) {
                        // A sequence cut off by the array end still yields the tally if the
                        // requested count was already reached, since that code point is not
                        // needed; otherwise the input is rejected.
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    val b1: Int = this[i + 1].toInt();
                    if ((b1 and 0xC0).toLong() != 0x80L) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    // the xor strips the UTF-8 prefix bits
                    val c: Int = (b0 shl 6) xor b1 xor 0x0F80;
                    // A two-byte form for a value under 0x80 is overlong and is rejected.
                    if (c < 0x80L) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    } else {
                        if (codePoints == codePointCount)
                            return count;
                        // Rejects C0 controls other than line feed and carriage return, DEL
                        // through the C1 range, and U+FFFD; every branch applies this same test.
                        if ((c != 0x0A && c != 0x0D && (c in 0x00..0x1F || c in 0x7F..0x9F)) || c == 0xFFFD)
                            return -1
                        count += if (c < 0x10000L) 1 else 2;
                        i += 2;
                    }
                    codePoints++;
                }

                b0 shr 4 == -2 -> {
                    // 1110xxxx 10xxxxxx 10xxxxxx
                    if (length <= i + 2) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    val b1: Int = this[i + 1].toInt();
                    if ((b1 and 0xC0) != 0x80) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    val b2: Int = this[i + 2].toInt();
                    if ((b2 and 0xC0) != 0x80) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    var c = (b0 shl 12) xor (b1 shl 6) xor b2 xor 0xFFFE1F80.toInt(); // strips the UTF-8 prefix bits
                    // A three-byte form for a value under 0x800 is overlong.
                    if (c < 0x800) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    // Surrogate values cannot stand alone in UTF-8, so they are rejected.
                    if (c in 0xD800..0xDFFF) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    } else {
                        if (codePoints == codePointCount)
                            return count;
                        if ((c != 0x0A && c != 0x0D && (c in 0x00..0x1F || c in 0x7F..0x9F)) || c == 0xFFFD)
                            return -1
                        count += if (c < 0x10000) 1 else 2;
                        i += 3;
                    }
                    codePoints++;
                }

                b0 shr 3 == -2 -> {
                    // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
                    if (length <= i + 3){
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    val b1: Int = this[i + 1].toInt();
                    if ((b1 and 0xC0) != 0x80) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    val b2: Int = this[i + 2].toInt();
                    if ((b2 and 0xC0) != 0x80) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    val b3: Int = this[i + 3].toInt();
                    if ((b3 and 0xC0) != 0x80) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    var c =
                        (b0 shl 18) xor (b1 shl 12) xor (b2 shl 6) xor b3 xor 0x381F80;
                    // Values above 0x10FFFF lie outside Unicode.
                    if (c > 0x10FFFF) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    if (c in 0xD800..0xDFFF) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    }
                    // A four-byte form for a value under 0x10000 is overlong.
                    if (c < 0x10000) {
                        if (codePoints == codePointCount)
                            return count;
                        return -1;
                    } else {
                        if (codePoints == codePointCount)
                            return count;
                        if ((c != 0x0A && c != 0x0D && (c in 0x00..0x1F || c in 0x7F..0x9F)) || c == 0xFFFD)
                            return -1
                        // Code points from 0x10000 up need a surrogate pair, so each four-byte
                        // sequence adds 2 here.
                        count += if (c < 0x10000) 1 else 2;
                        i += 4;
                    }
                    codePoints++;
                }

                else -> {
                    // Reached for a stray continuation byte 10xxxxxx or a lead 11111xxx, neither
                    // of which can start a code point.
                    if (codePoints == codePointCount)
                        return count;
                    return -1;
                }
            }
        } else {
            // On the ASCII path each byte is its own code point and takes one UTF-16 char.
            if (codePoints == codePointCount)
                return count;
            if ((b0 != 0x0A && b0 != 0x0D && (b0 in 0x00..0x1F || b0 in 0x7F..0x9F)) || b0 == 0xFFFD)
                return -1
            count += if (b0 < 0x10000) 1 else 2;
            i += 1;
            codePoints++;

            // run of single-byte code points
            do {
                // Running out of bytes inside the ASCII run leaves the outer loop and returns the
                // tally.
                if (i >= length) {
                    break@loop;
                }
                j = this[i].toInt();
                // A negative byte ends the run and hands it back to the outer loop's lead-byte
                // decoding without advancing i.
                if (j < 0) {
                    break
                }

                // E.g. for "ab" with codePointCount 1, 'a' makes codePoints and count 1, then this
                // check returns 1 before 'b' is counted.
                if (codePoints == codePointCount)
                    return count;
                codePoints++;
                i += 1;
                if ((j != 0x0A && j != 0x0D && (j in 0x00..0x1F || j in 0x7F..0x9F)) || j == 0xFFFD)
                    return -1
                count += if (j < 0x10000) 1 else 2;
            } while (true)
        }
    }
    // This is reached when the bytes run out before codePointCount code points are seen: the
    // result is then the UTF-16 length of the whole array, and an empty array gives 0.
    return count;
}

/**
 * Passes offset and byteCount unchanged to buffer.write together with the result of j(); this
 * function does no range checking itself.
 */
internal fun ByteString.writeTo(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(this.j(), offset, byteCount)
}
