/*
 * Two option kinds, Private and Business, with ordinals 0 and 1.
 */
package com.veldevia.android.redesign.ui.gett.composeables

enum class OptionType {Private, Business}
