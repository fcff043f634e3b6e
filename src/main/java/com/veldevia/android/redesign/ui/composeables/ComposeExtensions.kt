/*
 * Gathers shared Compose helpers: builders for NativeText, conversions between pixels and dp,
 * window inset and screen heights, several click modifiers (repeating while held, debounced,
 * without feedback, scaled on press, or routed through an event sink), drawn shadows, scroll
 * queries on a LazyListState, effects tied to the host lifecycle, Koin view model lookup wired to
 * composition, and a converter from Android spans to an AnnotatedString. The helpers do not share
 * state with each other; each keeps its own remembered Compose state. The lifecycle and view model
 * helpers need LocalLifecycleOwner or LocalViewModelStoreOwner to be provided above the call site.
 * All shadow overloads end in the one drawBehind implementation, and all gettClick overloads end
 * in the one that wraps clickable.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Point
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.WindowManager
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.composed
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import unnamed.DefaultEventSink
import unnamed.Logger
import unnamed.ThemeManager

/**
 * Only wraps the resource id. Nothing is looked up here, so no Context is needed.
 */
fun Int.toNativeText(): NativeText.Resource = NativeText.Resource(this)

/**
 * Keeps the resource id and its format arguments together in one NativeText.Arguments.
 */
fun Int.toNativeText(args: List<Any>) = NativeText.Arguments(this, args)

/**
 * Carries the resource id, the count and the format arguments together in a NativeText.Plural.
 */
fun Int.toNativeText(number: Int, args: List<Any>) = NativeText.Plural(this, number, args)

/**
 * Literal text with no resource id involved.
 */
fun String.toNativeText() = NativeText.Simple(this)

/** [toNativeText] of this string resource, under the name the ride detail rows call. */
fun Int.getNativeResText(): NativeText.Resource = toNativeText()

/** [toNativeText] of this text, under the name the ride detail rows call. */
fun String.getNativeText(): NativeText.Simple = toNativeText()

/**
 * The density comes from the current composition, and the bare dp number is returned as a Float.
 * Example: 90 px at density 3 gives 30f.
 */
@Composable
fun pxToDp(px: Int): Float {
    return with(LocalDensity.current) {
        px.toDp().value
    }
}

/**
 * Float overload of the same conversion, which keeps fractions. Example: 45.5 px at density 2
 * gives 22.75f.
 */
@Composable
fun pxToDp(px: Float): Float {
    return with(LocalDensity.current) {
        px.toDp().value
    }
}

/**
 * Non-composable variant for code that already holds a Density, such as a draw or layout scope.
 */
fun Float.pxToDp(density: Density): Float {
    return with(density) {
        toDp().value
    }
}

/**
 * Calls onClick(false) at once on press, then onClick(true) again and again while the pointer
 * stays down. The wait starts at maxDelayMillis and shrinks by delayDecayFactor each round, down
 * to minDelayMillis. composed gives each modified element its own remembered listener.
 */
@SuppressLint("ReturnFromAwaitPointerEventScope")
fun Modifier.repeatingClickable(
    interactionSource: MutableInteractionSource,
    enabled: Boolean,
    maxDelayMillis: Long = 1000,
    minDelayMillis: Long = 5,
    delayDecayFactor: Float = .2f,
    withRipple: Boolean = true,
    onClick: (Boolean) -> Unit
) = composed {
    // rememberUpdatedState lets a running repeat loop call the newest onClick without restarting
    // pointerInput, whose keys are only interactionSource and enabled.
    val currentClickListener by rememberUpdatedState(onClick)
    // Changing enabled or interactionSource restarts the gesture handler, which cancels any repeat
    // in progress.
    pointerInput(interactionSource, enabled) {
        // coroutineScope provides launch, so the repeat loop can run while this gesture block
        // waits for the pointer to lift.
        coroutineScope {
            awaitEachGesture {
                // With requireUnconsumed = false, a down that another handler already consumed
                // still starts the repeat.
                val down = awaitFirstDown(requireUnconsumed = false)
                // The same Press instance is kept so that the Release emitted later refers to it.
                // This lets the indication pair the two.
                val press = PressInteraction.Press(down.position)
                // Repeats the click while the pointer stays down, shortening the delay each time
                val heldButtonJob = launch {
                    interactionSource.emit(press)
                    var currentDelayMillis = maxDelayMillis
                    var isRepeat = false
                    // enabled is the value captured when the handler started. If it is false the
                    // loop body never runs, so no click fires, though the press is still emitted.
                    while (enabled) {
                        currentClickListener(isRepeat)
                        isRepeat = true
                        delay(currentDelayMillis)
                        // With the defaults the waits are 1000, 800, 640, 512, then 409 ms. toLong
                        // truncates, and coerceAtLeast holds the wait at minDelayMillis once it
                        // gets there.
                        currentDelayMillis = (currentDelayMillis - currentDelayMillis * delayDecayFactor)
                            .toLong()
                            .coerceAtLeast(minDelayMillis)
                    }
                }
                // Suspends until the pointer lifts or the gesture is cancelled, while the repeat
                // job keeps running.
                waitForUpOrCancellation()
                // Stops further clicks once the pointer is up. The job is usually suspended in
                // delay, and that is where the cancellation takes effect.
                heldButtonJob.cancel()
                // emit is a suspend call that the restricted gesture scope cannot make directly,
                // so it is launched in the outer scope. The Press is emitted the same way.
                launch {
                    interactionSource.emit(PressInteraction.Release(press))
                }
            }
        }
    }
        .indication(interactionSource, if (withRipple) ripple() else null)
}

/**
 * Example: 16.dp at density 3 gives 48f.
 */
@Composable
fun dpToPx(dp: Dp): Float {
    return with(LocalDensity.current) {
        dp.toPx()
    }
}


/**
 * Runs onTriggered once both the binding and the trigger are non-null, and again whenever either
 * one changes. The trigger is left in place, so the same pair is not applied twice unless a key
 * changes.
 */
@Composable
fun <B, T> AndroidViewBindingConnectorGetData(
    bindingState: MutableState<B?>,
    triggerState: MutableState<T?>,
    onTriggered: (B, T) -> Unit
) {
    // The keys are compared by equality, so setting a state to a value equal to its current one
    // does not restart the effect.
    LaunchedEffect(bindingState.value, triggerState.value) {
        val binding = bindingState.value
        val action = triggerState.value
        if (binding != null && action != null) {
            onTriggered(binding, action)
        }
    }
}

/**
 * Works like the GetData variant but clears triggerState after handling it, so each trigger value
 * is used once. Setting the same value again later fires it again.
 */
@Composable
fun <B, T> AndroidViewBindingConnectorDoAction(
    bindingState: MutableState<B?>,
    triggerState: MutableState<T?>,
    onTriggered: (B, T) -> Unit
) {
    LaunchedEffect(bindingState.value, triggerState.value) {
        val binding = bindingState.value
        val action = triggerState.value
        if (binding != null && action != null) {
            onTriggered(binding, action)
            // Setting null changes a key and restarts the effect. The restarted effect sees a null
            // action and does nothing.
            triggerState.value = null
        }
    }
}

/**
 * Rounds to the nearest integer, with ties going toward positive infinity: 2.5f gives 3 and -2.5f
 * gives -2. NaN throws IllegalArgumentException.
 */
fun Float.toPxInt() = roundToInt()

/**
 * Creates a new state on every call. Inside a composable it must be wrapped in remember to survive
 * recomposition.
 */
fun <T> T.toMutableState(): MutableState<T> = mutableStateOf(this)

/**
 * Composable because both the inset and the density come from the composition.
 */
@Composable
fun getTopStatusBarHeight(): Dp {
    val density = LocalDensity.current
    return with(density) {
        // getTop returns pixels, which are converted to dp here. Example: 66 px at density
        // 2.75 → 24.dp.
        WindowInsets.statusBars.getTop(density).toDp()
    }
}

/** The same heights as property reads (getTopStatusBarHeight, getBottomNavigationBarHeight, getPhysicalScreenHeightDp). */
val topStatusBarHeight: Dp
    /**
     * JvmName gives this getter its own JVM name. Otherwise it would clash with
     * getTopStatusBarHeight(), which already has the signature the getter would get.
     */
    @Composable @JvmName("topStatusBarHeightValue") get() = getTopStatusBarHeight()

val bottomNavigationBarHeight: Dp
    /**
     * Renamed for the same reason, to avoid a clash with getBottomNavigationBarHeight().
     */
    @Composable @JvmName("bottomNavigationBarHeightValue") get() = getBottomNavigationBarHeight()

val physicalScreenHeightDp: Dp
    /**
     * Wraps the Float dp value from getPhysicalScreenHeightDp() back into Dp. It is renamed to
     * avoid clashing with that function.
     */
    @Composable @JvmName("physicalScreenHeightDpValue") get() = getPhysicalScreenHeightDp().dp

/**
 * Only the bottom edge is read, so a navigation bar at the side of the screen adds nothing here.
 */
@Composable
fun getBottomNavigationBarHeight(): Dp {
    val density = LocalDensity.current
    return with(density) {
        WindowInsets.navigationBars.getBottom(density).toDp()
    }
}

/**
 * This method return the physical Height of the screen including the status bar
 * and the navigation bar
 * */
@Composable
fun getPhysicalScreenHeightDp(): Float {
    val context = LocalContext.current
    val density = LocalDensity.current
    val screenHeightPx = with(density) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // From API 30 this is the bounds of the current window, which can be smaller than the
        // display, for example in split screen. Below API 30 it is the real size of the whole
        // display, with system bars included.
        val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.height()
        } else {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getRealSize(size)
            size.y
        }

        height
    }
    with(density) {
        // Example: 2400 px at density 3 gives 800f.
        return screenHeightPx.toDp().value
    }
}

/**
 * The state is true from a Press until a Release that follows it or a Cancel. Only one flag is
 * tracked, so with overlapping presses (Press, Press, Release) it turns false while one pointer is
 * still down.
 */
@Composable
fun InteractionSource.collectClickAsState(): State<Boolean> {
    val isClicked = remember { mutableStateOf(false) }

    // Keyed on the source, so a new source restarts collection with a fresh lastPressed. isClicked
    // is remembered without a key and keeps its last value.
    LaunchedEffect(this) {
        var lastPressed = false

        this@collectClickAsState.interactions.collect { interaction ->
            if (interaction is PressInteraction.Press) {
                lastPressed = true
                isClicked.value = lastPressed
            } else if (interaction is PressInteraction.Release && lastPressed) {
                lastPressed = false
                isClicked.value = lastPressed
            } else if (interaction is PressInteraction.Cancel) {
                lastPressed = false
                isClicked.value = lastPressed
            }
        }
    }

    return isClicked
}

/**
 * The dark color is used only when the caller opts in with isHandleDarkTheme and ThemeManager
 * reports a dark theme. Otherwise the light color is used at 0.15 alpha instead of 0.45.
 */
fun shadowColor(context: Context, isHandleDarkTheme: Boolean = false): Color {
    return if (isHandleDarkTheme && ThemeManager.isDarkTheme(context)) {
        "#000000".toColor().copy(alpha = 0.45f)
    } else {
        "#263238".toColor().copy(alpha = 0.15f)
    }
}

/**
 * Default for shadowSize, which becomes the radius of the blur mask.
 */
val DEFAULT_SHADOW_BLUR = 8.dp

/**
 * Draws the shape's outline behind the content in the shadow color, blurred by shadowSize and
 * shifted by the offsets. Example: a 100×40 px element with blurRadius 4.dp at density 2 gets a
 * 108×48 px outline anchored at (0,0).
 */
@Composable
fun Modifier.shadow(
    shape: Shape,
    context: Context,
    isHandleDarkTheme: Boolean = false,
    shadowSize: Dp = DEFAULT_SHADOW_BLUR,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    blurRadius: Dp = 0.dp
) = drawBehind {
    val shadowColor = shadowColor(context, isHandleDarkTheme)
    // The outline grows only to the right and bottom, because it is still created from the
    // top-left origin.
    val width = size.width.plus(blurRadius.toPx())
    val height = size.height.plus(blurRadius.toPx())
    val shadowOutline = shape.createOutline(Size(width, height), layoutDirection, this)
    val paint = Paint().apply {
        this.color = shadowColor
        // A shadowSize of zero or less skips the mask filter, which leaves a hard-edged shape.
        if (shadowSize.toPx() > 0f) {
            // The mask filter is set through the framework Paint, since the Compose Paint does not
            // expose one.
            asFrameworkPaint().maskFilter =
                BlurMaskFilter(
                    shadowSize.toPx(),
                    BlurMaskFilter.Blur.NORMAL
                )
        }
    }
    // save and restore limit the translation to the shadow, so content drawn later in this scope
    // is not shifted.
    drawIntoCanvas {
        it.save()
        it.translate(offsetX.toPx(), offsetY.toPx())
        it.drawOutline(shadowOutline, paint)
        it.restore()
    }
}

/**
 * Draws two shadows with mirrored offsets; spreadOffsetX = 2.dp puts one at +2.dp and one at
 * -2.dp. With zero offsets both land in the same spot, which doubles the darkness. spread is
 * passed as the blur size.
 */
@Composable
fun Modifier.doubleShadowDrop(
    shape: Shape,
    context: Context,
    isHandleDarkTheme: Boolean = false,
    spread: Dp = 4.dp,
    spreadOffsetX: Dp = 0.dp,
    spreadOffsetY: Dp = 0.dp
) = shadow(shape, context, isHandleDarkTheme, spread, offsetX = spreadOffsetX, offsetY = spreadOffsetY)
    .shadow(shape, context, isHandleDarkTheme, spread, offsetX = -spreadOffsetX, offsetY = -spreadOffsetY)

/**
 * Drops any click that arrives within timeoutMillis of the last accepted one. The test is strict:
 * with 500 ms, after a click accepted at 1000, a click at 1500 is dropped and one at 1501 passes.
 */
fun Modifier.clickableDebounced(
    timeoutMillis: Long = 500L,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = composed {
    var lastTime by remember { mutableLongStateOf(0L) }
    // A new onClick instance rebuilds the wrapper, but lastTime is remembered separately, so the
    // timing carries over.
    val debouncedOnClick = remember(timeoutMillis, onClick) {
        {
            val now = System.currentTimeMillis()
            if (now - lastTime > timeoutMillis) {
                lastTime = now
                onClick()
            }
        }
    }
    Modifier.clickable(
        enabled = enabled,
        onClick = debouncedOnClick
    )
}

/**
 * No indication and a private remembered interaction source, so presses show no feedback. composed
 * gives each element its own source.
 */
fun Modifier.clickableDisableRipple(
    enabled: Boolean = true,
    onClick: () -> Unit,
) = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * Ties the view model to this composition: onStart on entry, loading calls driven by lifecycle
 * events, and onStop on disposal. Each new value from rememberLifecycleEvent restarts the second
 * effect.
 */
@Composable
fun BaseCustomViewModel.ConnectLifeCycle() {
    val lifecycleEvent = rememberLifecycleEvent()

    LaunchedEffect(Unit) {
        // Runs once on first entry into composition. onStop runs when this leaves
        // composition.
        onStart()
    }

    // Other events, such as ON_CREATE and ON_START, fall to the empty branch.
    LaunchedEffect(lifecycleEvent) {
        when (lifecycleEvent) {
            Lifecycle.Event.ON_RESUME -> {
                startLoading()
            }

            Lifecycle.Event.ON_PAUSE -> {
                stopLoading()
            }

            Lifecycle.Event.ON_STOP -> {
                dismissLoading()
            }

            else -> {
            }
        }
    }


    // Disposal follows this composable leaving composition, whatever state the Activity is in.
    DisposableEffect(Unit) {
        onDispose {
            onStop()
        }
    }
}

/**
 * Resolves VM in the activity's Koin scope and stores it in the nearest ViewModelStore, so calls
 * with the same owner get the same instance. It then wires the lifecycle and shares the activity's
 * composeState.
 */
@Composable
inline fun <reified VM: BaseCustomViewModel> getViewModelCustomView(context: BaseActivity<*>): VM {
    val scope = context.scope
    // checkNotNull throws IllegalStateException when no owner is provided above this composable.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // The arguments in order are class, store, key (null), default extras, qualifier (null), the
    // activity's scope, and parameters (null).
    val viewModel: BaseCustomViewModel = resolveViewModel(
        VM::class,
        viewModelStoreOwner.viewModelStore,
        null,
        defaultExtras(viewModelStoreOwner),
        null,
        scope,
        null
    )
    // Runs on every composition of the caller. The effects inside are keyed, so they do not
    // restart each time.
    viewModel.ConnectLifeCycle()

    // Reassigned on each recomposition, so the view model always refers to the activity's current
    // composeState.
    viewModel.composeState = context.composeState

    // The cast holds because resolveViewModel was asked for VM::class.
    return viewModel as VM
}

/**
 * Returns the drawer view model resolved for T in the activity's Koin scope and the nearest
 * ViewModelStore, with the activity's composeState attached.
 */
@Composable
 inline fun <reified T : BaseDrawerViewModel> getViewModelDrawerView(activity: BaseActivity<*>): T {
    val scope = activity.scope
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val vm = resolveViewModel(
        T::class,
        viewModelStoreOwner.viewModelStore,
        null,
        defaultExtras(viewModelStoreOwner),
        null,
        scope,
        null
    )
    // Unlike the custom-view variant, lifecycle events are not forwarded. The view model is only
    // deactivated, on disposal.
    vm.composeState = activity.composeState

    // Keyed on Unit, so the callback is registered once and holds the vm from the first
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            vm.deactivateIfActive()
        }
    }

    return vm
}

/**
 * Creates a new DefaultEventSink on every call. gettClick remembers one per element so the same
 * instance is used across recompositions.
 */
fun EventSink.Companion.get(): EventSink = DefaultEventSink()

/**
 * parseColor throws IllegalArgumentException when the string cannot be parsed.
 */
fun String.toColor(): Color {
    return Color(android.graphics.Color.parseColor(this))
}

fun Modifier.conditional(
    condition: Boolean,
    modifier: Modifier.() -> Modifier
): Modifier =
    if (condition) {
        // The lambda runs on a fresh Modifier and its result is chained after the receiver. When
        // condition is false the lambda never runs and the receiver comes back unchanged.
        then(Modifier.modifier())
    } else this

@Composable
@Stable
fun Modifier.mirror(): Modifier =
    if (isRTL()) scale(-1f, 1f) else this

/**
 * True while the last item is not visible, or is visible but its end runs past viewportEndOffset.
 * With no items, or nothing laid out, it is false.
 */
@Composable
fun LazyListState.canScrollDown(): State<Boolean> = remember(this) {
    derivedStateOf {
        val itemCount = layoutInfo.totalItemsCount
        if (itemCount == 0) return@derivedStateOf false

        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            ?: return@derivedStateOf false

        // Example: 10 items, with the last visible item at index 9, offset 900 and size 150, and a
        // viewport ending at 1000. Then 1050 > 1000, so the result is true.
        lastVisibleItem.index != itemCount - 1 ||
                lastVisibleItem.offset + lastVisibleItem.size > layoutInfo.viewportEndOffset
    }
}

@Composable
fun LazyListState.canScrollUp(): State<Boolean> = remember(this) {
    // True when the first visible item is past index 0, or is partly scrolled off the top.
    derivedStateOf {
        firstVisibleItemIndex > 0 ||
                firstVisibleItemScrollOffset > 0
    }
}

/**
 * The shadow as other versions of the composables name its blur ([blur] / [dpBlur]): the same as
 * shadow(shape, context, shadowSize = blur).
 */
@Composable
fun Modifier.shadow(shape: Shape, context: Context, blur: Dp, isHandleDarkTheme: Boolean = false): Modifier =
    shadow(shape = shape, context = context, isHandleDarkTheme = isHandleDarkTheme, shadowSize = blur)

/** The same under the name dpBlur (callers name every argument; the order only keeps the two overloads apart). */
@Composable
fun Modifier.shadow(shape: Shape, dpBlur: Dp, context: Context, isHandleDarkTheme: Boolean = false): Modifier =
    shadow(shape = shape, context = context, isHandleDarkTheme = isHandleDarkTheme, shadowSize = dpBlur)

/**
 * gettClick as other versions call it with a switch for the press indication: true gives the
 * default ripple, false none.
 */
@Composable
fun Modifier.gettClick(
    enabled: Boolean = true,
    indication: Boolean,
    interactionSource: MutableInteractionSource? = remember { MutableInteractionSource() },
    onClick: () -> Unit,
): Modifier = gettClick(
    enabled = enabled,
    indication = if (indication) ripple() else null,
    interactionSource = interactionSource,
    onClick = onClick,
)

/**
 * gettClick with a press scale effect (other versions' scaleEffect): while [interactionSource]
 * is pressed the element shrinks slightly (to 95%) and springs back on release.
 */
@Composable
fun Modifier.gettClick(
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    scaleEffect: Boolean,
    onClick: () -> Unit,
): Modifier {
    // Reads presses on the same source that is handed to clickable below, so the scale follows
    // real presses on this element.
    val pressed = interactionSource.collectIsPressedAsState().value
    // When scaleEffect is false the target stays 1f, so nothing moves even while pressed.
    val scale = animateFloatAsState(
        targetValue = if (scaleEffect && pressed) 0.95f else 1f,
        label = "gettClickScale"
    ).value
    // graphicsLayer scales the drawing around its center and leaves the layout size unchanged.
    return this
        .graphicsLayer(scaleX = scale, scaleY = scale)
        .gettClick(enabled = enabled, interactionSource = interactionSource, onClick = onClick)
}

/**
 * Wraps clickable, records inspector properties for tooling and, by default, routes onClick
 * through a remembered EventSink. The default indication is ripple(withRipple).
 */
@Composable
fun Modifier.gettClick(
    // When false, the element does not react to clicks.
    enabled: Boolean = true,

    // Important for screen readers that require a description
    // of the action.
    // Example: "Play music."
    onClickLabel: String? = null,

    // role describes what type of elements fall under this
    // modifier (buttons, inputs, etc.). Roles use base semantics
    // under the hood.
    role: Role? = null,

    // Whether the default ripple is bounded.
    withRipple: Boolean = false,
    // When true, clicks are passed through the event sink, which drops a quick second tap.
    debounce: Boolean = true,
    // Ripple effect. If Indication is needed on custom modifiers,
    // pass in an Indication instance to this parameter.
    // If Indication is not needed, pass in null.
    indication: Indication? = ripple(withRipple),
    // Recommended if there is already an interactionSource
    // instance in the use case to pass it through. Otherwise,
    // don't use it.
    interactionSource: MutableInteractionSource? = remember { MutableInteractionSource() },
    // onClick is passed down as a lambda to the gesture system.
    onClick: () -> Unit,
): Modifier {
    // composed lets remember run per modified element, so each element gets its own sink.
    return composed(
        inspectorInfo = debugInspectorInfo {
            name = "clickable"
            properties["enabled"] = enabled
            properties["onClickLabel"] = onClickLabel
            properties["role"] = role
            properties["onClick"] = onClick
        }
    ) {
        // Remembered without keys, so one sink serves the element for its whole time in
        // composition.
        val sink: EventSink = remember { EventSink.get() }
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = indication,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                if (debounce) {
                    sink.onEvent {
                        onClick()
                    }
                } else {
                    onClick()
                }
            })
    }
}

/**
 * Compares the Configuration layout direction with Rtl.ordinal, which is 1, the same number as the
 * View RTL constant. LocalLayoutDirection is not read, so an override of it is not seen here.
 */
@Composable
fun isRTL(): Boolean {
    val layoutDirection = LocalConfiguration.current.layoutDirection
    return layoutDirection == LayoutDirection.Rtl.ordinal
}

/**
 * Compares the current first visible index and offset with the last ones seen, then stores the
 * current ones. Example: index 3 offset 120 → index 3 offset 80 gives true, then index 4 gives
 * false. A list at rest reports true.
 */
@Composable
fun LazyListState.isScrollingUp(): Boolean {
    val state = this
    // Keyed on the list state, so a new state starts from its own current position.
    var lastFirstVisibleItemIndex by remember(this) { mutableIntStateOf(state.firstVisibleItemIndex) }
    var lastFirstVisibleItemScrollOffset by remember(this) { mutableIntStateOf(state.firstVisibleItemScrollOffset) }
    return remember(this) {
        derivedStateOf {
            if (lastFirstVisibleItemIndex == state.firstVisibleItemIndex) {
                lastFirstVisibleItemScrollOffset >= state.firstVisibleItemScrollOffset
            } else {
                lastFirstVisibleItemIndex > state.firstVisibleItemIndex
            }.also {
                lastFirstVisibleItemIndex = state.firstVisibleItemIndex
                lastFirstVisibleItemScrollOffset = state.firstVisibleItemScrollOffset
            }
        }
    }.value
}

// FRAGMENT MANAGER
@Composable
fun rememberHasDialog(fragmentManager: FragmentManager?): State<Boolean> {
    val hasDialog: MutableState<Boolean> = remember(fragmentManager) {
        mutableStateOf(
            fragmentManager != null && fragmentManager.hasVisibleDialog()
        )
    }

    DisposableEffect(fragmentManager) {

        if (fragmentManager == null) {
            onDispose {}
        } else {
            val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {

                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    hasDialog.value = fragmentManager.hasVisibleDialog()
                }
            }

            // Passing true also reports fragments held by child fragment managers.
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)

            onDispose {
                // Unregistered on disposal, and also when fragmentManager changes, since it is the
                // effect key.
                fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
            }
        }
    }
    return hasDialog
}

// Semantics
fun Modifier.autofillSemantics(contentType: ContentType?): Modifier {
    if (contentType == null) return this

    return try {
        semantics {
            this.contentType = contentType
            this.contentDescription = getAutofillHintString(contentType)
        }
    } catch (e: Exception) {
        Logger.reportException(Exception("autofill exception: ${e.message}"))
        this
    }
}

/**
 * Any type not listed falls to the else branch.
 */
private fun getAutofillHintString(contentType: ContentType): String {
    return when (contentType) {
        ContentType.PersonFullName -> "name"
        ContentType.PersonLastName -> "familyName"
        ContentType.PersonFirstName -> "givenName"
        ContentType.EmailAddress -> "emailAddress"
        ContentType.PhoneNumber -> "phoneNumber"
        ContentType.CreditCardNumber -> "creditCardNumber"
        ContentType.CreditCardExpirationDate -> "creditCardExpirationDate"
        ContentType.CreditCardSecurityCode -> "creditCardSecurityCode"
        else -> ""
    }
}

/**
 * Adds clickable semantics marked disabled, with no indication and an empty handler.
 */
fun Modifier.disableClickAndRipple(): Modifier = composed {
    clickable(
        enabled = false,
        interactionSource = remember { MutableInteractionSource() },
        indication = null
    ) {}
}

/**
 * Calls successBlock with the current key while the flag is set, from ON_CREATE or ON_START until
 * ON_DESTROY, and calls failBlock otherwise. keyProvider and both blocks are the instances from
 * the first composition.
 */
@Composable
fun <T> LaunchedEffectWhileActivityIsAlive(
    keyProvider: () -> T,
    successBlock: suspend CoroutineScope.(T) -> Unit,
    failBlock: suspend CoroutineScope.(T) -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // True at the start only if the owner is already at least STARTED.
    val isResumed: MutableState<Boolean> = remember {
        mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
    }

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    isResumed.value = true
                }

                Lifecycle.Event.ON_START -> {
                    isResumed.value = true
                }

                Lifecycle.Event.ON_RESUME -> {}
                Lifecycle.Event.ON_PAUSE -> {}
                Lifecycle.Event.ON_STOP -> {}
                Lifecycle.Event.ON_DESTROY -> {
                    isResumed.value = false
                }

                Lifecycle.Event.ON_ANY -> {
                }
            }
        }
        // addObserver replays the events up to the current state, so an owner already in CREATED
        // delivers ON_CREATE here and the flag becomes true.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            isResumed.value = false
        }
    }

    // snapshotFlow emits only when the (key, flag) pair changes by equality. collect runs the
    // blocks one at a time, so a long block delays handling of later changes, and intermediate
    // states can be skipped.
    LaunchedEffect(Unit) {
        snapshotFlow {
            keyProvider() to isResumed.value
        }.collect { (key, isResumed) ->
            if (isResumed) {
                successBlock(key)
            } else {
                failBlock(key)
            }
        }
    }
}

/**
 * Same pattern as the ActivityIsAlive variant, but the flag drops at ON_STOP instead of
 * ON_DESTROY. failBlock therefore runs whenever the owner is stopped.
 */
@Composable
fun <T> LaunchedEffectWhileActivityIsTop(
    keyProvider: () -> T,
    successBlock: suspend CoroutineScope.(T) -> Unit,
    failBlock: suspend CoroutineScope.(T) -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current

    val isResumed: MutableState<Boolean> = remember {
        mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
    }

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    isResumed.value = true
                }

                Lifecycle.Event.ON_START -> {
                    isResumed.value = true
                }

                Lifecycle.Event.ON_RESUME -> {
                }

                Lifecycle.Event.ON_PAUSE -> {}
                // Once stopped the flag stays false until the next ON_START.
                Lifecycle.Event.ON_STOP -> {
                    isResumed.value = false
                }

                Lifecycle.Event.ON_DESTROY -> {}
                Lifecycle.Event.ON_ANY -> {}
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            isResumed.value = false
        }
    }

    LaunchedEffect(Unit) {
        snapshotFlow {
            keyProvider() to isResumed.value
        }.collect { (key, isResumed) ->

            if (isResumed) {
                successBlock(key)
            } else {
                failBlock(key)
            }
        }
    }
}

/**
 * Runs block at most once per distinct key, and only while resumed. Example: key A while resumed
 * runs A; after a pause the key becomes B; on resume B runs. A later pause and resume with B runs
 * nothing.
 */
@Composable
fun <T> LaunchedEffectWhileActivityIsTopAndApplyWhenResumed(
    keyProvider: () -> T,
    block: suspend CoroutineScope.(T) -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current

    val isResumed: MutableState<Boolean> = remember {
        mutableStateOf(lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED)
    }

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            isResumed.value = event == Lifecycle.Event.ON_RESUME
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    LaunchedEffect(Unit) {
        // Stands for "no key handled yet", so the first key is always applied
        val initialSentinel = Any()
        var lastProcessedKey: Any? = initialSentinel
        snapshotFlow {
            keyProvider() to isResumed.value
        }.collect { (key, resumed) ->
            if (resumed && key != lastProcessedKey) {
                lastProcessedKey = key
                block(key)
            }
        }
    }
}


/**
 * Checks only the fragments held directly by this manager, not those of child managers.
 */
internal fun FragmentManager.hasVisibleDialog(): Boolean =
    fragments.any { it is DialogFragment && it.isVisible }

/**
 * When enabled turns true, translationX (in pixels) animates toward 15 with a reversing repeat of
 * 4 legs of 50 ms each. finishedListener also fires after the value returns to 0 when enabled
 * turns false.
 */
fun Modifier.shake(
    enabled: Boolean,
    onAnimationFinish: () -> Unit = {}
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "shake"
        properties["enabled"] = enabled
    }
) {
    val translateX = if (enabled) 15f else 0f
    val animationSpec = repeatable<Float>(
        iterations = 4,
        animation = tween(durationMillis = 50, easing = LinearEasing),
        repeatMode = RepeatMode.Reverse
    )
    val animatedTranslateX by animateFloatAsState(
        targetValue = translateX,
        animationSpec = animationSpec,
        label = "",
        finishedListener = { onAnimationFinish() }
    )

    Modifier.graphicsLayer {
        // While disabled the layer shows 0 at once, so the return animation is not seen.
        translationX = if (enabled) animatedTranslateX else 0f
    }
}

/**
 * Copies the plain text, then adds one SpanStyle for each span over the same range. BulletSpan and
 * unknown spans get an empty style, so they add nothing visible.
 */
fun SpannableString.spannableStringToAnnotatedString(
    density: Density
): AnnotatedString {
    val spannableString = this
    return buildAnnotatedString {
        append(spannableString.toString())

        // Passing Any::class.java returns every span that overlaps the whole text.
        spannableString.getSpans(0, spannableString.length, Any::class.java).forEach { span ->
            val start = spannableString.getSpanStart(span)
            val end = spannableString.getSpanEnd(span)
            // AbsoluteSizeSpan with dip: 14 at density 2 and font scale 1 gives 14.sp; without
            // dip, 28 px gives the same. RelativeSizeSpan 1.5 becomes 1.5.em. A StyleSpan with
            // another style value matches no branch.
            when (span) {
                is StyleSpan -> when (span.style) {
                    // NORMAL sets weight and style explicitly instead of adding nothing.
                    Typeface.NORMAL -> addStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Normal,
                            fontStyle = FontStyle.Normal
                        ),
                        start = start,
                        end = end
                    )

                    Typeface.BOLD -> addStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Normal
                        ),
                        start = start,
                        end = end
                    )

                    Typeface.ITALIC -> addStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Normal,
                            fontStyle = FontStyle.Italic
                        ),
                        start = start,
                        end = end
                    )

                    Typeface.BOLD_ITALIC -> addStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Italic
                        ),
                        start = start,
                        end = end
                    )
                }

                is TypefaceSpan -> addStyle(
                    style = SpanStyle(
                        fontFamily = when (span.family) {
                            // Family strings are matched against the generic Compose names, such
                            // as "sans-serif". Anything else, null included, gives
                            // FontFamily.Default.
                            FontFamily.SansSerif.name -> FontFamily.SansSerif
                            FontFamily.Serif.name -> FontFamily.Serif
                            FontFamily.Monospace.name -> FontFamily.Monospace
                            FontFamily.Cursive.name -> FontFamily.Cursive
                            else -> FontFamily.Default
                        }
                    ),
                    start = start,
                    end = end
                )

                is BulletSpan -> addStyle(
                    style = SpanStyle(),
                    start = start,
                    end = end
                )

                is AbsoluteSizeSpan -> addStyle(
                    style = SpanStyle(fontSize = if (span.dip) with(density) { span.size.dp.toSp() } else with(density) { span.size.toSp() }),
                    start = start,
                    end = end
                )

                is RelativeSizeSpan -> addStyle(
                    style = SpanStyle(fontSize = span.sizeChange.em),
                    start = start,
                    end = end
                )

                is StrikethroughSpan -> addStyle(
                    style = SpanStyle(textDecoration = TextDecoration.LineThrough),
                    start = start,
                    end = end
                )

                is UnderlineSpan -> addStyle(
                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                    start = start,
                    end = end
                )

                is SuperscriptSpan -> addStyle(
                    style = SpanStyle(baselineShift = BaselineShift.Superscript),
                    start = start,
                    end = end
                )

                is SubscriptSpan -> addStyle(
                    style = SpanStyle(baselineShift = BaselineShift.Subscript),
                    start = start,
                    end = end
                )

                is ForegroundColorSpan -> addStyle(
                    style = SpanStyle(color = Color(span.foregroundColor)),
                    start = start,
                    end = end
                )

                else -> addStyle(
                    style = SpanStyle(),
                    start = start,
                    end = end
                )
            }
        }
    }
}

/**
 * If the item is not laid out, it is scrolled to with animateScrollToItem. Otherwise the list
 * scrolls by the least amount that brings the item's edge inside the viewport. Example: viewport
 * 0..1000 and an item at 900 with size 200 gives a scroll of 100.
 */
suspend fun LazyListState.animateScrollToShowItem(index: Int) {
    // One layout snapshot is read, so all offsets come from the same pass.
    val layoutInfo = layoutInfo
    val targetItemInfo = layoutInfo.visibleItemsInfo.find { it.index == index }

    if (targetItemInfo == null) {
        animateScrollToItem(index)
        return
    }

    val viewportStart = layoutInfo.viewportStartOffset
    val viewportEnd = layoutInfo.viewportEndOffset
    val itemOffset = targetItemInfo.offset
    val itemEndOffset = itemOffset + targetItemInfo.size

    val scrollOffset = when {
        // A negative value scrolls backward until the item's start meets the viewport start.
        itemOffset < viewportStart -> itemOffset - viewportStart
        itemEndOffset <= viewportEnd -> 0
        else -> (itemEndOffset - viewportEnd)
    }

    if (scrollOffset != 0) {
        animateScrollBy(scrollOffset.toFloat())
    }
}

/**
 * True when the item is not laid out or crosses either edge. With viewport 0..1000, an item at 950
 * with size 100 gives true, and an item at 100 with size 200 gives false.
 */
fun LazyListState.isItemPartiallyVisibleOrHidden(requiredItemIndex: Int): Boolean {
    val layoutInfo = layoutInfo
    val viewportStart = layoutInfo.viewportStartOffset
    val viewportEnd = layoutInfo.viewportEndOffset

    val targetItemInfo = layoutInfo.visibleItemsInfo.find { it.index == requiredItemIndex }

    // If item is completely offscreen, assume it's fully hidden
    if (targetItemInfo == null) return true

    val itemStart = targetItemInfo.offset
    val itemEnd = itemStart + targetItemInfo.size

    // Item is partially or fully hidden if it starts before viewport or ends after viewport
    return itemStart < viewportStart || itemEnd > viewportEnd
}
