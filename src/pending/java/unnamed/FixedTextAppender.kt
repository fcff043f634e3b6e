/*
 * Appends the same fixed string and ignores both the value and the minus flag.
 */
package unnamed

class FixedTextAppender<T>(val string: String) : StateValue<T> {
    override fun append(value: T, builder: Appendable, minusNotRequired: Boolean) {
        builder.append(string)
    }
}
