/*
 * Supplies the pages of an email registration pager, one inflated layout per item with an image, a
 * title and an edit field. Every page shares one text watcher and one editor-action listener, and
 * both forward to the single Listener without saying which page fired. Because getItemPosition
 * reports every page as gone, each notifyDataSetChanged from setItems or setItemText makes the
 * pager destroy its pages and rebuild them from items. The page at position 1 is focused, and
 * after a delayed post on the main-thread handler it also gets the keyboard; clearPendingCallbacks
 * drops any such pending posts.
 */
package com.veldevia.android.redesign.ui.emailregistration;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.veldevia.android.R;
import com.veldevia.android.redesign.extentions.KotlinUIExtensionsKt;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmailRegistrationItem;

public class EmailRegistrationPagerAdapter extends PagerAdapter {

    public List<EmailRegistrationItem> items = new ArrayList<>();

    /**
     * Uses the main looper, so the delayed focus runnables run on the UI thread whichever thread
     * built the adapter.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Listener listener;
    public TextView.OnEditorActionListener editorActionListener;
    public TextWatcher textWatcher;

    public EmailRegistrationPagerAdapter() {
        editorActionListener = (view, actionId, event) -> {
            // Returning true consumes every editor action on every page. Actions that arrive
            // before setListener are dropped.
            if (listener != null) listener.onEditorDone();
            return true;
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onEmailTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    public void clearPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setItems(List<EmailRegistrationItem> items) {
        this.items.clear();
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not reach the pager until setItems is called again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With POSITION_NONE the pager treats every existing page as removed on each data change.
        // destroyItem and instantiateItem then run again, so the pages show the current item text.
        return POSITION_NONE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setItemText(int position, String text) {
        // Throws for a position outside items. The rebuild that follows inflates fresh views for
        // every page.
        items.get(position).setText(text);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.email_registration_pager_item, null);
        ImageView image = view.findViewById(R.id.email_registration_pager_item_image);
        TextView text = view.findViewById(R.id.email_registration_pager_item_text);
        EditText editText = view.findViewById(R.id.email_registration_pager_item_edit);

        EmailRegistrationItem item = items.get(position);
        if (!TextUtils.isEmpty(item.getImageUrl()))
            Picasso.get()
                    .load(item.getImageUrl())
                    .placeholder(item.getPlaceholderRes())
                    .into(image);
        text.setText(item.getTitle());
        editText.setHint(item.getHint());
        // The text is set before the watcher is attached, so filling the field here does not
        // report a change to the listener.
        editText.setText(item.getText());
        editText.setImeOptions(item.getImeOptions().getValue());
        if (position == 1) editText.requestFocus();
        // The tag carries the page position, for example edit_text_in_position_1, so the field can
        // be found with findViewWithTag.
        editText.setTag("edit_text_in_position_" + position);
        editText.setOnEditorActionListener(editorActionListener);
        editText.addTextChangedListener(this.textWatcher);

        // The view is inflated with a null parent and added here. The returned view is the key
        // object that isViewFromObject compares and destroyItem removes.
        container.addView(view, 0);
        if (position == 1) {
            handler.postDelayed(() -> {
                // Within the 200 ms a rebuild may already have destroyed the page, so a field that
                // is no longer attached gets neither focus nor the keyboard.
                if (editText.isAttachedToWindow()) {
                    editText.requestFocus();
                    KotlinUIExtensionsKt.showKeyboard(editText);
                }
            }, 200);
        }

        return view;
    }

    public interface Listener {
        void onEmailTextChanged(String text);

        void onEditorDone();
    }
}
