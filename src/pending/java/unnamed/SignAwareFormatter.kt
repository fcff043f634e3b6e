/*
 * Decorates another formatter by writing a sign character before delegating to it.
 */
package unnamed

class SignAwareFormatter<T>(
    private val formatter: StateValue<T>,
    private val allSubFormatsNegative: (T) -> Boolean,
    private val alwaysOutputSign: Boolean
) : StateValue<T> {

    override fun append(obj: T, builder: Appendable, minusNotRequired: Boolean) {
        val appendSign = when {
            !minusNotRequired && allSubFormatsNegative(obj) -> '-'
            alwaysOutputSign -> '+'
            else -> null
        }

        appendSign?.let { builder.append(it) }
        // After writing '-', passes true so the inner formatter skips its own minus; for example,
        // a negative value with minus required gets exactly one '-'.
        formatter.append(obj, builder, minusNotRequired || appendSign == '-')
    }
}
