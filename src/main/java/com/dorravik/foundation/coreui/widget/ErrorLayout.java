/*
 * Shows an error placeholder made of a picture, a message and a retry text, with each child looked
 * up by id once inflation finishes. The setters write straight into those children, so they must
 * run after onFinishInflate. A retry listener is called when the retry text is tapped.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorravik.foundation.R;

/**
 * <pre>
 *
 * 描    述：出错时的提示view布局
 * </pre>
 */
public class ErrorLayout extends ConstraintLayout {

    private ImageView errorImg;
    private TextView errorText;
    private TextView retryText;

    public ErrorLayout(Context context) {
        this(context, null);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        // Passing -1 as the default style attribute sends both shorter constructors into the
        // three-argument one.
        this(context, attrs, -1);
    }

    public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids are resolved here and not in a constructor because the children exist only after
        // the XML body has been inflated.
        errorImg = (ImageView) findViewById(R.id.iv_error);
        errorText = (TextView) findViewById(R.id.tv_error);
        retryText = (TextView) findViewById(R.id.tv_retry);
    }

    /**
     * 设置当前出错图片
     */
    public void setImgError(@DrawableRes int resId) {
        errorImg.setImageResource(resId);
    }

    /**
     * 设置当前出错内容
     */
    public void setTxtError(@StringRes int resId) {
        errorText.setText(resId);
    }

    /**
     * 设置当前出错内容
     */
    public void setTxtError(String text) {
        errorText.setText(text);
    }

    /**
     * 重试提示文案
     */
    public void setRetryText(@StringRes int resId) {
        retryText.setText(resId);
    }

    /**
     * 重试提示文案
     */
    public void setRetryText(String text) {
        retryText.setText(text);
    }

    /**
     * 处理点击事件
     */
    private static void invokeRetry(OnRetryListener listener, View view) {
        listener.onRetry();
    }

    /**
     * 注册点击重试监听器
     */
    public void setRetryClickListener(OnRetryListener listener) {
        // A null listener is ignored, so any click handler already on the retry text stays in
        // place.
        if (listener == null) {
            return;
        }
        retryText.setOnClickListener(view -> {
            // The view is handed on, but invokeRetry uses only the listener and calls onRetry.
            ErrorLayout.invokeRetry(listener, view);
        });
    }

    public interface OnRetryListener {
        void onRetry();
    }

}
