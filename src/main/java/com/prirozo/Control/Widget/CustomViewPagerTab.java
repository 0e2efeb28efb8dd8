/*
 * Keeps a row of TextView tabs in a horizontal scroll view in step with a ViewPager. setViewPager
 * puts the inner PageListener on the pager and builds the tabs from its adapter. Drag events
 * update currentPosition and currentPositionOffset, which onDraw uses to slide the indicator,
 * while a page selection recolours the titles and scrolls the chosen tab into view. Style setters
 * store a value and then either redraw or restyle the existing tabs.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip over CustomViewPager's pages: one title per page (the adapter's page titles), a
 * line under all of them, an indicator under the current one that follows the swipe, and
 * dividers between them. Tapping a title shows its page.
 */
public class CustomViewPagerTab extends HorizontalScrollView {

    /**
     * The only child of this scroll view; it holds one TextView per page in page order, so a
     * child's index equals its page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * currentPosition and currentPositionOffset follow the drag and move the indicator, while
     * selectedPosition changes only on a selection or rebuild and picks the highlighted title.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private boolean shouldExpand = false;
    private int indicatorColor = Color.parseColor("#648f7a");
    private int underlineColor = Color.parseColor("#1A000000");
    private int dividerColor = Color.parseColor("#1A000000");
    /**
     * These pixel sizes are set from dp and sp values in the constructor, so they scale with
     * screen density.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerWidth;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = Color.parseColor("#666666");
    private int selectedTabTextColor = Color.parseColor("#648f7a");
    private int tabBackgroundResId = 0;
    // Size of a tab's icon; no page of this app has one, so 0 keeps the tabs text-only.
    private int iconLayoutHeight = 0;
    private int iconLayoutWidth = 0;

    public CustomViewPagerTab(Context context) {
        this(context, null);
    }

    public CustomViewPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the view's width, so weighted tabs can share
        // that width when shouldExpand is set.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and without this call the underline, indicator and
        // dividers would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerWidth = dp(1);
        tabPadding = dp(16);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This takes the pager's single page-listener slot, so a screen that needs page events
        // must register through setOnPageChangeListener here; registering on the pager would
        // replace the tab strip's listener.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // A pager with no adapter yields no tabs, and onDraw then draws nothing.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // Tabs are rebuilt from the adapter's titles only here, so call this after the adapter
            // is set; changed titles need another rebuild.
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With shouldExpand the tabs get equal weight and split the width; otherwise each tab
            // is as wide as its text plus padding.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Syncs the indicator and highlight to the pager's current page; for example, a pager
        // already on page 2 starts with tab 2 marked.
        selectedPosition = currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // A resource id of zero means no background is applied, so the TextView keeps its
            // default.
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        // The indicator slides between the current tab and the next one as the page is dragged.
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Both edges are blended linearly toward the next tab. With currentPosition 1 and offset
        // 0.25, tab 1 spanning 100–200 and tab 2 spanning 200–320 give left 0.25·200 + 0.75·100 =
        // 125 and right 0.25·320 + 0.75·200 = 230. The last tab has no next tab, so the indicator
        // stays on it.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(underlineColor);
        // The underline spans the whole container, including any part scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        // Dividers sit at the right edge of every tab but the last and cover the middle half of
        // the height, for example y 12–36 in a 48-pixel strip.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + dividerWidth, height * 3f / 4f, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This redraws on every scroll frame but does not restyle the titles, so the highlight
            // changes only when a page is selected.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                // Events are forwarded after the strip updates itself, so the delegate sees the
                // same position the strip uses.
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls so the selected tab starts one padding width from the left edge;
                // smoothScrollTo clamps at both ends of the scroll range.
                smoothScrollTo(tab.getLeft() - tabPadding, 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * A new layout mode needs the tabs rebuilt; before setViewPager only the flag is stored, and
     * it is applied at the first build.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * The size is in pixels, not sp, and it applies at once to existing tabs as well as to tabs
     * built later.
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    /**
     * The colour is resolved from the resource once, at call time.
     */
    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setSelectedTextColorResource(int resId) {
        this.selectedTabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setIcocLayoutHeight(int height) {
        this.iconLayoutHeight = height;
    }

    public void setIcocLayoutWidth(int width) {
        this.iconLayoutWidth = width;
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    /**
     * Converts dp to pixels for the current display and truncates the fraction; for example, 3 dp
     * at density 1.5 gives 4 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
