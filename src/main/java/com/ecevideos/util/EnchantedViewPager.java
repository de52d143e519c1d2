/*
 * Adds two optional swipe effects to a ViewPager, each turned on by calling its method.
 * applyPageTransformer scales slides by their distance from the centre. applyPageEffects sets
 * alpha from the scroll offset and finds slides by tag, so whoever creates the slides must tag
 * each one with the prefix plus its position.
 */
package com.ecevideos.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The home slider's pager. Each slide is tagged ENCHANTED_VIEWPAGER_POSITION plus its position,
 * which is how the page effects find it.
 */
public class EnchantedViewPager extends ViewPager {
    public static final String ENCHANTED_VIEWPAGER_POSITION = "ENCHANTED_VIEWPAGER_POSITION";

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides shrink as they move away from the centre.
     */
    public void applyPageTransformer() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // At position 0 the scale is 1, at 0.5 it is 0.925, and from 1 outward it stays at
                // 0.85.
                float scale = 1 - Math.min(1, Math.abs(position)) * 0.15f;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    /**
     * While swiping, the slide going out fades and the slide coming in grows opaque.
     */
    public void applyPageEffects() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
                View current = findViewWithTag(ENCHANTED_VIEWPAGER_POSITION + position);
                View next = findViewWithTag(ENCHANTED_VIEWPAGER_POSITION + (position + 1));
                if (current != null) {
                    // At offset 0.5 both slides have alpha 0.75. At offset 0 the current slide is
                    // opaque and the next one half transparent.
                    current.setAlpha(1 - offset / 2);
                }
                if (next != null) {
                    next.setAlpha(0.5f + offset / 2);
                }
            }
        });
    }
}
