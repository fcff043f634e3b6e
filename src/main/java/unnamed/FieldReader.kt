package unnamed

interface FieldReader<C : Any, F : Any> : NamedProperty<C, F> {

    /**
     * @return Instance of field if field is set, null otherwise
     */
    fun readField(container: C): F?

    /**
     * @return Instance of field if field is set, fails otherwise
     */
    fun requireField(container: C): F {
        // An unset field is treated as an error here, and the message names the field.
        return readField(container) ?: error("Field $name is not set")
    }
}
