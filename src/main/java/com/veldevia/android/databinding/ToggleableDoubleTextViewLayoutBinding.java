/*
 * Holds final typed references to a ConstraintLayout and the four TextViews inside it, taken from
 * the toggleable_double_text_view_layout resource. inflate builds the view tree and passes it to
 * bind, which can also be called on an already inflated view; bind finds each child by ID and
 * throws at the first one absent. The root and layout fields refer to the same ConstraintLayout.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding class for Constraint Layout
 */
public final class ToggleableDoubleTextViewLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final TextView textView1a;

    @NonNull
    public final TextView textView1b;

    @NonNull
    public final TextView textView2a;

    @NonNull
    public final TextView textView2b;

    /**
     * Stores the views as given without looking anything up, so direct callers must supply the
     * same views bind would find.
     */
    public ToggleableDoubleTextViewLayoutBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout layout, @NonNull TextView textView1a, @NonNull TextView textView1b, @NonNull TextView textView2a, @NonNull TextView textView2b) {
        this.root = root;
        this.layout = layout;
        this.textView1a = textView1a;
        this.textView1b = textView1b;
        this.textView2a = textView2a;
        this.textView2b = textView2b;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToggleableDoubleTextViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
	    // Passing the parent with attachToRoot false lets it supply layout parameters while
	    // inflate still returns the layout's own root; when attachToParent is true, parent must be
	    // non-null because addView is called on it.
	    View root = inflater.inflate(R.layout.toggleable_double_text_view_layout, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToggleableDoubleTextViewLayoutBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a rootView that is not a ConstraintLayout fails
        // with ClassCastException rather than the missing-ID error.
        ConstraintLayout layout = (ConstraintLayout) rootView;
        int id;
        // Each step records its ID before the lookup, so a break leaves id naming the first
        // missing child; if only text_view_2_a is absent, the message names that resource.
        missingId: {
                id = R.id.text_view_1_a;
            TextView textView1a = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView1a == null) {
                break missingId;
            }
                id = R.id.text_view_1_b;
            TextView textView1b = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView1b == null) {
                break missingId;
            }
                id = R.id.text_view_2_a;
            TextView textView2a = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView2a == null) {
                break missingId;
            }
                id = R.id.text_view_2_b;
            TextView textView2b = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView2b == null) {
                break missingId;
            }
            return new ToggleableDoubleTextViewLayoutBinding((ConstraintLayout) rootView, layout, textView1a, textView1b, textView2a, textView2b);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
