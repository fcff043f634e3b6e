/*
 * Address field whose hint can be sized from a dimension resource and whose text turns bold once
 * anything is typed. The view registers itself as its own text watcher in the constructor, so
 * typeface changes follow every edit.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AddressEditText extends AppCompatEditText implements TextWatcher {

    public AddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerWatcher();
    }

    /**
     * textSize is a dimension resource id, converted to whole pixels. The hint is searched for
     * inside itself, so start is 0 for any string and the size span covers the whole hint. For
     * example, "Street" gets one span from 0 to 6.
     */
    public final Spannable buildHintSpan(Context context, String hint, int textSize) {
        int start = hint.toLowerCase().indexOf(hint.toLowerCase());
        Spannable spannable = new SpannableString(hint);
        if (start >= 0)
            spannable.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(textSize)), start, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    public void setHintFromResource(int resourceId, int textSize) {
        String hint = getContext().getString(resourceId);
        setHint(buildHintSpan(getContext(), hint, textSize));
    }

    /** Sets the hint text as given. */
    public void setHintText(String hint) {
        setHint(hint);
    }

    /** The field's caption (what it asks for, e.g. "House"), shown as its hint. */
    public void setCaption(int resourceId) {
        setHintText(getContext().getString(resourceId));
    }

    /**
     * Called once from the constructor; a second call would register the same watcher twice.
     */
    public final void registerWatcher() {
        addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each edit: deleting the last character brings back the default typeface, and
        // any other length shows bold.
        if(editable.length() == 0)
            setTypeface(Typeface.DEFAULT);
        else
            setTypeface(Typeface.DEFAULT_BOLD);
    }
}
