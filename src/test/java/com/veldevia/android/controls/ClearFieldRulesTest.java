/*
 * Builds the field with no attributes and checks its end drawable, index 2 of getCompoundDrawables
 * (left, top, right, bottom), while the field is empty and after text is set.
 */
package com.veldevia.android.controls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the old screens' address field: its clear button. */
@RunWith(RobolectricTestRunner.class)
public class ClearFieldRulesTest {

    @Test
    public void aFieldWithoutAnIconOfItsOwnClearsWithTheDefaultOne() {
        DelayAutoCompleteTextViewWithClear field = new DelayAutoCompleteTextViewWithClear(RuntimeEnvironment.getApplication(), null);
        // empty: no clear button
        assertNull(field.getCompoundDrawables()[2]);
        // Setting text alone, with no icon given through attributes, is enough for the default
        // clear icon to appear.
        field.setText("Baker Street");
        assertNotNull(field.getCompoundDrawables()[2]);
    }
}
