/*
 * Reads JSON tokens straight from one in-memory String, keeping the read index in the inherited
 * field a, where -1 means no position is available. Each reading method skips spaces, newlines,
 * carriage returns and tabs starting at a and writes the new index back, so the methods must be
 * called in the order the JSON is read. Quoted strings without a backslash come back as plain
 * substrings. The key-value peek restores a afterwards.
 */
package unnamed

import kotlinx.serialization.json.internal.charToTokenClass

/**
 * Lexer that operates over an existing [String] instance.
 */
internal open class StringJsonLexer(private val source: String) : g0() {

    override fun D(): String = source

    override fun J(position: Int): Int {
        // For a 5-character source, position 4 is returned unchanged and position 5 gives -1.
        return if (position < D().length) position else -1
    }

    /**
     * Unlike e, this only moves a past whitespace and returns the new index, which equals the
     * source length when only whitespace remains.
     */
    override fun L(): Int {
        val start = a
        if (start == -1) return -1

        val source = D()
        var position = start
        while (position < source.length) {
            val c = source[position]
            // Skip whitespaces
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                ++position
            } else break
        }
        this.a = position
    
        return position
    }


    override fun e(): Boolean {
    val start = a
    if (start == -1) return false

    val source = D()
    var position = start
    while (position < source.length) {
        val c = source[position]
        // Skip whitespaces
        if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
            ++position
        } else {
            // Write the position back
            this.a = position
            // a is left on the non-whitespace character, not past it, so the next read still sees
            // that character.
            return F(c)
        }
    }
    this.a = position
    return false
    }

    override fun l(expected: Char) {
    val start = a
    if (start == -1) {
        R(expected)
    }

    val source = D()
    var position = a
    while (position < source.length) {
        val charDiff = position + 1
        val c = source[position]
        if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
            position = charDiff
            continue
        }
        // a moves past each non-whitespace character before the comparison, so on a mismatch the
        // wrong character already counts as consumed when R is called.
        this.a = charDiff
        if (c == expected) return
        R(expected)
        position = charDiff
    }
    
    this.a = -1
    R(expected) // EOF
}

    override fun i(): String {
        l('"')
        val current = a
        val closingQuote = D().indexOf('"', current, ignoreCase = false)
        if (closingQuote == -1) {
            q()
            y(
                1.toByte(),
                false
            )
        }
        for (i in current until closingQuote) {
            // Encountered escape sequence, should fallback to general-purpose method
            if (D()[i] == '\\') {
                // For the source "a\"b" read from index 1, indexOf stops at the escaped quote at
                // index 3, and the backslash at index 2 lies before it, so p gets the whole source
                // instead of a truncated result.
                return p(D(), a, i)
            }
        }
        // No escape sequences, can take string as-is
        a = closingQuote + 1
        return D().substring(current, closingQuote)
    }

    override fun j(): Byte {
    val source = D()
    var position = a

    while(position != -1 && position < source.length) {
        val charDiff = position + 1
        val c = source.get(position)
        if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
            position = charDiff
            continue
        }

        // The character is consumed and mapped with charToTokenClass; if only whitespace remains,
        // a ends at the source length.
        a = charDiff
        return charToTokenClass(c)
    }

    a = source.length
    return 10
    }

    override fun G(keyToMatch: String, isLenient: Boolean): String? {
        val position = a
        try {
            // The finally block also runs on these early null returns, so every exit restores a.
            if (j()  != 6) return null
            val otherKey = I(isLenient)
            if (keyToMatch != otherKey) return null

            t()
            if (j()  != 5) return null
            return I(isLenient)
        } finally {
            // Restore the position so that peeking consumes nothing
            a = position
            t()
        }
    }
}
