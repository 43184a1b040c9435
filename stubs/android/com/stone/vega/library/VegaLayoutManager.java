/*
 * Rows are laid out flat and only scroll, whereas the library's VegaLayoutManager shrinks and
 * fades rows as they reach the top and stacks them there.
 */
package com.stone.vega.library;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for VegaLayoutManager (the library is not served here): a vertical list that lays out
 * the rows in view and scrolls through the rest.
 */
public class VegaLayoutManager extends RecyclerView.LayoutManager {
    private int scrollOffset;
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        totalHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View row = recycler.getViewForPosition(i);
            measureChildWithMargins(row, 0, 0);
            int height = getDecoratedMeasuredHeight(row);
            int top = totalHeight - scrollOffset;
            if (top + height > 0 && top < getHeight()) {
                addView(row);
                layoutDecorated(row, 0, top, getDecoratedMeasuredWidth(row), top + height);
            } else {
                recycler.recycleView(row);
            }
            totalHeight += height;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, totalHeight - getHeight());
        int consumed = Math.max(-scrollOffset, Math.min(dy, max - scrollOffset));
        scrollOffset += consumed;
        onLayoutChildren(recycler, state);
        return consumed;
    }
}
