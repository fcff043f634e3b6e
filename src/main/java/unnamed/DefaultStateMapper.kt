/*
 * Builds a CreateError status from user settings alone for an RxJava map step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.settings.UserSettings

object DefaultStateMapper : ItemMapper<UserSettings, OrderCreationCoordinator.OrderStatus.CreateError> {
    fun toDefaultState(userSettings: UserSettings): OrderCreationCoordinator.OrderStatus.CreateError {
        // Same status type as BalanceStateMapper builds, but with a null error and the balance
        // flag always false.
        return OrderCreationCoordinator.OrderStatus.CreateError(null, false, userSettings)
    }

    override fun apply(t: UserSettings): OrderCreationCoordinator.OrderStatus.CreateError = toDefaultState(t)
}
