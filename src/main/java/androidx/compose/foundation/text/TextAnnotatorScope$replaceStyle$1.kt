/*
 * Maps annotation ranges in order, giving a SpanStyle range the new style when it spans exactly
 * the link's bounds and directly follows the link range; the shared flag remembers whether the
 * previous range was the link.
 */
package androidx.compose.foundation.text

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class `TextAnnotatorScope$replaceStyle$1` internal constructor(
    private val linkFound: Ref.BooleanRef,
    private val linkRange: AnnotatedString.Range<LinkAnnotation>,
    private val newStyle: SpanStyle?,
) : Lambda<AnnotatedString.Range<out AnnotatedString.Annotation>>(1),
    Function1<AnnotatedString.Range<out AnnotatedString.Annotation>, AnnotatedString.Range<out AnnotatedString.Annotation>>
{
    public override fun invoke(range: AnnotatedString.Range<out AnnotatedString.Annotation>): AnnotatedString.Range<out AnnotatedString.Annotation> {
        // The span style right after the link range gets the new style (or a default one)
        val replaced: AnnotatedString.Range<out AnnotatedString.Annotation> = if (linkFound.element && range.item is SpanStyle && range.start == linkRange.start && range.end == linkRange.end) AnnotatedString.Range(
            item = newStyle ?: SpanStyle(),
            start = range.start,
            end = range.end
        ) else range

        // Any range other than the link clears the flag, so only the very next range can match:
        // for link(0,5) then style(0,5) the style is replaced, but with style(6,8) in between it
        // is not.
        linkFound.element = linkRange == range

        return replaced
    }
}
