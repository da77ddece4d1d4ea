// Stand-in for XRadioGroup (me.shihao.library, JitPack only): a radio group whose radio buttons may sit in nested layouts.
package me.shihao.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class XRadioGroup extends LinearLayout {

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Checking one radio button, at any depth, unchecks the others.
        for (RadioButton button : radioButtons(this, new ArrayList<>())) {
            button.setOnCheckedChangeListener((checked, isChecked) -> {
                if (isChecked) {
                    for (RadioButton other : radioButtons(this, new ArrayList<>())) {
                        if (other != checked) {
                            other.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * The id of the checked radio button, or View.NO_ID when none is checked.
     */
    public int getCheckedRadioButtonId() {
        for (RadioButton button : radioButtons(this, new ArrayList<>())) {
            if (button.isChecked()) {
                return button.getId();
            }
        }
        return View.NO_ID;
    }

    private static List<RadioButton> radioButtons(ViewGroup group, List<RadioButton> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                found.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                radioButtons((ViewGroup) child, found);
            }
        }
        return found;
    }
}
