package com.veldevia.android.redesign.ui.gett.viewmodels

import android.app.Application
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Deuce
import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.MandatoryCreditCardType
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import java.util.concurrent.TimeUnit
import unnamed.AdditionalFieldInput
import unnamed.AppPreferences
import unnamed.Ca2
import unnamed.ClassData
import unnamed.FV0
import unnamed.Logger
import unnamed.MediaItem
import unnamed.OrderCreation
import unnamed.OrderSettings
import unnamed.P70
import io.reactivex.rxjava3.functions.Function9 as PV0
import unnamed.Pq
import unnamed.QV0
import unnamed.UiStates
import unnamed.UserPaymentMethodData
import io.reactivex.rxjava3.core.Observable as W92
import unnamed.rp2

abstract class ConfirmOrderButtonViewModel(application: Application) : BaseRxAndroidViewModel(application) {

    companion object {
        /**
         * Used by PeekDelayFadeMapper, in milliseconds.
         */
        const val DEBOUNCING_INTERVAL = 100L
        /**
         * Used by DelayedUnitMapper for created statuses, in milliseconds.
         */
        const val ALLOWED_DELAY = 1000L
    }

    abstract val drawerController: DrawerLayer

    class DrawerMappers {

        object PeekModeMapper : QV0<DrawerEnums.DrawerUiModes, Boolean> {
            override fun apply(drawerUiModes: DrawerEnums.DrawerUiModes): Boolean = drawerUiModes.isPeek()
        }

        // In peek mode the first drawer offset (starting from 0) is taken after a short delay; otherwise 1 right away
        class PeekDelayFadeMapper(private val viewModel: ConfirmOrderButtonViewModel) :
            QV0<Boolean, Ca2<out Float>> {
            override fun apply(peekMode: Boolean): Ca2<out Float> = if (peekMode) viewModel
                .drawerController
                .slideOffsetFlow()
                .a1(0F)
                .C(DEBOUNCING_INTERVAL, TimeUnit.MILLISECONDS)
                .m1(1L)
            else
                W92.s0(1F)
        }

        object BooleanSecondExtractor : QV0<Pair<Any, Boolean>, Boolean> {
            override fun apply(t: Pair<Any, Boolean>): Boolean = t.second
        }

        class UnitOrderTripleMapper(private val mode: ConfirmOrderUiMode.LoadingState) :
            QV0<Pair<Unit, OrderData>, Triple<ConfirmOrderUiMode.LoadingState, OrderData, Boolean>> {
            /**
             * The Unit is dropped and the flag is always false.
             */
            override fun apply(t: Pair<Unit, OrderData>): Triple<ConfirmOrderUiMode.LoadingState, OrderData, Boolean> =
                Triple(mode, t.second, false)
        }

        class OrderTripleMapper(private val mode: ConfirmOrderUiMode) : QV0<Pair<Any, OrderData>, Triple<ConfirmOrderUiMode, OrderData, Boolean>> {
            override fun apply(t: Pair<Any, OrderData>): Triple<ConfirmOrderUiMode, OrderData, Boolean> = Triple(mode, t.second, false)
        }

        /**
         * Ignores its input and always yields no order data with the flag false.
         */
        class FalseOrderTripleMapper(private val mode: ConfirmOrderUiMode) : QV0<Any?, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
            override fun apply(t: Any?): Triple<ConfirmOrderUiMode, OrderData?, Boolean> = Triple(mode, null, false)
        }

        /**
         * Same as FalseOrderTripleMapper except the flag is always true.
         */
        class TrueOrderTripleMapper(private val mode: ConfirmOrderUiMode) : QV0<Any?, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
            override fun apply(t: Any?): Triple<ConfirmOrderUiMode, OrderData?, Boolean> = Triple(mode, null, true)
        }

        class FalseOrderTripleMapperAlt(private val mode: ConfirmOrderUiMode) : QV0<Any?, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
            override fun apply(t: Any?): Triple<ConfirmOrderUiMode, OrderData?, Boolean> = Triple(mode, null, false)
        }

        class FloatZeroTripleMapper(private val mode: ConfirmOrderUiMode) : QV0<Float, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
            /**
             * The flag is true only when the offset is exactly 0F. Any partial offset, such as
             * 0.3F, gives false.
             */
            override fun apply(t: Float): Triple<ConfirmOrderUiMode, OrderData?, Boolean> = Triple(mode, null, t == 0F)
        }
    }

    /**
     * Keeps only the additional fields of the order state.
     */
    object OrderDataExtractor : QV0<OrderState.Data, AdditionalFieldInput> {
        override fun apply(t: OrderState.Data) = t.additionalFields
    }

    // Emits once for the first finished creation status, delayed when that status means the order was created
    class TouchDisableFlow(private val statuses: W92<OrderCreation.CreateTrigger>) : QV0<Boolean, Ca2<out Unit>> {

        override fun apply(needTimeOut: Boolean): Ca2<out Unit> = statuses
            .Y(NotCreatingStatusFilter)
            .u0(DisablingStatusMapper)
            .m1(1L)
            .i1(DelayedUnitMapper)

        object NotCreatingStatusFilter : rp2<OrderCreation.CreateTrigger> {
            // Lets through only statuses whose isActive() is false, so in-progress creation
            // updates are skipped.
            override fun test(orderCreationStatus: OrderCreation.CreateTrigger): Boolean = !orderCreationStatus.isActive()
        }

        object DisablingStatusMapper : QV0<OrderCreation.CreateTrigger, Boolean> {
            override fun apply(status: OrderCreation.CreateTrigger): Boolean {
                Logger.log("onDisableScreenForTouches new status $status")
                // Only these four created statuses map to true. Any other finished status maps to
                // false and is emitted without the delay.
                return status is OrderCreation.CreateTrigger.CreatedStatus ||
                        status is OrderCreation.CreateTrigger.OrderForSomeoneElseCreatedStatus ||
                        status is OrderCreation.CreateTrigger.B2cOrderCreatedStatus ||
                        status is OrderCreation.CreateTrigger.FutureOrderCreatedStatus
            }
        }

        object DelayedUnitMapper : QV0<Boolean, Ca2<out Unit>> {
            override fun apply(it: Boolean): Ca2<out Unit> = if (it)
                /**
                 * A created status is held back by ALLOWED_DELAY, 1000 ms. Every other status
                 * passes through immediately.
                 */
                W92.s0(Unit).F(ALLOWED_DELAY, TimeUnit.MILLISECONDS) else W92.s0(Unit)
        }
    }

    /**
     * Writes the note to driver and generic field values from the additional fields into
     * AppPreferences.
     */
    object RequestHeaderApplier : P70<Pair<MediaItem, AdditionalFieldInput>> {
        override fun accept(pair: Pair<MediaItem, AdditionalFieldInput>) {
            with(pair) {
                // The note is saved only when present, together with the four detail lines of the
                // same item.
                if (second.noteToDriver != null) {
                    AppPreferences.getInstance().saveNoteToDriver(
                        second.noteToDriver,
                        listOf(
                            first.details.firstLine,
                            first.details.secondLine,
                            first.details.thirdLine,
                            first.details.fourthLine
                        )
                    )
                }
                // Every generic field is stored under its own key. An empty map stores nothing.
                second.genericFields.forEach {
                    AppPreferences.getInstance().addGenericFieldValue(it.key, it.value)
                }
            }
        }
    }

    /**
     * Drops the creation trigger and keeps only the item and its additional fields.
     */
    object SecondOfPairExtractor :
        QV0<Pair<OrderCreation.CreateTrigger, Pair<MediaItem, AdditionalFieldInput>>, Pair<MediaItem, AdditionalFieldInput>> {
        override fun apply(t: Pair<OrderCreation.CreateTrigger, Pair<MediaItem, AdditionalFieldInput>>): Pair<MediaItem, AdditionalFieldInput> = t.second
    }

    object CarClassExtractor : QV0<ClassData, CarClass> {
        override fun apply(it: ClassData): CarClass = it.carClass
    }

    /**
     * Flattens ((class, order), payment) into one triple in that order.
     */
    object OrderTripleFlattener : QV0<Pair<Pair<ClassData, OrderData>, UserPaymentMethodData>, Triple<ClassData, OrderData, UserPaymentMethodData>> {
        override fun apply(it: Pair<Pair<ClassData, OrderData>, UserPaymentMethodData>): Triple<ClassData, OrderData, UserPaymentMethodData> =
            Triple(it.first.first, it.first.second, it.second)
    }

    object QuadrupleFactory : FV0<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates, Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>> {
        override fun a(
            first: CarClass,
            second: Long,
            third: OrderEnums.ConfirmationUiMode,
            fourth: GettStates
        ): Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates> =
            Quadruple(first, second, third, fourth)
    }

    object ConfirmationStateFilter : rp2<Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>> {
        override fun test(it: Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>): Boolean {
            // Both checks must hold: the UI mode must be a confirmation mode and the app state a
            // confirmation state.
            return it.third.isConfirmation() && it.fourth.isConfirmationState()
        }
    }

    object QuadrupleDiffCallback :
        Pq<Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>, Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>> {
        override fun a(
            old: Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>,
            new: Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>
        ): Boolean {
            // Only the car class id and the Long are compared, so two values that differ only in
            // confirmation mode or state count as the same.
            return old.first.id == new.first.id
                    && old.second == new.second
        }
    }

    /**
     * Keeps the argument order as given. DeuceMerger reads these back by position.
     */
    object NineArgsFactory :
        PV0<MediaItem, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean, Nine<MediaItem, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean>> {
        override fun a(
            t1: MediaItem,
            t2: OrderSettings,
            t3: OrderState.Data,
            t4: MandatoryCreditCardType?,
            t5: UiStates.UiStateItem,
            t6: Boolean,
            t7: UserSettings,
            t8: UserPaymentMethodData,
            t9: Boolean
        ): Nine<MediaItem, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean> =
            Nine(t1, t2, t3, t4, t5, t6, t7, t8, t9)
    }

    /**
     * The triple's three values come first, then t1 to t9 in order. Changing either factory's
     * order shifts every later field.
     */
    object DeuceMerger :
        QV0<Pair<Triple<ConfirmOrderUiMode, OrderData, Boolean>, Nine<MediaItem, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean>>, Deuce<ConfirmOrderUiMode, OrderData, Boolean, MediaItem, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean>> {
        override fun apply(
            it: Pair<Triple<ConfirmOrderUiMode, OrderData, Boolean>, Nine<MediaItem, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean>>
        ): Deuce<ConfirmOrderUiMode, OrderData, Boolean, MediaItem, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean> =
            Deuce(
                it.first.first, it.first.second, it.first.third,
                it.second.t1, it.second.t2, it.second.t3, it.second.t4,
                it.second.t5, it.second.t6, it.second.t7, it.second.t8,
                it.second.t9
            )
    }
}
