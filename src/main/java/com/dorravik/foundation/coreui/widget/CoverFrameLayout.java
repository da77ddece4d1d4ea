/*
 * Frame layout that paints a coloured cover over itself and its children while it is pressed.
 * Touch handling sets a pressed flag on down and clears it on up or cancel. dispatchDraw paints
 * the cover after the children whenever the flag is set.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dorravik.foundation.R;

/**
 * 按下状态覆盖FrameLayout
 */
public class CoverFrameLayout extends FrameLayout {
    public CoverFrameLayout(Context context) {
        this(context, null);
    }

    public CoverFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CoverFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the will-not-draw flag that a ViewGroup sets by default.
        setWillNotDraw(false);
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverFrameLayout);
        final int coverColor = typedArray.getColor(R.styleable.CoverFrameLayout_cover_color,
                Color.parseColor("#88FFFFFF"));
        typedArray.recycle();
        coverPaint.setColor(coverColor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Watching events here also catches presses on children that consume them; when both paths
        // see one event, setting the flag twice does no harm.
        handleTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    private void handleTouch(MotionEvent ev){
        final int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Move events leave the flag unchanged, so the cover stays while the finger drags.
                coverd = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                coverd = false;
                invalidate();
                break;
            default:
                break;
        }
    }

    private int width;
    private int height;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        // Kept so the cover rectangle can span the whole view.
        height = h;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the cover on top of them.
        super.dispatchDraw(canvas);
        if(coverd){
            canvas.drawRect(0, 0, width, height, coverPaint);
        }
    }

    private Paint coverPaint;
    private boolean coverd;
}
