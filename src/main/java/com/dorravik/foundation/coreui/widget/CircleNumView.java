/*
 * Draws a filled circle with a whole number centred in it; colours and text size come from XML
 * attributes. The view is square, and its diameter is taken from the width on each size change.
 * setNum stores a new number and redraws.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorravik.foundation.R;

/**
 * 带数字的圆点
 */
public class CircleNumView extends View {
    private float diameter;
    private int num;
    private Paint bgPaint;
    private Paint textPaint;
    public CircleNumView(Context context) {
        this(context, null);
    }

    public CircleNumView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleNumView);
        final int bgcolor = typedArray.getColor(R.styleable.CircleNumView_circle_bg_num, Color.BLUE);
        final int textcolor = typedArray.getColor(R.styleable.CircleNumView_circle_num_textcolor, Color.BLACK);
        // Without the attribute, the text size is 12 pixels.
        final int textSize = typedArray.getDimensionPixelSize(R.styleable.CircleNumView_circle_num_textsize, 12);
        typedArray.recycle();
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgcolor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textcolor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Using the width spec for the height too makes the view square, so the circle fits.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is kept; it equals the height because of the square measure.
        diameter = w;
    }

    public void setNum(int num){
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float r = diameter / 2;
        canvas.drawCircle(r, r, r, bgPaint);
        final String text = String.valueOf(num);
        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // With CENTER text alignment, x is the horizontal middle of the drawn text.
        final float x = diameter / 2;
        // top is negative and bottom positive, so this centres the font box vertically; for
        // example r 20, top -10 and bottom 3 give a baseline of 20 - 1.5 + 5 = 23.5.
        final float baseline = r - metrics.bottom / 2 - metrics.top / 2;
        canvas.drawText(text, x, baseline, textPaint);
    }
}
