/*
 * Shows or hides a bottom bar, assigned from outside, during each measure pass of this layout, by
 * comparing the offered height with two thirds of the stored screen height.
 */
package com.sysavio.stylicious.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavio.stylicious.constants.AppConstants;

/**
 * Hides bottomBar while the layout is much shorter than the screen (the keyboard is up) and shows
 * it again after.
 */
public class HideBottomBarLinearLayout extends LinearLayout {
    /**
     * Set from outside after construction; while it is null, measuring works as in a plain
     * LinearLayout.
     */
    public View bottomBar;

    public HideBottomBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bottomBar != null) {
            // Integer math, multiplying first: a screenHeight of 1800 gives a threshold of 1200,
            // so an offered height of 1000 hides the bar and 1500 shows it.
            boolean keyboardUp = MeasureSpec.getSize(heightMeasureSpec) < AppConstants.screenHeight * 2 / 3;
            bottomBar.setVisibility(keyboardUp ? View.GONE : View.VISIBLE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
