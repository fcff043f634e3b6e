package unnamed

/**
 * A value the user entered on the additional-fields screen, sent to the order flow
 * (ScreenEvent.ParcelsOpened) with the field it belongs to: the free text, search or clear
 * entries, the note to the supplier, or a reference / generic order field named by [name].
 */
sealed class ParcelNavigation {

    /** Free text, optionally for the field named [fieldName]. */
    data class Text(val text: String, val fieldName: String?) : ParcelNavigation()

    data class Search(val text: String) : ParcelNavigation()

    data class Clear(val text: String) : ParcelNavigation()

    data class Note(val text: String) : ParcelNavigation()

    data class ReferenceField(val name: String, val text: String) : ParcelNavigation()

    data class GenericField(val name: String, val text: String) : ParcelNavigation()
}
