package com.dorravik.foundation.recycler.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 列表页, 可带"回到顶部"按钮: a subclass that returns a GoTopHolder from getGoTopHolder gets a
 * button that shows once the list has scrolled past a position and scrolls back to the top.
 */
public abstract class RecyclerListFragment extends BaseAbsListFragment {

    @Override
    public void initPage() {
        // super first: getMRecyclerView is null until the base initPage has found the list.
        super.initPage();
        GoTopHolder goTopHolder = getGoTopHolder(requireView());
        if (goTopHolder != null) {
            goTopHolder.attach(getMRecyclerView());
        }
    }

    /**
     * @param coordinatorView the page's root view, holding the go-top button
     * @return null for a page without the button
     */
    protected GoTopHolder getGoTopHolder(View coordinatorView) {
        return null;
    }

    public static class GoTopHolder {

        private final View topView;
        /**
         * The button shows while the first visible position is at least this one.
         */
        private final int displayPosition;
        private boolean displayed = false;
        private OnTopDisplayChangeInterceptor mInterceptListener;

        public GoTopHolder(View topView, int displayPosition) {
            this.topView = topView;
            this.displayPosition = displayPosition;
        }

        public void setMInterceptListener(OnTopDisplayChangeInterceptor interceptListener) {
            this.mInterceptListener = interceptListener;
        }

        void attach(final RecyclerView recyclerView) {
            // Hidden at first, to match displayed = false.
            topView.setVisibility(View.GONE);
            // Jumps to the top without animation.
            topView.setOnClickListener(v -> recyclerView.scrollToPosition(0));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // NO_POSITION is -1, below any displayPosition of 0 or more, so an empty list
                    // or another layout manager hides the button.
                    display(firstVisiblePosition(rv) >= displayPosition);
                }
            });
        }

        private int firstVisiblePosition(RecyclerView recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // The first span's position only; another span may show a lower one.
                return ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
            }
            return RecyclerView.NO_POSITION;
        }

        private void display(boolean display) {
            // Acts only on a change, so the interceptor hears each change once.
            if (display == displayed) {
                return;
            }
            // Recorded even when the interceptor takes the change, so the state follows the
            // scroll, not the view.
            displayed = display;
            if (mInterceptListener != null && mInterceptListener.onTopDisplayChange(topView, display)) {
                return;
            }
            topView.setVisibility(display ? View.VISIBLE : View.GONE);
        }

        /**
         * Lets a page show or hide the button itself.
         */
        public interface OnTopDisplayChangeInterceptor {
            /**
             * @return true when the page handled the change, so the button is left as it is
             */
            boolean onTopDisplayChange(View topView, boolean display);
        }
    }
}
