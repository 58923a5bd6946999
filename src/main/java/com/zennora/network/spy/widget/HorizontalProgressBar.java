/*
 * A ProgressBar that defaults to the horizontal style when inflated from XML, by passing that
 * style as defStyleAttr.
 */
package com.zennora.network.spy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HorizontalProgressBar extends ProgressBar {

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
