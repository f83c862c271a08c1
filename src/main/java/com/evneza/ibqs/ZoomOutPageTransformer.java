package com.evneza.ibqs;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Pages near the centre shrink to no less than 0.85 of full size and fade to 0.5 alpha. Pages
 * beyond one page width away are fully transparent.
 */
public class ZoomOutPageTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
            // scaleFactor is 1 - |position|, floored at 0.85. For example, position 0.1 gives 0.9,
            // and any |position| of 0.15 or more gives 0.85. On a 1080x1920 page at 0.85,
            // horzMargin is 81 and vertMargin is 144. The page then shifts 81 - 72 = 9 px toward
            // the centre.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between 0.85 and 1)
            view.setScaleX(scaleFactor);
            // Alpha maps scale 0.85..1 linearly onto 0.5..1. For example, scale 0.925 gives alpha
            // 0.75.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(0.5f
                    + ((scaleFactor - 0.85f)
                    / (1 - 0.85f))
                    * (1 - 0.5f));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
