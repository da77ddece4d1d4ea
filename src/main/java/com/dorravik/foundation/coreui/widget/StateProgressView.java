/*
 * Draws a horizontal progress track for a ProgressData: a title, one node per step joined by solid
 * or dashed lines, and each step's label and time below it. Sizes and colors come from XML
 * attributes, with dp-based defaults. Vertical positions are fractions of the view height plus
 * text sizes and radii. Horizontal spacing is nodeDivideRatio times the screen width in pixels, so
 * the view measures at least one screen wide and wider when there are many nodes. setStateData
 * stores the data and asks for a new measure and draw. onDraw paints the title, then lines, nodes
 * and texts, so nodes land on top of the line ends.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorravik.foundation.R;
import com.dorravik.foundation.coreutil.os.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *
 * 描    述：进度条状态view
 * </pre>
 */
public class StateProgressView extends View {

    /**
     * Node state values. Any other state, such as 0, draws a plain filled circle and uses the
     * default text color.
     */
    private static final int STATE_SUCC = 1;
    private static final int STATE_FAILED = 2;

    /**
     * 数据
     */
    private ProgressData stateData;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 间距
     */
    private int startMarginLeft;

    /**
     * 分散ratio
     */
    private float nodeDivideRatio;

    /**
     * 名称部分
     */
    private int nameTextSize;
    private int nameTextColor;
    private float nameMarginTopRatio;
    /**
     * Holds the screen width in pixels, read once in the constructor. A node gap is
     * nodeDivideRatio times this value, so the default 0.22667 on a 1080 px screen gives about
     * 244.8 px.
     */
    private float scale;

    /**
     * 进度状态节点
     */
    private int defCircleInnerColor;
    private int chosenCircleInnerColor;
    private float circleInnerRadius;
    private float circleEndRadius;
    private float nodeMarginTopRatio;

    /**
     * 进度线
     */
    private int lineColor;
    private int lineHeight;

    /**
     * 进度内容描述
     */
    private int stateContentTextSize;
    private int stateTimeTextSize;
    private float stateContentMarginTopRatio;
    private float stateTimeMarginTopRatio;
    private int stateDefTextColor;
    private int stateChosenTextColor;
    private float viewHeight;

    // 失败
    private int failedColor;
    private int failedDefaultColor;
    private Bitmap failedBitmap;
    private RectF failedRect = new RectF();

    // 成功
    private Bitmap succBitmap;
    private RectF succRect = new RectF();

    private DashPathEffect dashEffect;
    private Path linePath;

    public StateProgressView(Context context) {
        this(context, null);
    }

    public StateProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every attribute is read between this call and recycle below. The TypedArray must not be
        // used after recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateProgressView);

        // 通用的起始左边距
        startMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.StateProgressView_start_marginleft,
                DisplayUtil.INSTANCE.dpToPx(context, 16));

        // 名字处理
        nameTextSize = typedArray.getDimensionPixelSize(R.styleable.StateProgressView_name_textsize,
                DisplayUtil.INSTANCE.dpToPx(context, 14));
        nameTextColor = typedArray.getColor(R.styleable.StateProgressView_name_textcolor, Color.parseColor("#292929"));

        // 节点间距
        nodeDivideRatio = typedArray.getFloat(R.styleable.StateProgressView_node_divide_ratio, 0.22667f);

        // 节点
        defCircleInnerColor = typedArray.getColor(R.styleable.StateProgressView_def_cicrle_node_inner_color, Color.parseColor("#DBDBDB"));
        chosenCircleInnerColor = typedArray.getColor(R.styleable.StateProgressView_choosed_cicrle_node_inner_color, Color.parseColor("#3F99F1"));
        // The attribute is treated as a diameter and halved, so an 18 px value gives a radius of
        // 9.0.
        circleInnerRadius = typedArray.getDimensionPixelOffset(R.styleable.StateProgressView_circle_inner_radius,
                DisplayUtil.INSTANCE.dpToPx(context, 6)) * 1.0f / 2;
        circleEndRadius = typedArray.getDimensionPixelOffset(R.styleable.StateProgressView_circle_end_radius,
                DisplayUtil.INSTANCE.dpToPx(context, 14)) * 1.0f / 2;

        // 线
        lineColor = typedArray.getColor(R.styleable.StateProgressView_line_color, Color.parseColor("#E8E8E8"));
        lineHeight = typedArray.getDimensionPixelOffset(R.styleable.StateProgressView_line_height,
                DisplayUtil.INSTANCE.dpToPx(context, 1));

        // 节点内容
        stateContentTextSize = typedArray.getDimensionPixelSize(R.styleable.StateProgressView_state_content_textsize,
                DisplayUtil.INSTANCE.dpToPx(context, 12));
        stateTimeTextSize = typedArray.getDimensionPixelSize(R.styleable.StateProgressView_state_time_textsize,
                DisplayUtil.INSTANCE.dpToPx(context, 11));

        stateDefTextColor = typedArray.getColor(R.styleable.StateProgressView_state_def_textcolor, Color.parseColor("#4A4A4A"));
        stateChosenTextColor = typedArray.getColor(R.styleable.StateProgressView_state_choosed_textcolor, Color.parseColor("#3F99F1"));

        // 失败状态
        failedDefaultColor = typedArray.getColor(R.styleable.StateProgressView_failed_color, Color.parseColor("#E8E8E8"));
        failedColor = typedArray.getColor(R.styleable.StateProgressView_failed_color, Color.parseColor("#FF6812"));

        // ratio
        nameMarginTopRatio = typedArray.getFloat(R.styleable.StateProgressView_name_margin_top_ratio, 0.13274f);
        nodeMarginTopRatio = typedArray.getFloat(R.styleable.StateProgressView_node_margin_top_ratio, 0.1525f);
        stateContentMarginTopRatio = typedArray.getFloat(R.styleable.StateProgressView_state_content_margin_top_ratio, 0.0885f);
        stateTimeMarginTopRatio = typedArray.getFloat(R.styleable.StateProgressView_state_time_margin_top_ratio, 0.07079f);

        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scale = DisplayUtil.INSTANCE.getScreenWidth(getContext());
    }

    public void setStateData(ProgressData stateData) {
        this.stateData = stateData;
        // requestLayout is needed because the node count changes the measured width, and
        // invalidate redraws with the new data.
        requestLayout();
        invalidate();
    }

    // 可以自动扩展宽度，使用更宽的view方案
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = 0;
        if (stateData != null && stateData.nodes != null) {
            int nodeNum = stateData.nodes.size();
            // With 6 nodes, the default ratio, a 1080 px screen and a 48 px margin: 0.22667 * 6 *
            // 1080 + 96 = 1564.8, truncated to 1564.
            measureWidth = (int) (nodeDivideRatio * nodeNum * scale + startMarginLeft * 2);
        }


        // The parent's width spec is replaced by EXACTLY max(content width, screen width), so the
        // parent's width limit is ignored and the view is never narrower than the screen.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(measureWidth, DisplayUtil.INSTANCE.getScreenWidth(getContext())), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This stored height is the base that every vertical ratio in the draw methods is
        // multiplied by.
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stateData == null) {
            // 无数据则不绘制
            return;
        }

        // 绘制名称
        drawName(canvas);

        // 绘制线容器
        drawLines(canvas);

        // 绘制节点
        drawNodes(canvas);

        // 绘制内容
        drawStateTexts(canvas);

    }

    /**
     * 绘制名称
     *
     * @param canvas
     */
    private void drawName(Canvas canvas) {
        if (TextUtils.isEmpty(stateData.title)) {
            // 名字为空则不展示
            return;
        }

        // In a 226 px tall view the default name ratio gives a top gap of about 30 px, so the
        // baseline falls at 30 + nameTextSize.
        paint.setColor(nameTextColor);
        paint.setTextSize(nameTextSize);
        // 名字基线位于顶部间距下方一个 textSize 处
        canvas.drawText(stateData.title, startMarginLeft, nameTextSize + viewHeight * nameMarginTopRatio, paint);
    }

    private void drawLines(Canvas canvas) {
        if (stateData.nodes == null) {
            // 无数据则不绘制
            return;
        }
        // The line count is one less than the node count, so n nodes give n - 1 segments.
        int num = stateData.nodes.size();
        if (num < 2) {
            // 节点数小于2不绘制，因为画了也没用
            return;
        }
        // 节点
        paint.setColor(lineColor);
        // 通过stroke绘制线
        paint.setStyle(Paint.Style.STROKE);
        // 设置线高度
        paint.setStrokeWidth(lineHeight);

        // 线从第一个圆圈开始计算
        // 绘制线需要根据节点数量，算出直径等情况
        // 由于线段数比节点少一个，需要循环画线
        // 线画在中间，需要根据中间的高度计算
        float lineStartY = viewHeight * (nameMarginTopRatio + nodeMarginTopRatio) + nameTextSize + circleInnerRadius;

        // 确定首个圆中间点
        float lineMarginLeft = startMarginLeft + circleInnerRadius;
        // 根据屏幕中的比例确认
        for (int i = 0; i < num - 1; i++) {
            // 设置颜色
            paint.setColor(chosenCircleInnerColor);
            // Segment i runs from node i's center to node i+1's. With radius 9, gap 244.8 and
            // margin 48, segment 0 spans 57 to 310.8 and segment 1 spans 310.8 to 564.6.
            float currentLeftMargin = lineMarginLeft + (circleInnerRadius + nodeDivideRatio * scale) * i;
            float currentRightMargin = lineMarginLeft + (circleInnerRadius + nodeDivideRatio * scale) * (i + 1);
            // The dashed flag of the right-hand node decides the style, so a node with dashed set
            // gets a dashed line leading into it, and the first node's flag is never read.
            boolean isSolidLine = stateData.nodes.get(i + 1).dashed == 0;
            if (isSolidLine) {
                // 实线
                canvas.drawLine(currentLeftMargin, lineStartY, currentRightMargin, lineStartY, paint);
            } else {
                // 虚线
                if (dashEffect == null) {
                    // Dashes are 10 px on and 5 px off, with circleInnerRadius as the phase. The
                    // effect is created once and reused on later draws.
                    dashEffect = new DashPathEffect(new float[]{10, 5, 10, 5}, circleInnerRadius);
                }
                // The effect is set only for this segment and cleared right after drawPath, so
                // later solid segments and text are not dashed.
                paint.setPathEffect(dashEffect);
                if (linePath == null) {
                    linePath = new Path();
                }
                // The shared path is reset so that only this segment's two points are drawn.
                linePath.reset();
                linePath.moveTo(currentLeftMargin, lineStartY);
                linePath.lineTo(currentRightMargin, lineStartY);
                canvas.drawPath(linePath, paint);
                paint.setPathEffect(null);
            }
        }

        // Style goes back to FILL because the same paint then draws circles and text, which would
        // otherwise come out as outlines.
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawNodes(Canvas canvas) {
        if (stateData.nodes == null) {
            // 无数据则不绘制
            return;
        }
        int num = stateData.nodes.size();
        if (num < 1) {
            // 节点数小于1不绘制，因为画了也没用
            return;
        }
        // 圆边界
        int circleInnerColor;
        // 节点高度为name基准
        float startHeight = viewHeight * (nameMarginTopRatio + nodeMarginTopRatio) + nameTextSize;
        for (int i = 0; i < num; i++) {
            // 圆圈中间开始，需要先向右边距位移，在向下移动一个textSize
            // 还需要加（半径 + 节点间距） * i
            float coorX = startMarginLeft + (i + 1) * circleInnerRadius + i * (scale * nodeDivideRatio);
            // With the same numbers, node 0 sits at x 57 and node 1 at x 310.8, which matches the
            // segment ends. y is the node row top plus one radius, the same height as the lines.
            float coorY = startHeight + circleInnerRadius;

            ProgressData.ProgressNode node = stateData.nodes.get(i);
            // 默认用已选中颜色
            circleInnerColor = chosenCircleInnerColor;

            // Failed and succeeded nodes draw a bitmap centered on the node point in place of the
            // circle, so their size follows the bitmap and not circleInnerRadius.
            if (STATE_FAILED == node.state) {
                drawFailedIcon(canvas, coorX, coorY);
            } else if (STATE_SUCC == node.state) {
                drawSuccIcon(canvas, coorX, coorY);
            } else {
                paint.setColor(circleInnerColor);
                canvas.drawCircle(coorX, coorY, circleInnerRadius, paint);
            }
        }
    }

    private void drawStateTexts(Canvas canvas) {
        if (stateData.nodes == null) {
            // 无数据则不绘制
            return;
        }
        int num = stateData.nodes.size();
        if (num == 0) {
            return;
        }

        // 状态内容从状态线开始
        // 状态内容第一行在圆后加上stateContentMarginTopRatio * height
        float stateContentStartY = viewHeight * (nameMarginTopRatio + nodeMarginTopRatio + stateContentMarginTopRatio)
                + nameTextSize + circleInnerRadius * 2 + stateContentTextSize;
        // 状态内容第二行
        float stateTimeStartY = viewHeight * stateTimeMarginTopRatio + stateContentStartY + stateTimeTextSize;

        // Both baselines are computed once before the loop, so every node's label shares one row
        // and every time shares the row below it.
        for (int i = 0; i < num; i++) {
            // 内容每个左边距需要先向右边距位移（半径 + 节点间距） * i
            float coorX = startMarginLeft + (circleInnerRadius + nodeDivideRatio * scale) * i;

            // Text starts at the node's left edge, margin + (radius + gap) * i, so with the
            // numbers above node 1's label begins at 301.8, one radius left of its center.
            ProgressData.ProgressNode node = stateData.nodes.get(i);
            int contentTextColor = 0;
            // The text color follows the same state values as the node drawing: failed color,
            // chosen color, or the default for any other state.
            if (STATE_FAILED == node.state) {
                contentTextColor = failedColor;
            } else if (STATE_SUCC == node.state) {
                contentTextColor = stateChosenTextColor;
            } else {
                contentTextColor = stateDefTextColor;
            }
            paint.setColor(contentTextColor);

            String contentText = node.label;
            String timeText = node.time;

            // A null or empty label or time is skipped, so a node may show only one of the two
            // rows.
            if (!TextUtils.isEmpty(contentText)) {
                paint.setTextSize(stateContentTextSize);
                // y为状态内容第一行
                canvas.drawText(contentText, coorX, stateContentStartY, paint);
            }

            if (!TextUtils.isEmpty(timeText)) {
                paint.setTextSize(stateTimeTextSize);
                // y为状态内容第二行
                canvas.drawText(timeText, coorX, stateTimeStartY, paint);
            }

        }
    }

    /**
     * 绘制失败icon
     */
    private void drawFailedIcon(Canvas canvas, float coordX, float coordY) {
        // The bitmap is decoded on first use and kept for later draws.
        if (failedBitmap == null) {
            failedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_state_failed);
        }
        // The rect centers the bitmap on the node point at its natural pixel size, so a 36 px
        // bitmap at x 57 spans 39 to 75.
        failedRect.left = coordX - failedBitmap.getWidth() * 1f / 2;
        failedRect.top = coordY - failedBitmap.getHeight() * 1f / 2;
        failedRect.right = failedRect.left + failedBitmap.getWidth();
        failedRect.bottom = failedRect.top + failedBitmap.getHeight();
        canvas.drawBitmap(failedBitmap, null, failedRect, paint);
    }

    /**
     * 绘制成功icon
     */
    private void drawSuccIcon(Canvas canvas, float coordX, float coordY) {
        // Decoded on first use and kept, as with the failed icon, and centered the same way.
        if (succBitmap == null) {
            succBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_state_succ);
        }
        succRect = new RectF();
        succRect.left = coordX - succBitmap.getWidth() * 1f / 2;
        succRect.top = coordY - succBitmap.getHeight() * 1f / 2;
        succRect.right = succRect.left + succBitmap.getWidth();
        succRect.bottom = succRect.top + succBitmap.getHeight();
        canvas.drawBitmap(succBitmap, null, succRect, paint);
    }

    // 提供测试数据
    public static ProgressData getTestData() {
        // Builds a fixed title and six sample nodes. Two of the nodes have an empty time, which
        // drawStateTexts skips.
        ProgressData testData = new ProgressData();
        testData.title = "示例1号柜";
        List<ProgressData.ProgressNode> nodes = new ArrayList<>();
        nodes.add(new ProgressData.ProgressNode("已签单", "11-30 12:30", 0, 0));
        nodes.add(new ProgressData.ProgressNode("审核通过", "11-30 12:30", 0, 0));
        nodes.add(new ProgressData.ProgressNode("已领取", "11-30 12:30", 0, 1));
        nodes.add(new ProgressData.ProgressNode("新装失败", "11-30 12:30", 2, 0));
        nodes.add(new ProgressData.ProgressNode("已激活", "", 0, 0));
        nodes.add(new ProgressData.ProgressNode("补货完成", "", 0, 0));
        testData.nodes = nodes;
        return testData;
    }


}
