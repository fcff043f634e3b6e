/*
 * Carries drawer state and commands between senders and subscribers through RxJava subjects: each
 * public method pushes a value into one private subject, and read-only Observable views of those
 * subjects are exposed to subscribers. State-like streams (UI mode, sizes, active flag, promo
 * height, draggable) are BehaviorSubjects, so a new subscriber gets the latest value at once,
 * starting from GONE, false, 0 and true where a default is set. Open, close, offset and
 * height-change streams are PublishSubjects, so a subscriber sees only events emitted after it
 * subscribed. Several methods are second names that reach the same subject.
 */
package com.veldevia.android.redesign.ui.base

import android.annotation.SuppressLint
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable as EventStream
import unnamed.Logger
import unnamed.OrderConfig
import io.reactivex.rxjava3.subjects.BehaviorSubject as StateSubject

@SuppressLint("CheckResult")
open class DrawerController(val tag: String) {

    private val _drawerUiModeSubject = StateSubject.createDefault(DrawerUiModes.GONE)
    /**
     * No default here: subscribers to peek or expanded sizes receive nothing until the first
     * onDrawerPeeked or onDrawerExpanded, then always the latest one on subscribe.
     */
    private val _drawerPeekSizeSubject = StateSubject.create<DrawerSizeParams>()
    private val _drawerExpandedSizeSubject = StateSubject.create<DrawerSizeParams>()
    private val _drawerOffsetSubject = PublishSubject.create<Float>()
    private val _openDrawerSubject = PublishSubject.create<OrderConfig>()
    private val _closeDrawerSubject = PublishSubject.create<OrderConfig>()
    private val _drawerActiveSubject = StateSubject.createDefault(false)
    private val _promoHeightSubject = StateSubject.createDefault(0)
    private val _drawerDraggableSubject = StateSubject.createDefault(true)

    /**
     * The casts only narrow the static type, so callers cannot call onNext and only this class's
     * methods emit, while the object is still the same subject.
     */
    val closeDrawerSubject = _closeDrawerSubject as EventStream<OrderConfig>
    val drawerPeekSizeSubject = _drawerPeekSizeSubject as EventStream<DrawerSizeParams>
    val drawerExpandedSizeSubject = _drawerExpandedSizeSubject as EventStream<DrawerSizeParams>
    val drawerOffsetSubject = _drawerOffsetSubject as EventStream<Float>
    val openDrawerSubject = _openDrawerSubject as EventStream<OrderConfig>
    val drawerUiModeSubject = _drawerUiModeSubject as EventStream<DrawerUiModes>
    val promoHeightSubject = _promoHeightSubject as EventStream<Int>
    val drawerDraggableSubject = _drawerDraggableSubject as EventStream<Boolean>

    // Without an order action an empty config is emitted
    fun closeDrawer(orderAction: Actions? = null) {
        Logger.d(tag, "onCloseDrawer")
        _closeDrawerSubject.onNext(orderAction?.let { OrderConfig.Action(it) } ?: OrderConfig.Empty)
    }

    fun openDrawer(orderAction: Actions? = null) {
        Logger.d(tag, "onOpenDrawer")
        // Same mapping as closeDrawer: an action A becomes OrderConfig.Action(A), and null becomes
        // OrderConfig.Empty.
        _openDrawerSubject.onNext(orderAction?.let { OrderConfig.Action(it) } ?: OrderConfig.Empty)
    }

    fun onDrawerExpanded(drawerExpandedSizeParams: DrawerSizeParams) {
        Logger.d(tag, "onDrawerExpanded $drawerExpandedSizeParams")
        _drawerExpandedSizeSubject.onNext(drawerExpandedSizeParams)
    }

    fun onDrawerPeeked(drawerPeekSizeParams: DrawerSizeParams) {
        Logger.d(tag, "onDrawerPeeked $drawerPeekSizeParams")
        _drawerPeekSizeSubject.onNext(drawerPeekSizeParams)
    }

    fun onDrawerOffset(value: Float) {
        // Unlike the other setters this one is not logged.
        _drawerOffsetSubject.onNext(value)
    }

    fun onDrawerUiMode(mode: DrawerUiModes) {
        Logger.d(tag, "onDrawerUiMode $mode isDraggedByUser - ${mode.isDraggedByUser}")
        _drawerUiModeSubject.onNext(mode)
    }

    /**
     * The new height replaces the stored value; nothing is added to the earlier height here, so 40
     * then 60 leaves 60.
     */
    fun concatPromoHeight(newPromoHeight: Int) {
        Logger.d(tag, "concatPromoHeight $newPromoHeight")
        _promoHeightSubject.onNext(newPromoHeight)
    }

    fun setDrawerActive(active: Boolean) {
        Logger.d(tag, "setDrawerActive $active")
        _drawerActiveSubject.onNext(active)
    }

    fun setDrawerDraggable(isDraggable: Boolean) {
        Logger.d(tag, "setDrawerDraggable $isDraggable")
        _drawerDraggableSubject.onNext(isDraggable)
    }

    /** The drawer's peek sizes ([drawerPeekSizeSubject]), under the names the order-flow view models read them by. */
    fun getDrawerPeekSize(): EventStream<DrawerSizeParams> = drawerPeekSizeSubject

    /**
     * Returns the same stream object as getDrawerPeekSize.
     */
    fun drawerPeekUpdates(): EventStream<DrawerSizeParams> = drawerPeekSizeSubject

    /** [onDrawerOffset] under the name the order-flow drawer view models call. */
    fun setSlideOffset(value: Float) = onDrawerOffset(value)

    /**
     * Height changes the order-flow drawer hosts animate (GettDrawer.onDrawerHeightChange). Nothing in this tree
     * asks for one, so the stream stays silent until a sender is written.
     */
    private val _heightChangeSubject = PublishSubject.create<DrawerEvents.HeightChangeParams>()

    fun getHeightAnimationParams(): EventStream<DrawerEvents.HeightChangeParams> = _heightChangeSubject

    /** [onDrawerUiMode] under the name the order-flow drawer view models call. */
    fun setDrawerUiMode(mode: DrawerUiModes) = onDrawerUiMode(mode)

    /**
     * A data class, so the log lines above print all three fields and equal sizes compare equal.
     */
    data class DrawerSizeParams(
        val fullSize: Int,
        val fullSizeWithPadding: Int,
        val contentSize: Int,
    )

}
