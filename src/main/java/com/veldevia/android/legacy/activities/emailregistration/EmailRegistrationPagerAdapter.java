/*
 * Builds the pages of the email-registration ViewPager from a list of EmailRegistrationItem, each
 * page holding an image, a title and an EditText filled from its item. All fields share one
 * editor-action listener and one text watcher, and both forward to the single Listener the
 * activity sets. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged from
 * setItems or setItemText rebuilds all pages from the list. Delayed focus requests are posted to a
 * main-looper Handler that releaseHandler clears.
 */
package com.veldevia.android.legacy.activities.emailregistration;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

/**
 * {@link PagerAdapter} for {@link EmailRegistrationActivity} that displays email registration information
 * and provides an input field for the email.
 */
public class EmailRegistrationPagerAdapter extends PagerAdapter {

    /**
     * Page position is appended to form each field's tag; the activity looks fields up by the same
     * string.
     */
    static final String EDIT_TEXT_POSITION = "edit_text_in_position_";

    public List<EmailRegistrationItem> items = new ArrayList<>();
    public Listener listener;
    /**
     * Bound to the main looper, so the delayed focus runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (listener != null) {
                listener.onEditorDone();
            }
            // Returning true consumes every editor action, whatever the actionId and even when no
            // listener is set.
            return true;
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                // Reports the full current text of the field after each change.
                listener.onInputTextChanged(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void releaseHandler() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItemText(int position, String text) {
        // The stored text is what instantiateItem writes back into the field when the page is
        // rebuilt; a position outside the list throws.
        items.get(position).setText(text);
        notifyDataSetChanged();
    }

    public void setItems(List<EmailRegistrationItem> list) {
        // The contents are copied into the adapter's own list, so later adds or removes on the
        // caller's list are not seen.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and added to the container by hand below.
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.email_registration_pager_item, null);

        ImageView image = rootView.findViewById(R.id.email_registration_pager_item_image);
        TextView title = rootView.findViewById(R.id.email_registration_pager_item_text);
        EditText edit = rootView.findViewById(R.id.email_registration_pager_item_edit);

        EmailRegistrationItem item = items.get(position);
        // The image is loaded only when a URL is present; otherwise the view keeps whatever its
        // layout defines.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.get().load(item.getImageUrl())
                    .placeholder(item.getPlaceholderRes())
                    .into(image);
        }
        title.setText(item.getTitle());
        edit.setHint(item.getHint());
        // The text is set before the watcher is attached, so filling a rebuilt page does not fire
        // onInputTextChanged.
        edit.setText(item.getText());
        edit.setImeOptions(item.getImeOptions().getValue());

        edit.requestFocus();
        edit.setTag(EDIT_TEXT_POSITION + position);
        edit.setOnEditorActionListener(editorActionListener);
        edit.addTextChangedListener(textWatcher);

        container.addView(rootView, 0);
        // Only the page at position 1 gets the delayed focus and keyboard, 200 ms after it is
        // built, when it may already be attached.
        if (position == 1) {
            handler.postDelayed(() -> focusEditText(edit), 200L);
        }

        return rootView;
    }

    // Focuses the field and shows the keyboard, only once the field is attached to a window.
    public static void focusEditText(EditText editText) {
        // A field that is not yet attached, or has already been removed, is skipped.
        if (!editText.isAttachedToWindow()) {
            return;
        }
        editText.requestFocus();
        KotlinUIExtensionsKt.showKeyboard(editText);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the root view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onEditorDone fires on any IME action in a page field, and onInputTextChanged fires with the
     * text after each edit.
     */
    public interface Listener {
        void onEditorDone();

        void onInputTextChanged(String text);
    }

}
