/*
 * A row of equally weighted tabs, one per ViewPager page, kept in step with the pager.
 * setupByViewPager builds the tabs, stores each page index as the tab's tag, and makes this view
 * the pager's page-change listener. onPageSelected forwards page events to an optional outer
 * listener and moves the selected state from the old tab to the new one. A tab click either
 * reports a reselect or switches the pager, which then calls back into onPageSelected.
 * selectedIndex is the state shared by these paths.
 */
package com.dorravik.foundation.coreui.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorravik.foundation.R;
import com.dorravik.foundation.coreui.widget.vpi.IconPagerAdapter;
import com.dorravik.foundation.coreutil.os.DisplayUtil;

public class TabLayout extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Outer listener. Every pager callback is forwarded to it because setupByViewPager replaces
     * the pager's own listener with this view.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Receives both onTabSelected and onTabReselected.
     */
    private TabSelectionListener tabSelectionListener;
    //选中索引
    private int selectedIndex = -1;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call this after the pager has an adapter. The method reads getCount and the pager's current
     * item, and it calls getChildAt on that item to set the first selection.
     */
    public void setupByViewPager(ViewPager viewPager) {
        // Clears tabs from an earlier call, so calling again rebuilds the row for the new adapter.
        removeAllViews();
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);

        com.dorravik.foundation.coreui.widget.vpi.IconPagerAdapter iconAdapter = null;
        androidx.viewpager.widget.PagerAdapter adapter =  viewPager.getAdapter();
        if (adapter instanceof com.dorravik.foundation.coreui.widget.vpi.IconPagerAdapter) {
            iconAdapter = (com.dorravik.foundation.coreui.widget.vpi.IconPagerAdapter) adapter;
        }

        LayoutParams itemLP = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 gives every tab an equal share of the width.
        itemLP.weight = 1.0f;

        LayoutParams imgLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams textLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (int position = 0; position < viewPager.getAdapter().getCount(); position++) {
            LinearLayout item = new LinearLayout(getContext());
            // onClick reads this tag back as the page index.
            item.setTag(position);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(this);
            item.setOrientation(VERTICAL);

            if (iconAdapter != null) {
                ImageView iconView = new ImageView(getContext());
                int iconRes = iconAdapter.getIconResId(position);
                // A resource id of zero or less leaves the ImageView empty but still added, so the
                // layout stays the same across tabs.
                if (iconRes > 0) {
                    iconView.setImageResource(iconRes);
                }
                imgLP.topMargin = DisplayUtil.INSTANCE.dpToPx(getContext(), 0f);
                item.addView(iconView, imgLP);
            }

            TextView textView = new TextView(getContext());
            // The text color comes from a selector. Selecting the tab container passes the
            // selected state down to this TextView, which changes its color.
            textView.setTextColor(getResources().getColorStateList(R.color.common_radio_selector));
            textLP.topMargin = DisplayUtil.INSTANCE.dpToPx(getContext(), 3f);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_es));
            textView.setText(adapter.getPageTitle(position));
            item.addView(textView, textLP);

            // 将item添加至 TabLayout
            addView(item, itemLP);
        }
        // 设置初始选中项
        getChildAt(getCurrentTabIndex()).setSelected(true);
        // Initial sync, so the first onPageSelected with a different index clears the right tab.
        this.selectedIndex = getCurrentTabIndex();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(i, v, i2);
        }
    }

    @Override
    public void onPageSelected(int i) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(i);
        }

        if (i == this.selectedIndex) {
            return;
        }
        // Assumes selectedIndex refers to an existing tab, which setupByViewPager guarantees after
        // it has run.
        getChildAt(this.selectedIndex).setSelected(false);
        getChildAt(i).setSelected(true);
        this.selectedIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(i);
        }
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        if (position == selectedIndex && tabSelectionListener != null) {
            tabSelectionListener.onTabReselected(position, position);
        } else {
            // Switches the page without smooth scrolling. The tab highlight changes through
            // onPageSelected, not here.
            viewPager.setCurrentItem(position, false);
            if (tabSelectionListener != null) {
                tabSelectionListener.onTabSelected(position);
            }
        }
    }

    private int getCurrentTabIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * 设置重复选中监听器
     */
    public void setOnTabReselectedListener(TabSelectionListener tabReselectedListener) {
        this.tabSelectionListener = tabReselectedListener;
    }

    public interface TabSelectionListener {

        void onTabSelected(int position);

        void onTabReselected(int position, int tabIndex);
    }
}
