/*
 * Converts host names between Unicode and the ASCII Punycode form, one dot-separated label at a
 * time. encodeHost and decodeHost split the input on dots and pass each label to encodeLabel or
 * decodeLabel, which append to a shared Buffer2; the dots are written back between labels. If any
 * label fails, the whole call returns null. Labels that need no change are copied through. The
 * others gain or lose the xn-- prefix and go through the digit loops, which share adapt for the
 * bias and punycodeDigit for output characters.
 */
package unnamed

import okio.ByteString.Companion.encodeUtf8

internal object Punycode {
  private val ACE_PREFIX = "xn--"
  private val ACE_PREFIX_BYTES = ACE_PREFIX.encodeUtf8()

  /**
   * Scales the last delta down and returns the next bias. For example, adapt(1000, 2, false)
   * halves 1000 to 500, adds 250 to get 750, divides once by 35 to 21 with k = 36, and returns 36
   * + 21*36/59 = 48.
   */
  private fun adapt(delta: Int, numpoints: Int, first: Boolean): Int {
    var scaled = if (first) delta / 700 else delta / 2
    scaled += scaled / numpoints
    var k = 0
    while (scaled > 455) {
      scaled /= 35
      k += 36
    }
    return k + scaled * (35 + 1) / (scaled + 38)
  }

  /**
   * Joins each high surrogate followed by a low surrogate into one code point. For example, low
   * bits 512 and high bits 61 give 65536 + 62976 = 128512.
   */
  private fun toCodePoints(string: String, pos: Int, limit: Int): List<Int> {
    val codePoints: MutableList<Int> = ArrayList()
    var index = pos

    while (index < limit) {
      var codePoint = string[index].code
      if (codePoint.toChar().isSurrogate()) {
        val next = index + 1
        // At the end of the range a zero char stands in for the low half, so a trailing high
        // surrogate becomes '?'.
        val low = (if (next < limit) string[next] else 0.toChar()).code
        if (!Character.isLowSurrogate(codePoint.toChar()) && Character.isLowSurrogate(low.toChar())) {
          val lowBits = low and 1023
          val highBits = codePoint and 1023
          codePoint = 65536 + (lowBits or (highBits shl 10))
          index = next
        } else {
          // Unpaired surrogate is replaced with '?'
          codePoint = 63
        }
      }

      codePoints.add(codePoint)
      ++index
    }

    return codePoints
  }

  fun decodeHost(string: String): String? {
    val host = Buffer2()
    val length = string.length
    var pos = 0

    while (pos < length) {
      // A missing dot makes the rest of the string the last label.
      val dot = string.indexOf('.', pos).let { if (it == -1) length else it }

      if (!decodeLabel(string, pos, dot, host)) {
        return null
      }

      // Stopping here means no dot is written after the last label. An input that ends in a dot
      // still keeps it, so "a." gives "a.", and an empty input gives an empty string.
      if (dot >= length) {
        break
      }

      host.writeByte(46)
      pos = dot + 1
    }

    return host.readUtf8()
  }

  private fun decodeLabel(string: String, pos: Int, limit: Int, result: Buffer2): Boolean {
    // Only labels starting with xn--, in any letter case, are decoded; any other label is copied
    // unchanged.
    if (!string.regionMatches(pos, ACE_PREFIX, 0, 4, true)) {
      result.writeUtf8(string, pos, limit)
      return true
    } else {
      var index = pos + 4
      val codePoints: MutableList<Int> = ArrayList()
      val lastDelimiter = string.lastIndexOf('-', limit)
      if (lastDelimiter >= index) {
        // Basic code points before the last delimiter are copied as they are
        while (index < lastDelimiter) {
          val c = string[index++].code
          // Only ASCII letters, digits and hyphens are allowed in the copied basic part.
          if ((97 > c || c >= 123) && ((65 > c || c >= 91) && ((48 > c || c >= 58) && c != 45))) {
            return false
          }

          codePoints.add(c)
        }

        index++
      }

      var n = 128
      var bias = 72
      var i = 0

      while (index < limit) {
        val oldI = i
        var w = 1
        // Reads one variable-length number, letter by letter. Each digit adds digit*w, and the
        // threshold t, kept between 1 and 26 around the bias, ends the number at the first digit
        // below t.
        for (k in 36 until Int.MAX_VALUE step 36) {
          if (index == limit) {
            return false
          }

          val c = string[index++].code
          val digit = when (c) {
            in 97..122 -> c - 97
            in 65..90 -> c - 65
            in 48..57 -> c - 48 + 26
            else -> return false
          }

          val deltaI = digit * w
          if (i > Int.MAX_VALUE - deltaI) {
            return false
          }

          i += deltaI
          val t = if (k <= bias) 1 else if (k >= bias + 26) 26 else k - bias
          if (digit < t) {
            break
          }

          val scaleW = 36 - t
          if (w > Int.MAX_VALUE / scaleW) {
            return false
          }

          w *= scaleW
        }

        bias = adapt(i - oldI, codePoints.size + 1, oldI == 0)
        // The decoded number holds both how far n advances and the insert position among
        // codePoints.size + 1 slots.
        val nDelta = i / (codePoints.size + 1)
        if (n > Int.MAX_VALUE - nDelta) {
          return false
        }

        n += nDelta
        i %= (codePoints.size + 1)
        // Values past the highest Unicode code point reject the label.
        if (n > 1114111) {
          return false
        }

        codePoints.add(i, n)
        i++
      }

      for (codePoint in codePoints) {
        result.writeUtf8CodePoint(codePoint)
      }

      return true
    }
  }

  fun encodeHost(string: String): String? {
    val host = Buffer2()
    val length: Int = string.length
    var pos = 0

    while (pos < length) {
      val dot = string.indexOf('.', pos).let { if (it == -1) length else it }

      if (!encodeLabel(string, pos, dot, host)) {
        return null
      }

      if (dot >= length) {
        break
      }

      host.writeByte(46)
      pos = dot + 1
    }

    return host.readUtf8()
  }

  private fun encodeLabel(string: String, pos: Int, limit: Int, result: Buffer2): Boolean {
    if (!hasNonAscii(string, pos, limit)) {
      result.writeUtf8(string, pos, limit)
      return true
    } else {
      // The prefix is written before the label's ASCII characters, which follow, then a hyphen if
      // there were any.
      result.write(ACE_PREFIX_BYTES)
      val input = toCodePoints(string, pos, limit)
      var basicCount = 0

      for (codePoint in input) {
        if (codePoint < 128) {
          result.writeByte(codePoint)
          ++basicCount
        }
      }

      if (basicCount > 0) {
        result.writeByte(45)
      }

      var n = 128
      var bias = 72
      var delta = 0
      var handled = basicCount

      while (handled < input.size) {
        // Smallest code point not yet handled
        val m = input.minBy { if (it >= n) it else Int.MAX_VALUE }
        // Skipping from n to m costs one step for each of the handled + 1 positions. Overflow
        // makes the label fail instead of wrapping around.
        val increment = (m - n) * (handled + 1)
        if (delta > Int.MAX_VALUE - increment) {
          return false
        }

        delta += increment

        for (codePoint in input) {
          if (codePoint < m) {
            if (delta == Int.MAX_VALUE) {
              return false
            }

            delta++
          } else if (codePoint == m) {
            var q = delta
            for (k in 36 until Int.MAX_VALUE step 36) {
              val t = if (k <= bias) 1 else if (k >= bias + 26) 26 else k - bias
              if (q < t) {
                break
              }

              result.writeByte(punycodeDigit(t + (q - t) % (36 - t)))
              q = (q - t) / (36 - t)
            }

            result.writeByte(punycodeDigit(q))
            // The first bias update after the basic characters uses the larger first-step divisor
            // in adapt.
            bias = adapt(delta, handled + 1, handled == basicCount)
            delta = 0
            handled++
          }
        }

        // Moves past m so the next round finds the next larger code point.
        delta++
        n = m + 1
      }

      return true
    }
  }

  /**
   * Digits 0–25 map to 'a'–'z' and 26–35 map to '0'–'9'. For example, 3 gives 'd' and 27 gives
   * '1'.
   */
  private fun punycodeDigit(digit: Int): Int {
    return if (digit < 26) {
      digit + 97
    } else {
      if (digit >= 36) {
        throw IllegalStateException("unexpected digit: $digit")
      }

      digit + 22
    }
  }

  private fun hasNonAscii(string: String, pos: Int, limit: Int): Boolean {
    for (i in pos until limit) {
      if (string[i].code >= 128) {
        return true
      }
    }

    return false
  }
}
