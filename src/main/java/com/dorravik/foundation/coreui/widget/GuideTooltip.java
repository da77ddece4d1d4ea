/*
 * Shows a guide bubble over an activity: a full-size overlay FrameLayout is inflated into the
 * decor view (or into parentView when that is set), and a TextView inside it is translated to sit
 * above or below an anchor view. Callers chain the setters from create() and then call show(),
 * which can check a per-key show count in SharedPreferences, waits for the anchor to be laid out,
 * and then builds the overlay. The position is computed twice: once from the measured size before
 * the overlay is added, and again from the laid-out size in a one-shot layout listener. A click,
 * touch or Back key fades the overlay out over 200 ms and removes it, and the dismissing flag
 * blocks a second fade while one is running.
 */
package com.dorravik.foundation.coreui.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dorravik.foundation.R;
import com.dorravik.foundation.coreutil.log.L;
import com.dorravik.foundation.coreutil.os.DisplayUtil;

public class GuideTooltip {

    /**
     * Alignment options
     */
    public enum TooltipAlignment {
        /**
         * computeX puts the tooltip's right edge at the anchor's left edge, then adds the
         * horizontal offset.
         */
        LEFT,
        CENTER,
        /**
         * computeX puts the tooltip's left edge at the anchor's right edge, then subtracts the
         * horizontal offset.
         */
        RIGHT,

        /**
         * Horizontally centered like CENTER, with an extra vertical adjustment.
         */
        CENTER_IN_VIEW
    }

    /**
     * UP places the tooltip above the anchor; DOWN places it below, but computeY falls back to
     * above when the decor view has no room underneath.
     */
    public enum TooltipDirection {
        UP,
        DOWN
    }

    private CharSequence text;
    private Activity activity;
    private int backgroundColor;
    private boolean singleLine;
    private int gravity;
    private boolean dismissOnTouch;
    private int textBackgroundRes;
    private int textColor;
    private float textSize;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int iconRes;
    private TooltipAlignment horizontalAlign;
    private int horizontalOffset;
    private int verticalOffset;
    private TooltipDirection direction;
    private View anchorView;
    private int lineSpacingExtra;
    private int maxWidth;
    private int minHeight;
    private int width;
    private ViewGroup parentView;
    /**
     * Together with guideKey this gates show(): displays are counted only when guideKey is
     * non-empty and this is above zero.
     */
    private int maxShowCount;
    private String guideKey;

    /**
     * True from the start of a fade-out until its end callback, so further touches, clicks or Back
     * presses don't start another fade.
     */
    private boolean dismissing;
    /**
     * Set by show() and cleared by dismiss(); handleKey only consumes Back while this is true.
     */
    private boolean showing;


    /**
     * Root of the inflated overlay; it is null before buildOverlay runs and after dismiss().
     */
    protected FrameLayout overlayLayout;

    private GuideTooltip(Activity activity) {
        this.activity = activity;
        singleLine = false;
        // -199 marks gravity as unset, so buildOverlay keeps the TextView's own gravity unless
        // setGravity was called.
        this.gravity = -199;
        dismissing = false;
        backgroundColor = Color.parseColor("#00000000");
        textBackgroundRes = R.drawable.tooltip;
        textColor = Color.parseColor("#ffffffff");
        textSize = 15;
        lineSpacingExtra = 0;
        iconRes = 0;
        horizontalAlign = TooltipAlignment.CENTER;
        horizontalOffset = 0;
        verticalOffset = 0;
        direction = TooltipDirection.UP;
        // -1 in maxWidth, minHeight and width means unset, and buildOverlay skips applying each
        // such value.
        maxWidth = -1;
        minHeight = -1;
        width = -1;
    }

    /**
     * Creates a new builder using the given {@link Activity}.
     *
     * @param activity An activity
     */
    public static GuideTooltip create(Activity activity) {
        return new GuideTooltip(activity);
    }

    public GuideTooltip setWidth(int width) {
        this.width = width;
        return this;
    }

    public GuideTooltip setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public GuideTooltip setDirection(TooltipDirection direction) {
        this.direction = direction;
        return this;
    }

    public GuideTooltip setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public GuideTooltip setTextBackgroundRes(int textBackgroundRes) {
        this.textBackgroundRes = textBackgroundRes;
        return this;
    }

    /**
     * Padding is applied to the text view after its first measurement; the layout listener then
     * repositions the view using its laid-out size.
     */
    public GuideTooltip setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
        return this;
    }

    /**
     * Sets the horizontal and vertical offsets for this balloon.
     * Default values for offsets are 0.
     */
    public GuideTooltip setOffset(int horizontalOffset, int verticalOffset) {
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
        return this;
    }

    public GuideTooltip setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public GuideTooltip setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public GuideTooltip setLineSpacingExtra(int lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
        return this;
    }

    public GuideTooltip setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public GuideTooltip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /*
     * show
     * return true 成功显示
     * return false 显示超过最大显示次数
     *
     * */
    public boolean show(View anchor) {
        //检查状态，是否没有超过最大显示次数
        if(!TextUtils.isEmpty(guideKey) && maxShowCount>0){
            // Example with maxShowCount 3: stored counts 0, 1 and 2 become 1, 2 and 3, which are
            // saved and shown; a stored 3 becomes 4, exceeds the limit, and returns false without
            // saving.
            int count = getShowCount(activity, guideKey);
            count++;
            if(count > maxShowCount){
                return false;
            }

            // The count is saved before the overlay is built, so a display is counted even if the
            // anchor never gets laid out.
            saveShowCount(activity, guideKey, count);
        }

        this.anchorView = anchor;
        // Building may be deferred to a later layout pass, so when this returns showing is true
        // but the overlay may not exist yet.
        waitForLayoutThenShow();
        showing = true;
        return true;
    }

    /**
     * Removes the overlay from whatever parent holds it and drops the reference; when no overlay
     * was built, only showing is cleared.
     */
    public void dismiss() {
        showing = false;
        if (overlayLayout != null && overlayLayout.getParent() != null) {
            ((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);
        }
        overlayLayout = null;
    }

    private void waitForLayoutThenShow() {
        // An anchor that is not yet laid out has zero size and no usable screen position, so
        // building waits for the next global layout of its tree.
        if (ViewCompat.isLaidOut(anchorView) && anchorView.getWidth() != 0)
            buildOverlay();
        else
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before building, so the overlay is built only
                    // once; the older method name is used below API 16.
                    if (Build.VERSION.SDK_INT < 16) {
                        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    buildOverlay();
                }
            });
    }

    private void fadeOutAndDismiss() {
        // Kept in a local because dismiss() sets the field to null, while the end callback still
        // needs this overlay.
        final FrameLayout overlay = overlayLayout;
        overlay.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.setAlpha(1);
                dismiss();
                dismissing = false;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
        // The end callback runs later, asynchronously, so this flag is already true before it can
        // be cleared there.
        dismissing = true;
    }

    private void buildOverlay() {
        final float density = activity.getResources().getDisplayMetrics().density;
        final ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
        // The decor height is the bottom limit computeY uses to decide whether a DOWN tooltip fits
        // below the anchor.
        final int decorViewHeight = vg.getHeight();
        final ViewGroup parent = parentView != null ? parentView : vg;

        overlayLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.vw_guide_layout, parent, false);
        overlayLayout.setBackgroundColor(backgroundColor);

        // With dismissOnTouch, the first touch of any kind starts the fade; otherwise only a
        // completed click on the overlay does.
        if (dismissOnTouch) {
            overlayLayout.setOnTouchListener((v, event) -> handleTouch(v, event));
        } else {
            overlayLayout.setOnClickListener(v -> handleClick(v));
        }

        final TextView tv = (TextView) overlayLayout.findViewById(R.id.tip);
        tv.setBackgroundResource(textBackgroundRes);

        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setLineSpacing(lineSpacingExtra, 1f);
        if (maxWidth != -1) {
            tv.setMaxWidth(maxWidth);
        }
        if (minHeight != -1) {
            tv.setMinHeight(minHeight);
        }
        if (width != -1) {
            tv.setWidth(width);
        }

        if (singleLine)
            tv.setSingleLine(true);
        else
            tv.setSingleLine(false);
        if (this.gravity != -199) {
            tv.setGravity(this.gravity);
        }

        tv.setText(text);

        // The icon is placed to the left of the text, with 2 dp between them.
        if (iconRes > 0) {
            tv.setCompoundDrawablePadding(DisplayUtil.INSTANCE.dpToPx(activity, 2.0F));
            tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, iconRes), null, null, null);
        }

        final int[] coords = new int[2];
        // Screen coordinates are used directly as translations inside the overlay.
        anchorView.getLocationOnScreen(coords);
        final int anchorViewX = coords[0];
        final int anchorViewY = coords[1];

        final Point fromCoord = new Point();
        final Point toCoord = new Point();

        //测量
        tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        final int viewWidth = tv.getMeasuredWidth();
        final int viewHeight = tv.getMeasuredHeight();

        //提示控件宽度大于容器宽度 => 按容器宽度计算位置
        if (viewWidth > parent.getWidth()) {
            toCoord.x = computeX(horizontalAlign, parent.getWidth(), anchorViewX, horizontalOffset);
        } else {
            toCoord.x = computeX(horizontalAlign, viewWidth, anchorViewX, horizontalOffset);
        }

        toCoord.y = computeY(direction, viewHeight, anchorView.getHeight(), anchorViewY, verticalOffset, decorViewHeight);

        if (horizontalAlign == GuideTooltip.TooltipAlignment.CENTER_IN_VIEW) {
            final int padding = Float.valueOf(15 * density).intValue();
            if (fromCoord.y - padding > toCoord.y + viewHeight) {
                toCoord.y = fromCoord.y - padding - viewHeight;
            }
        }

        FrameLayout.LayoutParams textViewLayoutParams = (FrameLayout.LayoutParams) tv.getLayoutParams();

        //如果textview 超过了父容器的宽度，那么tv的宽度被设置为容器的宽度
        int targetWidth = viewWidth;
        // Clamping example with parent width 1080 and tooltip width 200: x = -30 becomes width 170
        // at x = 0; x = 950 becomes width 1080 - 950 = 130.
        if (viewWidth > parent.getWidth()) {
            textViewLayoutParams.width = parent.getWidth();
            targetWidth = parent.getWidth();
        }
        //tv超出左边界
        if (toCoord.x < 0) {
            textViewLayoutParams.width = toCoord.x + targetWidth;
            toCoord.x = 0;
        }

        //tv 超出右边界
        if (toCoord.x + targetWidth > parent.getWidth()) {
            textViewLayoutParams.width = parent.getWidth() - toCoord.x;
        }

        // After layout the real height and width are known, including the padding and any clamped
        // width, so both translations are recomputed from them; the listener removes itself so
        // this runs once.
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                final int layoutHeight = tv.getHeight();

                int realY = computeY(direction, layoutHeight, anchorView.getHeight(), anchorViewY, verticalOffset, decorViewHeight);
                int realX = computeX(horizontalAlign, tv.getWidth(), anchorViewX, horizontalOffset);

                if (horizontalAlign == GuideTooltip.TooltipAlignment.CENTER_IN_VIEW) {
                    final int padding = Float.valueOf(20 * density).intValue();
                    if (fromCoord.y - padding > realY + layoutHeight) {
                        realY = fromCoord.y - padding - layoutHeight;
                    }
                }

                tv.setTranslationX(realX);
                tv.setTranslationY(realY);
            }
        });

        tv.setTranslationX(toCoord.x);
        tv.setTranslationY(toCoord.y);

        // The overlay fills the parent, so its listeners catch touches and clicks anywhere on it.
        parent.addView(overlayLayout, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        overlayLayout.setAlpha(0);
        overlayLayout.animate().alpha(1).setDuration(200).start();

        // Focus is requested in a post, once the overlay is attached, so that the key listener
        // receives the Back key.
        overlayLayout.post(() -> requestOverlayFocus());

        overlayLayout.setOnKeyListener((v, keyCode, event) -> handleKey(v, keyCode, event));
    }

    /**
     * Returns false, so the touch is not consumed here and the overlay's normal touch handling
     * still runs.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        if (!dismissing) {
            fadeOutAndDismiss();
        }
        return false;
    }

    private void handleClick(View v) {
        if (!dismissing) {
            fadeOutAndDismiss();
        }
    }

    private void requestOverlayFocus() {
        overlayLayout.setFocusableInTouchMode(true);
        overlayLayout.requestFocus();
        L.d("mOverlayLayout.isFocusable();" + overlayLayout.isFocusable());
        L.d("mOverlayLayout.isFocused()" + overlayLayout.isFocused());
    }


    /**
     * Consumes Back while showing, even during a fade, so the activity does not also handle that
     * press; other keys pass through.
     */
    private boolean handleKey(View v, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && this.showing) {
            if (!dismissing) {
                fadeOutAndDismiss();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * CENTER and CENTER_IN_VIEW centre the tooltip on the anchor; for example, anchor x 100,
     * anchor width 80 and tooltip width 200 give 100 + 40 - 100 = 40.
     */
    private int computeX(TooltipAlignment alignment, int layoutWidth, int anchorViewX, float horizontalOffset) {
        int targetX;
        if (alignment == TooltipAlignment.LEFT) {
            targetX = anchorViewX - layoutWidth + (int) horizontalOffset;
        } else if (alignment == TooltipAlignment.RIGHT) {
            targetX = anchorViewX + anchorView.getWidth() - (int) horizontalOffset;
        } else { //CENTER / CENTER_IN_VIEW
            targetX = anchorViewX + (anchorView.getWidth() / 2) - layoutWidth / 2 + (int) horizontalOffset;
        }
        return targetX;
    }

    /**
     * UP, and DOWN without room, put the tooltip's bottom at the anchor's top minus the offset.
     * DOWN with room puts its top at the anchor's bottom minus the offset. Example: anchor y 1500,
     * height 100, tooltip 300, decor 1800 gives 1600 + 300 > 1800, so the tooltip flips above to
     * 1200.
     */
    private int computeY(TooltipDirection direction, int layoutHeight, int anchorViewHeight,
                         int anchorViewY, float verticalOffset, int decorViewHeight) {
        int realY;

        if (direction != TooltipDirection.DOWN) {
            realY = anchorViewY - layoutHeight - (int) verticalOffset;
        } else {
            // Expected y position with bubble below the target view
            final int downwardY = anchorViewY + anchorViewHeight - (int) verticalOffset;

            if (downwardY + layoutHeight <= decorViewHeight) {
                // Bubble has got sufficient space below the target view
                realY = downwardY;

            } else {
                // Bubble has got not sufficient space below the target view
                realY = anchorViewY - layoutHeight - (int) verticalOffset;

            }
        }
        return realY;
    }

    /**
     * Counts are kept per guideKey in a private preferences file; apply() writes asynchronously.
     */
    private static void saveShowCount(Context context, String key, int count){
        SharedPreferences sharedPreferences = context.getSharedPreferences("guide_handler_count", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, count).apply();
    }

    /**
     * A key that was never saved reads as 0.
     */
    private static int getShowCount(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("guide_handler_count", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

}
