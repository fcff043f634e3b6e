/*
 * Interface adding no members to BaseSubscriptionSource.
 */
package unnamed

interface SubscriptionSource: BaseSubscriptionSource
