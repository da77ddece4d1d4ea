/*
 * Default ChooseButton: a centred text view that shows an item's text and switches text colour and
 * background between chosen, normal and disabled looks. bindData stores the item, and
 * setChooseState then picks the look from it. A non-clickable item shows the disabled look.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorravik.foundation.R;

public class BtnChooseView extends AppCompatTextView implements BtnChooseContainer.ChooseButton{
    public BtnChooseView(Context context) {
        this(context, null);
    }

    public BtnChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BtnChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        chosenTextColor = Color.WHITE;
        // No background is set here; the look comes from setChooseState, which the container calls
        // after bindData.
        normalTextColor = defaultTextColor;

    }


    /***
     * 设置选择与否的状态
     */
    public void setChooseState(boolean chosen) {

        // A non-clickable item keeps the disabled look whatever chosen says.
        if(data != null && !data.clickable){
            applyDisabledStyle();
            return;
        }
        if(chosen){
            setTextColor(chosenTextColor);
            setBackgroundResource(R.drawable.bg_btn_choosed);
        }else{
            setTextColor(normalTextColor);
            setBackgroundResource(R.drawable.bg_btn_normal);
        }
    }

    /**
     * 绑定数据并显示view
     */
    public void bindData(BtnChooseContainer.ChooseItem item, int index) {
        // The item is stored before the null check, so a null item clears the data, and later
        // setChooseState calls use the chosen flag alone.
        data = item;
        if(item == null){
            return;
        }
        if(!item.clickable){
            applyDisabledStyle();
        }
        setText(item.text);
    }

    /**
     * 获取数据
     */
    public BtnChooseContainer.ChooseItem getData(){
        return data;
    }

    @Override
    public void setTextDimension(int dimension) {
        // The container passes pixel values from getDimensionPixelOffset, so the unit is PX rather
        // than scaled units.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    @Override
    public void setPaddings(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    private BtnChooseContainer.ChooseItem data;
    private int chosenTextColor;
    private int normalTextColor;

    private void applyDisabledStyle(){
        setTextColor(disabledTextColor);
        setBackgroundResource(R.drawable.bg_choose_not_enable);
    }

    @Override
    public View getView() {
        // Returning itself lets the container cast child views back to ChooseButton.
        return this;
    }

    private static final int defaultTextColor = Color.parseColor("#0E0E0E");
    private static final int disabledTextColor = Color.parseColor("#A3A3A3");
}
