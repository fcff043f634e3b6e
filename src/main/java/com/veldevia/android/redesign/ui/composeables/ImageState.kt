package com.veldevia.android.redesign.ui.composeables

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.extentions.NativeText

/**
 * ### Abstract
 * Класс-состояние изображения с ресурсом иконки
 *
 * @param resourceId - Идентификатор ресурса иконки
 * @param iconAccessibility - Описание иконки для доступности
 * @param text - [NativeText] состояние инфо-текста
 *
 */
sealed class ImageState {
    /**
     * Both subclasses carry resourceId. Because this when is exhaustive over the sealed class, a
     * new subclass will not compile until it is handled here.
     */
    val iconResourceId: Int
        get() = when (this) {
            is ImageTextState -> resourceId
            is ResourceState -> resourceId
        }

    data class ResourceState(
        @param:DrawableRes
        val resourceId: Int,
        val iconAccessibility: String
    ): ImageState()

    data class ImageTextState(
        @param:DrawableRes
        val resourceId: Int,
        val text: NativeText,
        val iconAccessibility: String
    ): ImageState()
}
