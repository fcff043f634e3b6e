/*
 * Stand-in for com.braze.ui.contentcards.ContentCardsFragment of the Braze marketing SDK, which no
 * registry serves: a list of the content cards the SDK delivers through its content-card
 * subscription, in the order the update handler gives and drawn by the view-binding handler, or the
 * empty-state adapter while there is no card. With no SDK running no update arrives, so the empty
 * state shows.
 */
package com.braze.ui.contentcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braze.Braze;
import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.models.cards.Card;
import com.braze.ui.contentcards.adapters.EmptyContentCardsAdapter;
import com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler;
import com.braze.ui.contentcards.handlers.DefaultContentCardsViewBindingHandler;
import com.braze.ui.contentcards.handlers.IContentCardsUpdateHandler;
import com.braze.ui.contentcards.handlers.IContentCardsViewBindingHandler;
import com.braze.ui.contentcards.recycler.ContentCardsDividerItemDecoration;
import com.braze.ui.contentcards.view.ContentCardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ContentCardsFragment extends Fragment {

    private IContentCardsViewBindingHandler viewBindingHandler = new DefaultContentCardsViewBindingHandler();
    private IContentCardsUpdateHandler updateHandler = new DefaultContentCardsUpdateHandler();
    private RecyclerView.Adapter<?> emptyAdapter = new EmptyContentCardsAdapter();
    private final CardsAdapter cardsAdapter = new CardsAdapter();
    @Nullable
    private RecyclerView recyclerView;

    private final IEventSubscriber<ContentCardsUpdatedEvent> subscriber = event -> {
        final List<Card> cards = updateHandler.handleCardUpdate(event);
        final RecyclerView list = recyclerView;
        if (list != null) {
            list.post(() -> showCards(cards));
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code here, while the SDK's fragment inflates its own layout with a
        // swipe-to-refresh wrapper, which this stub lacks.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.addItemDecoration(new ContentCardsDividerItemDecoration());
        recyclerView = list;
        showCards(new ArrayList<>());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        Braze.getInstance(requireContext()).subscribeToContentCardsUpdates(subscriber);
    }

    @Override
    public void onPause() {
        super.onPause();
        Braze.getInstance(requireContext()).removeSingleSubscription(subscriber, ContentCardsUpdatedEvent.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
    }

    /** The list, while the fragment has a view. */
    @Nullable
    public RecyclerView getContentCardsRecyclerView() {
        return recyclerView;
    }

    public void setContentCardsViewBindingHandler(IContentCardsViewBindingHandler handler) {
        viewBindingHandler = handler;
        cardsAdapter.notifyDataSetChanged();
    }

    public void setContentCardUpdateHandler(IContentCardsUpdateHandler handler) {
        updateHandler = handler;
    }

    /** The adapter shown while there is no card. */
    public void setDefaultEmptyContentCardsAdapter(RecyclerView.Adapter<?> adapter) {
        emptyAdapter = adapter;
        if (recyclerView != null && cardsAdapter.getItemCount() == 0) {
            recyclerView.setAdapter(emptyAdapter);
        }
    }

    private void showCards(List<Card> cards) {
        cardsAdapter.setCards(cards);
        if (recyclerView != null) {
            recyclerView.setAdapter(cards.isEmpty() ? emptyAdapter : cardsAdapter);
        }
    }

    private class CardsAdapter extends RecyclerView.Adapter<ContentCardViewHolder> {

        private final List<Card> cards = new ArrayList<>();

        void setCards(List<Card> newCards) {
            cards.clear();
            cards.addAll(newCards);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return viewBindingHandler.getItemViewType(requireContext(), cards, position);
        }

        @NonNull
        @Override
        public ContentCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewBindingHandler.onCreateViewHolder(parent.getContext(), cards, parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ContentCardViewHolder holder, int position) {
            viewBindingHandler.onBindViewHolder(holder.itemView.getContext(), cards, holder, position);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
