package unnamed

/**
 * A value the user set for one of the selected class's additional fields, sent as
 * ClassState.Selected(formField) / ClassState.UpdateField(formField).
 */
sealed class FormField {

    /** A counter field (e.g. "num_of_passengers") set to [value]. */
    data class FieldsCounter(val name: String, val value: Int) : FormField()
}
