/*
 * Clears the selection when the checked button is removed, through the onViewRemoved hook that
 * ViewGroup calls for every removed child.
 */
package com.landarel.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup that forgets its checked id once that button has left the group (RadioGroup keeps
 * it), so a group emptied and filled again starts with nothing checked.
 */
public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // With nothing checked, a child without an id also matches the -1 id, and clearCheck then
        // changes nothing.
        if (child.getId() == getCheckedRadioButtonId()) {
            clearCheck();
        }
    }
}
