/*
 * Lays out a RecyclerView's items as a single vertical column at the left edge and scrolls it,
 * optionally wrapping so the last item is followed by the first. onLayoutChildren fills the screen
 * from position 0 downward. Each scrollVerticallyBy call first lets fillFromScroll attach at most
 * one item at the edge being revealed, then shifts every child by the scroll amount, then lets
 * recycleOffscreen drop children that have left the screen. Child index order matches
 * top-to-bottom order, because bottom additions are appended and top additions are inserted at
 * index 0.
 */
package com.qualanex.runfish.widget

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MyLayoutManager : RecyclerView.LayoutManager() {

    // RecyclerView是否支持循环
    private var circular = true

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    /**
     * Only vertical scrolling is reported, so drags reach scrollVerticallyBy and never a
     * horizontal scroll.
     */
    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount <= 0) return

        // Pre-layout passes return without placing anything; only the real layout pass below
        // positions children.
        if (state.isPreLayout) {
            return
        }

        // 首先把屏幕上所有的View移除破坏掉
        detachAndScrapAttachedViews(recycler)

        // This is the running top edge for the next child. Example: with a RecyclerView height of
        // 1000 and items 300 high, positions 0 to 3 get tops 0, 300, 600 and 900; offsetY then
        // reaches 1200 and the loop stops, leaving one partly hidden item below the bottom.
        var offsetY = 0
        //将视图按顺序布局
        for (i in 0 until getItemCount()){
            val view = recycler.getViewForPosition(i)
            addView(view)
            //测量item的宽高
            measureChildWithMargins(view, 0, 0)
            val width = getDecoratedMeasuredWidth(view)
            val height = getDecoratedMeasuredHeight(view)
            //作用是该view确定显示的位置，即上下左右的偏移量
            layoutDecorated(view, 0, offsetY, width, offsetY + height)
            offsetY += height

            //如果当前布局过的高度超过RecyclerView时循环停止
            if (offsetY > this.height) {
                break
            }
        }
    }

    /**
     * Returns dy unchanged whenever fillFromScroll allows the scroll, or 0 to stop it.
     * RecyclerView treats the returned value as the distance consumed.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        //先在滑动方向上补充新的item
        val realOffset = fillFromScroll(dy, recycler)
        if (realOffset == 0) {
           return 0
        }
        //滑动时，改变view的偏移量
        offsetChildrenVertical(-realOffset)
        //回收复用屏幕外的item
        recycleOffscreen(dy, recycler)
        return realOffset

    }

    /**
     * 获取滑动时偏移量
     */
    private fun fillFromScroll(dy: Int, recycler: RecyclerView.Recycler) : Int {

        var viewF: View? = null
        val position: Int

        // A dy of 0 falls into the else branch and is handled like a downward scroll.
        if (dy > 0) {
            //向上滚动
            val lastChild = getChildAt(childCount - 1)
            if (lastChild == null) return 0
            position = getPosition(lastChild)  //获取View的adapter position
            // Example: with height 1000, dy 50 and the last child's bottom at 980, the next item
            // is attached with its top at 980. After the shift in scrollVerticallyBy, that top
            // sits at 930. Only one item is added per call.
            if (lastChild.bottom < height) { //item的bottom小于recyclerview的高度，需要添加子item补充空间
                if (position == itemCount - 1) {    //当前view的position是最后一个了：rv支持循环则从第一个补充，否则不再滑动
                    if (circular) {//rv可以循环
                        viewF = recycler.getViewForPosition(0)
                    } else return 0
                } else {
                    viewF = recycler.getViewForPosition(position + 1)
                }
                viewF?: return dy
                addView(viewF)
                measureChildWithMargins(viewF, 0, 0)
                val childW = getDecoratedMeasuredWidth(viewF)
                val childH = getDecoratedMeasuredHeight(viewF)
                layoutDecorated(viewF, 0, lastChild.bottom, childW, lastChild.bottom + childH)
                return dy
            }
        } else {
            //向下滚动
            val firstChild = getChildAt(0)
            if (firstChild == null) return 0
            position = getPosition(firstChild)   //获取View的adapter position
            //手指从顶部向下滑动时
            if (firstChild.top >= 0) {//top到达顶部时，需要在顶部添加新的itemView补充空间
                if (position == 0) {
                    //不可以循环的话到最顶部了
                    if (circular) {
                        viewF = recycler.getViewForPosition(itemCount - 1)
                    }
                    else return 0
                } else {
                    viewF = recycler.getViewForPosition(position - 1)
                }
                viewF?: return 0
                // Inserting at index 0 keeps the new view first in child order, so getChildAt(0)
                // stays the top-most child.
                addView(viewF, 0)
                measureChildWithMargins(viewF, 0, 0)
                val viewWidth1 = getDecoratedMeasuredWidth(viewF)
                val viewHeight1 = getDecoratedMeasuredHeight(viewF)
                // The new view is placed with its bottom touching the old first child's top, so it
                // sits above the visible area until the shift.
                layoutDecorated(viewF,0, firstChild.top - viewHeight1, viewWidth1, firstChild.top)
            }
        }
        return dy
    }

    /**
     * 回收屏幕外的item
     */
    private fun recycleOffscreen(dy: Int, recycler: RecyclerView.Recycler) {
        val visibleChildCount = childCount
        // Walks from the last index downward, so removing a child does not shift the indices still
        // to be visited.
        for (index in visibleChildCount - 1 downTo 0) {
            val childView = getChildAt(index)
            if(childView == null) continue
            if (dy > 0) {
                //向上滚动，顶部不可见的item，需要回收
                if (childView.bottom < 0) {
                    removeAndRecycleView(childView,recycler)
                    Log.d("MyLayoutManager","循环: 移除 一个view  childCount=${childCount}")
                }
            } else {
                //向下滑动，底部不可见，需要循环回收
                //判断是否滑动到最底
                if (childView.top > height) {
                    removeAndRecycleView(childView,recycler)
                    Log.d("MyLayoutManager","循环: 移除 一个view  childCount=${childCount}")

                }
            }
        }
    }

    companion object

}
