/*
 * Shows Braze content cards with the app's own card views and empty-state screen. The fragment
 * makes one timestamps map and hands it to both the binding handler and the update handler, so
 * both work on the same map. It also installs an empty-state adapter whose texts come from user
 * settings, and restyles the card list once the view exists. Empty-state adapters report analytics
 * when they build their view, alongside the count the binding handler reports for a non-empty
 * list.
 */
package com.veldevia.android.redesign.ui.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.braze.ui.contentcards.ContentCardsFragment
import com.braze.ui.contentcards.adapters.EmptyContentCardsAdapter
import com.braze.ui.contentcards.recycler.ContentCardsDividerItemDecoration
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.R
import com.veldevia.gettdesign.util.gettColor
import java.util.HashMap
import unnamed.AnalyticsEventTracker
import unnamed.RelativeTime

class NewsFeedFragment : ContentCardsFragment() {

    enum class EmptyState {
        EMPTY, ERROR
    }

    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The empty-state layout has these three views (the platform's lookup is nullable).
        val title: TextView = ViewCompat.requireViewById(itemView, R.id.text_title)
        val description: TextView = ViewCompat.requireViewById(itemView, R.id.text_description)
        val imageView: ImageView = ViewCompat.requireViewById(itemView, R.id.image)
    }

    inner class EmptyStateAdapter(
        private val title: String,
        private val description: String,
        @param:DrawableRes private val imageRes: Int,
        private val emptyState: EmptyState
    ) : EmptyContentCardsAdapter() {
        /**
         * Analytics fires each time a holder is created, not once per screen. The empty state
         * reports zero cards through the same event the binding handler uses for a non-empty list.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (emptyState) {
                EmptyState.ERROR -> AnalyticsEventTracker.getInstance().trackNewsfeedErrorScreen()
                EmptyState.EMPTY -> AnalyticsEventTracker.getInstance().trackNewsfeedScreenAppears(0)
            }
            val inflater = LayoutInflater.from(viewGroup.context)
            // attachToRoot is false because the RecyclerView adds the item view itself.
            val view = inflater.inflate(R.layout.braze_content_cards_empty_state, viewGroup, false)

            val viewHolder = EmptyViewHolder(view)
            viewHolder.title.text = title
            viewHolder.description.text = description
            viewHolder.imageView.setImageResource(imageRes)
            return viewHolder
        }
    }

    private val timestampsMap: HashMap<String, RelativeTime> = HashMap()
    private val errorAdapter: EmptyStateAdapter
    private val emptyAdapter: EmptyStateAdapter

    init {
        // Texts are read once, when the fragment is constructed, so later settings changes do not
        // reach these adapters.
        val newsfeedTexts = Settings.getUserSettings().getBrazeNewsfeedMediaOrDefault()
        errorAdapter = EmptyStateAdapter(
            newsfeedTexts.errorTitle(),
            newsfeedTexts.errorDescription(),
            com.veldevia.gettdesign.R.drawable.illustration_generic_broken_error,
            EmptyState.ERROR
        )
        emptyAdapter = EmptyStateAdapter(
            newsfeedTexts.emptyTitle(),
            newsfeedTexts.emptyDescription(),
            com.veldevia.gettdesign.R.drawable.illustraition_no_news_feed,
            EmptyState.EMPTY
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentCardsViewBindingHandler(CustomContentCardsViewBindingHandler(timestampsMap))
        setContentCardUpdateHandler(CustomContentCardsUpdateHandler(timestampsMap))
        setDefaultEmptyContentCardsAdapter(emptyAdapter)
        val contentList = getContentCardsRecyclerView()
        if (contentList != null) {
            // The restyling is queued to run on the main thread after the current call finishes
            // rather than immediately.
            contentList.post {
                contentList.setPadding(0, 0, 0, 0)
                contentList.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                // context is null if the fragment was detached before the posted block runs, and
                // the background is then left unchanged.
                context?.let {
                    contentList.setBackgroundColor(it.gettColor(com.veldevia.gettdesign.R.attr.backgroundBase))
                }

                // Drop Braze's default dividers between cards
                for (index in contentList.itemDecorationCount - 1 downTo 0) {
                    val decoration = contentList.getItemDecorationAt(index)
                    if (decoration is ContentCardsDividerItemDecoration) {
                        contentList.removeItemDecoration(decoration)
                    }
                }
            }
        }
    }
}
