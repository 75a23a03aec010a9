/*
 * Supplies the footer for the toolslibrary load-more component: createLoadMoreView builds a
 * FooterHolder, and that holder's init must run before any show method, because init inflates the
 * layout and looks up the text and spinner views. The four show methods switch the footer between
 * a clickable prompt, a spinner, a clickable retry message and a non-clickable end message. Each
 * of them first makes the footer visible.
 */
package com.qualanex.runfish.widget;

import android.view.View;
import android.widget.TextView;

import com.qualanex.runfish.R;
import com.solrebex.toolslibrary.library.refresh.loadmore.LoadMoreViewFactory;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadMoreDefaultFooter implements LoadMoreViewFactory {

    private int footerBackgroundColor;
    private FooterHolder footerHolder = null;


    @Override
    public LoadMoreView createLoadMoreView() {
        // Each call replaces the stored holder with a new one carrying the current background
        // color.
        footerHolder = new FooterHolder(footerBackgroundColor);
        return footerHolder;
    }

    private class FooterHolder implements LoadMoreView {

        protected TextView loadingText;
        protected AVLoadingIndicatorView loadingIndicator;
        protected View.OnClickListener clickListener;
        protected View footerView;
        private int backgroundColor;

        FooterHolder(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }


        @Override
        public void init(FooterInflater footerFactory, View.OnClickListener clickListener) {
            footerView = footerFactory.inflateFooter(R.layout.loadmore_default_footer);
            // A color of zero is treated as no color, leaving the layout's own background
            // unchanged.
            if (backgroundColor != 0) {
                footerView.setBackgroundColor(backgroundColor);
            }
            loadingText = footerView.findViewById(R.id.loadmore_default_footer_tv);
            loadingIndicator = footerView.findViewById(R.id.loadmore_default_footer_progressbar);
            this.clickListener = clickListener;
            // Starts in the clickable prompt state, so the listener is attached right after
            // inflation.
            showNormal();
        }

        @Override
        public void showNormal() {
            setVisible(true);
            loadingText.setText("点击加载更多");
            loadingText.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            // Tapping the footer runs the listener given to init.
            footerView.setOnClickListener(clickListener);
        }

        @Override
        public void showLoading() {
            setVisible(true);
            loadingText.setText("正在加载中...");
            // Only the spinner shows while loading; the text is set but hidden.
            loadingText.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.VISIBLE);
            // While loading and at the end the listener is removed, so taps do nothing.
            footerView.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception error) {
            setVisible(true);
            loadingText.setText("加载失败，点击重试");
            loadingText.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            footerView.setOnClickListener(clickListener);
        }

        @Override
        public void showNoMore() {
            setVisible(true);
            loadingText.setText("没有更多了");
            loadingText.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
        }

        @Override
        public void setVisible(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden footer takes up no space in the list.
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public AVLoadingIndicatorView getLoadingIndicator() {
            return loadingIndicator;
        }

    }
}
