/*
 * Wraps an icon, an EditText and a clear button, which are found by id after inflation, and
 * forwards styling and content setters to the EditText. A text watcher shows the clear button
 * while the text is non-empty and hides it otherwise. Tapping the button empties the field and
 * refocuses it. Every public method needs onFinishInflate to have run first.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorravik.foundation.R;

import java.lang.reflect.Field;

/**
 * <pre>
 *
 * 描    述：输入框基础封装
 * </pre>
 */
public class InputWrapperLayout extends ConstraintLayout {

    private ImageView icon;
    private EditText editText;
    private ImageView clearIcon;

    public InputWrapperLayout(Context context) {
        this(context, null);
    }

    public InputWrapperLayout(Context context, AttributeSet attrs) {
        // Passing -1 as the default style attribute sends every constructor into the
        // three-argument one.
        this(context, attrs, -1);
    }

    public InputWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.iv_icon);
        editText = findViewById(R.id.edit_content);
        clearIcon = findViewById(R.id.iv_clear);

        // 清除按钮点击
        clearIcon.setOnClickListener(this::onClearClicked);

        // The watcher is the only place that changes the clear button's visibility, so text set
        // from code updates it as well.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence.toString())) {
                    // INVISIBLE keeps the button's space, so the layout does not shift when text
                    // appears or disappears.
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void onClearClicked(View it) {
        // Clearing through setText fires onTextChanged with empty text, and that hides the clear
        // button.
        setText("");
        focusEditText();
    }

    public void setIconImg(@DrawableRes int iconResId) {
        icon.setImageResource(iconResId);
    }

    public void setTextSize(int textSize) {
        // The value is read in sp, so 14 matches 14sp in XML and follows the user's font scale.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 设置内容字体颜色
     */
    public void setTextColor(@ColorInt int textColor) {
        editText.setTextColor(textColor);
    }

    /**
     * 设置提示字体颜色
     */
    public void setHintColor(@ColorInt int textHintColor) {
        editText.setHintTextColor(textHintColor);
    }

    /**
     * 设置提示文案
     */
    public void setHint(String hintText) {
        editText.setHint(hintText);
    }

    /**
     * 设置输入类型
     */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * 设置光标样式
     */
    public void setCursorResId(int cursorResId) {
        // Writes TextView's private cursor drawable field by reflection. If the field is missing
        // or access is refused, the exception is swallowed and the cursor stays as it was.
        try {
            Field fCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            fCursorDrawableRes.set(editText, cursorResId);
        } catch (Exception ignore) {
        }
    }

    /**
     * 设置最大文本长度
     */
    public void setEditMaxLength(int length) {
        // Replaces all existing input filters with one length filter. With 5, typed or pasted text
        // is cut to 5 characters.
        editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(length)});
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void focusEditText() {
        editText.requestFocus();
    }
}
