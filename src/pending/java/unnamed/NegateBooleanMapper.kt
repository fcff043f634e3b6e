package unnamed

object NegateBooleanMapper : QV0<Boolean, Boolean> {
    override fun apply(categoryIsDelivery: Boolean): Boolean {
        // Returns the inverse: true becomes false, false becomes true.
        return ! categoryIsDelivery
    }
}
