/*
 * Makes every page scroll take a fixed 600 ms with a decelerating curve, whatever duration the
 * caller asks for.
 */
package cn.dalnotor.android.axwifi.ui.main.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 翻页较慢、时长固定的 Scroller
 */
public class ViewPagerScroller extends Scroller {
    private static final int DURATION = 600;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped here, so change DURATION to change the speed.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
