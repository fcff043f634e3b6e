/*
 * Bundles the display text, mandatory flag, parcel limit and current package entries for a
 * package-details screen.
 */
package unnamed

data class PackageDetailsScreenParams(
    val title: String,
    val subTitle: String,
    val sizeLimitSubTitle: String,
    val hint: String,
    val addButton: String,
    val isMandatory: Boolean,
    val mandatoryText: String,
    val maxParcels: Int,
    val errorMessage: String,
    val packagesList: List<PackageDetailsData>
)
