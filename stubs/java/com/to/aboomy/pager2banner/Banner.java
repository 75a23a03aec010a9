// Stand-in for the pager2banner library (com.to.aboomy.pager2banner): pages of an adapter in a ViewPager2 that turn by themselves, with an indicator.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends RelativeLayout {

    private static final long TURN_INTERVAL = 3000;
    private final ViewPager2 viewPager;
    private Indicator indicator;
    private RecyclerView.Adapter<?> adapter;
    /**
     * Pages turn every 3 seconds from attach to detach, wrapping from the last page to the first,
     * and keep turning while the banner is touched, unlike the library, which pauses on touch.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, TURN_INTERVAL);
        }
    };
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            countChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            countChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            countChanged();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
            }
        });
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getView());
        this.indicator = indicator;
        addView(indicator.getView(), indicator.getParams());
        countChanged();
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(dataObserver);
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(dataObserver);
        viewPager.setAdapter(adapter);
        countChanged();
        return this;
    }

    private void countChanged() {
        if (indicator != null) {
            indicator.initIndicatorCount(adapter == null ? 0 : adapter.getItemCount());
            indicator.onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turnPage, TURN_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
