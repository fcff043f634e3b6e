/*
 * Renders Braze content cards with app-specific views. It keeps one view object per card type,
 * creates it on first use, and reuses it to build and bind every row of that type. getItemViewType
 * turns a card into its type's integer value, onCreateViewHolder maps that value back to a
 * CardType to build the holder, and onBindViewHolder picks the view by the card's own type. Every
 * custom view receives the same timestamps map and viewed-cards set.
 */
package com.veldevia.android.redesign.ui.newsfeed

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup
import com.braze.enums.CardType
import com.braze.models.cards.Card
import com.braze.ui.contentcards.handlers.DefaultContentCardsViewBindingHandler
import com.braze.ui.contentcards.handlers.IContentCardsViewBindingHandler
import com.braze.ui.contentcards.view.BaseContentCardView
import com.braze.ui.contentcards.view.ContentCardViewHolder
import com.braze.ui.contentcards.view.DefaultContentCardView
import java.util.EnumMap
import java.util.HashMap
import java.util.LinkedHashSet
import unnamed.AnalyticsEventTracker
import unnamed.CustomContentCardView
import unnamed.RelativeTime

/**
 * The map is stored as given and passed to each custom view created by getViewForType.
 */
class CustomContentCardsViewBindingHandler(
    private val timestampsMap: HashMap<String, RelativeTime>
) : IContentCardsViewBindingHandler {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultContentCardsViewBindingHandler?> =
            object : Parcelable.Creator<DefaultContentCardsViewBindingHandler?> {
                override fun createFromParcel(parcel: Parcel): DefaultContentCardsViewBindingHandler {
                    return DefaultContentCardsViewBindingHandler()
                }

                override fun newArray(size: Int): kotlin.Array<DefaultContentCardsViewBindingHandler?> {
                    return arrayOfNulls(size)
                }
            }
    }

    private val viewsByType: MutableMap<CardType, BaseContentCardView<*>> =
        EnumMap<CardType, BaseContentCardView<*>>(
            CardType::class.java
        )

    /**
     * Ensures each card type has a dedicated reusable view instance, including the default type.
     */
    private fun getViewForType(context: Context, cardType: CardType): BaseContentCardView<Card> {
        var view: BaseContentCardView<*>? = viewsByType[cardType]
        if (view == null) {
            view = when (cardType) {
                CardType.IMAGE ->
                    CustomContentCardView.ImageCard(context)

                CardType.CAPTIONED_IMAGE ->
                    CustomContentCardView.CaptionedImageCard(context)

                CardType.TEXT_ANNOUNCEMENT ->
                    CustomContentCardView.TextAnnouncementCard(context)

                CardType.SHORT_NEWS ->
                    CustomContentCardView.ShortNewsCard(context)

                else -> {
                    // Any other card type uses Braze's default view
                    DefaultContentCardView(context)
                }
            }
            (view as? CustomContentCardView)?.let { custom ->
                custom.setTimestampsMap(timestampsMap)
                // All custom views receive this one set instance, while a default Braze view gets
                // neither the map nor the set.
                custom.setViewedCards(viewedCards)
            }
            viewsByType[cardType] = view
        }
        // The cast lets bindViewHolder accept any Card. It holds because onBindViewHolder always
        // looks the view up by card.cardType, so each card reaches the view chosen for its type.
        @Suppress("UNCHECKED_CAST")
        return view as BaseContentCardView<Card>
    }

    private val viewedCards: MutableSet<String> = LinkedHashSet()

    /**
     * Set on the first onCreateViewHolder call, so the screen-appears event fires at most once per
     * handler. With no cards at that moment the event is skipped, but the flag is still set.
     */
    private var hasReportedCards = false

    override fun getItemViewType(
        context: Context,
        cards: kotlin.collections.List<Card>,
        adapterPosition: Int
    ): Int {
        // -1 matches no CardType value, so onCreateViewHolder maps it to CardType.DEFAULT.
        return if (adapterPosition < 0 || adapterPosition >= cards.size) {
            -1
        } else cards[adapterPosition].cardType.value
    }

    override fun onBindViewHolder(
        context: Context,
        cards: kotlin.collections.List<Card>,
        viewHolder: ContentCardViewHolder,
        adapterPosition: Int
    ) {
        // Out-of-range positions leave the holder unbound instead of throwing; with 4 cards,
        // position 4 returns here.
        if (adapterPosition < 0 || adapterPosition >= cards.size) {
            return
        }

        val card = cards[adapterPosition]
        getViewForType(context, card.cardType).bindViewHolder(viewHolder, card)
    }

    override fun onCreateViewHolder(
        context: Context,
        cards: kotlin.collections.List<Card>,
        viewGroup: ViewGroup,
        viewType: Int
    ): ContentCardViewHolder {
        if (!hasReportedCards) {
            if (cards.isNotEmpty()) {
                AnalyticsEventTracker.getInstance().trackNewsfeedScreenAppears(cards.size)
            }
            hasReportedCards = true
        }
        // A viewType that matches no CardType value falls back to CardType.DEFAULT instead of
        // throwing.
        val cardType: CardType =
            CardType.entries.firstOrNull { it.value == viewType } ?: CardType.DEFAULT
        // The cached view for the type builds the holder, so all holders of one type come from the
        // same view object.
        return getViewForType(context, cardType).createViewHolder(viewGroup)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
