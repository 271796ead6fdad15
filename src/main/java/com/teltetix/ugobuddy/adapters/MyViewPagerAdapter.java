/*
 * Supplies a ViewPager with one page per layout resource id, in array order. Each page is inflated
 * when the pager asks for it, added to the pager's container and returned as its own key.
 * isViewFromObject therefore compares by identity, and destroyItem removes that same view.
 */
package com.teltetix.ugobuddy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class MyViewPagerAdapter extends PagerAdapter {

    // Context
    Context context;
    // Layouts
    int layouts[];
    // layout Inflater
    private LayoutInflater layoutInflater;

    // Constructor
    public MyViewPagerAdapter(Context context, int[] layouts) {
        this.context = context;
        this.layouts = layouts;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot false, so the explicit addView below attaches it exactly
        // once.
        View view = layoutInflater.inflate(layouts[position], container, false);
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        // return the number of pages
        return layouts.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
