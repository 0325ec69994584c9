package in.elvalin.app.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page title, with a coloured bar under the selected tab.
 * Tapping a tab shows its page, and paging moves the selection.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
    /**
     * Gives the colour of the bar under the tab at a position.
     */
    public interface TabColorizer
    {
        int getIndicatorColor(int position);
    }

    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private TabStrip tabStrip;

    public SlidingTabLayout(Context context)
    {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets evenly distributed tabs fill the whole width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each tab is inflated from layoutResId, and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId)
    {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Colours the bar from these colours in turn, in place of any colorizer set before.
     */
    public void setSelectedIndicatorColors(final int... colors)
    {
        tabStrip.tabColorizer = new TabColorizer()
        {
            @Override
            public int getIndicatorColor(int position)
            {
                return colors[position % colors.length];
            }
        };
        tabStrip.invalidate();
    }

    /**
     * Colours the bar from this colorizer, in place of any colours set before.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer)
    {
        tabStrip.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly)
    {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * The listener is told of the pager's page changes after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter; the adapter must be set before.
     */
    public void setViewPager(ViewPager viewPager)
    {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(new InternalViewPagerListener());
        populateTabStrip();
    }

    private void populateTabStrip()
    {
        PagerAdapter adapter = viewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View tabView;
            TextView tabTitleView;
            if (tabViewLayoutId != 0)
            {
                tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = tabView.findViewById(tabViewTextViewId);
            }
            else
            {
                tabTitleView = new TextView(getContext());
                tabView = tabTitleView;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, params);
        }
        tabStrip.select(viewPager.getCurrentItem());
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (viewPagerPageChangeListener != null)
            {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            tabStrip.select(position);
            View selectedTab = tabStrip.getChildAt(position);
            if (selectedTab != null)
            {
                smoothScrollTo(selectedTab.getLeft(), 0);
            }
            if (viewPagerPageChangeListener != null)
            {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if (viewPagerPageChangeListener != null)
            {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Holds the tabs and draws the bar under the selected one.
     */
    private static class TabStrip extends LinearLayout
    {
        private int selectedPosition;
        private TabColorizer tabColorizer;
        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;

        TabStrip(Context context)
        {
            super(context);
            setOrientation(HORIZONTAL);
            indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        /**
         * Marks the tab at position selected, so its views can show a selected state, and moves
         * the bar under it.
         */
        void select(int position)
        {
            selectedPosition = position;
            for (int i = 0; i < getChildCount(); i++)
            {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        /**
         * The bar is drawn after the tabs, so a tab's background does not cover it.
         */
        @Override
        protected void dispatchDraw(Canvas canvas)
        {
            super.dispatchDraw(canvas);
            View selectedTab = getChildAt(selectedPosition);
            if (selectedTab != null && tabColorizer != null)
            {
                indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
                canvas.drawRect(selectedTab.getLeft(), getHeight() - indicatorThickness,
                        selectedTab.getRight(), getHeight(), indicatorPaint);
            }
        }
    }
}
