/*
 * An OptionHolderBase for a nullable QueuedTask, built by passing false.
 */
package unnamed

class DefaultQueuedTaskHolder : OptionHolderBase<QueuedTask?>(false)
