/*
 * Two-value visibility flag, Visible or Hidden, that carries no other data.
 */
package com.veldevia.android.redesign.ui.composeables

/**
 * ## - Abstract
 * Класс-состояние, определяющий видимость
 *
 */
sealed class VisibilityState2 {
    data object Visible : VisibilityState2()

    data object Hidden : VisibilityState2()
}
