// Stand-in for ViewPagerIndicator's TabPageIndicator: a strip with one tab per page title; a tap
// selects the page, and page events go on to the listener set with setOnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Extends LinearLayout, so the tabs share the width and never scroll, whereas ViewPagerIndicator's
 * TabPageIndicator is a HorizontalScrollView.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.f {
    private ViewPager pager;
    private ViewPager.f listener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.setOnPageChangeListener(this);
        removeAllViews();
        // No adapter check: the real setViewPager throws IllegalStateException when the pager has
        // no adapter, while here that fails with a NullPointerException.
        for (int i = 0; i < pager.getAdapter().b(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().c(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(12);
            tab.setPadding(4, 24, 4, 24);
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mark(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.f listener) {
        this.listener = listener;
    }

    private void mark(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? Color.rgb(225, 190, 231) : Color.TRANSPARENT);
        }
    }

    public void b(int state) {
        if (listener != null) listener.b(state);
    }

    public void a(int position, float offset, int pixels) {
        if (listener != null) listener.a(position, offset, pixels);
    }

    public void a(int position) {
        mark(position);
        if (listener != null) listener.a(position);
    }
}
