/*
 * Models named descriptors whose text comes from describe(); toString() is final and always
 * returns that text, so subclasses can change the output only through describe(), nameText or
 * descText.
 */
package unnamed

internal sealed class Descriptor {
    abstract fun describe(): String

    final override fun toString(): String = describe()

    data class FieldDescriptor(open val name: String, open val desc: String) : Descriptor() {
        // Puts a colon between the two parts, so name "x" and desc "I" give "x:I", while the
        // method form joins them with no separator.
        override fun describe() = nameText + ':' + descText

        open val nameText: String get() = name
        open val descText: String get() = desc
    }

    data class MethodDescriptor(open val name: String, open val desc: String) : Descriptor() {
        override fun describe() = nameText + descText

        open val nameText: String get() = name
        open val descText: String get() = desc
    }
}
