/*
 * Constraint layout for an empty state that shows an image and a text, found by id after inflation
 * and changed through setters.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorravik.foundation.R;

public class EmptyLayout extends ConstraintLayout {


    private ImageView emptyImage;
    private TextView emptyText;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must be in the inflated content with these ids; otherwise the fields stay
        // null and the setters would throw.
        emptyImage = findViewById(R.id.iv_empty);
        emptyText = findViewById(R.id.tv_empty);
    }

    public void setImgEmpty(int resImg) {
        // Call only after inflation has finished, since the fields are set in onFinishInflate.
        emptyImage.setImageResource(resImg);
    }

    public void setTxtEmpty(int resStr) {
        emptyText.setText(resStr);
    }

    public void setTxtEmpty(String text) {
        emptyText.setText(text);
    }

}
