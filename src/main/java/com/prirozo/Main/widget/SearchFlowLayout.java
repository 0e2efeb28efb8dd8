/*
 * Lays out children from left to right and wraps to a new row whenever the next child, with its
 * horizontal margins, would pass the available width. onMeasure measures each child and adds up
 * the row heights to size the group. onLayout repeats the same wrapping against the final width,
 * stores each row and its height in two parallel lists, and then places the children row by row.
 * Every child must carry MarginLayoutParams, which generateLayoutParams supplies for children
 * inflated from XML.
 */
package com.prirozo.Main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchFlowLayout extends ViewGroup {
    
    /**
     * Holds one list of children per row and is rebuilt on each onLayout. Entry i pairs with entry
     * i of mLineHeight.
     */
    private List<List<View>> mAllChildViews = new ArrayList<List<View>>();
 
        /**
         * The height of each row: the tallest child's height plus its top and bottom margins.
         */
        private List<Integer> mLineHeight = new ArrayList<Integer>();
 
       
           public SearchFlowLayout(Context context) {
           		this(context,null);
        }
 
       
           public SearchFlowLayout(Context context, AttributeSet attrs) {
           		this(context, attrs, 0);
        }
 
        
          public SearchFlowLayout(Context context, AttributeSet attrs, int defStyle) {
           		super(context, attrs, defStyle);
       }
 
       
           @Override
         public LayoutParams generateLayoutParams(AttributeSet attrs) {
            // Returning margin-aware params is what lets both passes cast every child's params to
            // MarginLayoutParams.
            return new MarginLayoutParams(getContext(), attrs);
    }
 
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllChildViews.clear();
        mLineHeight.clear();
        int width = getWidth();
 
         int lineWidth = 0;
         int lineHeight = 0;
 
       
        List<View> lineViews = new ArrayList<View>();
       int cCount = getChildCount();
 
     
            for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
             MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
             int childWidth = child.getMeasuredWidth();
             int childHeight = child.getMeasuredHeight();
 
           
                 // If the first child is already too wide, lineWidth is still 0, so an empty
                 // zero-height row is recorded before it. That row shifts nothing.
                 if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                 mLineHeight.add(lineHeight);
                
                    mAllChildViews.add(lineViews);
                 lineWidth = 0;
                 lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
               
                     lineViews = new ArrayList<View>();
             }
             lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
             lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                     + lp.bottomMargin);
             lineViews.add(child);
          }
            // The last row never triggers a wrap, so it is added after the loop. With no children,
            // this adds one empty row.
            mLineHeight.add(lineHeight);
           mAllChildViews.add(lineViews);
 
         int left = 0;
           int top = 0;
         int lineNums = mAllChildViews.size();
           for (int i = 0; i < lineNums; i++) {
           lineViews = mAllChildViews.get(i);
            lineHeight = mLineHeight.get(i);
 
          
                 for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped when placed, but they were still counted in the
                // wrapping above, so they take up row width.
                if (child.getVisibility() == View.GONE) {
                        continue;
                }
 
               MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
  
       
                 // Coordinates start at this view's top-left corner. The l, t, r and b arguments
                 // are not used.
                 int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
              int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
 
              child.layout(lc, tc, rc, bc);
 
               left += child.getMeasuredWidth() + lp.leftMargin
                         + lp.rightMargin;
           }
            left = 0;
             top += lineHeight;
        }
 
 
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
  
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
       int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
      int width = 0;
         int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
 
          int cCount = getChildCount();

         for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // Each child is measured against the group's own specs, and its margins are added
            // afterwards for the wrapping test.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
 
             ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child
                      .getLayoutParams();
 
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                     + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                     + lp.bottomMargin;
 
           // Example: a width of 300 and children 120, 120 and 120 wide and 40, 50 and 30 high,
           // margins included. The first two share a row 240 wide and 50 high. The third wraps,
           // which adds 50 to height. The last-child step then gives width 240 and height 80.
           if (lineWidth + childWidth > sizeWidth) {
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                   height += lineHeight;
                lineHeight = childHeight;
          } else {
                lineWidth += childWidth;
              lineHeight = Math.max(lineHeight, childHeight);
          }
           // The last row never wraps, so it is folded into the totals here. With no children, the
           // loop never runs and both totals stay 0.
           if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
     
          // Only an EXACTLY spec is taken as given. AT_MOST and UNSPECIFIED both use the computed
          // wrap size.
          setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth
                : width, modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                : height);
 
  }
    
    
}
