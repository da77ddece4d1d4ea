/*
 * Draws a vertical index of letters and reports the letter under the finger as the user drags
 * along it. Measuring fixes the column's height and the text's x position, touch handling turns y
 * positions into row indices and picks the active row, and drawing shows every row with the active
 * one in its own color. onDraw must call drawLetters before drawActiveLetter, because the first
 * records the y position the second draws at.
 */
package com.dorravik.jyf.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorravik.jyf.R;

import java.util.Arrays;
import java.util.List;

public class SideBar extends View {

    private int width, height;
    private List<String> letters;
    /**
     * Row being highlighted and reported, or -1 when none is.
     */
    private int activeIndex = -1;
    private int textColor;
    private int activeTextColor;
    private int textSize;
    private Paint paint = new Paint();
    private OnTouchLetterChangeListener listener;
    private int itemHeight;
    private int touchIndex;
    private int lastTouchIndex;
    private float activeTextY;
    private float textX;
    private int paddingTop;
    /**
     * Width of the touchable strip's margin; stays 0 when the view is built without attributes.
     */
    private int touchMargin;

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        letters = Arrays.asList(context.getResources().getStringArray(R.array.waveSideBarLetters));
        textColor = Color.parseColor("#969696");
        activeTextColor = androidx.core.content.ContextCompat.getColor(context, android.R.color.white);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_es);
        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.sidebar_padding);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.sidebar_item_height);

        // Attribute values override the resource defaults above, and each falls back to them when
        // missing.
        if (attrs != null) {
            // attribute indices within R.styleable.SideBar
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SideBar);
            textColor = typedArray.getColor(4, textColor);
            activeTextColor = typedArray.getColor(1, activeTextColor);
            textSize = typedArray.getDimensionPixelSize(5, textSize);
            itemHeight = typedArray.getDimensionPixelSize(2, itemHeight);
            touchMargin = typedArray.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.sidebar_padding));
            typedArray.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        // Keeping the previous row lets move events fire the listener only when the finger enters
        // a new row, not on every pixel of movement.
        lastTouchIndex = activeIndex;
        // Maps y onto the letter rows below the top padding, e.g. y 100 with 20px padding and 40px
        // rows gives 2; touches outside the rows give indices out of range, which the bounds
        // checks reject.
        touchIndex = (int) Math.floor((y - paddingTop) / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 在滚轮右边进行判定，左边放弃点击事件
                if (x < (width - touchMargin * 1.5)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A move has usually set activeIndex to this row already, so lifting the finger
                // fires again only if the row changed since the last move.
                if (lastTouchIndex != touchIndex && touchIndex >= 0 && touchIndex < letters.size()) {
                    activeIndex = touchIndex;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(activeIndex));
                    }
                }
                // Clears the highlight once the gesture ends.
                activeIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastTouchIndex != touchIndex && touchIndex >= 0 && touchIndex < letters.size()) {
                    activeIndex = touchIndex;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(activeIndex));
                    }
                }
                // Redraws so the highlight follows the finger.
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // For wrap_content the height fits every row plus the top padding, e.g. 26 rows of 40px
        // and 20px padding give 1060.
        if (heightMode == View.MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, itemHeight * letters.size() + paddingTop);
        }

        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // Centers the text 1.2 text sizes in from the right edge, e.g. width 60 and text size 30
        // give x 24.
        textX = width - textSize * 1.2F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetters(canvas);
        drawActiveLetter(canvas);
    }

    private void drawLetters(Canvas canvas) {

        for (int i = 0; i < letters.size(); i++) {
            // Resetting each pass undoes the active-color settings that drawActiveLetter leaves on
            // the shared paint.
            paint.reset();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fm = paint.getFontMetrics();
            float fontTotalHeight = Math.abs(-fm.bottom - fm.top);
            // With font top -30 and bottom 8 the offset is 22, so row 2 with 40px rows and 20px
            // padding gets baseline 11 + 80 + 20 = 111.
            float yCoordinate = fontTotalHeight / 2 + i * itemHeight + paddingTop;

            // The active row is skipped here and its baseline kept so drawActiveLetter can draw it
            // over the rest in the active color.
            if (i == activeIndex) {
                activeTextY = yCoordinate;
            } else {
                canvas.drawText(letters.get(i), textX, yCoordinate, paint);
            }
        }

    }

    private void drawActiveLetter(Canvas canvas) {
        if (activeIndex != -1) {
            paint.reset();
            paint.setColor(activeTextColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(letters.get(activeIndex), textX, activeTextY, paint);
        }
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    public List<String> getLetters() {
        return letters;
    }

    /**
     * The measured height depends on the row count, so a new list needs a fresh layout.
     */
    public void setLetters(List<String> letters) {
        this.letters = letters;
        requestLayout();
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChanged(String letter);
    }
}
