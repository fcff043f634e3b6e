/*
 * Yields the lines of a character sequence one at a time. The separators are \n, \r and the pair
 * \r\n, which counts as one break. hasNext finds the next break lazily and caches its bounds in
 * state, end and separatorLength. next calls hasNext itself, returns the slice and moves start
 * past the separator.
 */
package unnamed

class LineSplitIterator(private val string: CharSequence) : Iterator<String> {

    private var state: Int = 0  // 0 - not ready yet, 1 - ready, 2 - done
    private var start: Int = 0
    private var end: Int = 0
    private var separatorLength: Int = 0

    override fun hasNext(): Boolean {
        if (state == 0) {
            state = if (separatorLength < 0) {
                2
            } else {
                // A value of -1 means no separator was found, so this slice is the last line. On
                // the following call a negative length makes the iterator finish.
                separatorLength = -1
                end = string.length
                var idx = start
                while (idx < string.length) {
                    val foundDelimiter = string[idx] == '\n' || string[idx] == '\r'
                    if (foundDelimiter) {
                        end = idx
                        // \r followed by \n is one two-character break. For example, "a\r\nb"
                        // yields "a", start then moves to 3, and the next call yields "b".
                        separatorLength = if (string[idx] != '\r' || (idx + 1) >= string.length || string[idx + 1] != '\n') 1 else 2
                        break
                    } else {
                        idx++
                    }
                }
                1
            }
        }
        return state == 1
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        state = 0
        return string.substring(start, end).also {
            start = end + separatorLength
        }
    }

    companion object
}
