/*
 * Groups a photo header, details section and meta info section state, each defaulting to a new
 * instance; the empty companion allows extension members on the type.
 */
package unnamed

data class DriverDetailsScreenState(
    val photoHeaderState: DriverPhotoHeaderState = DriverPhotoHeaderState(),
    val detailsSectionState: DetailsSectionState = DetailsSectionState(),
    val metaInfoSectionState: MetaInfoSectionState = MetaInfoSectionState()
) {
    companion object
}
