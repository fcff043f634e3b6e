/*
 * Groups a list of HistoryFilterItem entries under one section title.
 */
package unnamed

data class HistoryFilterSection(val sectionTitle: String, val sectionItems: List<HistoryFilterItem>)
