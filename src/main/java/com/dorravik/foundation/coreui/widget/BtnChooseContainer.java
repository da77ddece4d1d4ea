/*
 * Lays out selectable buttons in rows that wrap onto new lines, one button per ChooseItem, and
 * keeps each item's chosen flag in step with its button's look. Sizes, text size, padding, spacing
 * and the choice mode are read from XML attributes once, in the constructor. setItems builds the
 * buttons through getBtnView and routes each click to onItemClicked. onItemClicked updates flags
 * and looks under the current mode, then tells the listener. Items and child views share indexes,
 * so the i-th child shows the i-th item.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.dorravik.foundation.R;

import java.util.ArrayList;
import java.util.List;

public class BtnChooseContainer extends FlexboxLayout{


    /**
     * Fraction of the parent's size that each button takes as its flex basis; -1 leaves it unset,
     * so btnWidth decides.
     */
    private float basisPercent;
    private final int btnWidth;
    private final int btnHeight;
    private final int btnTextSize;
    private final int chooseMode;
    /**
     * Button padding in pixels, in the order left, top, right, bottom, passed as is to
     * setPaddings.
     */
    private final int[] padding;
    public BtnChooseContainer(Context context) {
        this(context, null);
    }

    public BtnChooseContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BtnChooseContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        basisPercent = -1f;
        padding = new int[4];
        items = new ArrayList<>();
        setFlexWrap(FlexWrap.WRAP);
        setFlexDirection(FlexDirection.ROW);
        // Dividers are drawn only between buttons, not before the first or after the last, so they
        // act as gaps.
        setShowDivider(SHOW_DIVIDER_MIDDLE);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BtnChooseContainer);
        btnWidth = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnHeight = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_height,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int dividerWidth = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_divide_width, -1);
        int dividerHeight = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_divide_height, 2);
        btnTextSize = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_textsize, 20);
        // 0 is single choice, 1 toggles each item on its own, and any other value is multiple
        // choice that honours exclusive items.
        chooseMode = typedArray.getInt(R.styleable.BtnChooseContainer_btn_choose_mode, 0);
        basisPercent = typedArray.getFloat(R.styleable.BtnChooseContainer_btn_basis_parent, -1f);
        padding[0] = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_paddingleft, 0);
        padding[1] = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_paddingtop,0);
        padding[2] = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_paddingright,0);
        padding[3] = typedArray.getDimensionPixelOffset(R.styleable.BtnChooseContainer_btn_paddingbottom, 0);
        typedArray.recycle();

        ShapeDrawable verticleShape = new ShapeDrawable();
        verticleShape.setIntrinsicWidth(dividerWidth);
        // Alpha 1 out of 255 makes the divider nearly invisible; only its intrinsic width counts,
        // as the gap between buttons in a row.
        verticleShape.setAlpha(1);
        setDividerDrawableVertical(verticleShape);

        ShapeDrawable horizonShape = new ShapeDrawable();
        horizonShape.setIntrinsicHeight(dividerHeight);
        horizonShape.setAlpha(1);
        // The horizontal divider's height is the gap between wrapped rows, 2 pixels by default.
        setDividerDrawableHorizontal(horizonShape);
    }


    /**
     * 设置数据并显示
     */
    public void setItems(List<ChooseItem> list){
        // Old buttons are removed first, so a null list leaves the container empty.
        removeAllViews();
        if(list == null){
            return;
        }
        // The list is kept by reference, so clicks change the flags on the caller's own ChooseItem
        // objects.
        items = list;
        int size = items.size();
        for(int i=0; i<size; i++){
            final int index = i;
            final ChooseButton btnView = getBtnView();
            final ChooseItem chooseItem = items.get(i);
            btnView.bindData(chooseItem, index);
            btnView.setChooseState(chooseItem.chosen);
            btnView.setTextDimension(btnTextSize);
            btnView.setPaddings(padding[0], padding[1], padding[2], padding[3]);
            // Every button gets the same width and height, WRAP_CONTENT when the attributes are
            // absent.
            final LayoutParams layoutParams = new LayoutParams(btnWidth, btnHeight);
            layoutParams.setFlexBasisPercent(basisPercent);
            addView(btnView.getView(), layoutParams);
            // index and chooseItem are captured per button, so each click reports its own
            // position.
            btnView.getView().setOnClickListener(v -> BtnChooseContainer.this.onItemClicked(btnView, chooseItem, index, v));
        }
    }

    /**
     * 点击了某一个
     */
    private void onItemClicked(ChooseButton view, ChooseItem item, int index, View v){
        // State changes before the listener runs, so hasChosenItem reports the selection after
        // this click.
        updateChooseState(view, item);
        // Clicks on non-clickable items change nothing and are not reported.
        if(itemClickListener != null && item.clickable){
            itemClickListener.onItemClick(index, hasChosenItem(), item);
        }
    }

    /**
     * 判断是否有选中的项
     */
    private boolean hasChosenItem(){
        // Stops at the first chosen item; an empty list gives false.
        final int size = items.size();
        for(int i=0; i<size; i++) {
            if (items.get(i).chosen) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新选择的状态
     */
    private void updateChooseState(ChooseButton view, ChooseItem item){
        if(!item.clickable){
            return;
        }
        ChooseButton childView;
        // mode 0: single choice, mode 1: toggle, otherwise: multiple choice with exclusive items
        if(chooseMode == 0){
            // Example with A, B, C and B chosen: clicking A sets A true and B, C false; clicking A
            // again finds it already chosen, so all end false and the choice is cleared.
            for(int i=0; i<items.size(); i++){
                if(item == items.get(i) && !items.get(i).chosen){
                    items.get(i).chosen = true;
                    // The cast needs each child view to be the ChooseButton itself, as
                    // BtnChooseView is by returning this from getView.
                    childView = (ChooseButton)BtnChooseContainer.this.getChildAt(i);
                    childView.setChooseState(true);
                }else{
                    items.get(i).chosen = false;
                    childView = (ChooseButton)BtnChooseContainer.this.getChildAt(i);
                    childView.setChooseState(false);
                }
            }
        }else if(chooseMode == 1){
            // Toggle mode flips only the clicked item and leaves the others as they are.
            item.chosen = !item.chosen;
            view.setChooseState(item.chosen);
        }else{
            // click choosed view will disappear
            if(item.chosen){
                item.chosen = !item.chosen;
                view.setChooseState(item.chosen);
            }else{
                if(item.exclusive){
                    // item exclusive, ohter item will disappear
                    for(int i=0; i<items.size(); i++){
                        // Example: with A exclusive and B, C chosen, clicking A clears B and C and
                        // chooses A.
                        ChooseItem it = items.get(i);
                        if(item == it){
                            item.chosen = true;
                            childView = (ChooseButton)BtnChooseContainer.this.getChildAt(i);
                            childView.setChooseState(true);
                        }else if (it.chosen){
                            it.chosen = false;
                            childView = (ChooseButton)BtnChooseContainer.this.getChildAt(i);
                            childView.setChooseState(false);
                        }
                    }

                }else{
                    // choosed item exclusive, this will disappear
                    for(int i=0; i<items.size(); i++) {
                        // Continuing the example, clicking B then clears A, leaves other plain
                        // items as they are, and chooses B.
                        ChooseItem it = items.get(i);
                        if (it.exclusive && it.chosen) {
                            it.chosen = false;
                            childView = (ChooseButton) BtnChooseContainer.this.getChildAt(i);
                            childView.setChooseState(false);
                        }
                    }
                    item.chosen = true;
                    view.setChooseState(true);
                }
            }
        }

    }
    /**
     * 获取一个btn的view, 这个view需要符合自定义标准
     */
    protected ChooseButton getBtnView(){
        // Subclasses may return another ChooseButton, but its getView must return the same object,
        // because updateChooseState casts children back to ChooseButton.
        return new BtnChooseView(getContext());
    }

    /**
     * 获取当前的button情况
     */
    public List<ChooseItem> getChooseState(){
        // Returns the list given to setItems, not a copy, so later clicks keep changing its flags;
        // before setItems it is empty.
        return items;
    }

    private List<ChooseItem> items;

    public void setItemClickListener(OnItemClickListener i){
        // Holds one listener at a time; null stops notifications.
        itemClickListener = i;
    }

    private OnItemClickListener itemClickListener;

    /**
     * 选择项数据类
     */
    public static class ChooseItem{
        /**
         * clickable starts true, and chosen and exclusive start false, unless the four-argument
         * constructor or direct field writes change them.
         */
        public ChooseItem(String text, Object tag){
            this.text = text;
            this.tag = tag;
        }
        public ChooseItem(String text, boolean chosen, Object tag, boolean clickable){
            this(text, tag);
            this.chosen = chosen;
            this.clickable = clickable;
        }
        public String text;
        public boolean chosen;
        public Object tag;
        public boolean clickable = true;
        /**
         * In multiple-choice mode, clicks never leave an exclusive item chosen alongside another
         * item.
         */
        public boolean exclusive;
    }

    public interface OnItemClickListener{
        /**
         * index is the item's position in the list; hasChosenItem tells whether any item is chosen
         * after the click.
         */
        void onItemClick(int index, boolean hasChosenItem, ChooseItem item);
    }

    public interface ChooseButton{
        void setChooseState(boolean chosen);
        void bindData(ChooseItem item, int index);
        ChooseItem getData();
        void setTextDimension(int dimension);
        void setPaddings(int left, int top, int right, int bottom);
        View getView();

    }
}
