/*
 * Measures, in pixels, how far a ScrollView, ListView or RecyclerView is from one end of its
 * content. With isSlidingToLast true it gives the distance already scrolled from the top;
 * otherwise it gives the distance still left to the bottom. A null view, any other view type, or a
 * list with no laid-out children or no adapter yields 0. List and RecyclerView results are
 * estimates that assume every item has the height of the visible row measured.
 */
package prirenia.greenfresh.Common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollableViewHelper {

    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingToLast) {
        if (scrollableView == null) {
            return 0;
        }
        if (scrollableView instanceof ScrollView) {
            if (isSlidingToLast) {
                return scrollableView.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) scrollableView;
                View child = scrollView.getChildAt(0);
                // Content left below the viewport: a 2000 px child, 800 px viewport and scrollY
                // 500 leave 2000 - (800 + 500) = 700.
                return child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
            }
        } else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            if (listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingToLast) {
                    View firstVisiableChildView = listView.getChildAt(0);
                    int itemHeight = firstVisiableChildView.getHeight();
                    // Rows above times row height, less the first child's top offset: height 100,
                    // first visible 3 and top -40 give 300 + 40 = 340.
                    return itemHeight * listView.getFirstVisiblePosition() - firstVisiableChildView.getTop();
                } else {
                    View lastVisiableChildView = listView.getChildAt(listView.getChildCount() - 1);
                    int itemHeight = lastVisiableChildView.getHeight();
                    // Unseen rows below the last visible one times its height, plus the gap
                    // between that child's bottom and the list's bottom: 10 rows, last visible 6
                    // and height 100 give 300 before that gap is added.
                    return itemHeight * (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1)
                            + (lastVisiableChildView.getBottom() - listView.getBottom());
                }
            }
        }
        if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingToLast) {
                    View firstVisiableChildView = recyclerView.getChildAt(0);
                    // Decorated sizes include item decorations such as dividers, so those are
                    // counted in the estimate.
                    int itemHeight = layoutManager.getDecoratedMeasuredHeight(firstVisiableChildView);
                    return itemHeight * recyclerView.getChildLayoutPosition(firstVisiableChildView) - layoutManager.getDecoratedTop(firstVisiableChildView);
                } else {
                    View lastVisiableChildView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    int itemHeight = layoutManager.getDecoratedMeasuredHeight(lastVisiableChildView);
                    return itemHeight * (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(lastVisiableChildView) - 1)
                            + layoutManager.getDecoratedBottom(lastVisiableChildView) - recyclerView.getBottom();
                }
            }
        }
        return 0;
    }

}
