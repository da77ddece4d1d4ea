/*
 * Static helpers for RecyclerView: they find the child whose on-screen box covers the
 * RecyclerView's horizontal or vertical midpoint, and hand out rolling sequence ids. Each find
 * method walks the attached children in child order and tests each one with isChildAtCenterX or
 * isChildAtCenterY, so the first match wins. The tests compare screen coordinates, so results
 * reflect the current scroll state. The only shared state is the id counter, updated without
 * locks.
 */
package com.dorravik.foundation.coreui.widget.recyclerpage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

public class RecyclerPageUtils {

    /**
     * Holds the next id to hand out, starting at 1. It is shared across threads and changed only
     * through compareAndSet.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Returns null when there are no children or none spans the midpoint, for example when the
     * midpoint falls inside item decoration or padding.
     */
    public static View findHorizontallyCenteredChild(RecyclerView rv) {
        int childCount = rv.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = rv.getChildAt(i);
                if (isChildAtCenterX(rv, childView)) {
                    return childView;
                }
            }
        }
        return null;
    }

    /**
     * Returns RecyclerView.NO_POSITION when no child covers the midpoint; otherwise it returns
     * whatever getChildAdapterPosition reports for the first child that does.
     */
    public static int getHorizontallyCenteredChildPosition(RecyclerView rv) {
        int childCount = rv.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = rv.getChildAt(i);
                if (isChildAtCenterX(rv, childView)) {
                    return rv.getChildAdapterPosition(childView);
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public static View findVerticallyCenteredChild(RecyclerView rv) {
        int childCount = rv.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = rv.getChildAt(i);
                if (isChildAtCenterY(rv, childView)) {
                    return childView;
                }
            }
        }
        return null;
    }

    public static int getVerticallyCenteredChildPosition(RecyclerView rv) {
        int childCount = rv.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = rv.getChildAt(i);
                if (isChildAtCenterY(rv, childView)) {
                    return rv.getChildAdapterPosition(childView);
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Both edges count as inside. Example: a RecyclerView at screen x=100 with width 400 has its
     * midpoint at 300, and a child at x=250 with width 50 spans 250..300, so it matches. When two
     * children touch at the midpoint, the finders pick the earlier one. The result is false
     * whenever the RecyclerView has no children, even if a view is passed in.
     */
    public static boolean isChildAtCenterX(RecyclerView rv, View childView) {
        int childCount = rv.getChildCount();
        int[] rvPosition = new int[2];
        int[] cvPosition = new int[2];
        rv.getLocationOnScreen(rvPosition);
        int rv_x = rvPosition[0] + (rv.getWidth() / 2);
        if (childCount > 0) {
            childView.getLocationOnScreen(cvPosition);
            if (cvPosition[0] <= rv_x && cvPosition[0] + childView.getWidth() >= rv_x) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same test along y, using getHeight and the second coordinate returned by
     * getLocationOnScreen.
     */
    public static boolean isChildAtCenterY(RecyclerView rv, View childView) {
        int childCount = rv.getChildCount();
        int[] rvPosition = new int[2];
        int[] cvPosition = new int[2];
        rv.getLocationOnScreen(rvPosition);
        int rv_y = rvPosition[1] + (rv.getHeight() / 2);
        if (childCount > 0) {
            childView.getLocationOnScreen(cvPosition);
            if (cvPosition[1] <= rv_y && cvPosition[1] + childView.getHeight() >= rv_y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns values in 1..0xFFFFFF and wraps around. When the counter holds 0xFFFFFF, that value
     * is returned and 1 is stored. If the compare-and-set fails because another thread moved the
     * counter, the loop reads it again and retries, so each value is handed to only one caller per
     * cycle.
     */
    public static int nextSequenceId() {
        while (true) {
            int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > 0xFFFFFF) {
                newValue = 1;
            }
            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
