// Stand-in for the MaterialViewPager library's header design: a colour and a picture.
package com.github.florent37.materialviewpager.header;

import android.graphics.drawable.Drawable;

public class HeaderDesign {
    private final int color;
    private final Drawable drawable;

    private HeaderDesign(int color, Drawable drawable) {
        this.color = color;
        this.drawable = drawable;
    }

    public static HeaderDesign a(int color, Drawable drawable) {
        return new HeaderDesign(color, drawable);
    }

    public int getColor() {
        return color;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
