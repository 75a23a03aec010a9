/*
 * Lets each row of a list slide left to reveal a menu held in its second child, then snaps the row
 * open or shut when the finger lifts. onInterceptTouchEvent records the pressed row and its menu
 * width on ACTION_DOWN and claims the gesture once horizontal motion wins over vertical.
 * onTouchEvent then scrolls the row with the finger and, on release, starts the Scroller, which
 * computeScroll replays onto the row frame by frame. The fields downX, lastX, pressedPosition,
 * menuWidth, isSliding and currentItemView carry state between these steps, and the layout manager
 * is cast to LinearLayoutManager.
 */
package com.qualanex.runfish.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class SlideRecyclerView extends RecyclerView {
    private Scroller scroller;

    //滑动追踪的控件
    private VelocityTracker velocityTracker;
    //手指第一次按下的点的坐标
    private float downX;
    private float downY;
    //手指最后的位置
    private float lastX;
    //范围控制
    private int touchSlop;
    /**
     * Set once the intercept step has claimed a horizontal drag; onTouchEvent passes events on to
     * the list until then.
     */
    private boolean isSliding;
    /**
     * Width of the pressed row's second child, which is the farthest the row may scroll; -1 when
     * the row does not have exactly two children, which turns off dragging.
     */
    private int menuWidth;
    //当前被点击的item
    private ViewGroup currentItemView;
    /**
     * Adapter position under the finger at ACTION_DOWN, or -1 when no row was hit.
     */
    private int pressedPosition;
    /**
     * Reused by pointToPosition so that hit tests do not allocate a new Rect for every event.
     */
    private Rect tempRect;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //获取范围
        touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        addVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /**
                 * 判断是否完成滚动
                 */
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = x;
                downY = y;
                pressedPosition = pointToPosition(x, y);
                if (pressedPosition != -1) {
                    //不为空就获取当前的item
                    ViewGroup currentItem = currentItemView;
                    // Children are indexed from the first visible item, so subtracting that item's
                    // adapter position gives the child index; e.g. position 12 with first visible
                    // 10 is child 2.
                    currentItemView = (ViewGroup) getChildAt(pressedPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                    //当存在上一个item的时候，并且不和当前的item相同，
                    if (currentItem != null && currentItemView != currentItem) {
                        // A different row was pressed, so any menu left open on the previous row
                        // snaps shut.
                        if (currentItem.getScrollX() != 0) {
                            //复位
                            currentItem.scrollTo(0, 0);
                        }
                    }
                    //如果可以获取2个childView，因为只有2个childview是可以滑动的
                    if (currentItemView.getChildCount() == 2) {
                        // Only a row with exactly two children can slide, and the second child's
                        // width is the open distance.
                        menuWidth = currentItemView.getChildAt(1) //获取第二个
                                .getWidth();
                    } else {
                        menuWidth = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give pixels per second, which is the unit of the 300 threshold
                // below.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // Claims the gesture either on a fast sideways fling (over 300 px/s and faster
                // than the vertical speed) or once the finger has moved past the touch slop more
                // sideways than up or down.
                if (Math.abs(xVelocity) > 300 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    isSliding = true;
                    return true;
                } else if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        // Otherwise RecyclerView decides, so vertical list scrolling still works.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no claimed slide or no hit row, any open menu closes and the event gets normal list
        // handling.
        if (!isSliding || pressedPosition == -1) {
            closeMenu();
            //关闭并重置VlocityTracker
            recycleVelocityTracker();
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        //把触摸事件交给VelocityTracker
        addVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (menuWidth != -1) {
                    // Delta is positive when the finger moves left, and scrolling by it exposes
                    // the menu on the right.
                    float delta = lastX - x;
                    // Keeps the scroll within (0, menuWidth]; e.g. with a menu of 200, a scroll of
                    // 190 and a delta of 15 the sum would be 205, so that move is skipped.
                    if (currentItemView.getScrollX() + delta <= menuWidth && currentItemView.getScrollX() + delta > 0) {
                        currentItemView.scrollBy((int) delta, 0);
                    }
                    // lastX advances even when the move was skipped, so the skipped distance is
                    // dropped rather than applied later.
                    lastX = x;
                }
                // Once the finger drifts more than 10 px vertically from the press, a scroll back
                // to 0 starts, taking one millisecond per pixel.
                if (Math.abs(y - downY) > 10) {
                    int scrollPosition = currentItemView.getScrollX();
                    scroller.startScroll(scrollPosition, 0, -scrollPosition, 0, Math.abs(scrollPosition));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (menuWidth != -1) {
                    int scrollPosition = currentItemView.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    // On release, a leftward fling below -300 px/s opens the menu and a rightward
                    // one of 300 or more closes it; otherwise the row opens if it is at least half
                    // out. E.g. with a menu of 200 and a scroll of 120, the row opens by scrolling
                    // the remaining 80 px over 80 ms.
                    if (xVelocity < -300) {
                        scroller.startScroll(scrollPosition, 0, menuWidth - scrollPosition, 0,
                                Math.abs(menuWidth - scrollPosition));
                    } else if (velocityTracker.getXVelocity() >= 300) {
                        scroller.startScroll(scrollPosition, 0, -scrollPosition, 0,
                                Math.abs(scrollPosition));
                    } else if (scrollPosition >= menuWidth / 2) {
                        scroller.startScroll(scrollPosition, 0, menuWidth - scrollPosition, 0,
                                Math.abs(menuWidth - scrollPosition));
                    } else {
                        scroller.startScroll(scrollPosition, 0, -scrollPosition, 0,
                                Math.abs(scrollPosition));
                    }
                    // The redraw triggers computeScroll, which drives the animation.
                    invalidate();
                }
                // Resets the gesture state for the next ACTION_DOWN; currentItemView is kept so
                // that computeScroll and closeMenu can still reach the row.
                menuWidth = -1;
                isSliding = false;
                pressedPosition = -1;
                //关闭并重置VlocityTracker
                recycleVelocityTracker();
                break;
        }
        // Consumes every event of a claimed slide, so the list itself does not scroll.
        return true;
    }

    /**
     * 回收
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 获取VelocityTracker
     *
     * @param event
     */
    private void addVelocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Scans children from last to first and returns, for the first visible child whose hit
     * rectangle holds the point, its index plus the first visible adapter position. Returns -1
     * when no child matches or there is no layout manager.
     */
    public int pointToPosition(int x, int y) {
        if (getLayoutManager() == null) {
            return -1;
        }
        int firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect frame = tempRect;
        if (frame == null) {
            frame = new Rect();
            tempRect = frame;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstVisiblePosition + i;
                }
            }
        }
        return -1;
    }

    /**
     * 通过滚动的偏移量计算滚动到的位置
     */
    @Override
    public void computeScroll() {
        // While the Scroller is running, moves the stored row to the current offset and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            this.currentItemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            this.invalidate();
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Jumps the last pressed row straight back to offset 0, with no animation.
        if (currentItemView != null) {
            if (currentItemView.getScrollX() != 0) {
                currentItemView.scrollTo(0, 0);
            }
        }
    }

    public static class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds a 4 dp gap below every item.
            outRect.set(0, 0, 0, SizeUtils.dp2px(4));
        }
    }
}
