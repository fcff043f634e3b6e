/*
 * A package-private contract for a recipient chip: its entry, original text and selection.
 */
package com.veldevia.android.controls.chips;

import com.veldevia.android.model.RecipientEntry;

interface IBaseRecipientChip {
    public void setOriginalText(String text);

    public RecipientEntry getEntry();

    public void setSelected(boolean selected);
}
