package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.braze.models.cards.Card
import com.braze.ui.contentcards.view.BaseContentCardView
import com.braze.ui.contentcards.view.ContentCardViewHolder
import com.veldevia.android.redesign.ui.newsfeed.card_views.applyCardImage

/**
 * The news feed's rows for the content-card kinds it draws itself (CustomContentCardsViewBindingHandler
 * makes one per kind): the card's image and/or texts and how long ago it was created (from the shared
 * timestamps map the update handler fills), in the platform's wording. A bound card counts as viewed;
 * tapping a card with a link opens it.
 */
abstract class CustomContentCardView(context: Context) : BaseContentCardView<Card>(context) {

    private var timestampsMap: Map<String, RelativeTime> = emptyMap()
    private var viewedCards: MutableSet<String> = mutableSetOf()

    fun setTimestampsMap(map: Map<String, RelativeTime>) {
        timestampsMap = map
    }

    fun setViewedCards(cards: MutableSet<String>) {
        viewedCards = cards
    }

    /** Whether this kind shows the card's image, and its texts. */
    protected abstract val showsImage: Boolean
    protected abstract val showsTexts: Boolean

    override fun createViewHolder(viewGroup: ViewGroup): ContentCardViewHolder {
        val rowContext = viewGroup.context
        val padding = (16 * rowContext.resources.displayMetrics.density).toInt()
        val row = LinearLayout(rowContext).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
        }
        if (showsImage) {
            row.addView(ImageView(rowContext).apply {
                adjustViewBounds = true
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                tag = IMAGE_TAG
            })
        }
        if (showsTexts) {
            row.addView(TextView(rowContext).apply { tag = TITLE_TAG })
            row.addView(TextView(rowContext).apply { tag = DESCRIPTION_TAG })
            row.addView(TextView(rowContext).apply { tag = TIME_TAG })
        }
        return ContentCardViewHolder(row)
    }

    override fun bindViewHolder(viewHolder: ContentCardViewHolder, card: Card) {
        val row = viewHolder.itemView
        row.findViewWithTag<ImageView>(IMAGE_TAG)?.applyCardImage(card.imageUrl)
        row.findViewWithTag<TextView>(TITLE_TAG)?.text = card.title.orEmpty()
        row.findViewWithTag<TextView>(DESCRIPTION_TAG)?.text = card.description.orEmpty()
        row.findViewWithTag<TextView>(TIME_TAG)?.text = timestampsMap[card.id]?.let { ago(it) } ?: ""
        viewedCards.add(card.id)
        val url = card.url
        row.setOnClickListener(
            if (url.isNullOrEmpty()) null
            else android.view.View.OnClickListener { view ->
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        )
    }

    /** "5 minutes ago", "2 weeks ago" ... in the device's language (months as 30 days, years as 12 months). */
    private fun ago(time: RelativeTime): CharSequence {
        val unit = when (time) {
            is RelativeTime.Minutes -> DateUtils.MINUTE_IN_MILLIS
            is RelativeTime.Hours -> DateUtils.HOUR_IN_MILLIS
            is RelativeTime.Days -> DateUtils.DAY_IN_MILLIS
            is RelativeTime.Weeks -> DateUtils.WEEK_IN_MILLIS
            is RelativeTime.Months -> 30 * DateUtils.DAY_IN_MILLIS
            is RelativeTime.Years -> 360 * DateUtils.DAY_IN_MILLIS
        }
        val now = System.currentTimeMillis()
        return DateUtils.getRelativeTimeSpanString(now - time.data * unit, now, DateUtils.MINUTE_IN_MILLIS)
    }

    /** An image-only card. */
    class ImageCard(context: Context) : CustomContentCardView(context) {
        override val showsImage = true
        override val showsTexts = false
    }

    /** An image with its caption texts. */
    class CaptionedImageCard(context: Context) : CustomContentCardView(context) {
        override val showsImage = true
        override val showsTexts = true
    }

    /** Texts only. */
    class TextAnnouncementCard(context: Context) : CustomContentCardView(context) {
        override val showsImage = false
        override val showsTexts = true
    }

    /** A short news item: a picture with its texts. */
    class ShortNewsCard(context: Context) : CustomContentCardView(context) {
        override val showsImage = true
        override val showsTexts = true
    }

    private companion object {
        const val IMAGE_TAG = "content_card_image"
        const val TITLE_TAG = "content_card_title"
        const val DESCRIPTION_TAG = "content_card_description"
        const val TIME_TAG = "content_card_time"
    }
}
