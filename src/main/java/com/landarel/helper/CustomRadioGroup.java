package com.landarel.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A LinearLayout that keeps one of its radio buttons checked, like RadioGroup, but also finds the
 * buttons nested inside other layouts (a row with a label and a fare, say). Buttons are found when
 * the view holding them is added to the group; a button without an id, or with the id of another
 * button of the group, gets a generated one. The group takes over the buttons'
 * OnCheckedChangeListener.
 */
public class CustomRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!mProtectFromCheckedChange && isChecked) {
                select(buttonView);
            }
        }
    };

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        attach(child);
    }

    /**
     * Forgets the checked id once its button has left the group.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (mCheckedId != View.NO_ID && find(this, mCheckedId) == null) {
            mCheckedId = View.NO_ID;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Checks the button with this id and unchecks the others; View.NO_ID clears the selection.
     */
    public void check(int id) {
        select(id == View.NO_ID ? null : find(this, id));
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    private void attach(View view) {
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            if (button.getId() == View.NO_ID || find(this, button.getId()) != button) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                select(button);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks only the given button (none for null) and reports a change of the checked id.
     */
    private void select(CompoundButton chosen) {
        mProtectFromCheckedChange = true;
        setChecked(this, chosen);
        mProtectFromCheckedChange = false;
        int id = chosen == null ? View.NO_ID : chosen.getId();
        if (id != mCheckedId) {
            mCheckedId = id;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, id);
            }
        }
    }

    private static void setChecked(View view, CompoundButton chosen) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(view == chosen);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), chosen);
            }
        }
    }

    private static CompoundButton find(View view, int id) {
        if (view instanceof CompoundButton) {
            return view.getId() == id ? (CompoundButton) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
