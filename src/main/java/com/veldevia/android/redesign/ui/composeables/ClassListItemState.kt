package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import unnamed.ClassProvidersState

/**
 * ### Abstract
 * Класс-состояние, реализующий состояние одного элемента списка классов
 *
 * @param title - Состояние заголовка класса
 * @param subTitle - Состояние подзаголовка класса
 * @param descriptionTitle - Состояние описания класса
 * @param passengerCount - Состояние количества пассажиров
 * @param userPriceLabel - Состояние подписи цены для пользователя
 * @param fullPriceLabel - Состояние подписи полной цены
 * @param isPriceOnShimmer - Состояние шиммера цены
 * @param priceImage - Состояние изображения цены
 * @param imageUrl - Состояние ссылки на изображение класса
 * @param highlightedText - Состояние выделенного текста
 * @param isShimmer - Состояние шиммера класса
 * @param providersState - Состояние провайдеров класса
 * @param initialState - Начальное состояние компонента
 */
data class ClassListItemState(
    val title: MutableState<String> = mutableStateOf(""),
    val subTitle: MutableState<String> = mutableStateOf(""),
    val descriptionTitle: MutableState<String> = mutableStateOf(""),
    val passengerCount: MutableState<Int> = mutableIntStateOf(0),
    val userPriceLabel: MutableState<String> = mutableStateOf(""),
    val fullPriceLabel: MutableState<String> = mutableStateOf(""),
    val isPriceOnShimmer: MutableState<Boolean> = mutableStateOf(false),
    val priceImage: MutableState<IconSource?> = mutableStateOf(null),
    val imageUrl: MutableState<String?> = mutableStateOf(null),
    val highlightedText: MutableState<String?> = mutableStateOf(null),
    val isShimmer: MutableState<Boolean> = mutableStateOf(false),
    val providersState: MutableState<ClassProvidersState> = mutableStateOf(ClassProvidersState()),
    val initialState: MutableState<SheetState3> = mutableStateOf(SheetState3.Close)
) {
    /**
     * Shimmer overrides the stored state. While isShimmer is true this stays false even if
     * initialState is Disabled, so a loading item is never reported as disabled.
     */
    val isDisabled
        get() = initialState.value is SheetState3.Disabled && !isShimmer.value

    /**
     * Same rule as isDisabled. Both getters are false when initialState is Close or while
     * shimmering. With shimmer off, at most one of them is true.
     */
    val isOpen
        get() = initialState.value is SheetState3.Open && !isShimmer.value
}
