package unnamed

object PricingOptionsMapper : QV0<CarClassSelection, List<SubfleetItem>> {
    override fun apply(classData: CarClassSelection): List<SubfleetItem> {
        // Throws if the pricing option is null or is not a PricingOption.
        return (classData.pricingOption() as PricingOption).subfleetItems()
    }
}
