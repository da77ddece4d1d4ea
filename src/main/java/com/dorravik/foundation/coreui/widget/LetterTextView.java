/*
 * Shows only the first character of its text on a circular background. The fill is either a fixed
 * color or a palette color picked by hashing the whole text. Each setText call reapplies the
 * background, gravity and text color, so the fixed-color setters take effect on the next setText.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.dorravik.foundation.R;

public class LetterTextView extends AppCompatTextView {


    private static int[] PALETTE_COLORS = {
            0xff55a0e5,
            0xff3c73c3,
            0xffffa312,
            0xff9b9b9b
    };

    /**
     * 0 means no fixed color, so a fully transparent color set here falls back to the palette.
     */
    private int fixedColor = 0;
    private Integer fixedTextColor;

    public LetterTextView(Context context) {
        super(context);
    }

    public LetterTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LetterTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void applyDefaultStyle() {
        setBackgroundResource(R.drawable.shape_circle_border);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置固定色值
     */
    public void setFixedColor(@ColorInt int color) {
        this.fixedColor = color;
    }

    /**
     * 设置固定文字色值
     */
    public void setFixedTextColor(@ColorInt int textColor) {
        this.fixedTextColor= textColor;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.applyDefaultStyle();

        String fullText = text == null ? "" : text.toString();
        // fullText is captured before the cut, so the color depends on the whole string and not
        // just the displayed letter.
        if (text != null && text.length() > 1) {
            text = text.subSequence(0, 1);
        }
        // mutate keeps this color change from reaching other views that share the same drawable
        // resource.
        GradientDrawable gd = (GradientDrawable) getBackground().mutate();
        int color = fixedColor;
        if (color == 0) {
            // abs lets a negative hash give an index, for example -7 gives 7 % 4 = 3.
            int i = Math.abs(fullText.hashCode()) % PALETTE_COLORS.length;
            color = PALETTE_COLORS[i];
        }
        gd.setColor(color);
        if (fixedTextColor != null) {
            setTextColor(fixedTextColor);
        } else {
            setTextColor(getResources().getColor(R.color.white));
        }
        super.setText(text, type);
    }
}
