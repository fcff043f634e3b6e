package unnamed

/**
 * An empty flow that does nothing for emission and returns immediately for collection.
 */
object EmptyDataFlow : DataFlow<Nothing> {
  /**
   * Returns at once without ever calling the collector.
   */
  override suspend fun collect(collector: DataCollector<Nothing>) {}
}
