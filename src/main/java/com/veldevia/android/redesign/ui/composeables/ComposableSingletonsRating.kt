/*
 * Holds three composable lambdas that render Rating, each with its own remembered RatingState.
 * They differ in starting index, text list and extra options. The first and third lambdas pass six
 * texts, a leading sentence followed by 1 to 5, with selectedIndex 0. The second passes five texts
 * with selectedIndex 3 and turns isEnabled off. The third also adds a driver image box and a
 * driver rating.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.DriverRatingBoxState
import unnamed.ImageBoxState

/**
 * remember with no keys creates the RatingState once per composition, so a selectedIndex changed
 * while the composition lives is kept on recomposition and does not reset to 0.
 */
internal val `lambda-1224118233`: @Composable () -> Unit = {
    Rating(
        state = remember<RatingState>(
            {
                // selectedIndex 0 points at the first entry of textList, the text "unselected
                // text", not at "1".
                RatingState(
                    selectedIndex = mutableIntStateOf(0),
                    textList = mutableStateOf<List<NativeText>>(
                        listOf<NativeText>(
                            NativeText.Simple(
                                "unselected text"
                            ),
                            NativeText.Simple(
                                "1"
                            ),
                            NativeText.Simple(
                                "2"
                            ),
                            NativeText.Simple(
                                "3"
                            ),
                            NativeText.Simple(
                                "4"
                            ),
                            NativeText.Simple(
                                "5"
                            )
                        )
                    )
                )
            }
        )
    )
}

/**
 * Only this lambda sets isEnabled, here to false; the other two lambdas leave it at RatingState's
 * default.
 */
internal val `lambda-2013953280`: @Composable () -> Unit = {
    Rating(
        state = remember<RatingState>(
            {
                // With five texts and selectedIndex 3, textList[3] is the text "4", because the
                // list has no leading sentence.
                RatingState(
                    selectedIndex = mutableIntStateOf(3),
                    textList = mutableStateOf<List<NativeText>>(
                        listOf<NativeText>(
                            NativeText.Simple(
                                "1"
                            ),
                            NativeText.Simple(
                                "2"
                            ),
                            NativeText.Simple(
                                "3"
                            ),
                            NativeText.Simple(
                                "4"
                            ),
                            NativeText.Simple(
                                "5"
                            )
                        )
                    ),
                    isEnabled = mutableStateOf<Boolean>(
                        false
                    )
                )
            }
        )
    )
}

/**
 * Only this lambda sets driverImage and driverRating.
 */
internal val `lambda-55095630`: @Composable () -> Unit = {
    Rating(
        state = remember<RatingState>(
            {
                // The image box is a fixed 64 by 64 dp with a null imageUrl. The rating is the
                // string "4.75" held in a mutable state, not a number.
                RatingState(
                    selectedIndex = mutableIntStateOf(0),
                    textList = mutableStateOf<List<NativeText>>(
                        listOf<NativeText>(
                            NativeText.Simple(
                                "How is your ride with George?"
                            ),
                            NativeText.Simple(
                                "1"
                            ),
                            NativeText.Simple(
                                "2"
                            ),
                            NativeText.Simple(
                                "3"
                            ),
                            NativeText.Simple(
                                "4"
                            ),
                            NativeText.Simple(
                                "5"
                            )
                        )
                    ),
                    driverImage = ImageBoxState(
                        imageUrl = mutableStateOf<String?>(null),
                        boxWidth = 64.dp,
                        boxHeight = 64.dp
                    ),
                    driverRating = DriverRatingBoxState(mutableStateOf("4.75"))
                )
            }
        )
    )
}
