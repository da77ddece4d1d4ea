/*
 * Lays out two children side by side. The right child is measured first and capped at a maximum
 * width, and the left child is shrunk to whatever width remains. The right child is then placed
 * either just after the left one or flush with the layout's right edge. The measured height is the
 * taller child plus its vertical margins, and both children can optionally be centred vertically.
 * Children beyond the second are neither measured nor laid out here; with fewer than two children,
 * the inherited measure applies and nothing is laid out.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.foundation.R;

/**
 * 包裹调整控件
 *
 * xml 属性有
 * right_child_align_right 右边视图靠右
 * right_child_max_width 右边视图最大宽度，超过会自动缩小
 * right_max_width_match_parent 让 right_child_max_width 匹配父容器宽度
 *
 * 约定：
 * 1. 约定xml中左边View为第一个控件，右边View为第二个控件
 * 2. 如果设置了 right_child_max_width 【px】，则优先使用匹配父容器宽度属性
 * 3. 左边View宽度优先级：右边View > 左右View间边距 > 左边View
 */
public class WrapAdjustLayout extends ViewGroup {

    /**
     * Size from the last onSizeChanged; onLayout reads the width to right-align the second child.
     */
    private int viewWidth, viewHeight;



    /**
     * 开启右边视图靠右对齐
     * 默认不靠右，宽度包裹自身
     */
    private boolean rightChildAlignRight;
    /**
     * 右边视图允许的最大宽度限制
     */
    private int rightChildMaxWidth;
    /**
     * 让 rightChildMaxWidth 匹配父容器宽度
     */
    private boolean rightMaxWidthMatchParent;
    /**
     * 传递让两个View进行垂直居中
     */
    private boolean verticalCenter = false;

    public WrapAdjustLayout(Context context) {
        this(context, null);
    }

    public WrapAdjustLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WrapAdjustLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WrapAdjustLayout);
        rightChildAlignRight = array.getBoolean(R.styleable.WrapAdjustLayout_right_child_align_right, false);
        // Read in pixels; 0 means no cap, because onMeasure only applies a cap above zero.
        rightChildMaxWidth = array.getDimensionPixelOffset(R.styleable.WrapAdjustLayout_right_child_max_width, 0);
        rightMaxWidthMatchParent = array.getBoolean(R.styleable.WrapAdjustLayout_right_max_width_match_parent, false);
        verticalCenter = array.getBoolean(R.styleable.WrapAdjustLayout_vertical_center, false);
        array.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        View leftChild = getChildAt(0);
        View rightChild = getChildAt(1);
        // Both children are first measured UNSPECIFIED, so their natural widths are known before
        // either is cut.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
        measureChild(leftChild, childWidthSpec, heightMeasureSpec);
        measureChild(rightChild, childWidthSpec, heightMeasureSpec);

        MarginLayoutParams leftLayoutParams = (MarginLayoutParams) leftChild.getLayoutParams();
        MarginLayoutParams rightLayoutParams = (MarginLayoutParams) rightChild.getLayoutParams();

        // Overwrites the field, so with match-parent set, the XML max width is replaced by the
        // latest measured width on every pass.
        if (rightMaxWidthMatchParent) {
            rightChildMaxWidth = sizeWidth;
        }

        // 调整右边最大宽度，先处理右边View
        if (rightChildMaxWidth > 0) {
            // 如果右边View宽度超过最大宽度
            if (rightChild.getMeasuredWidth() > rightChildMaxWidth) {
                // The right child is remeasured at exactly the cap; for example, a natural width
                // of 400 with a cap of 300 gives 300.
                measureChild(rightChild,
                        MeasureSpec.makeMeasureSpec(rightChildMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        // 再处理左边View
        int leftWidthCanUse = sizeWidth - rightChild.getMeasuredWidth() -
                leftLayoutParams.leftMargin - leftLayoutParams.rightMargin -
                rightLayoutParams.leftMargin - rightLayoutParams.rightMargin;
        // Example: width 1000, right child 300 and margins summing to 40 leave 660 for the left
        // child; a 700-wide left child is remeasured to exactly 660, while a 500-wide one keeps
        // its natural width.
        if (leftChild.getMeasuredWidth() > leftWidthCanUse) {
            int leftChildWidthSpec = MeasureSpec.makeMeasureSpec(leftWidthCanUse,
                    MeasureSpec.EXACTLY);
            measureChild(leftChild, leftChildWidthSpec, heightMeasureSpec);
        }


        int leftHeight = leftChild.getMeasuredHeight() + leftLayoutParams.topMargin + leftLayoutParams.bottomMargin;
        int rightHeight = rightChild.getMeasuredHeight() + rightLayoutParams.topMargin + rightLayoutParams.bottomMargin;

        // The height is the taller child, including its top and bottom margins.
        setMeasuredDimension(widthMeasureSpec, (leftHeight > rightHeight) ? leftHeight : rightHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            return;
        }

        View leftChild = getChildAt(0);
        View rightChild = getChildAt(1);

        MarginLayoutParams leftLayoutParams = (MarginLayoutParams) leftChild.getLayoutParams();
        MarginLayoutParams rightLayoutParams = (MarginLayoutParams) rightChild.getLayoutParams();

        int leftLayoutL = leftLayoutParams.leftMargin;
        // With verticalCenter, the top margin is ignored and each child is centred in the measured
        // height; otherwise the child's top margin is its offset.
        int leftLayoutT = verticalCenter ? (getMeasuredHeight() - leftChild.getMeasuredHeight()) / 2 : leftLayoutParams.topMargin;
        int leftLayoutR = leftLayoutL + leftChild.getMeasuredWidth();
        int leftLayoutB = leftLayoutT + leftChild.getMeasuredHeight();

        int rightLayoutT = verticalCenter ? (getMeasuredHeight() - rightChild.getMeasuredHeight()) / 2 : rightLayoutParams.topMargin;
        int rightLayoutB = rightLayoutT + rightChild.getMeasuredHeight();

        int rightLayoutL;
        int rightLayoutR;

        if (rightChildAlignRight) {
            // Right alignment uses the width recorded in onSizeChanged rather than the l and r
            // layout bounds.
            rightLayoutL = viewWidth - rightChild.getMeasuredWidth() - rightLayoutParams.rightMargin;
            rightLayoutR = viewWidth - rightLayoutParams.rightMargin;
        } else {
            // Otherwise the right child starts at the left child's right edge plus the right
            // child's own left margin.
            rightLayoutL = leftLayoutR + rightLayoutParams.leftMargin;
            rightLayoutR = rightLayoutL + rightChild.getMeasuredWidth();
        }

        leftChild.layout(leftLayoutL, leftLayoutT, leftLayoutR, leftLayoutB);
        rightChild.layout(rightLayoutL, rightLayoutT, rightLayoutR, rightLayoutB);

    }

    /**
     * MarginLayoutParams are produced in all three generate paths, so the margin casts in
     * onMeasure and onLayout succeed.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params match the parent in both directions.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }


}
