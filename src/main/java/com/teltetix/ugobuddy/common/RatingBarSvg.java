/*
 * Subclasses AppCompatRatingBar and only passes its three view constructors through.
 */
package com.teltetix.ugobuddy.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * Rating bar used in review rows; it behaves as AppCompatRatingBar.
 */
public class RatingBarSvg extends AppCompatRatingBar {

    public RatingBarSvg(Context context) {
        super(context);
    }

    /**
     * The layout inflater uses this two-argument constructor when creating the view from XML.
     */
    public RatingBarSvg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBarSvg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
