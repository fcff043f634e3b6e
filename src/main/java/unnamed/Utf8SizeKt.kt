package unnamed

/**
 * Counts UTF-8 bytes of chars in [beginIndex, endIndex) without encoding. For example, "aé€" gives
 * 1 + 2 + 3 = 6.
 */
fun String.utf8Size(beginIndex: Int = 0, endIndex: Int = this.length): Long {
  require(beginIndex >= 0) { "beginIndex < 0: $beginIndex" }
  require(endIndex >= beginIndex) { "endIndex < beginIndex: $endIndex < $beginIndex" }
  require(endIndex <= length) { "endIndex > string.length: $endIndex > ${length}" }

  var result: Long = 0L
  var i = beginIndex
  while (i < endIndex) {
    val c = this[i].code

    // Below 0x80: one byte.
    if (c < 0x80) {
      result++
      i++
      continue
    }

    // Below 0x800: two bytes.
    if (c < 0x800) {
      result += 2
      i++
      continue
    }

    // Outside the surrogate range: three bytes.
    if (c < 0xd800 || c > 0xdfff) {
      result += 3
      i++
      continue
    }

    // A high surrogate at the range end reads low as 0, so it counts as unpaired.
    val low = if (i + 1 < endIndex) this[i + 1].code else 0
    // A surrogate without a matching low surrogate counts as one byte.
    if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
      result++
      i++
      continue
    }

    // A high and low surrogate pair takes four bytes.
    result += 4
    // The pair uses up both chars.
    i += 2
  }

  return result
}
